/*
 * One-button dialog that shows a title and message from the caller with an Ok button that plays
 * the click sound and closes; messagetype goes straight to the base dialog.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.model.dialogs.SimpleDialogOneBtn;

public class ErrorDialog extends SimpleDialogOneBtn {


    public ErrorDialog(String message, int messagetype, String title) {
        super(messagetype, title, message, "Ok");
        Render();
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
            }
        });
        AnimateDialog(0.0f, 1.0f, 0.1f);
    }
}
