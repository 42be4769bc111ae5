/*
 * Builds a centred popup with a title bar, a body text of numOfLines lines and one full-width
 * button, all measured in percent of screen width. The constructor computes the body height,
 * totals the dialog height, centres it vertically and creates the title, text and button through
 * the inherited CustomDialog builders. It does not draw anything, so Render must be called
 * afterwards to show the dialog.
 */
package com.caltavex.android.apps.model.dialogs;

import android.graphics.Point;
import android.widget.ImageView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class SimpleDialogOneBtn extends CustomDialog {
    protected ImageView btn1;

    protected float dialogLeft = 5.55f;
    protected float panelWidth = 88.89f;
    protected float headerHeight = 10.19f;
    protected float bufferSpace = 2.78f;

    protected float bodyTextWidth = 83.33f;
    protected float buttonWidth = 83.33f;
    protected float buttonHeight = 12.04f;

    protected float mainTextHeight;
    protected float dialogTop;

    public SimpleDialogOneBtn(int numOfLines, String dialogTitle, String dialogBodyText, String dialogButton1Text) {
        Point size = Helper.getScreenSize();
        screenHeight = size.y;
        screenWidth = size.x;

        context = AndroidS.context;

        mainTextHeight =  Helper.getFontSize(Helper.FontType.N5) * 1.1f / screenWidth * 100f * numOfLines;

        // The three buffers fall above the text, between the text and the button, and below the
        // button. For example, on a 1080x1920 screen with an N5 size of 40 px and 2 lines, the
        // text is 8.15 and the total is 38.72, about 418 px.
        float dialogHeight = (bufferSpace * 3f) + headerHeight + buttonHeight + mainTextHeight;
        dialogTop = ( (screenHeight - (dialogHeight / 100f * screenWidth)) / (float) screenWidth * 100f ) / 2f;     // px naar screen %, delen door 2 voor center

        // Init
        Init(dialogLeft, dialogTop, panelWidth, dialogHeight - headerHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        // Only an exact empty string skips the resource lookup and gives a blank title.
        setTitle( (!"".equals(dialogTitle) ? Helper.GetResourceString(context,dialogTitle) : "") , Helper.GetResourceDrawableID(context, "hint_topbar"), true);

        // MainText
        int resID = Helper.GetResourceStringID(context, dialogBodyText);
        setText(resID, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);

        // Btn1 position
        float btn1Top = 2f * bufferSpace + mainTextHeight;
        // The button top adds headerHeight, while the top given to setText above does not.
        btn1 = setButton(bufferSpace, headerHeight + btn1Top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton1Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
    }

    protected void Render() {
        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);
    }
}
