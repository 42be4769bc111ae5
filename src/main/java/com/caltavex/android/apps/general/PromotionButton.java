/*
 * Draws a tappable call-to-action made of an animated curl image, an arrow icon and a text label,
 * and opens the promotion overlay from DrawerActivity when pressed. The constructor builds the
 * views and, through a Handler, schedules PlayLooped, which plays the curl once, runs a background
 * thread that fades the arrow and text out and back in, and reschedules itself so the cycle
 * repeats. The flags isRunning, isPaused and isAnimating are shared between the UI thread, that
 * fade thread and the public PauseAnimation and DismissAnimation controls.
 */
package com.caltavex.android.apps.general;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.activity.DrawerActivity;

import framework.androidonly.AndroidS;

public class PromotionButton {

    private final Context context = AndroidS.context;
    private final float onePct = Helper.getScreenSize().x/100.0f;
    private final RelativeLayout main = new RelativeLayout(context);
    RelativeLayout parent;

    int  width;
    int  height;
    ImageView animationView;
    AnimationDrawable animator;
    TextView buttonText;
    private boolean isAnimating = true;

    private boolean isTop = true;

    /**
     * These sizes are percentages of the screen width and are multiplied by onePct wherever they
     * are used.
     */
    float buttonHeight = 14.63f;
    float buttonWidth = 12.78f;

    float arrowWidth = 3.33f;
    float textWidth = 50;
    float textHeight = 10;
    float topMargin = 1.39f;

    /**
     * Sum of all curl frame durations, filled in by AddAnimation; halfDurationMs is the length of
     * one fade pass.
     */
    private int durationMs = 0;
    private float halfDurationMs = 0;

    ImageView arrow;
    Thread fadeThread;
    float deltaTime;

    private final int cycleDurationMs = 6000;
    private boolean isRunning = false;
    private boolean isPaused = false;
    private final Handler handler = new Handler();


    public PromotionButton(RelativeLayout parent, boolean top, float x, float y, int textColor) {

        this.parent = parent;
        parent.addView(main);
        Helper.bringViewToFront(main);
        // Curl, arrow and text widths add up to 66.11% of the screen width: 714 px on a 1080 px
        // screen, with height round(14.63 × 10.8) = 158.
        width = Math.round(buttonWidth * onePct + arrowWidth * onePct + textWidth * onePct);
        height = Math.round(buttonHeight * onePct);

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width, height);
        main.setLayoutParams(parms);

        isTop = top;
        AddAnimation(top);

        SetButton(x, y, textColor);
    }

    public void SetButton(float x, float y, int textColor){
        if(!isTop) {
            // The bottom variant ignores y and is pinned so its lower edge touches the screen
            // bottom.
            main.setY(Helper.getScreenSize().y - (buttonHeight * onePct));
        }else{
            main.setY(y);
        }
        main.setX(x);

        main.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Opening on ACTION_DOWN, and returning true below, means the whole gesture is
            // consumed by the button.
            if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    ((DrawerActivity)AndroidS.context).GetPromotionCenter().ShowPromotionView();
            }
            return true;  // if you want to handle the touch event
        }
    });

        AddText(topMargin, textColor);
    }

    private void AddText(float rawTopMargin, int textColor){
        arrow = new ImageView(context);
        RelativeLayout.LayoutParams parmsArrow = new RelativeLayout.LayoutParams(Math.round(arrowWidth * onePct), Math.round(arrowWidth * onePct));
        arrow.setLayoutParams(parmsArrow);

        // The bottom variant moves arrow and text down by a further 5.8% of the screen width.
        if(!isTop)
            rawTopMargin += 5.8f;

        arrow.setX(buttonWidth * onePct );
        arrow.setImageResource(Helper.GetResourceDrawableID(context, "crosspromotion_home_textarrow"));
        arrow.setColorFilter(textColor);

        main.addView(arrow);

        Helper.FontType f = Helper.FontType.B3;
        float textHeightSize = Helper.getFontSize(f);
        int testH = Math.round(textHeightSize) + 1;

        //create and set up text
        buttonText = new TextView(context);
        // Height is the font size plus one pixel plus 1.2% of width of slack so the text fits.
        RelativeLayout.LayoutParams parmsText = new RelativeLayout.LayoutParams(Math.round(textWidth * onePct), Math.round(testH + (1.2f * onePct)));
        buttonText.setLayoutParams(parmsText);
        buttonText.setX((arrowWidth * onePct) + (1.2f * onePct) + (buttonWidth  * onePct));
        buttonText.setY((rawTopMargin) * onePct);
        buttonText.setGravity(Gravity.TOP | Gravity.LEFT);
        buttonText.setText(Helper.GetResourceString(context, "shared_crosspromo_homescreen_cta"));
        buttonText.setTextColor(textColor);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeightSize);
        buttonText.setTypeface(CaltavexResourceManager.getBoldFont());

        // The arrow sits half a topMargin below the text top; for the top variant on a 1080 px
        // screen this is 15.01 + 7.51 = 22.52 px.
        arrow.setY((((rawTopMargin) * onePct)) + ((topMargin * onePct) / 2));

        main.addView(buttonText);
    }

    private void AddAnimation(boolean top){
        animationView = new ImageView(context);
        animationView.setMinimumWidth(Math.round(buttonWidth * onePct));
        animationView.setMinimumHeight(height);
        animationView.setAdjustViewBounds(true);
        animationView.setScaleType(ImageView.ScaleType.FIT_START);
        RelativeLayout aniRelative = new RelativeLayout(context);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Math.round(buttonWidth * onePct), Math.round(buttonHeight * onePct));
        aniRelative.setLayoutParams(parms);
        main.addView(aniRelative);
        aniRelative.addView(animationView);

        if(top) {
            animationView.setBackgroundResource(Helper.GetResourceDrawableID(context, "curltop"));
        } else {
            animationView.setBackgroundResource(Helper.GetResourceDrawableID(context, "curlbottom"));
        }

        animator = (AnimationDrawable)animationView.getBackground();

        for(int i = 0; i < animator.getNumberOfFrames(); i++) {
            durationMs += animator.getDuration(i);
        }

        // Integer division runs before the float conversion, so 1001 ms becomes 500; deltaTime is
        // the alpha change per millisecond, 0.002 for 500.
        halfDurationMs = durationMs / 2;
        deltaTime = 1f / halfDurationMs;

        // Starts the first looped cycle 2670 ms after construction.
        handler.postDelayed(new java.lang.Runnable() {
            public void run() {
                PlayLooped();
            }
        }, 2670);
    }

    public void WaitAndStartAnimation(int waitTime){
        handler.postDelayed(new Runnable() {
            public void run() {
                PlayLooped();
            }
        }, waitTime);
    }

    /**
     * Each call plays one curl and schedules the next start cycleDurationMs - durationMs after it
     * ends, so a cycle repeats about every 6000 ms. The rescheduling happens even while paused, so
     * the loop only stops when dismissed. If durationMs exceeds 6000, the delay is negative and the next start
     * happens at once.
     */
    public void PlayLooped(){
        // A cycle starts only when not paused and no fade thread is marked running.
        if(!isPaused) {
            if (!isRunning) {
                StartAnimation();
                fadeText(true);
            }
        }
        handler.postDelayed(new java.lang.Runnable() {
            public void run() {
                StopAnimation();
                WaitAndStartAnimation(cycleDurationMs - durationMs);
            }
        }, durationMs);
    }

    private void fadeText(final boolean fadeIn){
        if(isAnimating) {
            fadeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    isRunning = true;

                    final float timeCap = 10;
                    float deltaTime = 0;

                    // Each 10 ms tick adds 10 to the elapsed count until it reaches
                    // halfDurationMs; while paused the count stops and the alpha freezes.
                    while (deltaTime < halfDurationMs) {
                        if (!isRunning)
                            break;

                        try {
                            if(!isPaused) {
                                deltaTime += timeCap;

                                final float value = deltaTime;
                                arrow.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fadeIn) {
                                            // With fadeIn true the alpha goes down from 1 toward
                                            // 0, e.g. 0.5 after 250 ms when halfDurationMs is 500;
                                            // the false pass raises it back up.
                                            arrow.setAlpha(1 - (value * PromotionButton.this.deltaTime));
                                            buttonText.setAlpha(1 - (value * PromotionButton.this.deltaTime));
                                        } else {
                                            arrow.setAlpha((value * PromotionButton.this.deltaTime));
                                            buttonText.setAlpha((value * PromotionButton.this.deltaTime));
                                        }
                                    }
                                });
                            }
                            Thread.sleep((long) timeCap);
                        } catch (InterruptedException e) {
                            Log.w("animationError", e);
                            // An interrupt ends this pass early but still reaches the code that
                            // clears isRunning and may start the second pass.
                            break;
                        }
                    }

                    isRunning = false;

                    if (fadeIn) {
                        // The first pass chains a second pass in the opposite direction, which
                        // starts only if isAnimating is still true.
                        fadeText(false);
                    }
                }
                });
            fadeThread.start();
            // Also set on the calling thread so PlayLooped cannot start a second thread before the
            // new one sets it.
            isRunning = true;
        }
    }

    public void StartAnimation(){
        isAnimating = true;
        // One-shot keeps the curl to a single play per cycle; PlayLooped restarts it.
        animator.setOneShot(true);
        animator.start();
    }

    public void StopAnimation(){
        animator.stop();
        isAnimating = false;
    }

    public void DismissAnimation(){
        // Removing every pending callback ends the loop, and clearing isRunning makes a running
        // fade thread exit at its next tick.
        handler.removeCallbacksAndMessages(null);
        isRunning = false;
        animator.stop();
        isAnimating = false;
    }

    public void PauseAnimation(boolean pause){
        isPaused = pause;

        if(pause){
            StopAnimation();
        }else{
            // Resuming restarts the curl at once rather than waiting for the next cycle.
            StartAnimation();
        }
    }

    public void Hide(){
        // Only visibility changes; the animation loop keeps running while hidden.
        main.setVisibility(View.INVISIBLE);
    }

    public void Show(){
        main.setVisibility(View.VISIBLE);
    }
}
