/*
 * A main-menu button in the right cell of the upper row. It shows a continue label and icon when
 * the user data reports current puzzles, and a play label otherwise. On release it either resumes
 * element 0 of App.getCurrentPuzzlesByRecency in the play activity or, if there is none, opens the
 * new-puzzle activity. updateButton repeats the label choice, since the constructor makes it only
 * once.
 */
package com.caltavex.android.apps.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.util.ArrayList;

public class PlayBtn extends MainButtonBase
{
    /**
     * The activity opened instead of clickClass when there is no puzzle to resume.
     */
    private final Class newpuzzleClass;
    public PlayBtn(Context context, Class<? extends Activity> Clss, Class<? extends Activity> newpuzzleClss)
    {
        super(context, Clss);

        newpuzzleClass = newpuzzleClss;

        int textId;
        int imgId;

        if(App.getUserData().getCurrentPuzzlesSize() > 0)
        {
            textId = Helper.GetResourceStringID(App.context(), "_continue");
            imgId = Helper.GetResourceDrawableID(App.context(), "button_continue");
        }
        else
        {
            textId = Helper.GetResourceStringID(App.context(), "play");
            imgId = Helper.GetResourceDrawableID(App.context(), "button_play");
        }

        addImage(imgId);
        addText(textId);
        addTouchListener();

        setX(buttonSize);
        // For example (540, 840) on a 1080x1920 screen.
        setY(screenHeight - buttonSize * 2);
    }

    /**
     * Needs btnImg and btnText, which the constructor creates. The label follows
     * getCurrentPuzzlesSize, while a tap follows the list fetched at release time.
     */
    public void updateButton()
    {
        int textId;
        int imgId;

        if(App.getUserData().getCurrentPuzzlesSize() > 0)
        {
            textId = Helper.GetResourceStringID(App.context(), "_continue");
            imgId = Helper.GetResourceDrawableID(App.context(), "button_continue");
        }
        else
        {
            textId = Helper.GetResourceStringID(App.context(), "play");
            imgId = Helper.GetResourceDrawableID(App.context(), "button_play");
        }

        btnImg.setImageResource(imgId);
        btnText.setText(textId);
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
                    unDimView(false);
                    playButtonSound();

                    // Fetched on each release, so a tap acts on the current list even if the label
                    // has not been updated.
                    final ArrayList<PuzzleHeader> puzzles = App.getCurrentPuzzlesByRecency();
                    if (puzzles.size() > 0)
                    {
                        App.trackCategory("continue-play");
                        // Makes the resumed puzzle App's current item before clickClass starts,
                        // and passes its GetTimed value as the isTimedMode extra.
                        App.setCurrentItemId(puzzles.get(0).getPuzzleId());

                        Intent launchActivity = new Intent(App.context(), clickClass);
                        launchActivity.putExtra("isTimedMode", puzzles.get(0).GetTimed());
                        App.context().startActivity(launchActivity);
                    }
                    else
                    {
                        App.trackCategory("play-click");
                        App.trackCategory("new-puzzle-screen");

                        Intent launchActivity = new Intent(App.context(), newpuzzleClass);
                        App.context().startActivity(launchActivity);
                    }
                }

                return true;
            }
        });
    }
}
