/*
 * Language picker for the new-puzzle screen: a row showing the selected language's flag, a
 * templated label and an arrow, with a drop-down list of the other languages. Tapping the row
 * toggles the list and a dim layer, and the field dropDown being null marks the closed state.
 * Picking a language closes the list, saves it to WordSearchSettings, rebuilds the flag and label,
 * asks NewPuzzleActivity to check stock and records the choice through App.trackAction. The
 * constructor order matters: init computes the sizes that every later step reads, and background
 * must exist before addTouchListener attaches to it.
 */
package com.caltavex.android.wordsearch.view.newpuzzle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.wordsearch.WordsearchApp;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;

public class NewPuzzleLanguageSetter extends RelativeLayout{
	private View background;
	private View dimBackground;
	private TextView languageText;
	private ImageView flag;
	private ImageView dropDownButton;
	private RelativeLayout dropDown;
	private int screenWidth;
	private int myWidth;
	private int rowHeight;
	private int totalHeight;


	public NewPuzzleLanguageSetter(Context context){
		super(context);
		init();
		addBackground();
		addFlag();
		addText();
		addButton();
		addTouchListener();
	}

	private void init(){
		screenWidth = Helper.getScreenSize().x;

		myWidth = Math.round(screenWidth * 0.9481f);
		rowHeight = Math.round(screenWidth * 0.0981f);
		
		// When no language has been stored yet, a default is picked from the supported languages
		// before the flag and label read it.
		if("".equals(WordSearchSettings.selectedLanguage)){
			WordSearchSettings.selectedLanguage = Helper.getDefaultLanguageSelection(WordsearchApp.supportedLanguages);
		}
		
		int spaceTop = Math.round(screenWidth * 0.9519f);
		int spaceMiddle = Math.round(screenWidth * 0.1046f);
		int spaceBottom = Math.round(screenWidth * 0.0343f);
		int spaceLeft = Math.round(screenWidth * 0.02545f);
		
		// The vertical placement centres a fixed stack in the screen height. For example, at 1080
		// x 1920: 1920 - 270 - 106 - 37 - 1028 - 113 = 366. That is halved to 183, so top = 183 +
		// 135 = 318 and totalHeight = 1920 - 318 - 135 = 1467.
		int half = Math.round(Helper.getScreenSize().y - screenWidth * 0.25f - rowHeight - spaceBottom - spaceTop - spaceMiddle);
		// half / 2 is integer division before Math.round, so an odd value is truncated; 367 also
		// gives 183.
		half = Math.round(half / 2);
		
		int top = Math.round(half + screenWidth * 0.125f);
		totalHeight = Math.round(Helper.getScreenSize().y - top - screenWidth * 0.125f);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,totalHeight);
		setLayoutParams(params);
		setX(spaceLeft);
		setY(top);
	}

	private void addBackground(){
		// The dim layer covers the whole setter area and is added first, so the row views and the
		// drop-down are drawn above it; it stays invisible until the list opens.
		dimBackground = new View(App.context());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,totalHeight);
		dimBackground.setLayoutParams(params);
		dimBackground.setBackgroundColor(0xff000000);
		dimBackground.setAlpha(0.25f);
		dimBackground.setVisibility(View.INVISIBLE);
		addView(dimBackground);
		
		// Returning true for every event consumes touches on the dim layer while it is visible, so
		// they do not pass to views beneath it.
		dimBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                   
                }
                return true;
            }
        });
		
		// Only this strip, one row high, receives the tap that opens and closes the list.
		background = new View(App.context());
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth,rowHeight);
		background.setLayoutParams(params2);
		background.setBackgroundColor(Color.parseColor("#efefef"));
		addView(background);
	}




	private void addFlag(){
		// addFlag and addText remove their previous view first because updateSelectedLanguage
		// calls them again after a change.
		if(flag != null)
			removeView(flag);

		int spaceLeft = Math.round(screenWidth * 0.0259f);
		int flagWidth = Math.round(screenWidth * 0.0713f);
		int flagHeight = Math.round(screenWidth * 0.0491f);

		flag = new ImageView(App.context());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(flagWidth, flagHeight);
		flag.setLayoutParams(params);
		flag.setImageResource(Helper.GetFlagImageForLanguage(WordSearchSettings.selectedLanguage));
		flag.setX(spaceLeft);
		flag.setY(spaceLeft);
		addView(flag);
	}

	private void addText(){
		if(languageText != null)
			removeView(languageText);

		int spaceLeft = Math.round(screenWidth * 0.0259f);
		int spaceMiddle = spaceLeft;
		int flagWidth = Math.round(screenWidth * 0.0713f);
		int textWidth = myWidth - spaceLeft - spaceMiddle - flagWidth - rowHeight - spaceLeft;
		int textX = spaceLeft + spaceMiddle + flagWidth;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textWidth, rowHeight);
		languageText = new TextView(App.context());
		languageText.setLayoutParams(params);
		
		String languageString = getLanguageString(WordSearchSettings.selectedLanguage);
		languageText.setText(languageString);
		languageText.setTypeface(CaltavexResourceManager.getDefaultFont());
		languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
		languageText.setTextColor(Color.parseColor("#a1a1a1"));
		languageText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		languageText.setX(textX);
		addView(languageText);
	}
	
	private String getLanguageString(String languageString){
        // The resource string holds a {X} placeholder that is replaced by the display name of the
        // given language code.
        String originalString = Helper.GetResourceString(App.context(), "shared_language_pulldown");
        languageString = Helper.getSharedLanguageString(languageString);
        String string = originalString.replace("{X}", languageString);
      
        return string;
    }

	private void addButton(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowHeight, rowHeight);
		dropDownButton = new ImageView(App.context());
		dropDownButton.setLayoutParams(params);
		// The arrow is a square of row height at the right end and starts with the closed image,
		// matching the initial closed state.
		dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "language_pulldown_close"));
		dropDownButton.setX(myWidth - rowHeight);
		addView(dropDownButton);
	}

	private void addTouchListener(){	
		background.setOnTouchListener(new View.OnTouchListener() {
			// Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP of
			// the same gesture, which is the only action that toggles the list.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				 if(event.getAction() == MotionEvent.ACTION_UP){
					 if(dropDown == null){
						 dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "language_pulldown_open"));
						 dimBackground.setVisibility(View.VISIBLE);
						 showDropDown();
					 }
					 else{
						 dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "language_pulldown_close"));
						 dimBackground.setVisibility(View.INVISIBLE);
						 hideDropDown();
					 }
				 }
				return true;
			}
		});
	}
	
	private void showDropDown(){
		// Check if there's a dropDown already
        if(dropDown != null){
            removeView(dropDown);
        }
        // Calculate height based on number of rows (language count)
        int rows = 6;
        int height = rowHeight * rows;
        // Set layout params etc based on that
        dropDown = new RelativeLayout(App.context());
        RelativeLayout.LayoutParams dropDownParams = new RelativeLayout.LayoutParams(myWidth, height);
        dropDown.setLayoutParams(dropDownParams);
        dropDown.setY(rowHeight);
        // Get each supported language and create a button for it, unless it's the selected language
        String[] supportedLanguages = {"en", "fr", "de", "es", "nl", "sv", "da"};
        
        // skip advances only when a button is added, so leaving out the selected language does not
        // leave a gap; with "de" selected, "es" lands at y = 2 x rowHeight.
        int skip = 0;
        for(int i = 0; i < supportedLanguages.length; i++){
            // The match ignores case, so a stored code in a different case still hides its own
            // entry.
            if(!supportedLanguages[i].equalsIgnoreCase(WordSearchSettings.selectedLanguage)){
                final NewPuzzleLanguageButton lang = new NewPuzzleLanguageButton(App.context(), supportedLanguages[i]);
                lang.setY(skip * rowHeight);
                skip++;
                dropDown.addView(lang);
                lang.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            String language = lang.language;
                            updateSelectedLanguage(language);
                        }
                        return true;
                    }
                });
            }
        }
        // Added last, the list is drawn above the row, the dim layer and the arrow.
        addView(dropDown);
	}
	
	private void hideDropDown(){
	    if(dropDown != null){
            removeView(dropDown);
            // Setting the field back to null is what makes the next tap on the row open the list
            // again.
            dropDown = null;
        }
	}
	
	private void updateSelectedLanguage(String language){
        // Closing repeats the toggle's close branch, so the arrow, the dim layer and dropDown end
        // up in the same state as a manual close.
        dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "language_pulldown_close"));
        dimBackground.setVisibility(View.INVISIBLE);
        hideDropDown();
        
        WordSearchSettings.selectedLanguage = language;
        WordSearchSettings.saveSettings();
        // The flag and label are rebuilt after the setting is stored, because both read
        // WordSearchSettings.selectedLanguage.
        addFlag();
        addText();
        ((NewPuzzleActivity)App.context()).checkStock();

        // The language code is mapped to an English name for tracking, and any code outside the
        // listed seven is recorded as English.
        switch (language) {
        case "en":
            App.trackAction("select-language", "English");
            break;
        case "fr":
            App.trackAction("select-language", "French");
            break;
        case "de":
            App.trackAction("select-language", "German");
            break;
        case "es":
            App.trackAction("select-language", "Spanish");
            break;
        case "nl":
            App.trackAction("select-language", "Dutch");
            break;
        case "sv":
            App.trackAction("select-language", "Swedish");
            break;
        case "da":
            App.trackAction("select-language", "Danish");
            break;
        default:
            App.trackAction("select-language", "English");
            break;
        }
    }
}
