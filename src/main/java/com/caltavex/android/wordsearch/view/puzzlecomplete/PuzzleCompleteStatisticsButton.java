/*
 * A puzzle-complete button that opens MyPuzzlesActivity on its statistics tab, passing the family
 * and timed mode set through SetFamily and SetTimedMode. Those setters must be called before the
 * tap; otherwise the field defaults are sent, family 0 and untimed.
 */
package com.caltavex.android.wordsearch.view.puzzlecomplete;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;

public class PuzzleCompleteStatisticsButton extends PuzzleCompleteButtonBase
{

	private boolean isTimed;
	private int puzzleType;
	
	public PuzzleCompleteStatisticsButton(Context context)
	{
		super(context);

		addButtonImage("button_statistics");
		addButtonText("button_title_statistics");
		// Same second-slot position as the retry button.
		setX(buttonLeftMargin + (buttonBuffer + buttonWidth));
	}
	
	public void SetTimedMode(boolean timed){
		isTimed = timed;
	}
	
	public void SetFamily(int family){
		puzzleType = family;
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
					App.trackCategory("statistics");

                    Intent i = new Intent(App.context(), MyPuzzlesActivity.class);
                    // The extras tell the target which tab to open and which family and mode to
                    // show statistics for.
                    i.putExtra("opentab", "statistics");
                    i.putExtra("family", puzzleType);
                    i.putExtra("timed", isTimed);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					App.context().startActivity(i);
					// Finishes the completed screen after the new activity has been started.
					App.context().finish();
				}
				
				return true;
			}
		});
	}
}
