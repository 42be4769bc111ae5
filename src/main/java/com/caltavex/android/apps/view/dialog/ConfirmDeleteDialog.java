/*
 * Two-button dialog that asks whether to delete all finished games, with strings looked up by
 * resource name. The first button logs the action, archives the finished puzzles through App, has
 * the target refresh its list with showPuzzles(true), and closes. The second button only closes.
 * Listeners are attached after Render(true), and the dialog animates in at the end of the
 * constructor.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

/**
 * confirm to delete all completed puzzles.
 */
public class ConfirmDeleteDialog extends SimpleDialogTwoBtn {

    public ConfirmDeleteDialog(final IConfirmDeleteDialogTarget target) {
        super(2, "delete_all_finished_games",
                "would_you_like_to_delete_all_finished_games",
                "yes_buy_credits", "no_continue");
        Render(true);

        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                App.trackAction("my-puzzles", "delete-archive");
                App.archiveFinishedPuzzles();
                // Runs after archiving so the refreshed list no longer shows the archived puzzles.
                target.showPuzzles(true);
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
