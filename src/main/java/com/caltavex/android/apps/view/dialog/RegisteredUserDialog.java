/*
 * Shows a one-button confirmation with an empty title and the "registered_user" message; the
 * button plays the click sound and closes the dialog.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.model.dialogs.SimpleDialogOneBtn;

/**
 * Dialog for when user has just been registered from <code>RegisterUserDialog</code>
 * 
 */
public class RegisteredUserDialog extends SimpleDialogOneBtn
{

	public RegisteredUserDialog()
	{
		super(3, "", "registered_user", "Ok");
		Render();

		btn1.setOnClickListener(new View.OnClickListener()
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
