/*
 * Builds a tappable credits banner: a stretched banner image with a white bold header and a white
 * bold message laid over it, placed just above the bottom of the screen. Every size and offset is
 * a fraction of screen width, so the layout scales with the device. The constructor must call init
 * first because the other builders read screenWidth and myHeight. A released touch logs a click,
 * plays a sound and asks the hosting activity to open the register dialog.
 */
package com.caltavex.android.wordsearch.view.credits;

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
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;

public class CreditsRegisterBanner extends RelativeLayout {

	/**
	 * Banner height in pixels; the image uses it as its height and the message text is aligned
	 * against it as the bottom edge.
	 */
	private int myHeight;
	
	private int screenWidth;
	private int screenHeight;
	
	public CreditsRegisterBanner(Context context) {
		
		super(context);
		
		init();
		addBannerImage();
		addHeaderText();
		addBannerText();
		addTouchListener();
	}
	
	private void init() {
		
		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;
		
		// For a 1080 x 1920 screen this is round(276.048) = 276, and the y set below is 1920 - 135
		// - 276 = 1509, which leaves a strip 0.125 × width high under the banner.
		myHeight = Math.round(screenWidth * 0.2556f);
		
		// Set in the right position
		setY(screenHeight - Math.round(screenWidth * 0.125f) - myHeight);
	}
	
	private void addBannerImage() {
		
		ImageView bannerImage = new ImageView(App.context());
		// FIT_XY stretches the drawable to exactly screen width by myHeight, ignoring its own
		// aspect ratio.
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		LayoutParams layoutParams = new LayoutParams(screenWidth, myHeight);
		bannerImage.setLayoutParams(layoutParams);
		
		bannerImage.setImageResource(Helper.GetResourceDrawableID(App.context(), "banner_register"));
		
		addView(bannerImage);
	}
	
	private void addHeaderText() {
		
		TextView headerText = new TextView(App.context());
		headerText.setTextColor(Color.WHITE);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B8));
		headerText.setText(Helper.GetResourceStringID(App.context(), "creditscreen_banner_getitnow"));
		headerText.setGravity(Gravity.CENTER);
		
		int w = Math.round(screenWidth * 0.5509f);
		int h = Math.round(screenWidth * 0.0862f);
		int tx = Math.round(screenWidth * 0.2963f);
		int ty = Math.round(screenWidth * 0.0545f);
		
		LayoutParams layoutParams = new LayoutParams(w, h);
		headerText.setLayoutParams(layoutParams);
		headerText.setTypeface(CaltavexResourceManager.getBoldFont());
		
		headerText.setX(tx);
		headerText.setY(ty);
		
		addView(headerText);
	}
	
	private void addBannerText() {
		
		TextView bannerText = new TextView(App.context());
		bannerText.setTextColor(Color.WHITE);
		bannerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B4));
		bannerText.setText(Helper.GetResourceStringID(App.context(), "creditscreen_registernowforcredits"));
		bannerText.setGravity(Gravity.CENTER);
		
		int w = Math.round(screenWidth * 0.8037f);
		int h = Math.round(screenWidth * 0.0972f);
		int tx = Math.round(screenWidth * 0.1898f);
		// Aligns the message to the bottom: for width 1080, h = 105 and ty = 276 - 105 - 6 = 165,
		// so it ends 6 px above the banner's lower edge.
		int ty = myHeight - h - Math.round(screenWidth * 0.0056f);
		
		LayoutParams layoutParams = new LayoutParams(w, h);
		bannerText.setLayoutParams(layoutParams);
		bannerText.setTypeface(CaltavexResourceManager.getBoldFont());
		
		bannerText.setX(tx);
		bannerText.setY(ty);
		
		addView(bannerText);
	}
	
	private void addTouchListener() {
		
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Only ACTION_UP acts, but returning true for every event consumes the whole
				// gesture, so this view keeps receiving events until the release.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					App.trackCategory("click-banner");
					App.playSound(Helper.GetResourceRawID(App.context(), "button"));
					
					
					// App.context() must be a DrawerActivity at tap time; any other context makes
					// this cast throw ClassCastException.
					DrawerActivity activity = (DrawerActivity) App.context();
					activity.openRegisterDialog();
				}
				
				return true;
			}
		});
	}
}
