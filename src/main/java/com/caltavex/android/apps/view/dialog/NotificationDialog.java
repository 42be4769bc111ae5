/*
 * Two-button confirmation for deleting one entry. Delete passes the constructor's index to
 * IDeleteTarget.Delete and closes, while Cancel only closes.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class NotificationDialog extends SimpleDialogTwoBtn {
	public NotificationDialog(final IDeleteTarget target, final int index) {
		super(3, "Delete", "notificationscreen_popup_confirmation", "Delete", "Cancel");

		Render(true);
		
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// The index is captured at construction, so it must still identify the same entry
				// when the button is pressed.
				target.Delete(index);
				AnimateAndClose(0.1f);
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				AnimateAndClose(0.1f);
			}
		});
		
		AnimateDialog(0f, 1f, 0.1f);
	}
}
