/*
 * Shows a small dialog with an empty title, the "uninstall_beta" message and a single OK button
 * labelled with the platform's ok string. Pressing OK plays the click sound and calls Finish on
 * the supplied target before the close animation starts.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

public class ReinstallDialog extends CustomDialog
{
	public ReinstallDialog(final IReinstallDialogTarget target)
	{
		context = App.context();

		float top = 65.83f;

		Init(11.57f, top, 76.85f, 45.93f, 10.19f, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
		// add header
		setTitle("", Helper.GetResourceDrawableID(context, "hint_topbar"), true);

		setText(Helper.GetResourceStringID(context, "uninstall_beta"), 7.13f, 1.02f, 63.43f, 25.73f);

		float smallButtonHeight = 12.13f;
		float smallButtonWidth = 27.78f;
		float leftButtonSmall = 24.535f;
		float smallButtonTop = 37.96f;

		// Placing the button at 24.535 with a width of 27.78 centers it in the 76.85 wide dialog:
		// 24.535 + 27.78 + 24.535 = 76.85.
		ImageView button = setButton(leftButtonSmall, smallButtonTop, smallButtonWidth, smallButtonHeight, Helper.GetResourceDrawableID(context, "button_small"), App.context().getResources().getString(android.R.string.ok), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

		renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playButtonSound();
				target.Finish();
				AnimateAndClose(0.1f);
			}
		});
		AnimateDialog(0.0f, 1.0f, 0.1f);
	}
}
