/*
 * Builds the end-of-puzzle screen for a word search game, showing either a success or a failure
 * result. onCreate reads the result from the Intent extras and inflates the generic layout. It
 * then posts a runnable that, once generic_main has been measured, builds the header, results
 * panel, buttons and animated mascot in code, sized from the screen width. The succesfull flag
 * picks the header text, labels, values, buttons and animation. A separate delayed task may open a
 * rating or opinion dialog based on the count of finished puzzles.
 */
package com.caltavex.android.wordsearch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter.wordsearchTutorials;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteFacebookButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteHomeButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteNewPuzzleButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteRetryButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteStatisticsButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteTwitterButton;
import com.caltavex.android.wordsearch.view.tutorial.WordSearchTutorialDialog;

import framework.androidonly.AndroidS;

import java.text.NumberFormat;

/**
 * Fields are filled in two stages: result values by init from the extras, and pixel sizes by
 * calculateSizes. Both stages must run before the add methods that read them.
 */
public class PuzzleCompletedActivity extends DrawerActivity {
	/**
	 * Defaults to false, so missing extras produce the failure layout (found/total/skips and a
	 * retry button).
	 */
	private boolean succesfull = false;
	private String language = "";
	private long timePlayed = 0;
	private int hintsUsed = 0;
	private int wordsFound = 0;
	private int wordsTotal = 0;
	private String difficulty = "";
	/**
	 * Set only by addSuccessValues and passed to the Facebook and Twitter buttons; it stays null
	 * on the failure path, where those buttons are not added.
	 */
	private String solveTimeString;
	/**
	 * Read from the "family" extra; triggerTutorial maps 0 to 3 to a tutorial.
	 */
	private int puzzleType;
	private boolean isTimed;
	private HeaderView headerView = null;

	//sizes
	private int blueColor;
	/**
	 * Every size, including heights, is a fraction of screenWidth, so the panel keeps its
	 * proportions however tall the screen is.
	 */
	private int panelWidth;
	private int panelHeight;
	private int panelTopMargin;
	private int panelRowHeight;
	private int buttonTopMargin;
	private int buttonHeight;
	/**
	 * Counted from the top but derived from the screen height, so the social buttons sit a fixed
	 * fraction of the width above the bottom edge.
	 */
	private int socialBtnTopMargin;

	//the textViews showing the result values
	private TextView value2;
	/**
	 * Kept as fields so addSuccessValues and addFailureValues can fill the views that
	 * addResultValues creates.
	 */
	private TextView value3;
	private TextView value4;
	private int skipsUsed = 0;
	private CallbackManager callbackManager;

	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.setContext(AndroidS.context); //keep the context up to date.
		// When checkState fails, init is skipped, so no content view, callback manager or layout
		// runnable is set up.
		if(!checkState())return;
		// Creates callbackManager, which onActivityResult dereferences.
		doSocialMediaAndAnalyticsStartup();
		init();

		mainView = (RelativeLayout) findViewById(R.id.generic_main);
		// Deferred until after a layout pass, so getWidth and getHeight return the measured size
		// instead of 0.
		mainView.post(new Runnable() {

			public void run() {
				// Clears whatever the inflated layout put in generic_main before rebuilding it in
				// code.
				mainView.removeAllViews();

				screenWidth = mainView.getWidth();
				screenHeight = mainView.getHeight();
				Helper.setScreenSize(new Point(screenWidth, screenHeight));
				
				InitScreenSize();
				// Must run before the add calls below, which read the panel, button and
				// social-button fields it sets.
				calculateSizes();
				addHeader();
				addBackground();
				
				addMainHeader();
				// Comes before the Facebook and Twitter buttons because addSuccessValues, reached
				// from here, sets the solveTimeString that their constructors receive.
				addResultsPanel();
				
				addHomeButton();
				if(succesfull){
					addStatisticsButton();
					addFacebookButton();
					addTwitterButton();
				}else{
					addRetryButton();
				}
				addNewPuzzleButton();
				// Added last; ShowMascotte places the image below buttonTopMargin + buttonHeight.
				addmascotte();
				AddPageCurl(false, 0, 0, -1);
			}
		});

		// Runs one second after onCreate, independently of the layout runnable.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(Helper.internetConnectionActive()) //dont check if we can't rate.
					checkRating();
			}
		}, 1000);
	}
	
	private void doSocialMediaAndAnalyticsStartup() {
		//Analytics
		App.trackScreenName("game-end-screen");
		//Facebook
		FacebookSdk.sdkInitialize(getApplicationContext());
		this.callbackManager = CallbackManager.Factory.create();
	}

	private void init() {
		// With no extras every result keeps its default: zero counts, an empty language and
		// failure.
		Bundle extras = getIntent().getExtras();
		if(extras != null ){
			timePlayed = extras.getLong("timervalue");
			hintsUsed = extras.getInt("hintsused");
			skipsUsed = extras.getInt("skipsused");
			succesfull = extras.getBoolean("succes");
			language = extras.getString("language");
			wordsFound = extras.getInt("wordsfound");
			wordsTotal = extras.getInt("wordstotal");
			isTimed = extras.getBoolean("timed");
			puzzleType  = extras.getInt("family");
		}
		// Must follow the extras read and precede findViewById(R.id.generic_main) in onCreate.
		setContentView(R.layout.generic);
		checkLayout();
	}

	private void addHeader() {
		headerView = new HeaderView(true, false, -1);
		mainView.addView(headerView);

		headerView.addListener(new HeaderListener() {
			public void MenuButtonClick(){
				openDrawer();
			}
			public void BackButtonClick(){ 
				// Stops the mascot animation before the activity finishes.
				cancelThings();
				PuzzleCompletedActivity.this.finish();
			}
		});
	}

	private void addBackground(){
		// Height starts at 0. The same params object is changed to fillerHeight after addView, so
		// the new height applies at the next layout pass.
		RelativeLayout.LayoutParams real = new RelativeLayout.LayoutParams(screenWidth, 0);
		real.setMargins(0, headerView.getHeaderHeight(), 0, 0);
		RelativeLayout real1 = new RelativeLayout(this);
		real1.setLayoutParams(real);
		if(succesfull)	
			real1.setBackgroundResource(R.drawable.gameover_bg);
		else
			real1.setBackgroundResource(R.drawable.gameover_bg);
		mainView.addView(real1);		
		real.height = fillerHeight;
	}

	/**
	 * Example with ratingState 0: at 3 finished puzzles the opinion dialog opens, and at 6 or 9
	 * the rate-us dialog opens. Each case sets state 1, which stops further prompts. State 2 drops
	 * back to 0 on a count that is not a multiple of 3, so the prompt can return at the next
	 * multiple. Nothing happens after a crash.
	 */
	private void checkRating(){
		int finishedPuzzles = App.getUserData().getFinishedPuzzles().size();
		
		if(!Settings.hasCrashedBefore){
			if(Settings.ratingState == 0 && finishedPuzzles%3 == 0 && finishedPuzzles > 0 && Helper.internetConnectionActive()) // not asked for a rating yet?
			{
				if(finishedPuzzles > 3)
					openRateUsDialog();
				else
					openOpinionDialog();
				Settings.ratingState = 1;
			}
			else if(Settings.ratingState == 2 && finishedPuzzles%3 != 0)
				Settings.ratingState = 0;
		}
	}

	/**
	 * For a 1080 px width: panel 958 x 535 at top 365, row 100, buttons at 365 + 535 + 29 = 929
	 * with height 200, and social buttons at screenHeight - 79 - 211.
	 */
	private void calculateSizes(){
		//colors
		blueColor = Color.rgb(0x55, 0xb2, 0xff);

		//panel
		panelWidth = Math.round(screenWidth * 0.887f);
		panelHeight = Math.round(screenWidth * 0.4954f);
		panelTopMargin = Math.round(screenWidth * 0.338f);
		panelRowHeight = Math.round(screenWidth * 0.0926f);

		//bottom row buttons
		buttonTopMargin = panelTopMargin + panelHeight + Math.round(screenWidth * 0.0269f);
		buttonHeight = Math.round(screenWidth * 0.1852f);

		//social buttons
		int socialBtnBottomMargin = Math.round(screenWidth * 0.0731f);
		int socialBtnHeight = Math.round(screenWidth * 0.1954f);
		socialBtnTopMargin = screenHeight - socialBtnBottomMargin - socialBtnHeight;
	}

	/**
	 * Add order sets the stacking: a 20% black shadow shifted right and down by offset, then the
	 * white panel, then a blue strip one row tall across its top.
	 */
	private void addResultsPanel(){
		int positionX = Math.round(screenWidth * 0.0565f);
		// About 5 px on a 1080 px screen; this is the shadow's shift.
		int offset = Math.round(screenWidth * 0.0046f);

		//shadow panel
		RelativeLayout.LayoutParams panelShadow = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelShadow.setMargins(positionX + offset, panelTopMargin + offset, 0, 0);
		ImageView panelShadow1 = new ImageView(this);
		panelShadow1.setLayoutParams(panelShadow);
		panelShadow1.setBackgroundColor(Color.BLACK);
		panelShadow1.setAlpha(0.20f);
		panelShadow1.setScaleType(ScaleType.FIT_XY);
		mainView.addView(panelShadow1);

		//white panel
		RelativeLayout.LayoutParams panel = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panel.setMargins(positionX, panelTopMargin, 0, 0);
		View panelWhite = new View(this);
		panelWhite.setLayoutParams(panel);
		panelWhite.setBackgroundColor(Color.WHITE);
		mainView.addView(panelWhite);

		//blue panel
		RelativeLayout.LayoutParams panelBlue = new RelativeLayout.LayoutParams(panelWidth, panelRowHeight);
		panelBlue.setMargins(positionX, panelTopMargin, 0, 0);
		View panelblue = new View(this);
		panelblue.setLayoutParams(panelBlue);
		panelblue.setBackgroundColor(blueColor);
		mainView.addView(panelblue);

		addPanelHeaderText();
		addResultLabels();
		addResultValues();
	}

	private void addMainHeader(){
		//Header text
		int height = Math.round(screenWidth * 0.2130f);
		int textSize = Math.round(screenWidth * 0.08667f);
		int topMargin = Math.round(screenWidth * 0.125f);

		RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(screenWidth, height);
		labelLayout.setMargins(0, topMargin, 0, 0);
		TextView headerText = new TextView(this);
		headerText.setLayoutParams(labelLayout);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		headerText.setTextColor(Color.WHITE);
		headerText.setTypeface(null, Typeface.BOLD);
		if(succesfull){
			headerText.setText(Helper.GetResourceStringID(App.context(), "endscreen_congratulations"));
		}else{
			headerText.setText(Helper.GetResourceStringID(App.context(), "ws_endscreen_countdown_failed_header"));
		}
		mainView.addView(headerText);
	}

	private void addPanelHeaderText(){
		int positionX = Math.round(screenWidth * 0.0565f);
		RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(panelWidth, panelRowHeight);
		labelLayout.setMargins(positionX, panelTopMargin, 0, 0);
		TextView infoText = new TextView(this);
		infoText.setLayoutParams(labelLayout);
		if(succesfull){
			infoText.setText(Helper.GetResourceStringID(App.context(), "You_solved_the_puzzle"));
		}else{
			infoText.setText(Helper.GetResourceStringID(App.context(), "ws_endscreen_countdown_failed_info_header"));
		}
		infoText.setGravity(Gravity.CENTER);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(screenWidth * 0.05751f));
		infoText.setTextColor(Color.WHITE);
		infoText.setTypeface(null, Typeface.BOLD);
		mainView.addView(infoText);
	}

	/**
	 * Four rows at fixed fractions of the width below the panel top, about one row height apart.
	 * Row 1 lines up with the flag from addLanguageFlag. On success the fourth label is added with
	 * no text.
	 */
	private void addResultLabels(){
		int positionX = Math.round(screenWidth * 0.1111f);

		int row1 = panelTopMargin + Math.round(screenWidth * 0.1315f);
		TextView infoText2 = getLabelText();
		RelativeLayout.LayoutParams labelLayout2 = (RelativeLayout.LayoutParams) infoText2.getLayoutParams();
		labelLayout2.setMargins(positionX, row1, 0, 0);
		mainView.addView(infoText2);

		int row2 = panelTopMargin + Math.round(screenWidth * 0.2231f);
		TextView infoText3 = getLabelText();
		RelativeLayout.LayoutParams labelLayout3 = (RelativeLayout.LayoutParams) infoText3.getLayoutParams();
		labelLayout3.setMargins(positionX, row2, 0, 0);
		mainView.addView(infoText3);

		int row3 = panelTopMargin + Math.round(screenWidth * 0.3139f);
		TextView infoText4 = getLabelText();
		RelativeLayout.LayoutParams labelLayout4 = (RelativeLayout.LayoutParams) infoText4.getLayoutParams();
		labelLayout4.setMargins(positionX, row3, 0, 0);
		mainView.addView(infoText4);

		int row4 = panelTopMargin + Math.round(screenWidth * 0.4047f);
		TextView infoText5 = getLabelText();
		RelativeLayout.LayoutParams labelLayout5 = (RelativeLayout.LayoutParams) infoText5.getLayoutParams();
		labelLayout5.setMargins(positionX, row4, 0, 0);
		mainView.addView(infoText5);
		if(succesfull){
			// Both branches use the same key for the first row.
			infoText2.setText(Helper.GetResourceStringID(App.context(), "ws_endscreen_countdown_failed_info_language"));
			infoText3.setText(R.string.endscreen_time);
			infoText4.setText(R.string.endscreen_hints_used);
		}else{
			infoText2.setText(Helper.GetResourceStringID(App.context(), "ws_endscreen_countdown_failed_info_language"));
			infoText3.setText(Helper.GetResourceStringID(App.context(), "ws_endscreen_countdown_failed_info_found"));
			infoText4.setText(Helper.GetResourceStringID(App.context(), "ws_endscreen_countdown_failed_info_total"));
			infoText5.setText(Helper.GetResourceStringID(App.context(), "ws_endscreen_countdown_failed_info_skips"));
			
		}
	}

	/**
	 * Values reuse rows 2 to 4 with the same box as the labels but right gravity, so they end
	 * where the label boxes end. Row 1 shows the flag image instead of text.
	 */
	private void addResultValues(){
		int positionX = Math.round(screenWidth * 0.1111f);

		addLanguageFlag();

		int row2 = panelTopMargin + Math.round(screenWidth * 0.2231f);
		value2 = getLabelText();
		RelativeLayout.LayoutParams labelLayout2 = (RelativeLayout.LayoutParams) value2.getLayoutParams();
		labelLayout2.setMargins(positionX, row2, 0, 0);
		value2.setGravity(Gravity.RIGHT);
		mainView.addView(value2);

		int row3 = panelTopMargin + Math.round(screenWidth * 0.3139f);
		value3 = getLabelText();
		RelativeLayout.LayoutParams labelLayout3 = (RelativeLayout.LayoutParams) value3.getLayoutParams();
		labelLayout3.setMargins(positionX, row3, 0, 0);
		value3.setGravity(Gravity.RIGHT);
		mainView.addView(value3);

		int row4 = panelTopMargin + Math.round(screenWidth * 0.4047f);
		value4 = getLabelText();
		RelativeLayout.LayoutParams labelLayout4 = (RelativeLayout.LayoutParams) value4.getLayoutParams();
		labelLayout4.setMargins(positionX, row4, 0, 0);
		value4.setGravity(Gravity.RIGHT);
		mainView.addView(value4);
		// On success only value2 and value3 get text; value4 stays empty.
		if(succesfull){
			addSuccessValues();
		}else{
			addFailureValues();
		}
	}

	private void addSuccessValues(){
		// timePlayed is in milliseconds. For example, 3,725,000 ms is 3725 s, which gives 5 s, 62
		// % 60 = 2 min and 1 h, shown as "1:02:05". 125,000 ms gives "2:05".
		int seconds = (int) (timePlayed / 1000) % 60;
		int minutes = (int) (timePlayed / 1000) / 60 % 60;
		int hours   = (int) (timePlayed / 1000) / 3600;

		if(hours > 0)
			solveTimeString = hours+":"+getDatePart(minutes,true)+":"+getDatePart(seconds,true);
		else
			solveTimeString = getDatePart(minutes,false)+":"+getDatePart(seconds,true);

		value2.setText(solveTimeString);
		// Integer formatting follows the device locale, so 1234 can show as "1,234".
		value3.setText(NumberFormat.getIntegerInstance().format(hintsUsed));
	}	

	private void addFailureValues(){
		value2.setText(NumberFormat.getIntegerInstance().format(wordsFound));
		value3.setText(NumberFormat.getIntegerInstance().format(wordsTotal));
		value4.setText(NumberFormat.getIntegerInstance().format(skipsUsed));
	}

	private void addLanguageFlag(){
		//flag
		int flagWidth = Math.round(screenWidth * 0.0741f);
		int flagHeight = Math.round(screenWidth * 0.0509f);
		// Centres the flag vertically in row 1. For a 1080 px width: 142.02 + 50 - 27.5 = 164.52,
		// which rounds to 165 below the panel top.
		int flagMargin = Math.round(screenWidth * 0.1315f + ( panelRowHeight * 0.5f ) - flagHeight * 0.5f );
		// Used with ALIGN_PARENT_RIGHT, so it measures from the right edge of the main view.
		int rightMargin = Math.round(screenWidth * 0.1139f);

		RelativeLayout.LayoutParams flagLayout = new RelativeLayout.LayoutParams(flagWidth, flagHeight);
		flagLayout.setMargins(0, panelTopMargin + flagMargin, rightMargin, 0);
		flagLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView languageFlag = new ImageView(this);
		languageFlag.setLayoutParams(flagLayout);
		languageFlag.setImageResource(Helper.GetFlagImageForLanguage(language));
		languageFlag.setScaleType(ImageView.ScaleType.FIT_XY);
		mainView.addView(languageFlag);
	}


	/**
	 * Returns a fresh view with its own params, so callers can set margins without affecting other
	 * rows. The 0.7778 width starting at 0.1111 ends at 0.8889 of the screen.
	 */
	private TextView getLabelText(){
		int width = Math.round(screenWidth * 0.7778f);
		RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(width, panelRowHeight);
		TextView infoText = new TextView(this);
		infoText.setLayoutParams(labelLayout);
		infoText.setGravity(Gravity.START);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(screenWidth * 0.05751f));
		infoText.setTextColor(Color.rgb(0xa1, 0xa1, 0xa1));
		infoText.setTypeface(null, Typeface.BOLD);
		return infoText;
	}


	/**
	 * Zero-pads to two digits only when next is true. For example, value 7 gives "07" with next
	 * and "7" without it, which is why the leading time field is unpadded.
	 */
	private String getDatePart(int value, boolean next){
		if(value >= 10 || !next)
			return ""+value;
		else
			return "0"+value;
	}

	/**
	 * Only the vertical position is set here.
	 */
	private void addHomeButton(){
		PuzzleCompleteHomeButton B = new PuzzleCompleteHomeButton(App.context());
		B.setY(buttonTopMargin);
		mainView.addView(B);
	}

	private void addStatisticsButton(){
		PuzzleCompleteStatisticsButton B = new PuzzleCompleteStatisticsButton(App.context());
		B.setY(buttonTopMargin);
		B.SetFamily(puzzleType);
		B.SetTimedMode(isTimed);
		mainView.addView(B);
	}
	
	private void addRetryButton(){
		PuzzleCompleteRetryButton B = new PuzzleCompleteRetryButton(App.context());
		B.setY(buttonTopMargin);
		mainView.addView(B);
	}

	private void addNewPuzzleButton(){
		PuzzleCompleteNewPuzzleButton B = new PuzzleCompleteNewPuzzleButton(App.context());
		B.setY(buttonTopMargin);
		mainView.addView(B);
	}

	private void addFacebookButton(){
		PuzzleCompleteFacebookButton B = new PuzzleCompleteFacebookButton(App.context(), solveTimeString, isTimed, puzzleType);
		B.setY(socialBtnTopMargin);
		mainView.addView(B);
	}

	private void addTwitterButton(){
		PuzzleCompleteTwitterButton B = new PuzzleCompleteTwitterButton(App.context(), solveTimeString, isTimed, puzzleType);
		B.setY(socialBtnTopMargin);
		mainView.addView(B);
	}
	
	/**
	 * Waits 300 ms on mainView's queue, then opens the target with CLEAR_TOP, which removes
	 * activities above an existing instance of it, and finishes this screen. The runnable already
	 * runs on the UI thread, so runOnUiThread executes it at once.
	 */
	public void stopThreadsAndStartActivity(final Class activity){
		mainView.postDelayed(new Runnable() {
			public void run() {
				PuzzleCompletedActivity.this.runOnUiThread(new Runnable(){
					public void run() {
						Intent gameIntent = new Intent(PuzzleCompletedActivity.this, activity);
						gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(gameIntent);
						PuzzleCompletedActivity.this.finish();	
					}});
			}
		}, 300);
	}


	/**
	 * Null until ShowMascotte runs; cancelThings checks for that.
	 */
	AnimationDrawable mascotteAnim;


	public void cancelThings() {
		if(mascotteAnim != null)
			mascotteAnim.stop();
	}

	/**
	 * The thread only hands ShowMascotte back to the UI thread through App.context(), so the
	 * mascot is added after the current layout runnable has finished.
	 */
	private void addmascotte(){
		Thread tascotte = new Thread(new Runnable() {

			@Override
			public void run() {
				App.context().runOnUiThread(new Runnable(){
					public void run(){
						ShowMascotte();
					}
				});		
			}
		});
		tascotte.start();
	}

	private void ShowMascotte()
	{
		// The mascot fills the space between the button row and a bottom margin. For 1080 x 1920:
		// top 929 + 200 + 29 = 1158, bottom 152, height 610, width 494, x 293.
		int top = buttonTopMargin + buttonHeight + Math.round(screenWidth * 0.0269f);
		int bottom = Math.round(screenWidth * 0.1407f);

		int mascotteHeight = screenHeight - top - bottom;
		int mascotteWidth = Math.round(0.81f * mascotteHeight);

		int x = Math.round(0.5f * (screenWidth-mascotteWidth));

		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(mascotteWidth, mascotteHeight);
		par.setMargins(x, top, 0, bottom);
		ImageView i = new ImageView(this);
		i.setLayoutParams(par);
		i.setScaleType(ScaleType.FIT_XY);
		if (succesfull)
			i.setBackgroundResource(R.drawable.puzzlecompleteanim_success);
		else
			i.setBackgroundResource(R.drawable.puzzlecompleteanim_failed);
		mainView.addView(i);
		// The cast requires the success and failed drawables to be frame animations.
		mascotteAnim = (AnimationDrawable) i.getBackground();
		mascotteAnim.start();
	}

	/**
	 * Stops the mascot first, then closes the newest dialog, or else the drawer; the screen
	 * finishes only when neither is open.
	 */
	public void onBackPressed(){
		cancelThings();
		if(isDialogOpen())
			closeNewestDialog();
		else if(isDrawerOpen())
			closeDrawer();
		else{
			System.gc();
			if(!isDialogOpen())
				finish();
		}
	}
	
	public void openOpinionDialog(){
		// Receives the ratingListener field, which is declared outside this class.
		OpinionDialog opinion = new OpinionDialog(ratingListener);
		mainView.addView(opinion);
	}

	public void openContactDialog(){
		ContactUsDialog contact = new ContactUsDialog();
		mainView.addView(contact);
	}

	public void openRateUsDialog(){
		RateUsDialog rate = new RateUsDialog();
		mainView.addView(rate);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Facebook callback manager; this requires
		// doSocialMediaAndAnalyticsStartup to have run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Picks a tutorial from the timed flag and puzzleType 0 to 3; any other type leaves the static
	 * TutorialDialog.selectedTutorial as it was. The dialog goes into generic_main, which is
	 * looked up again here.
	 */
	public void triggerTutorial() {
		if(isTimed){
			switch (puzzleType) {
			case 0:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_classic_countdown.ordinal();
				break;
			case 1:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_bend_countdown.ordinal();
				break;
			case 2:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_maze_countdown.ordinal();
				break;
			case 3:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_numbers_countdown.ordinal();
				break;
			}
		}else{
			switch (puzzleType) {
			case 0:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_classic.ordinal();
				break;
			case 1:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_bend.ordinal();
				break;
			case 2:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_maze.ordinal();
				break;
			case 3:
				TutorialDialog.selectedTutorial = wordsearchTutorials.tutorial_rules_numbers.ordinal();
				break;
			}
		}
		WordSearchTutorialDialog de = new WordSearchTutorialDialog(new WordSearchTutorialGetter());
		RelativeLayout main = (RelativeLayout) findViewById(R.id.generic_main);
		main.addView(de);
	}
}
