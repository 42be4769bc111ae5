/*
 * Asks whether to buy more credits when they run low. The first button starts the activity class
 * passed in through App.context() and then closes; the second only closes. Both buttons play the
 * click sound first.
 */
package com.caltavex.android.apps.view.dialog;

import android.content.Intent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

/*******
 * Asks user if he wants to buy more credits
 ******
 */
public class RemindCreditsDialog extends SimpleDialogTwoBtn
{

	public RemindCreditsDialog(final Class<?> newActivity)
	{
		super(3, "dialog_title_lowcredits", "low_credits_reminder", "yes_buy_credits", "no_continue");
		Render(true);
		
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				// The caller chooses the target activity, so the dialog opens whatever screen it
				// is given.
				Intent newItem = new Intent(App.context(), newActivity);
				App.context().startActivity(newItem);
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
