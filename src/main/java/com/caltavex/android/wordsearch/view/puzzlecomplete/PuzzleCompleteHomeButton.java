/*
 * A puzzle-complete button that dims while pressed. On release it tracks a home event and asks the
 * PuzzleCompletedActivity returned by App.context() to stop its threads and open MainActivity, so
 * App.context() must be that activity for the cast to succeed.
 */
package com.caltavex.android.wordsearch.view.puzzlecomplete;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;

public class PuzzleCompleteHomeButton extends PuzzleCompleteButtonBase
{

	public PuzzleCompleteHomeButton(Context context)
	{
		super(context);

		addButtonImage("button_home");
		addButtonText("home");

		// Leftmost slot in the button row, at the base class's left margin.
		setX(buttonLeftMargin);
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
					App.trackCategory("home");

                    ((PuzzleCompletedActivity)App.context()).stopThreadsAndStartActivity(MainActivity.class);
				}

				return true;
			}
		});
	}
}
