/*
 * Offers three choices when another puzzle is still open: resume it, buy the new item anyway, or
 * cancel. Resume, cancel and a back-layer click clear the target's buying flag. Buying instead
 * passes the item's type, level and family to target.BuyStoreItem. The target is also kept in a
 * field because RemoveSelf needs it.
 */
package com.caltavex.android.apps.view.dialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.dialogs.SimpleDialogThreeBtn;

public class RemindPuzzleDialog extends SimpleDialogThreeBtn
{

	public RemindPuzzleDialog(final String tmpItemLevel, final int tmpOldPuzzleId, final int tmpItemTypeId, final String tmpItemFamily, final IBuyConfirmDialogTarget target, final Class<?> newActivity, String textKey)
	{
		super(4, "dialog_title_remindpuzzle", "", "yes_finish_puzzle_now", "no_buy_new_puzzle", "cancel_switch");
		Render();
		targetListener = target;
		
		// The message comes from textKey rather than the empty body key, with "{x}" replaced by
		// the level, so "Level {x}" with level "3" reads "Level 3".
		String mainString = Helper.GetResourceString(context, textKey);
		mainString = mainString.replace("{x}", tmpItemLevel);
		mainText.setText(mainString);
	
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				target.setBuying(false);
				// Resume removes the dialog at once, without animation, and then opens the old
				// puzzle with its stored timed flag.
				RemoveSelf();
				App.setCurrentItemId(tmpOldPuzzleId);
				Intent newItem = new Intent(context, newActivity);
				newItem.putExtra("isTimedMode", App.getUserData().getCurrentPuzzle(tmpOldPuzzleId).GetTimed());
				context.startActivity(newItem);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				target.BuyStoreItem(tmpItemTypeId, tmpItemLevel, tmpItemFamily);
				AnimateAndClose(0.1f);
			}
		});

		btn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				AnimateAndClose(0.1f);
				target.setBuying(false);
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
		// The dialog is detached only if it has a parent; the buying flag is then cleared and
		// drawerActivity drops the dialog.
		ViewGroup group = (ViewGroup) getParent();
		if (group != null)
		{
			group.removeView(this);
		}
		targetListener.setBuying(false);
		drawerActivity.removeDialog(this);
	}
	
	private final IBuyConfirmDialogTarget targetListener;
}
