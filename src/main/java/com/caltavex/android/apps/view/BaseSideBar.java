/*
 * Builds a slide-in settings sidebar as a full-screen RelativeLayout: a half-transparent overlay,
 * a white panel on the right, account and settings header bars, then either the signed-in user's
 * details or a create-account button with hint text, and toggle buttons for sound, purchase
 * confirmation and the timer. The constructor first reads the screen size and landscape buffer,
 * then derives every position and size as a fraction of screenWidth, and only then calls init().
 * Every child view is placed by top and left margins built from those fields. Toggle listeners
 * write the chosen option into Settings and save it, while taps that open dialogs first close the
 * drawer through DrawerActivity.
 */
package com.caltavex.android.apps.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.SideBarButtonListener;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

/**
 * Scaling every size by screenWidth alone keeps the layout proportional across densities. On a
 * 1080-wide screen the panel starts at 301 and is 778 wide.
 */
public class BaseSideBar extends RelativeLayout {

	protected SideBarButton soundButton;
	protected SideBarButton confirmPurchaseButton;
	protected SideBarButton gameExplanationButton;
	protected SideBarButton timerButton;
	protected SideBarButton tutorialButton;
	
	/**
	 * Panel width, about 72% of screenWidth. With panelLeft's 28% the panel covers the full
	 * reported width.
	 */
	public int myWidth;
	public int panelLeft;
	
	//Common sizes 
	protected int screenWidth;
	protected int screenHeight; 	
	
	/**
	 * X where the visible panel begins: panelLeft plus any landscape buffer. The overlay's tap
	 * test and every panel child's left margin use it.
	 */
	public int panelLeftMargin;
	
	protected int headerBarHeight;
	protected int buttonXbuffer;
	protected int buttonTextHeight;
	protected int buttonTextBuffer;
	protected int buttonFontSize;
	protected int buttonBaseY;
	protected int buttonBaseX;
	protected int buttonWidth;
	protected int buttonImageHeight;
	protected int buttonTextYOffset;
	/**
	 * Height of one button block (label, gap, image): 80 + 18 + 160 = 258 at a width of 1080.
	 */
	protected int totalButtonHeight;
	/**
	 * Horizontal step between button columns: button width plus buffer, 206 + 40 = 246 at a width
	 * of 1080.
	 */
	protected int buttonXMultiplier;
	/**
	 * Vertical step between button rows, with a text buffer above and below: 80 + 36 + 160 = 276
	 * at a width of 1080.
	 */
	protected int buttonYMultiplier;
	
	/**
	 * Extra width that pushes the panel right in landscape. It stays 0 unless checkLayout finds a
	 * wide display.
	 */
	protected int screenWidthBuffer = 0;
	
	protected Rect rect;
	
	/**
	 * The order matters here. screenWidth must be set before checkLayout subtracts it, and
	 * checkLayout must run before panelLeftMargin reads screenWidthBuffer. init() comes last
	 * because the views it builds read all of these fields.
	 */
	public BaseSideBar(Activity activityIn) {
		super(activityIn);
		
		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;
		checkLayout();
		
		panelLeft = Math.round(0.2787f * screenWidth);
		panelLeftMargin = panelLeft + screenWidthBuffer;
		myWidth = Math.round(0.7213f * screenWidth);
			
		headerBarHeight = Math.round(0.0556f * screenWidth);
		buttonXbuffer = Math.round(0.037f * screenWidth);
		buttonTextHeight = Math.round(0.0744f * screenWidth);
		buttonTextBuffer = Math.round(0.0163f * screenWidth);
		buttonFontSize = Math.round(0.0284f * screenWidth);
		
		// Asks App to load user data from the server when the combined registration check holds.
		// This happens before the isUserRegistered test below picks the layout.
		if (!Helper.isUserRegistered() && !Settings.registrationPending == false) {
    		App.loadUserDataFromServer();
		}
		
		// The button area starts just under the settings header bar: header Y + header height +
		// text buffer. At a width of 1080 that is 291 + 60 + 18 = 369 for a registered user and
		// 542 + 60 + 18 = 620 otherwise. The formulas must stay in step with addSettingsHeaderBar.
		if(Helper.isUserRegistered())
    		buttonBaseY = Math.round(0.2139f * screenWidth + 2 * headerBarHeight + buttonTextBuffer);
    	else
    		buttonBaseY = Math.round(0.5019f * screenWidth) + headerBarHeight + buttonTextBuffer;	
		
		buttonBaseX = panelLeftMargin + buttonXbuffer;
		
		buttonWidth = Math.round(0.1911f * screenWidth);
		buttonImageHeight = Math.round(0.1481f * screenWidth);
		
		// Vertical offset from a button's top to its lower text line: round(119.016 + 80 + 18) =
		// 217 at a width of 1080.
		buttonTextYOffset = Math.round(0.1102f * screenWidth + buttonTextHeight + buttonTextBuffer);
		totalButtonHeight = buttonTextHeight + buttonTextBuffer + buttonImageHeight;
		
		buttonXMultiplier = buttonWidth + buttonXbuffer;
		buttonYMultiplier = buttonTextHeight + 2 * buttonTextBuffer + buttonImageHeight;
		
		// init() is called from the constructor. A subclass override therefore runs before that
		// subclass's own field initializers and constructor body.
		init();
	}


	//Get the non overlapping screen width used by landscape orientation
	protected void checkLayout() {
		// Reads the real display size, which can differ from the size Helper.getScreenSize
		// reports.
		Display display = App.context().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		float x = size.x;
		float y = size.y;
	    int theScreenWidth = Math.round(x);
	   
	    // Width divided by height above 0.62 counts as wide. A 1080x1920 portrait display gives
	    // 0.5625 and keeps the buffer at 0. A 1920x1080 display with a reported screenWidth of
	    // 1080 gives a buffer of 840.
	    if((x / y) > 0.62)
	    	screenWidthBuffer = theScreenWidth - screenWidth;
	}
	
	/**
	 * Children are stacked in the order they are added, so the overlay is added first and sits
	 * beneath everything. Panel and header bars come before the text and buttons drawn over them.
	 */
	protected void init() {
		addOverlay();
		addMainPanel();
		addRegisterHeaderBar();
		addRegisterHeaderText();			
		addSettingsHeaderBar();
		addSettingsHeaderText();

		addInfoButton();
		
		// The page-curl button is created by the activity with this layout passed in, at the
		// panel's left edge. Its reference is stored on the activity, not here.
		DrawerActivity da = (DrawerActivity)AndroidS.context;
		
		da.sideBarPromotionButton = da.AddPageCurl(false, panelLeftMargin, 0f, BaseSideBar.this, Helper.getColor("54b2fe"));
		// Each Add*Button call appends to sideBarButtons, so that list holds sound, confirm
		// purchases and timer in that order.
		AddSoundButton();
		AddConfirmPurchasesButton();
		
        AddTimerButton();
        // Registered users get their account text in the top block. Otherwise the block holds the
        // create-account button and the hint beneath it.
        if(Helper.isUserRegistered())
        	addRegisteredUserInfo();
        else {
        	addRegisterButton();
        	addExplanationText();
        }
	}	
	
	protected void addOverlay() {
		LayoutParams contentParams = new LayoutParams(screenWidth, screenHeight);
		View overlay = new View(getContext());
		overlay.setLayoutParams(contentParams);
		overlay.setAlpha(0.5f);
		
		// Consumes every touch (returns true), so views behind the sidebar never receive input.
		// Only an ACTION_DOWN left of panelLeftMargin, in the dimmed area, closes the drawer.
		overlay.setOnTouchListener(new View.OnTouchListener() {
	          public boolean onTouch(View v, MotionEvent event) {
	              if(event.getAction() == MotionEvent.ACTION_DOWN)
	            	  if(event.getX()<panelLeftMargin)
	            		  closeSideBar(); 
	              return true;
	          }
	      });
		
		addView(overlay);
	}
	
	/**
	 * White backdrop from panelLeftMargin across myWidth and the full screen height. The other
	 * panel children are drawn over it.
	 */
	protected void addMainPanel() {
		LayoutParams contentParams = new LayoutParams(myWidth, screenHeight);
		contentParams.setMargins(panelLeftMargin, 0, 0, 0);
		View mainPanel = new View(getContext());
		mainPanel.setLayoutParams(contentParams);
		mainPanel.setBackgroundColor(Color.rgb(255, 255, 255));
		addView(mainPanel);			
	}
	
	protected void addRegisterHeaderBar() {
		LayoutParams contentParams = new LayoutParams(myWidth, headerBarHeight);
		contentParams.setMargins(panelLeftMargin, 0, 0, 0);
		View headerBar = new View(getContext());
		headerBar.setLayoutParams(contentParams);
		headerBar.setBackgroundColor(Color.rgb(85, 178, 255));
		addView(headerBar);
	}
	
	protected void addRegisterHeaderText() {
		
		// Left inset so the header text does not touch the panel edge: 18 px at a width of 1080.
		int textBuffer = Math.round(0.0167f * screenWidth);
		
		LayoutParams contentParams = new LayoutParams(myWidth, headerBarHeight);
		contentParams.setMargins(panelLeftMargin + textBuffer, 0, 0, 0);
		TextView headerBarText = new TextView(getContext());
		headerBarText.setLayoutParams(contentParams);
		headerBarText.setText(Helper.GetResourceString(App.context(), "sidebar_registration_header_account").toUpperCase());
		headerBarText.setGravity(android.view.Gravity.LEFT);
		headerBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(0.0375f * screenWidth));
		headerBarText.setTextColor(Color.WHITE);
		headerBarText.setTypeface(null, Typeface.BOLD);
		addView(headerBarText);
	}
	
	protected void addSettingsHeaderBar() {		
		
		// Must match the vertical block used by addRegisteredUserInfo and addExplanationText. The
		// registered case ends the user-info block at 60 + 231 = 291 at a width of 1080. Otherwise
		// it sits at 542, where the hint text ends.
		int headerY;
		if(Helper.isUserRegistered())
			headerY = Math.round(0.2139f * screenWidth + headerBarHeight);
		else
			headerY = Math.round(0.5019f * screenWidth);
		
		LayoutParams contentParams = new LayoutParams(myWidth, headerBarHeight);
		contentParams.setMargins(panelLeftMargin, headerY, 0, 0);
		View headerBar = new View(getContext());
		headerBar.setLayoutParams(contentParams);
		headerBar.setBackgroundColor(Color.rgb(85, 178, 255));
		addView(headerBar);
	}
	
	protected void addSettingsHeaderText() {
		
		// Same Y as addSettingsHeaderBar so the label lands on that bar. Changing one formula
		// without the other misaligns them.
		int headerY;
		if(Helper.isUserRegistered())
			headerY = Math.round(0.2139f * screenWidth + headerBarHeight);
		else
			headerY = Math.round(0.5019f * screenWidth);
		
		int textX = Math.round(0.0167f * screenWidth) + panelLeftMargin;
		
		LayoutParams contentParams = new LayoutParams(myWidth, headerBarHeight);
		contentParams.setMargins(textX, headerY, 0, 0);
		TextView headerBarText = new TextView(getContext());
		headerBarText.setLayoutParams(contentParams);
		headerBarText.setText(Helper.GetResourceString(App.context(), "sidebar_header_settings").toUpperCase());
		headerBarText.setGravity(android.view.Gravity.LEFT);
		headerBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(0.0375f * screenWidth));
		headerBarText.setTextColor(Color.WHITE);
		headerBarText.setTypeface(null, Typeface.BOLD);
		addView(headerBarText);
	}
	
	protected void addRegisteredUserInfo() {
		
		// Text fills the panel width minus a small inset on each side, from just below the account
		// header (y = headerBarHeight) down to the settings header. At a width of 1080 it spans 60
		// to 291.
		int textLeftRightMargin = Math.round(0.0065f * screenWidth);
		int textWidth = myWidth - (2 * textLeftRightMargin);
		int textHeight = Math.round(0.2139f * screenWidth);
		int x = panelLeftMargin + textLeftRightMargin;
		int y = headerBarHeight;
		
		TextView userRegisteredInfo = new TextView(getContext());
		LayoutParams contentParams = new LayoutParams(textWidth, textHeight);
		contentParams.setMargins(x, y, 0, 0);
		userRegisteredInfo.setLayoutParams(contentParams);
		userRegisteredInfo.setGravity(Gravity.CENTER);
		userRegisteredInfo.setTypeface(CaltavexResourceManager.getBoldFont());
		userRegisteredInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B3));
		userRegisteredInfo.setTextColor(Color.parseColor("#a1a1a1"));
		// The email comes from App.getUserData(), so user data must already be loaded when a
		// registered user opens the sidebar.
		userRegisteredInfo.setText(Helper.GetResourceString(App.context(), "registered_user") + "\n" + App.getUserData().getEmail());
		addView(userRegisteredInfo);		
	}
	
	
	protected void addRegisterButton() {
		
		// These locals shadow the buttonWidth and buttonFontSize fields for this larger button. At
		// a width of 1080 it sits at (panelLeftMargin + 118, 100), is 540x246, and its shadow is
		// offset by 5 px.
		int dropShadowSize = Math.round(0.0046f * screenWidth);
		int buttonX = panelLeftMargin + Math.round(0.1093f * screenWidth);
		int buttonY = Math.round(0.0926f * screenWidth); 
		int buttonWidth = Math.round(0.5f * screenWidth); 
		int buttonHeight = Math.round(0.456f * buttonWidth);
		int buttonFontSize = Math.round(0.04248f * screenWidth);
		
		//Create button shadow
		LayoutParams dropShadowParams = new LayoutParams(buttonWidth, buttonHeight);
		// Same size as the button but shifted right and down by dropShadowSize. It is added before
		// the button so it is drawn underneath.
		dropShadowParams.setMargins(buttonX + dropShadowSize, buttonY + dropShadowSize, 0, 0);
		ImageView dropShadowButton = new ImageView(getContext());
		dropShadowButton.setLayoutParams(dropShadowParams);
		dropShadowButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "drop_shadow_square"));
		dropShadowButton.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(dropShadowButton);	
		
		LayoutParams buttonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
		buttonLayoutParams.setMargins(buttonX, buttonY, 0, 0);
		ImageView accountButton = new ImageView(getContext());
		accountButton.setLayoutParams(buttonLayoutParams);
		accountButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_account"));
		accountButton.setOnTouchListener(new View.OnTouchListener() {
	          public boolean onTouch(View v, MotionEvent event) {
	              // Acts on finger release only. Without a connection the no-internet dialog opens
	              // instead of the register dialog, and the click sound plays in both cases.
	              if(event.getAction() == MotionEvent.ACTION_UP)
	              {
	            	  if(!Helper.internetConnectionActive())
	            		  toggleNoInternetDialog();
	            	  else
	            		  toggleRegisterDialog();
	            	  playButtonSound();
	              }
	              return true;
	          }
	      });
		addView(accountButton);	
		
		//Create the button text
		int buttonTextMargin = Math.round(0.0065f * screenWidth);
		// The label is inset by buttonTextMargin on all sides and added last, so it sits centred
		// above the button image. At a width of 1080 it is 526x232.
		LayoutParams layoutTextParams = new LayoutParams(buttonWidth - buttonTextMargin * 2, buttonHeight - buttonTextMargin * 2);
		layoutTextParams.setMargins(buttonX + buttonTextMargin , buttonY + buttonTextMargin, 0, 0);
		TextView buttonText = new TextView(getContext());
		buttonText.setLayoutParams(layoutTextParams);
		buttonText.setGravity(Gravity.CENTER);
		buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize);
		buttonText.setTypeface(CaltavexResourceManager.getBoldFont());
		buttonText.setTextColor(Color.rgb(255, 255, 255));
		buttonText.setText(Helper.GetResourceString(App.context(), "sidebar_registration_button_create"));
		addView(buttonText);
	}	
	
	
	protected void addExplanationText() {
		
		//Text below the register button directing players to the registration screen
		int infoY = Math.round(0.0926f * screenWidth) + Math.round(Math.round(0.5f * screenWidth) * 0.456f);
		int infoX = panelLeftMargin + Math.round(0.1093f * screenWidth);
		int infoWidth = Math.round(0.5f * screenWidth); 
		// Fills the gap down to the settings header: 542 - 346 = 196 px at a width of 1080. Moving
		// the button or header means adjusting this too.
		int infoHeight = Math.round(0.5019f * screenWidth) - infoY;
		
		TextView infoText = new TextView(getContext());
		LayoutParams contentParams = new LayoutParams(infoWidth, infoHeight);
		contentParams.setMargins(infoX, infoY, 0, 0);
		infoText.setLayoutParams(contentParams);
		infoText.setGravity(Gravity.CENTER);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize);
		infoText.setTypeface(CaltavexResourceManager.getDefaultFont());
		infoText.setTextColor(Color.rgb(161, 161, 161));
		// The resource string is passed through Helper.StringToHTMLString and then Html.fromHtml,
		// so markup in it is rendered as styled text.
		infoText.setText(Html.fromHtml(Helper.StringToHTMLString(Helper.GetResourceString(App.context(), "sidebar_registration_info"))), TextView.BufferType.SPANNABLE);
		addView(infoText);
	}

	

	protected void AddTimerButton() {			
		
		timerButton = new SideBarButton(this);
		timerButton.SetHeaderText(Helper.GetResourceString(App.context(), "show_timer"));
		sideBarButtons.add(timerButton);
		
		// Option 1 means on and option 2 means off. Each choice writes Settings, updates the icon,
		// label and colour (blue for on, grey for off), and saves the settings. Analytics are sent
		// only when the button reports isInitialized().
		timerButton.SetOptions(new SideBarButtonListener() {
			@Override
			public void OnToggleOption(int option) {
	       		switch(option) {
	    		case 1:
	    			if(timerButton.isInitialized())
	    				App.trackAction("timer", "on");
	    			Settings.setShowTimer(true);
	    			timerButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_timer_on"));
	    			timerButton.SetBottomText(Helper.GetResourceString(App.context(), "on"));
	    			timerButton.SetTextColor(Color.rgb(84, 178, 254));
	    			break;
	    		case 2:
	    			if(timerButton.isInitialized())
	    				App.trackAction("timer", "off");
	    			Settings.setShowTimer(false);
	    			timerButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_timer_off"));
	    			timerButton.SetBottomText(Helper.GetResourceString(App.context(), "off"));
	    			timerButton.SetTextColor(Color.rgb(161, 161, 161));
	    			break;
	    		}
	    		// The timer display is refreshed only when the current context is a
	    		// DrawerActivity. Otherwise only the saved setting changes.
	    		if(App.context() instanceof DrawerActivity)
	    			((DrawerActivity)App.context()).updateTimer();
	    		Settings.saveSettings();
			}});
		
		// Starts the button on the stored value so the shown state matches Settings.
		if(Settings.showTimer)
			timerButton.SetOption(1);
		else
			timerButton.SetOption(2);

		// Two options: on and off.
		timerButton.SetOptionCount(2);
	}
	
	
	protected void AddSoundButton() {			
		
		soundButton = new SideBarButton(this);
		soundButton.SetHeaderText(Helper.GetResourceString(App.context(), "sounds"));
		sideBarButtons.add(soundButton);
		
		// Same on/off pattern as the timer, backed by Settings.setPlaySounds, with no activity
		// refresh.
		soundButton.SetOptions(new SideBarButtonListener() {
			@Override
			public void OnToggleOption(int option) {
	       		switch(option) {
	    		case 1:
	    			if(soundButton.isInitialized())
	    				App.trackAction("sound", "on");
	    			Settings.setPlaySounds(true);
	    			soundButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_sound_on"));
	    			soundButton.SetBottomText(Helper.GetResourceString(App.context(), "on"));
	    			soundButton.SetTextColor(Color.rgb(84, 178, 254));
	    			break;
	    		case 2:
	    			if(soundButton.isInitialized())
	    				App.trackAction("sound", "off");
	    			Settings.setPlaySounds(false);
	    			soundButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_sound_off"));
	    			soundButton.SetBottomText(Helper.GetResourceString(App.context(), "off"));
	    			soundButton.SetTextColor(Color.rgb(161, 161, 161));
	    			break;
	    		}
	    		
	    		Settings.saveSettings();
			}});
		
		// Initial state comes from Settings.isSoundEnabled(), not the field the listener sets, so
		// both must agree for the icon to match.
		if(Settings.isSoundEnabled())
			soundButton.SetOption(1);
		else
			soundButton.SetOption(2);

		soundButton.SetOptionCount(2);
	}
	
	
	protected void AddConfirmPurchasesButton() {
		confirmPurchaseButton = new SideBarButton(this);
		confirmPurchaseButton.SetHeaderText(Helper.GetResourceString(App.context(), "confirm_purchases"));
		sideBarButtons.add(confirmPurchaseButton);
		
		// On/off toggle for Settings.setConfirmPurchases, using the purchase_on and purchase_off
		// icons.
		confirmPurchaseButton.SetOptions(new SideBarButtonListener() {
			@Override
			public void OnToggleOption(int option) {
				switch(option) {
	    		case 1:
	    			if(confirmPurchaseButton.isInitialized())
	    				App.trackAction("confirm_purchases", "on");
	    			Settings.setConfirmPurchases(true);
	    			confirmPurchaseButton.SetImage(Helper.GetResourceDrawableID(App.context(), "purchase_on"));
	    			confirmPurchaseButton.SetBottomText(Helper.GetResourceString(App.context(), "on"));
	    			confirmPurchaseButton.SetTextColor(Color.rgb(84, 178, 254));
	    			break;
	    		case 2:
	    			if(confirmPurchaseButton.isInitialized())
	    				App.trackAction("confirm_purchases", "off");
	    			Settings.setConfirmPurchases(false);
	    			confirmPurchaseButton.SetImage(Helper.GetResourceDrawableID(App.context(), "purchase_off"));
	    			confirmPurchaseButton.SetBottomText(Helper.GetResourceString(App.context(), "off"));
	    			confirmPurchaseButton.SetTextColor(Color.rgb(161, 161, 161));
	    			break;
	    		}
	    		Settings.saveSettings();
			}});
		
		if(Settings.getConfirmPurchases())
			confirmPurchaseButton.SetOption(1);
		else
			confirmPurchaseButton.SetOption(2);

		confirmPurchaseButton.SetOptionCount(2);
	}
	
	
	/**
	 * A one-option button that acts as a plain action: each toggle re-selects option 1. The
	 * tutorial starts only when isInitialized() is true, so the icon and label can be set without
	 * closing the drawer.
	 */
	protected void AddTutorialButton() {
		tutorialButton = new SideBarButton(this);
		tutorialButton.SetHeaderText(Helper.GetResourceString(App.context(), "Help"));
		sideBarButtons.add(tutorialButton);
		
		tutorialButton.SetOptions(new SideBarButtonListener() {
			@Override
			public void OnToggleOption(int option) {
	    		if(option == 1) {
	    			if(tutorialButton.isInitialized()) {
	    				App.trackAction("tutorial", "start");
	    				triggerTutorial();
	    			}
	    			tutorialButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_tutorial"));
	    			tutorialButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_tutorial_watch"));
	    			tutorialButton.SetTextColor(Color.rgb(161, 161, 161));
	    		}	    		
	    		Settings.saveSettings();
			}});
		
		tutorialButton.SetOption(1);
		tutorialButton.SetOptionCount(1);
	}
	
	
	/**
	 * One-option action button like the tutorial button. It opens the rules dialog after recording
	 * the category, but only once the button reports being initialized.
	 */
	protected void AddGameExplanationButton() {
		gameExplanationButton = new SideBarButton(this);
		gameExplanationButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_how_to_play"));
		sideBarButtons.add(gameExplanationButton);
		
		gameExplanationButton.SetOptions(new SideBarButtonListener() {
			@Override
			public void OnToggleOption(int option) {
	    		if(option == 1) {
	    			if(gameExplanationButton.isInitialized()) {
	    				App.trackCategory("gamerules");
	    				
	    				openExplanationDialog();
	    			}	
	    			gameExplanationButton.SetImage(Helper.GetResourceDrawableID(App.context(), "manual_icon"));
	    			gameExplanationButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_rules"));
	    			gameExplanationButton.SetTextColor(Color.rgb(161, 161, 161));
	    		}	    		
	    		Settings.saveSettings();
			}});
		
		gameExplanationButton.SetOption(1);
		gameExplanationButton.SetOptionCount(1);
	}
	
	/**
	 * Needs AddTutorialButton to have run, because tutorialButton is only assigned there.
	 */
	public RelativeLayout GetTutorialButton() { 
		return tutorialButton.buttonLayout;
	}
	
	protected void addInfoButton() {
		
		// At a width of 1080 this is a 70 px square aligned to the right edge, 30 px from the
		// right and from the bottom.
		int dropShadowSize = Math.round(0.0046f * screenWidth);
		int bottomMargin = Math.round(0.0278f * screenWidth);
		int buttonSize = Math.round(0.0648f * screenWidth); 
		int buttonY = screenHeight - bottomMargin - buttonSize;
		
		//Create button shadow
		LayoutParams dropShadowParams = new LayoutParams(buttonSize, buttonSize);
		// With ALIGN_PARENT_RIGHT, a right margin smaller by dropShadowSize moves the shadow 5 px
		// right, and the larger top margin moves it 5 px down.
		dropShadowParams.setMargins(0, buttonY + dropShadowSize, bottomMargin - dropShadowSize, 0);
		dropShadowParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		ImageView dropShadowButton = new ImageView(getContext());
		dropShadowButton.setLayoutParams(dropShadowParams);
		dropShadowButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "drop_shadow_square"));
		dropShadowButton.setScaleType(ImageView.ScaleType.FIT_XY);	
		addView(dropShadowButton);
		
		LayoutParams buttonLayoutParams = new LayoutParams(buttonSize, buttonSize);
		buttonLayoutParams.setMargins(0,buttonY, bottomMargin, 0);
		buttonLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		ImageView infoButton = new ImageView(getContext());
		infoButton.setLayoutParams(buttonLayoutParams);
		infoButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_info"));
		infoButton.setOnTouchListener(new View.OnTouchListener() {
	          public boolean onTouch(View v, MotionEvent event) {
	              // On release, records the tap, opens the info dialog (which first closes the
	              // drawer) and plays the click sound.
	              if(event.getAction() == MotionEvent.ACTION_UP)
	              {
	            	  App.trackAction("timer", "off");
	            	  App.trackCategory("ingo");	            	  
	            	  toggleInfoDialog();
	            	  playButtonSound();
	              }
	              return true;
	          }
		});
		addView(infoButton);	
	}	
	
	/**
	 * Each of these helpers closes the drawer before asking the activity to open its target. They
	 * cast App.context() to DrawerActivity, so they need that context to be one.
	 */
	protected void triggerTutorial() {
		((DrawerActivity) App.context()).closeDrawer();
		((DrawerActivity) App.context()).triggerTutorial();
	}
	
	protected void toggleInfoDialog() {
		((DrawerActivity) App.context()).closeDrawer();
		((DrawerActivity) App.context()).openInfoDialog();
	}
	
	protected void toggleRegisterDialog() {
		((DrawerActivity) App.context()).closeDrawer();
		((DrawerActivity) App.context()).openRegisterDialog();
	}
	
	protected  void openExplanationDialog() {
		((DrawerActivity) App.context()).closeDrawer();
		((DrawerActivity) App.context()).openExplanationDialog();
	}
	
	protected  void toggleNoInternetDialog() {
		((DrawerActivity) App.context()).closeDrawer();
		((DrawerActivity) App.context()).openNoInternetDialog();
	}
	
	public void closeSideBar() {
		((DrawerActivity) App.context()).closeDrawer();
	}
	
	/**
	 * Looks up the raw resource named "button" each time and hands its ID to App.playSound.
	 */
	protected void playButtonSound() {
		App.playSound(Helper.GetResourceRawID(App.context(), "button"));
	}
	
	/**
	 * Initialised with the object, before the constructor body runs, so it already exists when
	 * init() adds buttons. It is public so other code can reach the buttons.
	 */
	public ArrayList<SideBarButton> sideBarButtons = new ArrayList<SideBarButton>();
	
	/**
	 * Calls Deactivate on every registered button in insertion order. It does nothing when the
	 * list is empty.
	 */
	public void DeselectButtons() {
		for(int ii = 0; ii < sideBarButtons.size(); ii++) {
			sideBarButtons.get(ii).Deactivate();
		}
	}
}
