/*
 * Builds the hint popup with three actions: reveal the answer in one cell, show incorrect fields
 * and erase incorrect fields. Each action is forwarded to an IIncorrectValuesDialogTarget. The
 * constructor places the popup low on the screen, adds the three list buttons and renders them. It
 * then wires their touch listeners, attaches the pointer arrow and starts the fade-in. When
 * anyIncorrectFieldsAvailable is false, the first button is drawn grey and gets no listener, so
 * touching it does nothing.
 */
package com.caltavex.android.apps.view.dialog;

import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

public class HintDialog extends CustomDialog {

	public HintDialog(final IIncorrectValuesDialogTarget target, boolean anyIncorrectFieldsAvailable) {
		context = App.context();

		final String optionSolveCell = Helper.GetResourceString(context, "hintpopup_show_answer_in_cell");
		final String optionShowErrors = Helper.GetResourceString(context,"hintpopup_show_incorrect_fields");
		final String optionEraseErrors = Helper.GetResourceString(context, "hintpopup_erase_incorrect_fields");
		
		Point p = Helper.getScreenSize();
		screenHeight = p.y;
		screenWidth = p.x;
		
		final float arrowTop = 5.19f;
		final float dialogRight = 0f;
		final float arrowWidth = 10.19f;
		final float arrowHeight = 8.33f;
		
		// Converts the screen height into percent of screen width, then subtracts the fixed
		// heights; the float cast keeps the division out of integer arithmetic. For 1080x1920 this
		// gives 177.78 - 12.5 - 36.66 - 10.19 - 5.19 = 113.24.
		final float dialogTop = (float) screenHeight/screenWidth * 100 - 12.5f - 36.66f - arrowWidth - arrowTop;
		
		Init(17.41f, dialogTop, 79.63f, dialogRight, arrowWidth, false, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));

		setListButtonTextColorHex(Helper.GetResourceString(context, "UiColor"));
		setListButtonHeight(12.22f);
		setTitle(Helper.GetResourceString(context, "dialog_title_hint"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);

		if (!anyIncorrectFieldsAvailable)
			setListButtonTextColor(Color.rgb(161, 161, 161)); //todo kleurtjes constant
		
		// Buttons are numbered 1 to 3 in the order they are added, and setButtonTextSize in the
		// listeners addresses them by that number.
		final ImageView btn1 = addListButton(optionSolveCell, Helper.GetResourceDrawableID(context, "hint_button"), true);
		setListButtonTextColorHex(Helper.GetResourceString(context, "UiColor"));
		final ImageView btn2 = addListButton(optionShowErrors, Helper.GetResourceDrawableID(context, "hint_button"), true);
		final ImageView btn3 = addListButton(optionEraseErrors, Helper.GetResourceDrawableID(context, "hint_button"), true);
		
		renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

		if (anyIncorrectFieldsAvailable)
			btn1.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true for every event keeps the gesture with this view so ACTION_UP
					// is delivered. The +0.25 on release undoes the press shrink before the target
					// acts and the popup closes.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						setButtonTextSize(1, -0.25f); // shrink the button text while pressed
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						playButtonSound();
						setButtonTextSize(1, +0.25f);
						target.solveCell();
						AnimateAndClose(0.1f);
					}
					return true;
				}
			});
		
		btn2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					setButtonTextSize(2, -0.25f); // shrink the button text while pressed
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					playButtonSound();
					setButtonTextSize(2, +0.25f);
					target.ShowIncorrectFields();
					AnimateAndClose(0.1f);
				}					
				
				return true;
			}
		});
		
		btn3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					setButtonTextSize(3, -0.25f); // shrink the button text while pressed
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					playButtonSound();
					setButtonTextSize(3, +0.25f);
					target.clearIncorrectFields();
					AnimateAndClose(0.1f);
				}

				return true;
			}
		});
		
		// The arrow is attached after renderDialog, and its top uses the same arrowTop that was
		// subtracted when computing dialogTop.
		setArrow(39f, arrowHeight, arrowTop, Helper.GetResourceDrawableID(context, "hint_arrow"));
		
		AnimateDialog(0f, 1f, 0.1f);
	}
	
}
