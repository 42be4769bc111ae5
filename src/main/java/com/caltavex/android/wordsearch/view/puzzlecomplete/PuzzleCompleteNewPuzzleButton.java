/*
 * A puzzle-complete button that dims while pressed. On release it tracks the event and has the
 * PuzzleCompletedActivity returned by App.context() stop its threads and open NewPuzzleActivity.
 */
package com.caltavex.android.wordsearch.view.puzzlecomplete;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;

public class PuzzleCompleteNewPuzzleButton extends PuzzleCompleteButtonBase
{
	public PuzzleCompleteNewPuzzleButton(Context context)
	{
		super(context);

		addButtonImage("button_new_puzzle");
		addButtonText("new_puzzle");
		// Third slot, past two button widths and two gaps; for example, a margin of 20, width of
		// 100 and gap of 10 give 20 + 220 = 240.
		setX(buttonLeftMargin + ((buttonBuffer * 2) + (buttonWidth * 2)));
	}
	
	@Override
	protected void addTouchListener()
	{
		this.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					dimView();
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					unDimView(false);
					App.trackCategory("new-puzzle-screen");

                    ((PuzzleCompletedActivity)App.context()).stopThreadsAndStartActivity(NewPuzzleActivity.class);
                }

				// Returns true for every touch event, so the listener consumes the whole gesture.
				return true;
			}
		});
	}
}
