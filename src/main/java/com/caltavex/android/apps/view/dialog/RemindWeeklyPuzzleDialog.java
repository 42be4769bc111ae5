/*
 * Reminds the user of an unfinished weekly puzzle. The first button deletes unfinished weekly
 * puzzles, saves the user data and starts the newest weekly puzzle through the target. The second
 * clears the buying flag, removes the dialog and reopens the old item in the given activity. A
 * back-layer click also clears the buying flag.
 */
package com.caltavex.android.apps.view.dialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class RemindWeeklyPuzzleDialog extends SimpleDialogTwoBtn
{
	public RemindWeeklyPuzzleDialog(final int tmpOldItemId, final int tmpItemTypeId, int previousWeek, final IBuyConfirmWeeklyDialogTarget target, final Class<?> newActivity, String messageKey)
	{
		super(4, "dialog_title_remindpuzzle", messageKey, "yes_finish_puzzle_now", "no_continue");
		Render(true);
		targetListener = target;

		String message = Helper.GetResourceString(context, messageKey);
		// "#previousweek#" is replaced by the number, so a previousWeek of 12 puts "12" in its
		// place.
		message = message.replace("#previousweek#", String.valueOf(previousWeek));
		mainText.setText(message);

		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				// The deletion is saved before the newest puzzle starts, so the stored data no
				// longer holds the unfinished puzzles when it begins.
				App.getUserData().DeleteUnfinishedWeeklyPuzzles();
				App.saveUserData();
				target.startWeeklyPuzzle(App.getUserData().getNewestWeeklyPuzzle(), tmpItemTypeId);
				AnimateAndClose(0.1f);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				target.setBuying(false);
				RemoveSelf();
				App.setCurrentItemId(tmpOldItemId);
				Intent newItem = new Intent(context, newActivity);
				context.startActivity(newItem);
			}
		});

		addListener(new DialogListener()
		{
			@Override
			public void BackLayerClicked(View v)
			{
				target.setBuying(false);
			}
		});
		AnimateDialog(0.0f, 1.0f, 0.1f);
	}

	@Override
	public void RemoveSelf()
	{
		// As in the puzzle reminder, the dialog detaches only if it has a parent, then clears the
		// buying flag and tells drawerActivity to drop it.
		ViewGroup group = (ViewGroup) getParent();
		if (group != null)
		{
			group.removeView(this);
		}
		targetListener.setBuying(false);
		drawerActivity.removeDialog(this);
	}

	private final IBuyConfirmWeeklyDialogTarget targetListener;

}
