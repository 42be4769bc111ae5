/*
 * Shows a full-screen achievement overlay: a half-transparent black backdrop with a centred image.
 * The constructor stores screen size first because every later step sizes children from it, then
 * adds the backdrop, the image and the touch handler, and starts the animations. The backdrop
 * fades in, the image runs Curve.GrowAndShrink, and after 5500 ms the backdrop fades out again,
 * while releasing a touch at any time removes the overlay.
 */
package com.caltavex.android.apps.view.playerscreen;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Curve;
import com.caltavex.android.apps.general.Helper;

public class SpecialAchievementOverlay extends RelativeLayout {

    /**
     * Used both for the backdrop fade length and as part of the fade-out delay.
     */
    private final int fadeDuration = 500;
	private int screenWidth, screenHeight;
    private View background;
    private ImageView achievementImage;

    public SpecialAchievementOverlay() {
        super(App.context());
        init();
        addBackground();
        addImage();
        addListener();
        initiateAnimation();
    }

    private void init() {
		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;
        setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
    }

    private void addBackground() {
        RelativeLayout.LayoutParams paramsBackgroundView = new RelativeLayout.LayoutParams(screenWidth,screenHeight);
        background = new View(App.context());
        background.setLayoutParams(paramsBackgroundView);
        background.setBackgroundColor(Color.argb(128,0,0,0));
        addView(background);
    }

    private void addImage() {
        // Image size follows the width and is centred, e.g. 1080x1920 gives 940x1010 at x 70, y
        // 455; the halves use integer division before the cast, so an odd gap drops half a pixel.
        int width  = Math.round(screenWidth * 0.8704F);
        int height = Math.round(screenWidth * 0.9352F);
        float x = (float) ((screenWidth - width) / 2);
        float y = (float) ((screenHeight - height) / 2);
        RelativeLayout.LayoutParams params = new LayoutParams(width,height);
        achievementImage = new ImageView(App.context());
		achievementImage.setLayoutParams(params);
        achievementImage.setImageResource(Helper.GetResourceDrawableID(App.context(), "secret_achievement"));
		achievementImage.setScaleType(ImageView.ScaleType.FIT_XY);
		achievementImage.setX(x);
		achievementImage.setY(y);
        addView(achievementImage);
    }

    /**
     * Every touch event is consumed so nothing beneath reacts, and the overlay removes itself from
     * its parent on ACTION_UP.
     */
    private void addListener() {
        final SpecialAchievementOverlay overlay = this;
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())   {
                    case MotionEvent.ACTION_UP:
                        ((ViewGroup)getParent()).removeView(overlay);
                        break;
                }
                // Return true so no other listeners can be triggered
                return true;
            }
        });
    }

    private void initiateAnimation() {
        ObjectAnimator backgroundAnimation = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);
        backgroundAnimation.setDuration(fadeDuration);
        backgroundAnimation.start();
		Curve.GrowAndShrink(achievementImage, 500, 5000, 0.5f);
		// The handler posts on the current thread's looper, firing fadeDuration + 5000 = 5500 ms
		// after start.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startFadeOut();
            }
        }, fadeDuration + 5000);

    }

    /**
     * Skipped when a tap has already removed the overlay; only the backdrop fades, and the overlay
     * stays attached until touched.
     */
    private void startFadeOut() {
        if (getParent() != null) {
            ObjectAnimator backgroundAnimation = ObjectAnimator.ofFloat(background, "alpha", 1f, 0f);
            backgroundAnimation.setDuration(fadeDuration);
            backgroundAnimation.start();
        }
    }
}
