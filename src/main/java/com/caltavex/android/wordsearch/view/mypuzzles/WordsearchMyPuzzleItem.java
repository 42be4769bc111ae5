package com.caltavex.android.wordsearch.view.mypuzzles;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.apps.view.mypuzzles.MyPuzzleItem;

public class WordsearchMyPuzzleItem extends MyPuzzleItem {

	private int continueButtonWidth;
	private int leftColumnTextX;
	private int textLeftBuffer;
	
	public WordsearchMyPuzzleItem(boolean enlarge, boolean puzzleFinished, PuzzleHeader puzzleHeader, int id, Class<?> playerClass) {
		
		super(enlarge, puzzleFinished, puzzleHeader, id, playerClass);
	}
	
	/**
	 * Rebuilds the whole item; adjustValues must run first because every add method reads the
	 * sizes it sets.
	 */
	public void updatePuzzleItem() {
		
		adjustValues();
			
		// Remove all views first
		removeAllViews();
		
		//
		// Enlarged items will contain these items:
		//
		// 1. Continue button
		// 2. Continue button text
		// 3. Grey header bar
		// 4. Grey header bar text
		// 5. Puzzle image (in colour + white)
		// 6. Puzzle title
		// 7. Puzzle date
		// 8. Puzzle time spent/remaining
		// 9. Puzzle theme + Puzzle theme label
		// 10. Puzzle completion percentage + Puzzle completion label
		//
		// NOTE: Not all puzzles will have themes. In that case, a larger offset will be
		// needed for puzzle date and the other enlarged items
		//
		
		if (enlarge) {
			
			// 3. Grey header bar
			addTypeHeaderBar();
			
			// 4. Grey header bar text
			addTypeHeaderText();
		}

		// 5. Puzzle image (in colour + white)
		addLevelDisplay();

		// Add language flag
		addLanguageFlag();
		
		// For enlarged items
		if (enlarge) {

			// 1. Continue button
			addContinueButton();
				
			// 2. Continue button text
			addContinueButtonText();
			
			// 6. Puzzle title
			// 7. Puzzle date
			// 8. Puzzle time spent/remaining
			// 9. Puzzle theme + Puzzle theme label
			// 10. Puzzle completion percentage + Puzzle completion label
			addEnlargedTexts();
		} else {
			
			// Finished normal items show no status icon, only the level display and title.
			if (!finished) {
				
				// Add status icon
				addTypeIcon();
			}
			
			// 6. Puzzle title
			addNormalText();
		}
	}
	
	@Override
	protected void addEnlargedTexts() {
    	
		// Themed puzzles get an extra line, which pushes date, time, clock and flag lower.
		if (header.getTheme().length() > 0) {
			
			addThemeText();
		}
		
		// Use parent function for the rest
    	super.addEnlargedTexts();
	}
	
	private void addThemeText() {
		
		// Set theme text width - from continue button to level display
    	int textWidth = Math.round(screenWidth - continueButtonWidth - itemHeight);
    	
    	// Set theme text height as aspect ratio
    	int textHeight = Math.round(screenWidth * 0.0954f);
    	
		// Space between the theme text top and the size of the progress image
		int spacingYTop = textHeight;
		
		int y = spacingYTop;
    	
    	// Create the layout parameters with the correct size
		LayoutParams layoutParams = new LayoutParams(textWidth, textHeight);
		
    	// Create the theme text using the layout parameters
    	TextView themeText = new TextView(App.context());
    	
    	// Apply layout parameters to text view
    	themeText.setLayoutParams(layoutParams);
    	
    	// Register text gravity
    	themeText.setGravity(Gravity.LEFT);
    	
    	// Register font type
    	themeText.setTypeface(CaltavexResourceManager.getItalicFont());
    	
    	// Register text size
    	themeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N2));
    	
    	// Register text color
    	themeText.setTextColor(Color.parseColor("#565656"));
    	
    	// Set the actual theme text
    	themeText.setText(header.getTheme());
    	
    	// Set theme text X
    	themeText.setX(leftColumnTextX);
    	
    	// Set theme text Y (factor in margin)
    	themeText.setY(y);

    	// Add the theme text to the layout
		addView(themeText);
	}
	
	private void adjustValues() {
		
		if (enlarge) {

			// Enlarged items are 0.2981 × width tall, e.g. 322 px on 1080 px; normal ones 0.1185 ×
			// width, e.g. 128 px.
			itemHeight = Math.round(screenWidth * 0.2981f);	
		} else {
		
			itemHeight = Math.round(screenWidth * 0.1185f);
		}
		
		continueButtonWidth = Math.round(screenWidth * 0.2593f);
		
		textLeftBuffer = Math.round(screenWidth * 0.0333f); 
		
		// Text column starts just right of the continue button, e.g. 280 + 36 = 316 px on 1080 px.
		leftColumnTextX = continueButtonWidth + textLeftBuffer;
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		
		setLayoutParams(layoutParams);
		
		// Stacks this item under the view with id parentId - 1 in a RelativeLayout parent.
		layoutParams.addRule(RelativeLayout.BELOW, parentId - 1);
		// Top margin is 2% of the item height as a gap between items.
		layoutParams.setMargins(0, Math.round(itemHeight * 0.02f), 0, 0);
		
		getLayoutParams().height = itemHeight;
	}
	
	@Override
	protected void addContinueButton() {
		
		ImageView continueButton = new ImageView(App.context());
		continueButton.setSoundEffectsEnabled(false);
		
		LayoutParams layoutParams = new LayoutParams(continueButtonWidth, itemHeight);
		continueButton.setLayoutParams(layoutParams);
		continueButton.setScaleType(ImageView.ScaleType.FIT_XY);
		continueButton.setBackgroundColor(Color.RED);
		
		// Captured once so the click handler uses the mode shown when the item was built.
		final boolean isTimed = header.GetTimed();
		
		if (isTimed) {
			
			if (header.isHasFailed()) {
				
				continueButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_retry_timed"));
			} else {
				
				continueButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_continue_timed"));
			}
		} else {
			
			continueButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_play_big"));
		}
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (isTimed) {
					
					header.isHasFailed();
				}
				
				App.trackCategory("tab-my-puzzles");
				App.setCurrentItemId(header.getPuzzleId());
				Intent i = new Intent(App.context(), playerClass);
				// The player reads isTimedMode to choose between timed and normal play.
				i.putExtra("isTimedMode", isTimed);
				App.context().startActivity(i);
			}
		});
		
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(continueButton);
	}
	
	private void addContinueButtonText() {
		
		// Define the height of the continue text
		int textHeight = Math.round(screenWidth * 0.1176f);
		
		// Define the y of the continue text
		int ty = itemHeight - textHeight;
		
		// Create the layout parameters using our properties
		LayoutParams layoutParams = new LayoutParams(continueButtonWidth, textHeight);
		
		TextView continueButtonText = new TextView(App.context());
		continueButtonText.setLayoutParams(layoutParams); 
		continueButtonText.setGravity(Gravity.CENTER); 
		continueButtonText.setTypeface(CaltavexResourceManager.getBoldFont());
		continueButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B3));
		continueButtonText.setTextColor(Color.WHITE);
		
		// Position      
		continueButtonText.setY(ty);
		
		// Text
		if (header.GetTimed()) {
			
			if (header.isHasFailed()) {
				
				continueButtonText.setText(Helper.GetResourceStringID(App.context(), "shared_retry_button"));
			} else {
				
				continueButtonText.setText(Helper.GetResourceStringID(App.context(), "Continue"));
			}
		} else {
			
			continueButtonText.setText(Helper.GetResourceStringID(App.context(), "Continue"));
		}
		
		// Add the text view to the item
		addView(continueButtonText);
	}
	
	// For enlarged items only.
	private void addTypeHeaderBar() {
		
		// Define the width of the header bar
		int headerBarWidth = Math.round(screenWidth - continueButtonWidth);
		
		// Define the height of the header bar
		int headerBarHeight = Math.round(screenWidth * 0.0759f);
		
		LayoutParams layoutParams = new LayoutParams(headerBarWidth, headerBarHeight);
		
		View headerBar = new View(App.context());
		headerBar.setLayoutParams(layoutParams);
		
		headerBar.setBackgroundColor(Color.parseColor("#e4e4e4"));
		
		// Set the x position to the width of the continue button so it starts right next to it
		headerBar.setX(continueButtonWidth);
		
		addView(headerBar);
	}
	
	// For enlarged items only.
	private void addTypeHeaderText() {
		
		// Define the width of the header bar
		int headerBarWidth = Math.round(screenWidth - continueButtonWidth);
		
		// Define the height of the header bar
		int headerBarHeight = Math.round(screenWidth * 0.0759f);
		
		LayoutParams layoutParams = new LayoutParams(headerBarWidth, headerBarHeight);
		
		FontFitTextView headerText = new FontFitTextView(App.context());
		headerText.setLayoutParams(layoutParams);
		headerText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		headerText.setTypeface(CaltavexResourceManager.getDefaultFont());
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N5));
		headerText.setTextColor(Color.parseColor("#565656"));
		
		// A family outside the four listed keeps -1 and is passed to setText as is.
		int resource = -1;
		
		// Get resource
		switch (header.getFamily()) {
		
			case "classic":
				
				resource = Helper.GetResourceStringID(App.context(), "ws_puzzletype_classic");
				break;
				
			case "maze":
				
				resource = Helper.GetResourceStringID(App.context(), "ws_puzzletype_maze");
				break;
			
			case "bend":
				
				resource = Helper.GetResourceStringID(App.context(), "ws_puzzletype_bend");
				break;
				
			case "numbers":
				
				resource = Helper.GetResourceStringID(App.context(), "ws_puzzletype_number");
				break;
		}
		
		// Add the current text
		headerText.setText(resource);
		
		// Set the x position to the left column text start, next to the continue button
		headerText.setX(leftColumnTextX);
		
		addView(headerText);
	}
	
	@Override
	protected void addEnlargedDateText() {
		
    	// Set date text width - same as time width
    	int w = Math.round(screenWidth - continueButtonWidth - itemHeight - textLeftBuffer * 2);
    	
    	// Set date text height
    	int h = Math.round(itemHeight / 4);
    	
    	// Set date text y
    	// Use different values if a theme is present
    	int ty;
    	
    	if (header.getTheme().length() == 0) {
    		
    		ty = Math.round(screenWidth * 0.12196f);
    	} else {
    		
    		ty = Math.round(screenWidth * 0.1713f);
    	}
    	
    	// Create the layout parameters with the correct size
		LayoutParams layoutParams = new LayoutParams(w, h);
		
    	// Create the date text using the layout parameters
		TextView dateText = new TextView(App.context());
    	
    	// Apply layout parameters to text view
		dateText.setLayoutParams(layoutParams);
    	
    	// Register text content
		dateText.setText(getDateString());
    	
    	// Register font type
		dateText.setTypeface(CaltavexResourceManager.getDefaultFont());
    	
    	// Register text size
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N5));
		
		// Register text color
		dateText.setTextColor(activeTextColor);
		
    	// Register text gravity
		dateText.setGravity(Gravity.LEFT | Gravity.TOP);
    	
    	// Set text y
		dateText.setY(ty);
    	
    	// Set date text x
		dateText.setX(leftColumnTextX);
	    
    	// add the date text to the layout
		addView(dateText);
	}
	
	@Override
	protected void addEnlargedTimeText() {
		
		boolean isTimed = header.GetTimed();
    	
		String timespanString;
		int addX = leftColumnTextX;
		
		if (isTimed) {
			
			timespanString = Helper.GetFullTimespanString(header.getTimeRemaining());
			
			addTimedClockImg();
			
			// Shifts the time text right by the clock icon width plus a small gap.
			addX += Math.round(screenWidth * 0.0389f);
		} else {
			
			timespanString = Helper.GetTimespanString(header.getTimePlayed());
		}
		
    	// Set time text width
    	int w = Math.round(screenWidth - continueButtonWidth - itemHeight - textLeftBuffer * 2);
    	
    	// Set time text height as aspect ratio
    	int h = Math.round(itemHeight/4);
    	
    	// Time is placed below the date, lower when a theme line is shown.
    	int ty;
    	
    	if (header.getTheme().length() == 0) {
    		
    		ty = Math.round(screenWidth * 0.195f);
    	} else {
    		
    		ty = Math.round(screenWidth * 0.225f);
    	}
    	
    	// Create the layout parameters with the correct size
		LayoutParams layoutParams = new LayoutParams(w, h);
		
    	// Create the time text using the layout parameters
		FontFitTextView timeText = new FontFitTextView(App.context());
    	
    	// Apply layout parameters to text view
		timeText.setLayoutParams(layoutParams);
    	
    	// Register font type
		timeText.setTypeface(CaltavexResourceManager.getDefaultFont());
    	
    	// Register text size
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N6));
    	
    	// Register text color
		timeText.setTextColor(activeTextColor);
    	
    	// Register text gravity
		timeText.setGravity(Gravity.LEFT | Gravity.TOP);

		// Add the current text
		timeText.setText(timespanString);
	    	
    	// add the time text to the layout
    	addView(timeText);
	    
	    // Set time text y
    	timeText.setY(ty);
	    
	    // Set time text x
    	timeText.setX(addX);
    	
	}
	
	private void addTimedClockImg() {
		
		int w = Math.round(screenWidth * 0.0333f);
		int h = w;
		
		LayoutParams layoutParams = new LayoutParams(w, h);
		
		ImageView clockImg = new ImageView(App.context());
		
		clockImg.setLayoutParams(layoutParams);
			
		clockImg.setScaleType(ImageView.ScaleType.FIT_XY);
			
		clockImg.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_time_remaining"));
		
		clockImg.setX(leftColumnTextX);
		
		int ty;
		
		if (header.getTheme().length() == 0) {
			
			// Same vertical offsets as the language flag so the icon and flag line up on one row.
			ty = Math.round(screenWidth * 0.21f);
		} else {
			
			ty = Math.round(screenWidth * 0.24f);
		}
		
		clockImg.setY(ty);
		
		addView(clockImg);
	}
	
	@Override
	protected void addEnlargedProgressText() {
		
    	// Set progress text width
		int w = Math.round(screenWidth * 0.1594f);
    	
    	// Set progress text height
    	int h = Math.round(itemHeight / 4);
    	
    	// Set progress text y
    	// Use different values if a theme is present
    	
    	int ty;
    	
    	if (header.getTheme().length() == 0) {
    		
    		ty = Math.round(screenWidth * 0.12196f);
    	} else {
    		
    		ty = Math.round(screenWidth * 0.1713f);
    	}
    	
    	
		int tx = Math.round(screenWidth * 0.5425f);
    	
    	// Create the layout parameters with the correct size
		LayoutParams layoutParams = new LayoutParams(w, h);
		
    	// Create the progress text using the layout parameters
		TextView progressText = new TextView(App.context());
    	
    	// Apply layout parameters to text view
		progressText.setLayoutParams(layoutParams);
    	
    	// Register font type
		progressText.setTypeface(CaltavexResourceManager.getBoldFont());
    	
    	// Register text size
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B5));
		
		// Register text color
		progressText.setTextColor(playingColor);
		
    	// Register text gravity
		progressText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		
		// Add the current text
		progressText.setText(header.getFillPercentage() + "%");
	    	
    	// add the progress text to the layout
		addView(progressText);
	    
	    // Set progress text x
		progressText.setX(tx);
		
	    // Set progress text y
		progressText.setY(ty);
	}
	
	private void addLanguageFlag() {
		
		String language = header.getLanguage();
		String family = header.getFamily();
		
		// Number puzzles and headers with no language get no flag.
		if (language.length() > 0 && !family.equalsIgnoreCase("numbers")){
			
			// Width of image
			int w = Math.round(screenWidth * 0.0463f);
			
			// Height of image
			int h = Math.round(screenWidth * 0.0324f);
			
			int tx;
			int ty;
			
			if (enlarge) {
				tx = Math.round(screenWidth * 0.599f);
				if (header.getTheme().length() == 0) {
					ty = Math.round(screenWidth*0.21f);
				} else {
					ty = Math.round(screenWidth*0.24f);
				}
			} else {
				int buffer = Math.round(screenWidth * 0.0352f);
				// In normal items the flag sits left of the level display with a small gap,
				// centred vertically.
				tx = screenWidth - itemHeight - w - buffer;
				ty = Math.round((itemHeight - h) * 0.5f);
			}
			
			LayoutParams layoutParams = new LayoutParams(w, h);
			
			// Language flag image
			ImageView langIcon = new ImageView(App.context());
			
			langIcon.setLayoutParams(layoutParams);
			
			langIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			
			langIcon.setImageResource(Helper.GetFlagImageForLanguage(language));
			
			langIcon.setX(tx);
			langIcon.setY(ty);
			
			addView(langIcon);
		}
	}
	
	@Override
	protected void addLevelDisplay() {

		RelativeLayout container = new RelativeLayout(App.context());
		
		container.setLayoutParams(new LayoutParams(itemHeight, itemHeight));
		
		ImageView puzzleDisplay = new ImageView(App.context());
    	
		puzzleDisplay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		puzzleDisplay.setSoundEffectsEnabled(false);
		puzzleDisplay.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if (finished) {
			
			// Use the completed puzzle icon
			puzzleDisplay.setImageResource(Helper.GetResourceDrawableID(App.context(), getCompletedPuzzleIcon()));
		} else {
			
			if (!enlarge) {
			
				// Use the small puzzle icon
				puzzleDisplay.setImageResource(Helper.GetResourceDrawableID(App.context(), getPuzzleIcon()));
			} else {
				
				// Use the enlarged puzzle icon
				puzzleDisplay.setImageResource(Helper.GetResourceDrawableID(App.context(), getEnlargedPuzzleIcon()));
			}
		}
		
		container.addView(puzzleDisplay);
		
		((RelativeLayout.LayoutParams) container.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		addView(container);
	}
	
	/**
	 * Names are built as listicons_finished_<mode>_<family>; an unknown family leaves a trailing
	 * underscore.
	 */
	private String getCompletedPuzzleIcon() {
		
		String iconString = "listicons_finished_";
		
		if (header.GetTimed()) {
			
			iconString += "timed_";
		} else {
			
			iconString += "normal_";
		}
		
		switch (header.getFamily()) {
		
			case "classic":
				
				iconString += "classic";
				break;
				
			case "maze":
				
				iconString += "maze";
				break;
			
			case "bend":
				
				iconString += "bend";
				break;
				
			case "numbers":
				
				iconString += "number";
				break;
		}
		
		return iconString;
	}
	
	private String getPuzzleIcon() {
		
		String iconString = "listicons_";
		
		if (finished) {
			
			iconString += "finished_";
		} else {
			
			iconString += "active_";
		}
		
		if (header.GetTimed()) {
			
			iconString += "timed_";
		} else {
			
			iconString += "normal_";
		}
		
		switch (header.getFamily()) {
		
			case "classic":
				
				iconString += "classic";
				break;
				
			case "maze":
				
				iconString += "maze";
				break;
			
			case "bend":
				
				iconString += "bend";
				break;
				
			case "numbers":
				
				iconString += "number";
				break;
		}
		
		return iconString;
	}
	
	private String getEnlargedPuzzleIcon() {
		
		// Enlarged icons spell the numbers family as numbers, unlike the number used in list
		// icons.
		String iconString = "wendy_";
		
		if (header.GetTimed()) {
			
			iconString += "timed_";
		} else {
			
			iconString += "normal_";
		}
		
		switch (header.getFamily()) {
		
			case "classic":
				
				iconString += "classic";
				break;
				
			case "maze":
				
				iconString += "maze";
				break;
			
			case "bend":
				
				iconString += "bend";
				break;
				
			case "numbers":
				
				iconString += "numbers";
				break;
		}
		
		return iconString;
	}
	
	/**
	 * Square icon as tall as the item: continue for untimed, retry or pause for timed puzzles.
	 */
	protected void addTypeIcon() {
		
		int w = Math.round(itemHeight);
		int h = w;
		
		LayoutParams layoutParams = new LayoutParams(w, h);
		
		// Status icon
		ImageView typeIcon = new ImageView(App.context());
		
		typeIcon.setLayoutParams(layoutParams);
		
		typeIcon.setSoundEffectsEnabled(false);
		
		typeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if (!header.GetTimed()) {
			
			typeIcon.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_status_continue"));
		} else {
			
			if (header.isHasFailed()) {
				
				typeIcon.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_status_retry"));
			} else {
				
				typeIcon.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_status_pause"));
			}
		}
		
		addView(typeIcon);
	}
}
