/*
 * Shows a centred information popup with the localised logo, header text, a "go to" line, four
 * links and a faded build label. Three links receive URL string ids. The fourth gets -1 and a
 * click listener that instead composes a feedback e-mail to the support address. Geometry is set
 * by Init and CenterDialog, all content is added before renderDialog, and the mail listener is
 * attached after rendering.
 */
package com.caltavex.android.apps.view.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class InfoDialog extends CustomDialog {

	public InfoDialog(final String buildTxt) {
		context = AndroidS.context;
		
		Init(0f, 0f, 76.85f, 114.810005f, 5.56f, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
		
		CenterDialog(true, true);
		
		final float MARGIN_HOR = 1.94f;
		final float MARGIN_VER = 1.8499999f;
		
		final float PADDING = 3.88f;
		final float LOGO_WIDTH = 36.02f;
		
		// Because this overridable method is called from the constructor, a subclass override runs
		// before that subclass's own fields are initialised.
		final int logoImageID = getLogoImageID();
		//Get the intrinsic height from the image, so we can keep the aspect ratio of the image intact
		Drawable dr = getResources().getDrawable(logoImageID);
		// The height follows the drawable's aspect ratio at the fixed width: a 300x150 image gives
		// 150 / 300 * 36.02 = 18.01.
		final float logoHeight = (((float)dr.getIntrinsicHeight() / (float)dr.getIntrinsicWidth()) * LOGO_WIDTH);

		setImage(logoImageID, MARGIN_HOR, MARGIN_VER, LOGO_WIDTH, logoHeight);
		setTitleTextSize(4.17f);
		setTextGravity(Gravity.LEFT);

		setTitle(Helper.GetResourceString(context, "menu_item_info"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);
		
		// The top is offset by the logo height plus PADDING so the header starts below the logo.
		setText(Helper.GetResourceString(context, "info_header"), MARGIN_HOR, PADDING + logoHeight, 72.97f, 21.85f);
		setText(Helper.GetResourceString(context, "go_to"), MARGIN_HOR, 39.809998f, 72.97f, 21.85f);
		// The build label is drawn at half opacity.
		setText(buildTxt, 57.637497f, 69.16f, 55.6975f, 6.02f).setAlpha(0.5f);
		
		setLinkHTML(MARGIN_HOR, 46.94f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "website_click"), Helper.GetResourceStringID(context, "website_url"));
		setLinkHTML(MARGIN_HOR, 53.98f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "general_conditions"), Helper.GetResourceStringID(context, "general_conditions_url"));
		setLinkHTML(MARGIN_HOR, 60.920002f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "privacy_statement"), Helper.GetResourceStringID(context, "privacy_statement_url"));
		TextView link = setLinkHTML(MARGIN_HOR, 67.96f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "send_mail"), -1);
				
		renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// This requires AndroidS.context to be an Activity; otherwise the cast throws
				// ClassCastException.
				Activity activity = (Activity)context;
				// For a buildTxt of b, the subject reads "<homescreen_title> Android b feedback".
				String emailSubject = Helper.GetResourceString(activity, "homescreen_title") + " Android " + buildTxt + " feedback";
				Helper.loadEmailAndSend(activity, Config.getSupportEmail(), emailSubject);
			}
		});
		
		AnimateDialog(0f, 1f, 0.1f);
	}
	
	// Virtual method so subclasses can override and return an alternative logo
	// Default this is the logo based on the current language
	protected int getLogoImageID() {
		return Helper.GetLogoImageIdByLanguage();
	}
}
