/*
 * A share button for the puzzle-complete screen. On release it shows an ErrorInternetDialog if
 * Helper reports no connection; otherwise it builds a share message and passes it, with a link, to
 * Helper.TwitterAction. The template depends on timed mode, then {Titleandtype} and {time} are
 * filled in, and the share is tracked and stored as a shared-result achievement.
 */
package com.caltavex.android.wordsearch.view.puzzlecomplete;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteSocialButtonBase;

public class PuzzleCompleteTwitterButton extends PuzzleCompleteSocialButtonBase
{
	/**
	 * Solve time text, already formatted, that replaces {time}.
	 */
	private String solveTimeString;
    private boolean isTimed;
    /**
     * Values 0 to 3 pick a title-and-type resource; any other value inserts nothing.
     */
    private int puzzleType;
	
	public PuzzleCompleteTwitterButton(Context context, String solveTime, boolean timed, int type)
	{
		super(context);

        solveTimeString = solveTime;
        isTimed = timed;
        puzzleType = type;
        addButtonImage("button_twitter");

        // Positioned at 14.91 percent of the screen width; on a 1080 px screen that is
        // round(161.03) = 161 px.
        setX(Math.round(screenWidth * 0.14910f));
	}
	
	@Override
	protected void addTouchListener()
	{
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only a press or a release changes anything, but the listener still consumes
				// every event.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					dimView();
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// Removes the dim before either outcome, so the button does not stay dimmed.
					unDimView(false);
					
					if(!Helper.internetConnectionActive())
					{
						ErrorInternetDialog errorInternetDialog = new ErrorInternetDialog();
						
						ViewGroup parent = (ViewGroup)getParent();

                        //This view can be deep, I only want a view that inherits from viewgroup so I can add the dialog
                        while(parent.getParent() != null && parent.getParent() instanceof ViewGroup)
                        {
                            parent = (ViewGroup)parent.getParent();
                        }

						parent.addView(errorInternetDialog);
					}
					else
					{
						String shareMessage = "";
                        if (isTimed)
                            shareMessage = Helper.GetResourceString(App.context(), "share_twitter_timed");
                        else
                            shareMessage = Helper.GetResourceString(App.context(), "share_twitter_normal");
                        shareMessage = setPuzzleType(shareMessage);

                        // For example, a timed template gets the formatted solve time in place of
                        // each {time}.
                        shareMessage = shareMessage.replace("{time}", solveTimeString);

                        String linkUrl = "https://apps.wordgames.example/get_wordsearch.html";

						Helper.TwitterAction(shareMessage, linkUrl);
						App.trackCategory("twitter-share");

                        // Recorded only on the connected path, after the share action has been
                        // called.
                        App.getUserData().getAchievementData().setSharedResult(true);
					}
				}
				
				return true;
			}
		});
	}

    private String setPuzzleType(String message)
    {
        String puzzleTitleAndType = "";
		// puzzleType 1 gives the bend string; a value such as 7 gives an empty string, so nothing
		// appears where the placeholder was.
		switch (puzzleType) {
            case 0:
				puzzleTitleAndType = Helper.GetResourceString(App.context(), "ws_titleandtype_classic");
                break;
            case 1:
            	puzzleTitleAndType = Helper.GetResourceString(App.context(), "ws_titleandtype_bend");
                break;
            case 2:
            	puzzleTitleAndType = Helper.GetResourceString(App.context(), "ws_titleandtype_maze");
                break;
            case 3:
            	puzzleTitleAndType = Helper.GetResourceString(App.context(), "ws_titleandtype_number");
                break;
            default:
                puzzleTitleAndType = "";
                break;
        }
        return message.replace("{Titleandtype}", puzzleTitleAndType);
    }
}
