/*
 * Two-button dialog that asks whether to restart. The first button logs the click, passes it to
 * the PlayerHeaderListener when one was given, and closes; the second button only closes.
 * Listeners are attached after Render(true), and the dialog animates in when construction ends.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class ConfirmResetDialog extends SimpleDialogTwoBtn {

    public ConfirmResetDialog(final PlayerHeaderListener playerHeaderListener) {
        super(2, "Restart", "would_you_like_to_restart", "yes_buy_credits",
                "no_continue");
        Render(true);

        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                App.trackCategory("restore-click");
                // A null listener is allowed; the dialog still logs the click and closes.
                if (playerHeaderListener != null) {
                    playerHeaderListener.ResetButtonClick();
                }
                AnimateAndClose(0.1f);
            }
        });

        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
            }
        });

        AnimateDialog(0.0f, 1.0f, 0.1f);
    }
}
