/*
 * Shows a screen with three tabs, for saved puzzles, statistics and achievements, on top of the
 * inherited drawer activity. onCreate posts a runnable that measures the screen, stacks a header,
 * a black button bar, a credit footer and a scroll view on mainView, then opens the tab named by
 * the "opentab" intent extra. Each show method swaps the scroll view's single child, records the
 * tab in tabMode and calls setButtonBar to restyle the bar. The inherited fillerHeight shrinks
 * with each bar added, so the scroll view must be added last to take the height that remains.
 */
package com.caltavex.android.wordsearch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.view.CreditFooterView;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.IConfirmDeleteDialogTarget;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.WordsearchApp;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter;
import com.caltavex.android.wordsearch.util.WordsearchAchievementsUtil;
import com.caltavex.android.wordsearch.view.mypuzzles.WordsearchMyAchievementsView;
import com.caltavex.android.wordsearch.view.mypuzzles.WordsearchMyPuzzlesView;
import com.caltavex.android.wordsearch.view.mypuzzles.WordsearchMyStatisticsView;
import com.caltavex.android.wordsearch.view.tutorial.WordSearchTutorialDialog;

import java.util.ArrayList;

public class MyPuzzlesActivity extends DrawerActivity implements IConfirmDeleteDialogTarget {
	/**
	 * None is the state before any tab is shown, so the first call to any show method always
	 * passes its guard.
	 */
	private enum TabMode {
		None,
		Puzzles,
		Achievements,
		Statistics
	}

	/**
	 * Tab name from the "opentab" extra, compared ignoring case with "statistics" and
	 * "achievements"; empty means no tab was requested, and only then does onResume reload the
	 * puzzle list.
	 */
	private String initTab="";
	/**
	 * Filled once in onCreate and handed unchanged to every statistics view built later.
	 */
	private ArrayList<Integer> puzzleRanges = new ArrayList<Integer>();

	HeaderView headerView  = null;
	RelativeLayout scrollContentView  = null;
	ImageView leftButtonBarView = null;
	TextView leftButtonBarTextView = null;
	ImageView middleButtonBarView = null;
	TextView middleButtonBarTextView = null;
	ImageView rightButtonBarView = null;
	TextView rightButtonBarTextView = null;
	TextView noPuzzleText = null;
	private ScrollView scrollView;
	private FrameLayout.LayoutParams sViewParams;
    /** one percent of the screen width in pixels **/
    private float onePct;
	
    /**
     * Show methods compare against this and skip rebuilding when the tab is already current,
     * except showPuzzles with forceReload.
     */
    TabMode tabMode = TabMode.None;
    
    @Override
    public void onNewIntent(Intent intent)
    {
	    // initTab changes only when the extra is present, so an intent without it keeps the
	    // earlier value; a value other than the two below switches no tab here.
	    if (intent.hasExtra("opentab"))
	    	initTab=intent.getExtras().getString("opentab");
	    
	    if (initTab.equalsIgnoreCase("statistics"))
	    	showStatistics();
	    else if (initTab.equalsIgnoreCase("achievements"))
	    	showAchievements();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // scrollContentView is still null on the first resume, because the posted runnable has not
        // run yet, and that runnable then shows the puzzles itself; on later resumes with no
        // requested tab, this switches back to Puzzles even if statistics or achievements was
        // showing.
        if (scrollContentView != null && initTab.equalsIgnoreCase(""))
        {
        	showPuzzles(true); // force reload
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.setContext(this);
        if (!checkState())
        	return;

        App.trackScreenName("my-puzzles");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.generic);
        checkLayout();

        SetStatisticsRanges();
        
        initTab="";
	    if (getIntent().hasExtra("opentab"))
        	initTab=getIntent().getExtras().getString("opentab");
	    
        mainView = (RelativeLayout) findViewById(R.id.generic_main);
        // Posted to the view's message queue so it runs after onCreate returns; the screen size
        // read there sets onePct, which every pixel measure below is derived from.
        mainView.post(new Runnable() {
            @Override
            public void run() {
            	// Get the screen size for easy access
            	InitScreenSize();            	
                // clear everything that is drawn on the main view;
                mainView.removeAllViews();
                // one percent of the screen width
                onePct = screenWidth / (float) 100;
                // Order matters: addButtonBar reads headerView's height, and each of these three
                // lowers fillerHeight before addScrollView sizes itself from what is left.
                addHeader();
                addButtonBar();
                addCreditFooter();
                addScrollView();
                
                if (initTab.equalsIgnoreCase("statistics"))
                	showStatistics();
                else if (initTab.equalsIgnoreCase("achievements"))
                	showAchievements();
                else
                	showPuzzles(false);
        	}		
        });
    }
    
    private void SetStatisticsRanges() {
	    puzzleRanges.add(Integer.valueOf(10));
	    puzzleRanges.add(Integer.valueOf(20));
	    puzzleRanges.add(Integer.valueOf(50));
	    puzzleRanges.add(Integer.valueOf(100));
	    // The last entry is the finished-puzzle count at creation, e.g. with 37 finished puzzles
	    // the list is 10, 20, 50, 100, 37.
	    puzzleRanges.add(Integer.valueOf(App.getFinishedPuzzlesByRecency().size()));
    }
	private void addHeader(){
	    headerView = new HeaderView(true, false, Helper.GetResourceStringID(App.context(), "my_apptitle"));
	    mainView.addView(headerView);
	    fillerHeight -= headerView.getHeaderHeight();

	    // The menu button opens the inherited drawer and the back button finishes the activity.
	    headerView.addListener(new HeaderListener() {
			@Override
			public void MenuButtonClick() {
				App.trackCategory("menu-click");
				openDrawer();
			}

			@Override
			public void BackButtonClick() {
				finish();
			}
		});

	}
	private void addButtonBar(){

		// All sizes are fractions of the screen width; on a 1080 px wide screen onePct is 10.8,
		// giving buttons 327 by 140 px, padding of 25 px and a bar 190 px tall.
		int buttonWidthPx = Math.round(onePct * 30.253334f);
		int buttonHeightPx = Math.round(onePct * 12.96f);
		int buttonLeftPadding = Math.round(onePct * 2.31f);
		int paddingTopPx = buttonLeftPadding;
		int paddingBottomPx = buttonLeftPadding;
		int headerHeightPx = headerView.getHeaderHeight();
		
		RelativeLayout buttonBar = new RelativeLayout(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, paddingTopPx + paddingBottomPx + buttonHeightPx);
		buttonBar.setBackgroundColor(Color.BLACK);
		buttonBar.setLayoutParams(layoutParams);
		// Children of mainView are placed by absolute offsets, so the bar is moved down by exactly
		// the header height to sit under it.
		buttonBar.setY(headerHeightPx);
		mainView.addView(buttonBar);
		
		fillerHeight -= paddingTopPx + paddingBottomPx;
		fillerHeight -= buttonHeightPx;
		
		AddMyPuzzlesButton(buttonWidthPx, buttonHeightPx, buttonLeftPadding, paddingTopPx, buttonBar);
		// The x offsets come out as padding, padding plus width plus two paddings, and three
		// paddings plus two widths; with the 1080 px numbers that is 25, 377 and 729, so the right
		// button ends at 1056.
		AddStatisticsButton(buttonWidthPx, buttonHeightPx, (buttonWidthPx + paddingTopPx + paddingBottomPx), paddingTopPx, buttonBar);
		AddAchievementsButton(buttonWidthPx, buttonHeightPx, ((buttonLeftPadding * 3) + (buttonWidthPx * 2)), paddingTopPx, buttonBar);
	}
	/**
	 * The buttonLeftPadding parameter here and in the helpers below is the button's x offset in
	 * the bar. The image is added before its label, so the label, given the same bounds, draws on
	 * top of it.
	 */
	private void AddMyPuzzlesButton(int buttonWidthPx, int buttonHeightPx, int buttonLeftPadding, int paddingTopPx, RelativeLayout buttonBar) {
		leftButtonBarView = getButtonBarImg(buttonWidthPx, buttonHeightPx, buttonLeftPadding, paddingTopPx, "tab_mypuzzles_unselected");
		buttonBar.addView(leftButtonBarView);
		leftButtonBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.trackAction("my-puzzles", "statistics");
				playButtonSound();
				showPuzzles(false);
			}
		});
		leftButtonBarTextView = getButtonBarBtnText(buttonWidthPx, buttonHeightPx, buttonLeftPadding, paddingTopPx);
		leftButtonBarTextView.setText(Helper.GetResourceString(App.context(), "my_puzzles"));
		buttonBar.addView(leftButtonBarTextView);
	}
	private void AddStatisticsButton(int buttonWidthPx, int buttonHeightPx, int buttonLeftPadding, int paddingTopPx, RelativeLayout buttonBar) {
		middleButtonBarView = getButtonBarImg(buttonWidthPx, buttonHeightPx, buttonLeftPadding, paddingTopPx, "button_statistics_deselected");
		buttonBar.addView(middleButtonBarView);
		middleButtonBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.trackAction("select-tab", "statistics");
				playButtonSound();				
				showStatistics();
			}						
		});
		middleButtonBarTextView = getButtonBarBtnText(buttonWidthPx, buttonHeightPx, buttonLeftPadding, paddingTopPx);
		middleButtonBarTextView.setText(Helper.GetResourceString(App.context(), "button_title_statistics"));
		
		buttonBar.addView(middleButtonBarTextView);
	}
	private void AddAchievementsButton(int buttonWidthPx, int buttonHeightPx, int buttonLeftPadding, int paddingTopPx, RelativeLayout buttonBar) {
		rightButtonBarView = getButtonBarImg(buttonWidthPx, buttonHeightPx, buttonLeftPadding, paddingTopPx, "button_achievements_deselected");
		buttonBar.addView(rightButtonBarView);
		rightButtonBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.trackAction("select-tab", "achievements");
				playButtonSound();
				showAchievements();
			}						
		});
		
		rightButtonBarTextView = getButtonBarBtnText(buttonWidthPx, buttonHeightPx, buttonLeftPadding, paddingTopPx);
		rightButtonBarTextView.setText(Helper.GetResourceString(App.context(), "achievements"));
		buttonBar.addView(rightButtonBarTextView);
	}
	/**
	 * The drawable is looked up by resource name at run time, and FIT_XY stretches it to the exact
	 * button bounds.
	 */
	private ImageView getButtonBarImg(int buttonWidthPx, int buttonHeightPx, int buttonLeftPadding, int paddingTopPx, String drawableName) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);

		ImageView imgView = new ImageView(this);
		imgView.setX(buttonLeftPadding);
		imgView.setY(paddingTopPx);
		
		imgView.setLayoutParams(lp);
		imgView.setImageResource(Helper.GetResourceDrawableID(App.context(), drawableName));
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imgView;
	}
	private FontFitTextView getButtonBarBtnText(int buttonWidthPx, int buttonHeightPx, int buttonLeftPadding, int paddingTopPx) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
		FontFitTextView txtView = new FontFitTextView(this);
		// Centred horizontally and pinned to the bottom, so the label sits along the lower edge of
		// its button image.
		txtView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		txtView.setLayoutParams(lp);
		txtView.setTypeface(CaltavexResourceManager.getDefaultFont());
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N4));
		txtView.setX(buttonLeftPadding);
		txtView.setY(paddingTopPx);
		txtView.setTextColor(WordsearchApp.TextColor);
		return txtView;
	}
	/**
	 * All three buttons are first reset to the deselected image with white text, then only the one
	 * matching tabMode is highlighted; with None, nothing is highlighted. Must only be called
	 * after addButtonBar has created the views.
	 */
	private void setButtonBar(){
		leftButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(), "tab_mypuzzles_unselected"));
		leftButtonBarTextView.setTextColor(Color.WHITE);
		
		middleButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_statistics_deselected"));
		middleButtonBarTextView.setTextColor(Color.WHITE);

		rightButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_achievements_deselected"));
		rightButtonBarTextView.setTextColor(Color.WHITE);

		if (tabMode == TabMode.Puzzles){
			leftButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(), "tab_mypuzzles_selected"));
			leftButtonBarTextView.setTextColor(Helper.getColor("6cb615"));
		}else if (tabMode == TabMode.Statistics){
			middleButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_statistics_selected"));
			middleButtonBarTextView.setTextColor(Helper.getColor("6cb615"));
		}else if (tabMode == TabMode.Achievements){
			rightButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_achievements_selected"));
			rightButtonBarTextView.setTextColor(Helper.getColor("6cb615"));
		}
	}
	private void addCreditFooter() {
		CreditFooterView creditFooterView = new CreditFooterView(BuyCreditsActivity.class);
		
		mainView.addView(creditFooterView);	
		fillerHeight -= creditFooterView.getFooterHeight();
		// Pinned to the bottom edge by subtracting its own height from the screen height.
		creditFooterView.setY(screenHeight - creditFooterView.getFooterHeight());
	}
	private void addScrollView() {
		scrollView = new ScrollView(this);
		
		int svWidth = this.screenWidth;
		int svHeight = this.fillerHeight;
		float xPos = 0;
		// The top offset is a fixed share of the width, not a sum of the bars above it: 30.09 % of
		// 1080 px is about 325 px.
		xPos = onePct * 30.09f;
		
		scrollView.setY(xPos);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(svWidth, svHeight);
		scrollView.setLayoutParams(lp);		
		scrollView.setId(3);
		mainView.addView(scrollView);
		
		// The same width and remaining height are kept for the content views that each show method
		// builds.
		sViewParams = new FrameLayout.LayoutParams(svWidth, svHeight);
	}
	private void showAchievements() {
		// A new content view is built on every switch into this tab, replacing the old one.
		if (tabMode != TabMode.Achievements) {
			App.trackCategory("achievements");
			scrollView.removeView(scrollContentView);
			
			tabMode = TabMode.Achievements;
			setButtonBar();
			
			WordsearchAchievementsUtil achievementsUtil = new WordsearchAchievementsUtil();
			WordsearchMyAchievementsView achView = new WordsearchMyAchievementsView(sViewParams, achievementsUtil);
			scrollContentView = achView;
			scrollView.addView(achView);
			
			// The no-puzzles message belongs to mainView rather than the scroll view, so it has to
			// be hidden by hand when leaving the puzzles tab.
			if (noPuzzleText != null)
				noPuzzleText.setVisibility(View.INVISIBLE);
		}
	} 
    public void showStatistics(){
    	if (tabMode != TabMode.Statistics){
    		App.trackCategory("statistics");
    		scrollView.removeView(scrollContentView);
    		
    		tabMode = TabMode.Statistics;
    		setButtonBar();
    		
    		// Besides the shared layout params, the statistics view gets the remaining height and
    		// the ranges filled in onCreate.
    		WordsearchMyStatisticsView statView = new WordsearchMyStatisticsView(sViewParams, fillerHeight, puzzleRanges);
    		scrollContentView = statView;
    		scrollView.addView(statView);
    		
    		if (noPuzzleText != null)
    			noPuzzleText.setVisibility(View.INVISIBLE);
    	}
    }
    @Override
    public void showPuzzles(boolean forceReload){
    	// forceReload bypasses the guard so the list can be rebuilt while the puzzles tab is
    	// already showing, as onResume and UserItemsChanged do.
    	if (tabMode != TabMode.Puzzles || forceReload){
    		App.trackCategory("my-puzzles");
    		scrollView.removeView(scrollContentView);
    		
    		tabMode = TabMode.Puzzles;
    		setButtonBar();

    		// Passes PlayerActivity as the target class and this activity as the
    		// delete-confirmation callback target.
    		WordsearchMyPuzzlesView taView = new WordsearchMyPuzzlesView(sViewParams, PlayerActivity.class, this);
    		scrollContentView = taView;
    		scrollView.addView(taView);
    		// An empty list shows the message, creating it on first use; otherwise an existing
    		// message is hidden.
    		if (taView.GetItemCount() < 1) {
    			updateNoPuzzleText();
    		} else if (noPuzzleText != null) {
    			noPuzzleText.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    public void updateNoPuzzleText() {
    	// Created once and added to mainView, after which later calls only make it visible again.
    	if (noPuzzleText == null) {
    		noPuzzleText = new TextView(App.context());
    		// Inset by the header height on each side, so the width is the screen width minus
    		// twice that height.
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth - (2* headerView.getHeaderHeight()), this.fillerHeight);
    		noPuzzleText.setLayoutParams(lp);
    		
    		noPuzzleText.setGravity(Gravity.CENTER);
	    	
	    	int buttonHeightPx = Math.round(onePct * 12.96f);
			int paddingTopPx = Math.round(onePct * 2.31f);
			
    		// Places the text just below the button bar: header height plus button height plus top
    		// and bottom padding, e.g. header height plus 190 px on a 1080 px wide screen.
    		noPuzzleText.setY(buttonHeightPx + headerView.getHeaderHeight() + (2 * paddingTopPx));
    		noPuzzleText.setX(headerView.getHeaderHeight());
    		
    		noPuzzleText.setText(Helper.GetResourceString(App.context(), "you_dont_have_any_puzzle_to_show_to_play_a_new_game_go_to_the_new_puzzle_screen_and_open_a_new_puzzl"));
    		noPuzzleText.setTextColor(Color.WHITE);
    		noPuzzleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
    		noPuzzleText.setTypeface(CaltavexResourceManager.getBoldFont());
    		
    		mainView.addView(noPuzzleText);
    	} else {
    		noPuzzleText.setVisibility(View.VISIBLE);
    	}
    }

    private void playButtonSound() {
    	App.playSound(R.raw.button);	
    }
    
	@Override
	public void UserItemsChanged() {
		// Only the puzzles tab lists user items, so other tabs ignore the change; the rebuild is
		// posted to the UI thread because views may only be changed there.
		if (tabMode == TabMode.Puzzles) {
			this.runOnUiThread(new Runnable() {
				@Override public void run() {
					showPuzzles(true);
				}
			});
		}
	}
	
	@Override 
	public void onBackPressed() {
		// When the screen was opened straight onto statistics, MainActivity is brought back with
		// the stack above it cleared, once no dialog or drawer is left to close.
		if (initTab.equalsIgnoreCase("statistics") && !isDialogOpen() && !isDrawerOpen())
		{
	    	Intent _intent = new Intent(App.context(), MainActivity.class);
	        _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // Execution continues after starting MainActivity; with no dialog or drawer open, this
	        // activity then finishes below as well.
	        startActivity(_intent);
		}

        // An open dialog, then an open drawer, is closed first, and either consumes the back
        // press.
        if (isDialogOpen()){
        	closeNewestDialog();
        	return;
        }	    	
        if (isDrawerOpen()) {
        	closeDrawer();
        	return;
        }
        
        // Only a request to the runtime to collect garbage; it does not block finishing.
        System.gc();
    	
		if (!isDialogOpen())
			finish();
	}


	/**
	 * This dialog and the two below are added as child views of mainView, over the current
	 * content, rather than as separate windows.
	 */
	@Override
	public void openOpinionDialog() {
		OpinionDialog opDialog = new OpinionDialog(ratingListener);
		mainView.addView(opDialog);
	}


	@Override
	public void openContactDialog() {
		ContactUsDialog ratingDialog = new ContactUsDialog();
		mainView.addView(ratingDialog);
	}

	@Override
	public void openRateUsDialog() {
		RateUsDialog ratingDialog = new RateUsDialog();
		mainView.addView(ratingDialog);
	}

	@Override
	public void triggerTutorial() {
		// Stores the my-puzzles tutorial's ordinal in the shared static field before the dialog is
		// created, then adds the dialog to the layout found by id, the same one that mainView
		// refers to.
		TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_mypuzzlescreen.ordinal();
	    WordSearchTutorialDialog dialog = new WordSearchTutorialDialog(new WordSearchTutorialGetter());
	    RelativeLayout generic_main = (RelativeLayout)findViewById(R.id.generic_main);
	    generic_main.addView(dialog);
	}
}
