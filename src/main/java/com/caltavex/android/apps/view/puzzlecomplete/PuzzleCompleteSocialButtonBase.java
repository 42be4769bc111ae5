/*
 * Provides the shared body of the small square social buttons on the puzzle-complete screen: the
 * same shadow-and-image layering and dim helpers as the larger buttons, without a caption. The
 * constructor runs init, addDropShadow and the addTouchListener hook in that order, so sizes exist
 * before the shadow is built and subclass listeners are attached while this constructor is still
 * running.
 */
package com.caltavex.android.apps.view.puzzlecomplete;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

public class PuzzleCompleteSocialButtonBase extends RelativeLayout {

	protected int screenWidth, buttonSize, buttonLeftMargin, shadowOffset;

	public PuzzleCompleteSocialButtonBase(Context context) {
		super(context);
		init();
		addDropShadow();
		addTouchListener();
	}


	protected void init() {

		// Calculate sizes
		screenWidth = Helper.getScreenSize().x;
		buttonSize = Math.round(screenWidth * 0.0731F);
		shadowOffset = Math.round(screenWidth * 0.0046F);
		buttonLeftMargin = Math.round(screenWidth * 0.0565F);

		// Set the parameters of this view
		setLayoutParams(new RelativeLayout.LayoutParams(buttonSize + shadowOffset, buttonSize + shadowOffset));
	}


    /**
     * Added first so the image added later covers it except the offset strip.
     */
    protected void addDropShadow() {

        // Set the parameters of this image
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(buttonSize,buttonSize);
        ImageView shadow = new ImageView(App.context());
        shadow.setLayoutParams(shadowParams);
        shadow.setBackgroundColor(Color.BLACK);
        shadow.setX(shadowOffset);
		shadow.setY(shadowOffset);
        shadow.setAlpha(0.2f);
        shadow.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(shadow);
    }


    protected void addButtonImage(String imageName) {

        // Set the parameters of this image
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(buttonSize,buttonSize);
        ImageView buttonImage = new ImageView(App.context());
        buttonImage.setLayoutParams(imageParams);
        buttonImage.setImageResource(Helper.GetResourceDrawableID(App.context(), imageName));
        buttonImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Add the image to the button view
        addView(buttonImage);
    }


    /**
     * Tints each ImageView child, the shadow included, with translucent white.
     */
    protected void dimView() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ImageView) {
				ImageView image = (ImageView) v;
				image.setColorFilter(Color.argb(60, 255, 255, 255));
			}
		}
	}


	/**
	 * With a delay the reset is posted on this view and runs 500 ms later.
	 */
	protected void unDimView(boolean useDelay) {
		if (!useDelay) {
			unDim();
			return;
		}
        postDelayed(new Runnable() {
            @Override
            public void run() {
				unDim();
            }
        }, 500L);
	}


	protected void unDim() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ImageView) {
				ImageView image = (ImageView) v;
				image.setColorFilter(null);
			}
		}
	}


	/**
	 * Hook called from the constructor after the shadow is added, before any subclass fields are
	 * set.
	 */
	protected void addTouchListener() {
		// Overridden by subclasses
	}
}
