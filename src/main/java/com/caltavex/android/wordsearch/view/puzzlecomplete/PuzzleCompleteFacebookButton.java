/*
 * A share button for the puzzle-complete screen. On release it shows an ErrorInternetDialog when
 * Helper reports no active connection; otherwise it builds a share message and passes it to
 * Helper.FacebookAction. The message is a resource string chosen by timed mode, with
 * {Titleandtype} filled from the puzzle type and {time} filled from the solve time given to the
 * constructor. A completed share is tracked and recorded as a shared-result achievement.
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

public class PuzzleCompleteFacebookButton extends PuzzleCompleteSocialButtonBase
{
	/**
	 * Solve time text that replaces {time}; it is passed in already formatted.
	 */
	private String solveTimeString;
	private boolean isTimed;
	/**
	 * Selects the title-and-type string: values 0 to 3 map to resources, and any other value maps
	 * to an empty string.
	 */
	private int puzzleType;

    public PuzzleCompleteFacebookButton(Context context, String solveTime, boolean timed, int type)
    {
        super(context);

        solveTimeString = solveTime;
        isTimed = timed;
        puzzleType = type;

        addButtonImage("button_facebook");

        // Uses the base class's left margin as the horizontal position.
        setX(buttonLeftMargin);
    }

    @Override
    protected void addTouchListener()
    {
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A press dims the button and a release restores it and runs the action; other
                // events, such as move or cancel, only return true.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    dimView();
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Restores the normal look before acting, whether the share path or the error
                    // path follows.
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
                            shareMessage = Helper.GetResourceString(App.context(), "share_facebook_timed");
                        else
                            shareMessage = Helper.GetResourceString(App.context(), "share_facebook_normal");
                        // Fills the type placeholder first and then the time; for example,
                        // puzzleType 2 puts the maze string in place of {Titleandtype}.
                        shareMessage = setPuzzleType(shareMessage);

                        shareMessage = shareMessage.replace("{time}", solveTimeString);

                        String linkUrl = "https://apps.wordgames.example/get_wordsearch.html";
                        String imageUrl = "https://apps.wordgames.example/ws_icon.png";

                        // The title resource id is looked up by name and then resolved through
                        // this view's resources.
                        Helper.FacebookAction(shareMessage, getResources().getString(Helper.GetResourceStringID(App.context(), "ws_share_facebook_title")), linkUrl, imageUrl);
                        App.trackCategory("facebook-share");

                        App.getUserData().getAchievementData().setSharedResult(true);
                    }
                }

                // Returns true for every event, so this listener consumes the whole gesture.
                return true;
            }
        });
    }

    private String setPuzzleType(String message)
    {
        String puzzleTitleAndType = "";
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
        // replace swaps every occurrence; a message without the placeholder comes back unchanged.
        return message.replace("{Titleandtype}", puzzleTitleAndType);
    }
}
