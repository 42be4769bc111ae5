/*
 * Builds a centred popup with a title bar, an optional body text and three full-width buttons
 * stacked one under another, all sized in percent of screen width. It takes its context from
 * App.context() and, unlike its siblings, always looks up the title. The constructor lays out
 * every widget and keeps each one in a protected field so subclasses can reach it. The public
 * Render override draws the dialog when the caller asks for it.
 */
package com.caltavex.android.apps.model.dialogs;

import android.graphics.Point;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

public class SimpleDialogThreeBtn extends CustomDialog {
    protected TextView mainText;
    protected ImageView btn1;
    protected ImageView btn2;
    protected ImageView btn3;

    protected float dialogLeft = 5.55f;
    protected float panelWidth = 88.89f;
    protected float headerHeight = 10.19f;
    protected float bufferSpace = 2.78f;

    protected float bodyTextWidth = 83.33f;
    protected float buttonWidth = 83.34f;
    protected float buttonHeight = 12.04f;

    protected float mainTextHeight;
    protected float dialogTop;

    public SimpleDialogThreeBtn(int numOfLines, String dialogTitle,String dialogBodyText,String dialogButton1Text,String dialogButton2Text,String dialogButton3Text) {
        context = App.context();

        Point size = Helper.getScreenSize();
        screenHeight = size.y;
        screenWidth = size.x;

        mainTextHeight =  Helper.getFontSize(Helper.FontType.N5) * 1.1f / screenWidth * 100f * numOfLines;

        // The five buffers fall above the text, before each of the three buttons and under the
        // last one. With the 1080x1920 example and 2 lines of 8.15, the total is 13.9 + 10.19 +
        // 36.12 + 8.15 = 68.36, which gives a top of about 54.7.
        float dialogHeight = (bufferSpace * 5f) + headerHeight + (buttonHeight * 3f) + mainTextHeight;
        dialogTop = ( (screenHeight - (dialogHeight / 100f * screenWidth)) / (float) screenWidth * 100f ) / 2f;

        Init(dialogLeft, dialogTop, panelWidth, dialogHeight - headerHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        setTitle(Helper.GetResourceString(context,dialogTitle), Helper.GetResourceDrawableID(context, "hint_topbar"), true);

        // Only an exact empty string skips the resource lookup and leaves the text view blank. The
        // height derived from numOfLines is still reserved either way.
        String mainTextString = !"".equals(dialogBodyText) ? Helper.GetResourceString(context,dialogBodyText) : "";
        mainText = setText(mainTextString, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);

        float btn1Top = bufferSpace * 2f + mainTextHeight + headerHeight;
        btn1 = setButton(bufferSpace, btn1Top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton1Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

        float btn2Top = 3f * bufferSpace + mainTextHeight + headerHeight + buttonHeight;
        btn2 = setButton(bufferSpace, btn2Top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton2Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

        // Each button top adds one buffer and one button height to the previous one. After the
        // text and header, the three tops use 2, 3 and 4 buffers plus 0, 1 and 2 button heights.
        float btn3Top = 4f * bufferSpace + mainTextHeight + headerHeight + (2*buttonHeight);
        btn3 = setButton(bufferSpace, btn3Top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton3Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
    }

    @Override
    public void Render() {
        // This uses the same shadow drawable as the buttons and always passes true to
        // renderDialog.
        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);
    }
}
