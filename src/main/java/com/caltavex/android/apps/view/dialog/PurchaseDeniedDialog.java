/*
 * One-button notice showing the caller's message under the not_enough_credits title; Ok plays the
 * sound and closes.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.model.dialogs.SimpleDialogOneBtn;

public class PurchaseDeniedDialog extends SimpleDialogOneBtn {

	public PurchaseDeniedDialog(String message) {
		super(4, "not_enough_credits", message, "Ok");
		Render();
		
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				AnimateAndClose(0.1f);
			}
		});
		
		AnimateDialog(0f, 1f, 0.1f);
	}
}
