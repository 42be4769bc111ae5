/*
 * A square main-menu button in the bottom-right corner, labelled with the credits string. It dims
 * while pressed. On release it logs a tracking category, plays the button sound and starts the
 * activity class passed to the constructor.
 */
package com.caltavex.android.apps.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

public class CreditsBtn extends MainButtonBase
{
    public CreditsBtn(Context context, Class<? extends Activity> Clss)
    {
        super(context, Clss);

        addImage(Helper.GetResourceDrawableID(App.context(), "button_credits"));
        addText(Helper.GetResourceStringID(App.context(), "credits"));
        addTouchListener();

        // With buttonSize at half the screen width, this is the right cell of the lower row, for
        // example (540, 1380) on a 1080x1920 screen.
        setX(screenWidth - buttonSize);
        setY(screenHeight - buttonSize);
    }

    @Override
    protected void addTouchListener()
    {
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    dimView();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    App.trackCategory("credits-click");
                    unDimView(false);
                    playButtonSound();

                    Intent launchActivity = new Intent(App.context(), clickClass);
                    App.context().startActivity(launchActivity);
                }

                // Returning true on DOWN keeps the rest of the gesture coming to this listener, so
                // the matching UP arrives.
                return true;
            }
        });
    }
}
