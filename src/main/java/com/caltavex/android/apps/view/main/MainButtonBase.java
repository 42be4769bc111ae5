/*
 * Base for the square main-menu buttons, each one half the screen width on a side. The constructor
 * stores the activity class to launch and registers the button through AddButton on App.context()
 * cast to DrawerActivity. Subclasses then call addImage, addText and their own addTouchListener,
 * and call dimView on press and unDimView on release for feedback.
 */
package com.caltavex.android.apps.view.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.FontFitTextView;

public class MainButtonBase extends RelativeLayout
{
    protected int buttonSize;
    protected int screenWidth;
    protected int screenHeight;
    protected ImageView btnImg;
    protected FontFitTextView btnText;
    /**
     * The activity class that subclass touch handlers put into an Intent on release.
     */
    protected Class clickClass;

    public MainButtonBase(Context context, Class<? extends Activity> Clss)
    {
        super(context);

        clickClass = Clss;
        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;
        buttonSize = Math.round((float) screenWidth / 2);

        LayoutParams rlp = new LayoutParams(buttonSize, buttonSize);
        setLayoutParams(rlp);
        ((DrawerActivity)App.context()).AddButton(this);
    }

    protected void addImage(int resId)
    {
        btnImg = new ImageView(App.context());
        LayoutParams rlp = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        btnImg.setLayoutParams(rlp);
        btnImg.setImageResource(resId);
        addView(btnImg);
    }

    protected void addText(int nameId)
    {
        btnText = new FontFitTextView(App.context());
        LayoutParams rlp = new LayoutParams(buttonSize, buttonSize);
        // The 80% top margin puts the label in the lower fifth, starting at 432 px on a 540 px
        // button. Its box is a full button tall, so it runs past the bottom edge.
        rlp.setMargins(0, Math.round(buttonSize * 0.8f), 0, 0);
        btnText.setLayoutParams(rlp);
        btnText.setText(nameId);
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B7));
        btnText.setTextColor(Color.WHITE);
        btnText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(btnText);
    }

    /**
     * Tints every ImageView child with translucent white (alpha 60 of 255); the text children keep
     * their colour.
     */
    protected void dimView()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View view = getChildAt(i);

            if (view instanceof ImageView)
            {
                ImageView imgView = (ImageView) view;
                imgView.setColorFilter(Color.argb(60, 255, 255, 255));
            }
        }
    }

    public void Deselect()
    {
        unDimView(false);
    }

    /**
     * With delay true the filter is cleared 500 ms later through this view's message queue;
     * otherwise it is cleared at once.
     */
    protected void unDimView(boolean delay)
    {
        if (!delay)
        {
            unDim();
        }
        else
        {
            postDelayed(new Runnable()
            {
                public void run()
                {
                    unDim();
                }
            }, 500);
        }
    }

    protected void unDim()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View view = getChildAt(i);

            if (view instanceof ImageView)
            {
                ImageView imgView = (ImageView) view;
                imgView.setColorFilter(null);
            }
        }
    }

    protected void playButtonSound()
    {
        App.playSound(Helper.GetResourceRawID(App.context(), "button"));
    }

    /**
     * An empty hook; each subclass overrides it to set its own touch listener and calls it from
     * its constructor.
     */
    protected void addTouchListener()
    {
    }
}
