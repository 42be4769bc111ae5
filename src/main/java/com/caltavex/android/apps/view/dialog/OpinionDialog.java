/*
 * Asks whether the user likes the app and shows a sad and a happy mascot above the two buttons.
 * Each answer is tracked as "like-app" no or yes; the dialog then closes and the target opens the
 * contact or rate-us dialog. RatingState holds the integer codes that RateUsDialog writes into
 * Settings.ratingState.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class OpinionDialog extends SimpleDialogTwoBtn {
	
	public OpinionDialog(final IRatingDialogTarget target) {
		super(3, "rate_like", "", "no_dont_spend_credits", "yes_buy_credits"); 
		
		// Centres a square of side mainTextHeight over the first button; the second face is
		// shifted by one button width plus a gap. With bufferSpace 2.78, buttonWidth 40 and
		// mainTextHeight 20, the lefts are 12.78 and 55.56.
		float faceLeft1 = bufferSpace + buttonWidth / 2.0f - mainTextHeight / 2.0f;
		float faceLeft2 = bufferSpace + faceLeft1 + buttonWidth;
		int sadResId = Helper.GetResourceDrawableID(context, "mascotte_sad");
		int happyResId = Helper.GetResourceDrawableID(context, "mascotte_happy");
		setImage(sadResId, faceLeft1, bufferSpace, mainTextHeight, mainTextHeight);
		setImage(happyResId, faceLeft2, bufferSpace, mainTextHeight, mainTextHeight);

		Render(false);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// The closing animation starts before the target opens the follow-up dialog.
				App.trackAction("like-app", "no");
				AnimateAndClose(0.1f);
				target.openContactDialog();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				App.trackAction("like-app", "yes");
				AnimateAndClose(0.1f);
				target.openRateUsDialog();
			}
		});

		AnimateDialog(0f, 1f, 0.1f);		
	}

	/**
	 * The GetType values 0 to 3 are what gets saved, so changing a number changes how stored
	 * states are read back.
	 */
	public static enum RatingState {
		none(0),
		start(1),
		contact(2),
		like(3);

		private final int type;

		private RatingState(int type) {
			this.type = type;
		}

		public int GetType() {
			return type;
		}
	}
}
