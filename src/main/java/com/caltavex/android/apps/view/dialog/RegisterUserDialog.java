/*
 * Builds and shows an account registration dialog that collects an email address and a newsletter
 * opt-in. The constructor places every element at fixed positions through the CustomDialog
 * helpers, then renders the dialog and wires its two buttons. The confirm handler strips spaces
 * from the input and checks it against the platform email pattern. On failure it shows the shared
 * error text. On success it registers the user, marks registration as pending in Settings, saves
 * and closes. The decline button only hides the keyboard and closes.
 */
package com.caltavex.android.apps.view.dialog;

import android.graphics.Color;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.CustomDialog;

/**
 * Register dialog
 * 
 */
public class RegisterUserDialog extends CustomDialog
{
	/** Bodys distance to the left **/
	private final float left = 11.57f;
	/*** Checkbox padding*/
	private final float checkBoxPadding = 2f;
	/*** Vertical spacing between lines*/
	private final float lineSpacing = 3.89f;
	/*** The line height of text in the text field of this dialog */
	private final float lineHeight = 4.54f;
	/*** DialogTitles height */
	private final float titleHeight = 10.19f;
	/*** Width of the dialog */
	private final float dialogWidth = 94.17f;
	/** Height of the dialog body */
	private final float bigBodyHeight = 133.06f;
	/** Margin of the content to the left */
	private final float leftButtonBig = 3.89f;
	/** Height of the buttons and input field */
	private final float smallButtonHeight = 12.04f;
	/** Width of big button */
	private final float bigButtonWidth = 63.43f;
	/** The vertical distance between body and dialogs top. */
	private final float bigTop = 42.87f;

	public RegisterUserDialog()
	{
		// context must be set first because every resource lookup below reads it.
		context = App.context();

		Init(left, bigTop, dialogWidth, bigBodyHeight, titleHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
		CenterDialog(true, true); // center dialog vertically and horisontally

		// add header
		setTitle(Helper.GetResourceString(context, "registrationscreen_header_account"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);
		// add text
		setTextGravity(Gravity.LEFT);
		
		final CheckBox checkBox = setCheckBox(false, Helper.GetResourceString(context, "newsletter"), leftButtonBig, 63.23f, bigButtonWidth, smallButtonHeight);
		
		float currentY = 3.89f;

		final EditText editText = setInputField(leftButtonBig, 48.05f, 86.39f, smallButtonHeight, Helper.GetResourceString(context, "name_provider_com"), Helper.GetResourceDrawableID(context, "input_field"));
		editText.setTextColor(Color.GRAY);

		String creditCat = Helper.GetResourceString(context, "dialog_registration_sales_creditline");
		setText(Helper.GetResourceStringID(context, "dialog_registration_sales_header"), leftButtonBig, currentY, bigButtonWidth, Math.round(lineHeight * 1.2f));

		// The selling points are joined with <br/> because they go to setHTMLText, and only the
		// credit line passes through StringToHTMLString.
		String ret = Helper.GetResourceString(context, "dialog_registration_sales_save_credits") + "<br/>" + Helper.GetResourceString(context, "dialog_registration_sales_save_puzzles") + "<br/>" + Helper.GetResourceString(context, "dialog_registration_sales_save_achievements") + "<br/>" + Helper.GetResourceString(context, "dialog_registration_sales_reward_achievements") + "<br/>" + Helper.StringToHTMLString(creditCat);

		// The header block ends one line below its start, so the selling points begin at 3.89 +
		// 3.89 + 4.54 = 12.32.
		currentY = currentY + lineSpacing + lineHeight;

		setHTMLText(ret, 8.8f, currentY, 81.48f, 31.68f).setGravity(Gravity.TOP);

		// Five stars are added, one per index 0 to 4; see addStar for their spacing.
		for (int i = 0; i < 5; i++)
		{
			addStar(i);
		}

		// currentY is reset to an absolute position for the email label instead of continuing from
		// the header block.
		currentY = 41.20f;

		setText(Helper.GetResourceStringID(context, "email_address"), leftButtonBig, currentY, bigButtonWidth, 7.81f).setTypeface(CaltavexResourceManager.getBoldFont());

		setHTMLText(Helper.StringToHTMLString(Helper.GetResourceString(context, "dialog_registration_sales_newsletter")), leftButtonBig, 75.09f, 86.39f, 21.12f);

		// errorText starts fully transparent and is shown by setting alpha to 1, so it keeps its
		// layout space whether or not it is visible.
		errorText = setHTMLText("<font color='0xf60201'>" + Helper.GetResourceString(context, "not_valid_email") + "</font>", leftButtonBig, 61.48f, 86.39f, lineHeight);
		errorText.setAlpha(0f);

		// Both colliders span the full 94.17 dialog width, one above the input field and one below
		// it. The gap from 48.05 to 60.09 is the field's top plus its 12.04 height, so a tap
		// anywhere outside the field closes the keyboard.
		setCloseKeyboardCollider(0f, 0f, 94.17f, 48.05f);
		setCloseKeyboardCollider(0f, 60.09f, 94.17f, 100f);

		float yp = 111.02f;
		
		// Both buttons are 50 wide at 22.085, which centers them in the 94.17 wide dialog (22.085
		// + 50 + 22.085 = 94.17). The second button sits 15.74 lower, at 126.76.
		final ImageView btnRegister = setButton(22.085f, yp, 50f, smallButtonHeight, Helper.GetResourceDrawableID(context, "button_big"), Helper.GetResourceString(context, "button_confirm"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
		yp += 15.74f;

		final ImageView btnNoThanks = setButton(22.085f, yp, 50f, smallButtonHeight, Helper.GetResourceDrawableID(context, "button_big"), Helper.GetResourceString(context, "dialog_nothanks"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

		renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

		btnRegister.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An empty field shows the error text and skips validation.
				if (inputFieldIsEmpty(editText) == false)
				{
					editText.setText(editText.getText().toString().replace(" ", ""));
					if (!isEmailValid(editText.getText()))
					{
						// An invalid address shows the error and leaves the dialog open.
						errorText.setAlpha(1f);
						return;
					}
					errorText.setAlpha(0f);

					boolean newsLetter = checkBox.isChecked();
					App.trackAction("register", "newsletter");
					// Registration uses the stripped text and the checkbox state at the moment of
					// the click.
					App.RegisterUser(editText.getText().toString(), checkBox.isChecked());
					App.playSound(App.context().getResources().getIdentifier("button", "raw", App.context().getPackageName()));
					closeKeyBoard(v);
					AnimateAndClose(0.1f);
					// registrationPending is set and persisted only after the RegisterUser call.
					Settings.registrationPending = true;
					Settings.saveSettings();
				}
				else
				{
					errorText.setAlpha(1f);
				}
			}
		});

		btnNoThanks.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				closeKeyBoard(v);
				AnimateAndClose(0.1f);

			}
		});

	}

	private void addStar(int i)
	{
		// Each star keeps the left margin while its second coordinate steps by 4.76 per index, so
		// i = 0 lands at 13.64 and i = 4 at 32.68.
		setImage(Helper.GetResourceDrawableID(context, "star"), leftButtonBig, 13.64f + i * 4.76f, 2.78f, 2.78f);
	}

	boolean isEmailValid(CharSequence email)
	{
		// The pattern must match the whole input, so any extra characters before or after an
		// address make the check fail.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Kept as a field so that both the constructor and the click handler can toggle its
	 * visibility.
	 */
	private final TextView errorText;

}
