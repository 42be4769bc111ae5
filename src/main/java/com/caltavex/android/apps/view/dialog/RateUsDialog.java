/*
 * Shows a vertically centred rating prompt with explanatory text and three stacked buttons: no
 * thanks, remind later and rate. Each button closes the dialog, stores a RatingState code in
 * Settings.ratingState and saves settings. Rate also tracks the action and opens the rating page.
 * All sizes are protected fields in percent of screen width.
 */
package com.caltavex.android.apps.view.dialog;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class RateUsDialog extends CustomDialog {

	protected float dialogLeft = 5.55f;
	protected float panelWidth = 88.89f;
	protected float headerHeight = 10.19f;
	protected float bufferSpace = 2.78f;
	protected float bodyTextWidth = 83.33f;
	protected float buttonWidth = 83.33f;
	protected float buttonHeight = 12.04f;
	protected float rateBtnHeight = 19.63f;
	protected float mainTextHeight;
	protected float dialogTop;

	protected ImageView btn1, btn2, btn3;

	public RateUsDialog() {
		Point p = Helper.getScreenSize();
		screenHeight = p.y;
		screenWidth = p.x;
		context = AndroidS.context;

		float fontSize = Helper.getFontSize(Helper.FontType.N5);
		float textHeight = fontSize * 1.1f;
		// Five lines of N5 text at 1.1 spacing, converted to percent of screen width: a 40 px font
		// on a 1080-wide screen gives 44 / 1080 * 100 * 5 = 20.37.
		mainTextHeight = (textHeight / screenWidth * 100f) * 5;

		// Sums the header, text, three buttons and five gaps; with the example above this is 13.9
		// + 10.19 + 24.08 + 19.63 + 20.37 = 88.17.
		float dialogHeight = bufferSpace * 5 + headerHeight + buttonHeight * 2 + rateBtnHeight + mainTextHeight;
		// Converts the height to pixels, subtracts it from the screen height, converts back and
		// halves the result to centre vertically. On 1080x1920 that is (1920 - 952.24) / 1080 *
		// 100 / 2 = 44.80.
		dialogTop = ((screenHeight - (dialogHeight / 100f * screenWidth)) / screenWidth * 100f) / 2f;

		// Init receives the body height without the header.
		Init(dialogLeft, dialogTop, panelWidth, dialogHeight - headerHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));

		setTitle(Helper.GetResourceString(context, "rate_app"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);
		setText(Helper.GetResourceStringID(context, "rate_info"), bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);

		// Buttons start below the header, the text and two gaps, and each later button adds the
		// previous height plus one more gap.
		float top = bufferSpace * 2 + mainTextHeight + headerHeight;
		btn1 = setButton(bufferSpace, top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"),
				Helper.GetResourceString(context, "dialog_nothanks"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

		btn2 = setButton(bufferSpace, top + buttonHeight + bufferSpace, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"),
				Helper.GetResourceString(context, "dialog_remindlater"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

		btn3 = setButton(bufferSpace, buttonHeight * 2 + top + 2 * bufferSpace, buttonWidth, rateBtnHeight, Helper.GetResourceDrawableID(context, "button_rate"),
				Helper.GetResourceString(context, "rate_app"), Helper.GetResourceDrawableID(context, "button_rate_shadow"), 2.22f);

		renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

		// No thanks
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				AnimateAndClose(0.1f);
				// Stores code 3 (like), the same value Rate stores, and saves immediately.
				Settings.ratingState = OpinionDialog.RatingState.like.GetType();
				Settings.saveSettings();
			}
		});

		// Remind later
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				AnimateAndClose(0.1f);
				// Stores code 2 (contact) instead of like, so the stored state differs from the
				// other two buttons.
				Settings.ratingState = OpinionDialog.RatingState.contact.GetType();
				Settings.saveSettings();
			}
		});

		// Rate
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tracking runs before the sound and close, and the state is written only after
				// loadRatingPage returns.
				App.trackAction("rate-view", "rated");
				playButtonSound();
				AnimateAndClose(0.1f);
				Helper.loadRatingPage();
				Settings.ratingState = OpinionDialog.RatingState.like.GetType();
				Settings.saveSettings();
			}
		});

		AnimateDialog(0f, 1f, 0.1f);	
	}
}
