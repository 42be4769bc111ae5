/*
 * Shows an error dialog whose "Again" button reopens the drawer on the current DrawerActivity and
 * then closes the dialog.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.model.dialogs.SimpleDialogOneBtn;

public class SideBarNoInternetDialog extends SimpleDialogOneBtn
{

	public SideBarNoInternetDialog()
	{
		super(2, "Error", "check_if_your_internet_connection_is_turned_on", "Again");
		Render();

		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// App.context() must be a DrawerActivity, or the cast below throws
				// ClassCastException.
				playButtonSound();
				((DrawerActivity) App.context()).openDrawer();
				AnimateAndClose(0.1f);
			}
		});
		AnimateDialog(0.0f, 1.0f, 0.1f);
	}
}
