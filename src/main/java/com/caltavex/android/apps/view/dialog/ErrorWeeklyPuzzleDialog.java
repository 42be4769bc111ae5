/*
 * One-button dialog for a shared weekly puzzle that failed to load. Ok plays the click sound, runs
 * the DrawerActivity dialog callback, and then closes, so App.context() must be a DrawerActivity
 * when the button is pressed.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.model.dialogs.SimpleDialogOneBtn;

public class ErrorWeeklyPuzzleDialog extends SimpleDialogOneBtn {

    public ErrorWeeklyPuzzleDialog() {
        super(3, "Error", "shared_weeklypuzzle_load_error_check_internet", "Ok");
        Render();
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                ((DrawerActivity) App.context()).dialogCallbackFunction();
                AnimateAndClose(0.1f);
            }
        });
        AnimateDialog(0.0f, 1.0f, 0.1f);
    }
}
