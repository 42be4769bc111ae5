/*
 * Shows a one-button notice built from the reward video header, body and button strings; the
 * button plays the click sound and closes the dialog.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.model.dialogs.SimpleDialogOneBtn;

public class RewardVideoUnavailableDialog extends SimpleDialogOneBtn
{
	
	public RewardVideoUnavailableDialog()
	{
		super(3, "dialog_rewardvideo_header", "dialog_rewardvideo_body", "dialog_rewardvideo_button");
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
