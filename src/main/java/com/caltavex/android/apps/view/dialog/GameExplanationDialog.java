/*
 * Shows a game's explanation text and picture with a single button that closes the dialog. The
 * layout values are screen percentages, and the vertical ones scale with the aspect ratio. The
 * image and button tops are measured back from heightPercentage, and the text height is taken from
 * textPercentage, so their spacing follows the screen shape.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

/**
 * Dialog to show the explanation about a game
 */
public class GameExplanationDialog extends CustomDialog {

    public GameExplanationDialog(int textId, int imageId) {
        this.context = App.context();
        float scale = Helper.getAspectRatio();
        // Example: with an aspect ratio of 1.5, heightPercentage is 140.97 and textPercentage is
        // 130.78.
        float heightPercentage = 93.98f * scale;
        float textPercentage = heightPercentage - 10.19f;
        int onePercentWidth = Helper.getScreenSize().x / 100;

        Init(3.06f, 3.06f, 93.98f, textPercentage, 10.19f, true, true,
                Helper.GetResourceDrawableID(this.context, "popup_bg_small"));
        setTitle(Helper.GetResourceString(this.context, "game_explaination_header"),
                Helper.GetResourceDrawableID(this.context, "hint_topbar"),
                true);
        // The text height is textPercentage less 11.10 and 12.04, which gives 107.64 at a ratio of
        // 1.5. Top gravity starts long text at the top of that area.
        setText(textId, 3.7f, 3.7f, 86.58f, textPercentage - (11.10f) - 12.04f)
                .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The image top is heightPercentage minus 7.4, 12.04, the image size and 10.19. At 140.97
        // that gives 45.554.
        setImage(imageId, 14.097f, heightPercentage - 7.4f - 12.04f - 65.786f - 10.19f,
                65.786f, 65.786f);
        // The button top is 3.7 plus the button height above heightPercentage: 140.97 - 3.7 -
        // 12.04 = 125.23 at a ratio of 1.5.
        ImageView buttonOk = setButton(21.990002f, heightPercentage - 3.7f - 12.04f,
                50.0f, 12.04f,
                Helper.GetResourceDrawableID(this.context, "button_big"),
                Helper.GetResourceString(this.context, "game_explaination_igetit"),
                Helper.GetResourceDrawableID(this.context, "drop_shadow_h_large"));

        renderDialog(Helper.GetResourceDrawableID(this.context, "drop_shadow_square"), true);

        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
            }
        });
        AnimateDialog(0.0f, 1.0f, 0.1f);
    }

}
