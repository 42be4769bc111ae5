/*
 * Provides the shared body of the buttons on the puzzle-complete screen: a view sized to the
 * button plus a shadow offset, a translucent black shadow shifted down and right, and helpers for
 * subclasses to add an image and a caption. The constructor runs init, addDropShadow and the
 * addTouchListener hook in that order; the hook is overridden by subclasses and runs during this
 * constructor, before a subclass's own field initializers. dimView tints every image child with
 * translucent white and unDimView clears the tint, now or after 500 ms.
 */
package com.caltavex.android.apps.view.puzzlecomplete;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.FontFitTextView;

public class PuzzleCompleteButtonBase extends RelativeLayout {

	protected int screenWidth, buttonWidth, buttonHeight, buttonBuffer, buttonLeftMargin, shadowOffset, buttonTextHeight, buttonTextTopMargin;

	public PuzzleCompleteButtonBase(Context context) {
		super(context);
		init();
		addDropShadow();
		addTouchListener();
	}


	protected void init() {

		// Calculate sizes
		screenWidth = Helper.getScreenSize().x;
		buttonWidth = Math.round(screenWidth * 0.2778F);
		buttonHeight = Math.round(screenWidth * 0.1852F);
		buttonBuffer = Math.round(screenWidth * 0.0269F);
		buttonLeftMargin = Math.round(screenWidth * 0.0565F);
		shadowOffset = Math.round(screenWidth * 0.0046F);
		buttonTextHeight = Math.round(screenWidth * 0.0537F);
		buttonTextTopMargin = Math.round(screenWidth * 0.1315F);

		// Set the parameters of this view
		setLayoutParams(new RelativeLayout.LayoutParams(buttonWidth + shadowOffset, buttonHeight + shadowOffset));
	}


    /**
     * Added first so it draws beneath the image added later, leaving only the offset strip
     * visible.
     */
    protected void addDropShadow() {

        // Set the parameters of this image
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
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
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
        ImageView buttonImage = new ImageView(App.context());
        buttonImage.setLayoutParams(imageParams);
        buttonImage.setImageResource(Helper.GetResourceDrawableID(App.context(), imageName));
        buttonImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Add the image to the button view
        addView(buttonImage);
    }


    /**
     * The caption band is buttonTextHeight tall at buttonTextTopMargin, e.g. 58 px at y 142 on a
     * 1080 px width, ending at the button's 200 px bottom edge.
     */
    protected void addButtonText(String stringresource) {

        // Set the parameters of this text
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(buttonWidth,buttonTextHeight);
        FontFitTextView text = new FontFitTextView(App.context());
        text.setLayoutParams(textParams);
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        text.setTypeface(CaltavexResourceManager.getDefaultFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
        text.setTextColor(Color.WHITE);
        text.setText(Helper.GetResourceStringID(App.context(), stringresource));
        text.setY(buttonTextTopMargin);

        // Add the text to the button view
        addView(text);
    }

    /**
     * Tints each ImageView child, the shadow included, while the text child is left unchanged.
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


	protected void addTouchListener() {
		// Overridden by subclasses
	}
}
