/*
 * Two-button dialog that offers to send feedback by email. The first button closes the dialog and
 * opens an email to the configured support address, using the app name. The second button only
 * closes. Both buttons set Settings.ratingState to 3, so either answer leaves the same rating
 * state.
 */
package com.caltavex.android.apps.view.dialog;

import android.app.Activity;
import android.view.View;

import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class ContactUsDialog extends SimpleDialogTwoBtn {

    public ContactUsDialog() {
        super(3, "contact_us", "feedback_email", "yes_buy_credits", "no_dont_spend_credits");
        Render(true);

        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
                // The inherited context is cast to Activity for the email helper, so it must be an
                // Activity, or the cast throws.
                Helper.loadEmailAndSend((Activity) context, Config.getSupportEmail(), Helper.GetAppName());
                Settings.ratingState = 3;
            }
        });

        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
                Settings.ratingState = 3;
            }
        });
    }
}
