/*
 * Builds a panel that slides up from the bottom of the screen to announce a purchase, then slides
 * back down. The constructor sizes every part from the screen width and places the panel just
 * below the screen. It stacks a yellow banner with a bold heading, an orange body, a coin image on
 * the left and a description on the right. start brings the panel to the front and slides it up by
 * its full height in 700 ms. After a 2500 ms pause it slides it back down in 700 ms and then calls
 * the optional listener.
 */
package com.caltavex.android.apps.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.AnimationEndListener;

public class PurchaseToast extends RelativeLayout
{
    private final String level;
    private final int screenWidth;
    private final int bodyHeight;
    private final int screenHeight;
    private final int headerHeight;
    /**
     * Banner plus body height, which is the distance the panel travels: 117 + 262 = 379 px on a
     * 1080 px wide screen.
     */
    private int totalHeight = 0;

    AnimationEndListener listener = null;

    public PurchaseToast(Activity context, String level)
    {
        super(context);

        this.level = level;

        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;
        headerHeight = Math.round(screenWidth * 0.1083f);
        bodyHeight = Math.round(screenWidth * 0.2426f);
        totalHeight = headerHeight+bodyHeight;

        // Starting at the screen height puts the panel's top at the bottom edge, so it stays out
        // of view until the slide-in.
        setY(screenHeight);

        addHeader();
        addBody();
        addCoinImage();
        addPurchaseDescription();
    }

    private void addHeader()
    {
        // Header
        ImageView header = new ImageView(getContext());
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(screenWidth, headerHeight);
        headerParams.setMargins(0, 0,
            0, 0);

        header.setLayoutParams(headerParams);
        header.setImageResource(Helper.GetResourceDrawableID(App.context(), "spent_credits_yellow_banner"));
        addView(header);

        // Header text
        int labelWidth = Math.round(screenWidth * 0.9574f);
        int labelMarginLeft = Math.round(screenWidth * 0.0213f);
        // Its setTextSize also sets the largest size it may use, and it shrinks the heading below
        // that when the text would overflow the label width.
        FontFitTextView label = new FontFitTextView(getContext());
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(labelWidth, headerHeight);
        labelParams.setMargins(labelMarginLeft, 0,
            0, 0);

        label.setLayoutParams(labelParams);
        label.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        label.setTypeface(CaltavexResourceManager.getBoldFont());
        label.setText(Helper.GetResourceString(App.context(), "new_puzzle"));
        label.setTextColor(Color.WHITE);
        addView(label);
    }

    private void addBody()
    {
        // Background
        RelativeLayout body = new RelativeLayout(getContext());
        body.setBackgroundColor(Color.parseColor("#ffba58"));
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(screenWidth, bodyHeight);
        // A top margin of one banner height places the body directly under the banner.
        bodyParams.setMargins(0, headerHeight,
            0, 0);
        body.setLayoutParams(bodyParams);
        addView(body);
    }

    private void addCoinImage()
    {
        int coinMargin = Math.round(screenWidth * 0.0213f);
        // The coin is a square inset by the margin inside the body. On a 1080 px wide screen the
        // margin is 23, the side 262 - 46 = 216 and the top 117 + 23 = 140, so the coin ends 23 px
        // above the body's bottom at 379.
        int coinWidth = bodyHeight-(coinMargin*2);
        RelativeLayout.LayoutParams coinParams = new RelativeLayout.LayoutParams(coinWidth, coinWidth);
        coinParams.setMargins(coinMargin, headerHeight + coinMargin,
            0, 0);

        ImageView coins = new ImageView(App.context());
        coins.setLayoutParams(coinParams);
        coins.setImageResource(Helper.GetResourceDrawableID(App.context(), "spent_credits_coins"));

        addView(coins);
    }

    private void addPurchaseDescription()
    {
        int purchaseDescriptionWidth = Math.round(screenWidth*0.7120f);
        int purchaseDescriptionHeight = Math.round(screenWidth*0.2000f);
        // Starts the text just right of the coin, e.g. at 265 px on a 1080 px wide screen, where
        // the coin ends at 239 px.
        int purchaseDescriptionMarginLeft = Math.round(screenWidth*0.2454f);
        int purchaseDescriptionMarginTop = headerHeight + Math.round(screenWidth*0.0241f);

        RelativeLayout.LayoutParams purchaseDescriptionParams = new RelativeLayout.LayoutParams(
            purchaseDescriptionWidth, purchaseDescriptionHeight);
        purchaseDescriptionParams.setMargins(purchaseDescriptionMarginLeft, purchaseDescriptionMarginTop,
            0, 0);
        TextView purchaseDescription = new TextView(App.context());
        purchaseDescription.setLayoutParams(purchaseDescriptionParams);
        purchaseDescription.setText(Helper.GetResourceString(App.context(), "newpuzzle_puzzle_purchased"));

        purchaseDescription.setTypeface(CaltavexResourceManager.getDefaultFont());
        purchaseDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
        purchaseDescription.setTextColor(Color.WHITE);
        purchaseDescription.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        addView(purchaseDescription);
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void start()
    {
        showMessage();
    }

    private void showMessage()
    {
        bringToFront();
        // Animating the y property moves the panel through setY, from hidden to fully visible
        // above the bottom edge.
        ObjectAnimator messageAnimIn = ObjectAnimator.ofFloat(PurchaseToast.this, "y",
            new float[]{screenHeight, screenHeight-totalHeight});
        messageAnimIn.setDuration(700);
        messageAnimIn.addListener(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The pause is posted to the view's queue, so the slide-out starts on the UI
                // thread 2500 ms after the slide-in ends.
                PurchaseToast.this.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final ObjectAnimator messageAnimOut = ObjectAnimator.ofFloat(PurchaseToast.this, "y",
                            new float[]{screenHeight-totalHeight, screenHeight});
                        messageAnimOut.setDuration(700);
                        messageAnimOut.addListener(new AnimationEndListener()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                if(listener != null)
                                {
                                    // The listener gets the slide-out animator, and only once the
                                    // panel is back below the screen.
                                    listener.onAnimationEnd(messageAnimOut);
                                }
                            }
                        });
                        messageAnimOut.start();
                    }
                }, 2500);
            }
        });
        messageAnimIn.start();
    }
}
