/*
 * A main-menu button in the left cell of the upper row that shows the passed-in image and the
 * new_puzzle string. It dims while pressed. On release it logs a tracking category, restores the
 * image, plays the button sound and starts the stored activity class.
 */
package com.caltavex.android.apps.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

public class NewPuzzleBtn extends MainButtonBase
{
    public NewPuzzleBtn(Context context, Class<? extends Activity> Clss, int mascotteRes)
    {
        super(context, Clss);

        addImage(mascotteRes);
        addText(Helper.GetResourceStringID(App.context(), "new_puzzle"));
        addTouchListener();

        setX(0);
        // Two button heights above the bottom, for example y = 1920 - 1080 = 840 with 540 px
        // buttons.
        setY(screenHeight - buttonSize * 2);
    }

    @Override
    protected void addTouchListener()
    {
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only DOWN and UP do anything; MOVE events are consumed by the return below with
                // no effect.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    dimView();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    App.trackCategory("new-puzzle-click");
                    unDimView(false);
                    playButtonSound();

                    Intent launchActivity = new Intent(App.context(), clickClass);
                    App.context().startActivity(launchActivity);
                }

                return true;
            }
        });
    }
}
