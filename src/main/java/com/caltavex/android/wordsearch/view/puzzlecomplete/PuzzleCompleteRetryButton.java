/*
 * A puzzle-complete button that, on release, restarts play: it launches PlayerActivity with the
 * current puzzle's timed setting and finishes the current activity.
 */
package com.caltavex.android.wordsearch.view.puzzlecomplete;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;
import com.caltavex.android.wordsearch.activity.PlayerActivity;

public class PuzzleCompleteRetryButton extends PuzzleCompleteButtonBase
{
	public PuzzleCompleteRetryButton(Context context)
	{
		super(context);
		
		addButtonImage("gameover_button_retry");
		addButtonText("shared_retry_button");
		// Second slot, one button width plus one gap past the left margin.
		setX(buttonLeftMargin + (buttonBuffer + buttonWidth));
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
					App.trackCategory("retry");
					
					Intent i = new Intent(App.context(), PlayerActivity.class);
					// If a PlayerActivity is already in the task, CLEAR_TOP closes the activities
					// above it before this intent is delivered.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The timed flag is read from the puzzle stored for App.getCurrentItemId(), so
					// the retry keeps the same mode.
					i.putExtra("isTimedMode", App.getUserData().getCurrentPuzzle(App.getCurrentItemId()).GetTimed());
					
					App.context().startActivity(i);
					// The current activity is finished after the new one is started, so the
					// completed screen is not left in the back stack.
					App.context().finish();
				}
				
				return true;
			}
		});
	}
}
