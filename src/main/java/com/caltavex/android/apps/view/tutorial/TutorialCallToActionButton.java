/*
 * Builds a fixed-size tappable button from three stacked children: a drop-shadow image shifted
 * down and right, a solid colour rectangle, and centred bold white text looked up from a string
 * resource key. The constructor adds them in that order, so later children draw above earlier
 * ones. A touch that ends with ACTION_UP opens the register dialog on the hosting activity.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.FontFitTextView;

public class TutorialCallToActionButton extends RelativeLayout {

	protected int screenWidth;
	/**
	 * Shadow shift in pixels, about 0.46% of screen width; a 1080px-wide screen gives round(4.968)
	 * = 5.
	 */
	private int shadowOffset;
	private final int myWidth, myHeight;
	
	public TutorialCallToActionButton(int width, int height, String ctaKey) {
		super(App.context());
		
		myWidth = width;
		myHeight = height;		
		
		init();
		// The shadow must be added before the background and text, since RelativeLayout draws
		// children in add order and the shadow has to sit underneath.
		addDropShadow();
		addBackground();
		addText(ctaKey);		
		addListener();
	}	
		
	private void init() {
		screenWidth = Helper.getScreenSize().x;
		
		shadowOffset = Math.round(screenWidth * 0.0046f);
		
		// The layout is enlarged by shadowOffset in both directions so the shifted shadow is not
		// clipped; a 300x60 button on a 1080px screen occupies 305x65.
		LayoutParams myParams = new LayoutParams(myWidth + shadowOffset, myHeight + shadowOffset);
		setLayoutParams(myParams);
	}
	
	private void addDropShadow() {		
		LayoutParams params = new LayoutParams(myWidth, myHeight);
		params.setMargins(shadowOffset, shadowOffset, 0, 0);
		ImageView shadow = new ImageView(getContext());
		shadow.setLayoutParams(params);
		shadow.setImageResource(Helper.GetResourceDrawableID(App.context(), "drop_shadow_square"));
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(shadow);		
	}
	
	private void addBackground() {		
		View view = new View(App.context());
		LayoutParams params = new LayoutParams(myWidth, myHeight);
		view.setLayoutParams(params);		
		view.setBackgroundColor(Color.parseColor("#54B2FE"));
		addView(view);
	}
	
	private void addText(String ctaText) {
		TextView text = new FontFitTextView(App.context());
		LayoutParams params = new LayoutParams(myWidth, myHeight);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B5));
		text.setTypeface(CaltavexResourceManager.getBoldFont());
		// ctaText is a resource key name, resolved here to a string resource ID.
		text.setText(Helper.GetResourceStringID(App.context(), ctaText));
		text.setTextColor(Color.WHITE);
		addView(text);
	}
	
	private void addListener() {
		OnTouchListener initEvent = new OnTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// Only the finger lift opens the dialog; the cast requires App.context() to be a
				// DrawerActivity.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					((DrawerActivity)App.context()).openRegisterDialog();					
				}
				
				// Consuming ACTION_DOWN as well is what lets the later ACTION_UP of the same
				// gesture reach this listener.
				return true;
			}
		};
		setOnTouchListener(initEvent);
	}
}
