/*
 * Builds a white footer bar, one eighth of the screen width tall, with a credits label on the
 * left, the current credit count on the right and a square button at the right edge. Tapping the
 * button plays a sound, notifies an optional listener and may open the credit activity. To animate
 * the count, callers call setAmount and then UpdateCredits. That runs doUpdate on a background
 * thread, which posts each label text to the UI thread and ends on the stored user credit total.
 */
package com.caltavex.android.apps.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.CreditFooterListener;

public class CreditFooterView extends RelativeLayout
{
    /**
     * Height of the bar and side of the square button: 12.5% of the screen width, e.g. 135 px on a
     * 1080 px wide screen.
     */
    private int footerHeight;
    private int screenWidth;
    private TextView text;
    private CreditFooterListener footerListener = null;
    /**
     * Start and end of the count animation, read by doUpdate on its own thread, so setAmount has
     * to run before UpdateCredits.
     */
    private int newAmount = 0;
    private int oldAmount = 0;
    private Thread updateThread;
    private boolean animateCredits = true;
    protected Class creditActivityClass;

    public CreditFooterView(Class<? extends Activity> creditClass)
    {
        super(App.context());
        this.creditActivityClass = creditClass;
        // init has to come first because every add method sizes its view from screenWidth and
        // footerHeight.
        init();
        addLabel();
        addCreditCount();
        addButton();
    }

    private void init()
    {
        Point screenSize = Helper.getScreenSize();
        screenWidth = screenSize.x;
        footerHeight = Math.round(screenWidth * 0.125f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            screenWidth, footerHeight);

        this.setLayoutParams(params);

        this.setBackgroundColor(Color.WHITE);

    }

    private void addLabel()
    {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth, footerHeight);
        TextView credits = new TextView(getContext());

        credits.setLayoutParams(layoutParams1);
        credits.setText(Helper.GetResourceString(App.context(), "credits"));

        float size = footerHeight * 0.50f;
        credits.setTypeface(CaltavexResourceManager.getDefaultFont());
        credits.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        credits.setTextColor(Color.rgb(135, 136, 138));
        credits.setGravity(Gravity.LEFT);
        credits.setPadding((int) (footerHeight * 0.2f), (int) (footerHeight * 0.15f), 0, 0);
        addView(credits);
    }

    private void addCreditCount()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, footerHeight);
        // A right margin of one footer height keeps the right-aligned count clear of the button,
        // which covers the last footerHeight pixels.
        layoutParams.setMargins(0, 0, footerHeight, 0);

        text = new TextView(getContext());
        text.setLayoutParams(layoutParams);
        text.setText(Integer.toString(App.getUserData().getCredits()));
        text.setTypeface(CaltavexResourceManager.getDefaultFont());

        float size = footerHeight * 0.50f;
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        text.setTextColor(Color.rgb(135, 136, 138));
        text.setGravity(Gravity.RIGHT);
        text.setPadding(0, (int) (footerHeight * 0.15f), (int) (footerHeight * 0.15f), 0);

        addView(text);
    }

    private void addButton()
    {
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(footerHeight, footerHeight);

        ImageView ellipse = new ImageView(getContext());
        ellipse.setLayoutParams(layoutParams2);
        ellipse.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_credits"));
        ellipse.setSoundEffectsEnabled(false);
        ellipse.setX(screenWidth - footerHeight);
        addView(ellipse);

        ellipse.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickCreditButton();
            }
        });
    }

    protected void clickCreditButton() {
        playButtonSound();

        if (footerListener != null) {
            footerListener.OnClick();
        }
		
        // The activity starts only when the class of the view's context differs from the credit
        // activity class; the listener is called in both cases.
        if (getContext().getClass() != creditActivityClass) {
            App.trackCategory("credits-click");
            Intent activity = new Intent(App.context(), creditActivityClass);
            getContext().startActivity(activity);
        }
    }

    public void addListener(CreditFooterListener listener)
    {
        footerListener = listener;
    }

    private void playButtonSound()
    {
        App.playSound(Helper.GetResourceRawID(App.context(), "button"));
    }

    public void setAmount(int previous, int newAmount)
    {
        this.newAmount = newAmount;
        this.oldAmount = previous;
    }

    public void UpdateCredits()
    {
        // The animation sleeps between ticks, so it runs off the UI thread; each call starts a new
        // thread and replaces the stored reference.
        updateThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                doUpdate();
            }
        });
        updateThread.start();
    }

    public int getFooterHeight()
    {
        return footerHeight;
    }

    public int getDisplayedCredits()
    {
        // Throws NumberFormatException if the label holds anything but an integer.
        return Integer.parseInt(text.getText().toString());
    }

    public void doUpdate()
    {
        try {
            // Worked example: oldAmount 10 and newAmount 5 give a difference of 5 and an increase
            // of 0 by integer division. Each tick then adds 1.1, so the label shows 9, 8, 7, 6 and
            // then 4, since round(5.5) is 6. On the next tick move is past the difference and the
            // stop path runs.
            int difference = Math.abs(oldAmount - newAmount);

            float increase = difference / 10;

            float move = 0;

            while (animateCredits) {
                if (move < difference) {
                    // Steps shrink by 1% each tick, but never below 1.1
                    float step = 1.1f;
                    if (!(increase < 1.1f)) {
                        step = 0.99f * increase;
                    }

                    move += step;

                    if (oldAmount > newAmount) {
                        // The count moves down from oldAmount when the amount falls and up
                        // otherwise; the last tick can overshoot newAmount by part of a step.
                        UpdateCreditsLabel(oldAmount - Math.round(move) + "");
                    } else {
                        UpdateCreditsLabel(oldAmount + Math.round(move) + "");
                    }

                    increase = step;

                } else {
                    // Called from the animation thread itself, this interrupts that thread, so the
                    // sleep below throws InterruptedException and the loop exits through the empty
                    // catch.
                    stopAnimationThread();
                }

                Thread.sleep(25);
            }
        }
        catch (Exception e)
        {
        }

        // Whatever the loop last showed, the label ends on the stored credit total, which also
        // corrects an overshoot.
        UpdateCreditsLabel("" + App.getUserData().getCredits());
        updateThread = null;
    }

    private void UpdateCreditsLabel(final String val)
    {
        // Views may only be changed on the UI thread, so the text is posted to the label instead
        // of being set from the animation thread.
        text.post(new Runnable() {
            @Override
            public void run() {
                text.setText(val);
            }
        });
    }

    public void stopAnimationThread(){
        animateCredits = false;
        if(updateThread != null){
            updateThread.interrupt();
        }
        updateThread=null;
    }
}
