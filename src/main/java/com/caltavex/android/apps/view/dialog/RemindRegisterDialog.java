/*
 * Reminds the user to register after a credit purchase. The first button opens the register dialog
 * on the current DrawerActivity and closes this one; the second only closes.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class RemindRegisterDialog extends SimpleDialogTwoBtn
{
	public RemindRegisterDialog()
	{
		super(5, "dialog_title_registration", "credits_post_purchase_registration_reminder", "yes_buy_credits", "no_continue");
		Render(true);

		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// App.context() must be a DrawerActivity here, or the cast throws
				// ClassCastException.
				playButtonSound();
				((DrawerActivity) App.context()).openRegisterDialog();
				AnimateAndClose(0.1f);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				AnimateAndClose(0.1f);
			}
		});
		AnimateDialog(0.0f, 1.0f, 0.1f);
	}
}
