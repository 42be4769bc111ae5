/*
 * Two-button dialog shown when the store items cannot be loaded. The first button starts closing
 * and then asks the DrawerActivity to run its dialog callback. The second button finishes the
 * current activity and then closes the dialog.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

public class ErrorRetryDialog extends SimpleDialogTwoBtn {

    public ErrorRetryDialog() {
        super(2, "try_again", "failed_to_get_store_items", "Ok", "cancel_switch");
        Render(true);

        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // Closing starts before the callback here, while the one-button error dialogs call
                // back first.
                AnimateAndClose(0.1f);
                ((DrawerActivity) App.context()).dialogCallbackFunction();
            }
        });

        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // This ends the activity returned by App.context(), not just the dialog.
                App.context().finish();
                AnimateAndClose(0.1f);
            }
        });

        AnimateDialog(0.0f, 1.0f, 0.1f);
    }
}
