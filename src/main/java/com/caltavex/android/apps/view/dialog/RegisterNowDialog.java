/*
 * Two-button prompt with an empty title. Ok asks the IRegisterTarget to open the registration
 * dialog and then closes; the cancel button only closes.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class RegisterNowDialog extends SimpleDialogTwoBtn {
	
	public RegisterNowDialog(final IRegisterTarget target) {
		super(5, "", "register_now", "Ok", "cancel_switch");

		Render(true);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// The registration dialog is requested before this one starts its close animation.
				target.openRegisterDialog();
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
