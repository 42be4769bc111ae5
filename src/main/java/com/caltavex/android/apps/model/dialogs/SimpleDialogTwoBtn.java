/*
 * Builds a centred popup with a title bar, a body text and two half-width buttons side by side on
 * one row, all sized in percent of screen width. The constructor reserves one text line beyond
 * numOfLines, then totals and centres the height. It creates the widgets through the inherited
 * CustomDialog builders and keeps them in fields. Render(forceHide) must be called afterwards; it
 * passes its flag straight to renderDialog.
 */
package com.caltavex.android.apps.model.dialogs;

import android.graphics.Point;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class SimpleDialogTwoBtn extends CustomDialog {
    protected TextView mainText;
    protected ImageView btn1;
    protected ImageView btn2;

    protected float dialogLeft = 5.55f;
    protected float panelWidth = 88.89f;
    protected float headerHeight = 10.19f;
    protected float bufferSpace = 2.78f;

    protected float bodyTextWidth = 83.33f;
    protected float buttonWidth = 40.28f;
    protected float buttonHeight = 12.04f;

    protected float mainTextHeight;
    protected float dialogTop;

    public SimpleDialogTwoBtn(int numOfLines, String dialogTitle, String dialogBodyText, String dialogButton1Text, String dialogButton2Text) {
        Point size = Helper.getScreenSize();
        screenHeight = size.y;
        screenWidth = size.x;

        context = AndroidS.context;

        // Because of numOfLines + 1, a caller passing 1 gets the height of two lines, and passing
        // 0 still reserves one line.
        mainTextHeight =  Helper.getFontSize(Helper.FontType.N5) * 1.1f / screenWidth * 100f * (numOfLines + 1);

        // Only one button height is counted because both buttons share a single row, so one buffer
        // is left under that row.
        float dialogHeight = (bufferSpace * 3f) + headerHeight + buttonHeight + mainTextHeight;
        dialogTop = ((screenHeight - (dialogHeight / 100f * screenWidth)) / (float) screenWidth * 100f) / 2f;     // px naar screen %, delen door 2 voor center

        // Init
        Init(dialogLeft, dialogTop, panelWidth, dialogHeight - headerHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        setTitle( (!"".equals(dialogTitle) ? Helper.GetResourceString(context,dialogTitle) : "") , Helper.GetResourceDrawableID(context, "hint_topbar"), true);

        // Only an exact empty string skips the lookup and gives an empty body text.
        String mainTextString = !"".equals(dialogBodyText) ? Helper.GetResourceString(context,dialogBodyText) : "";

        mainText = setText(mainTextString, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);

        // Btn1 position
        float btn1Top = bufferSpace * 2f + mainTextHeight + headerHeight;
        btn1 = setButton(bufferSpace, btn1Top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton1Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        // The second button starts one buffer after the first: 2.78 + 40.28 + 2.78 = 45.84. It
        // ends at 86.12, so 2.77 remains before the 88.89 panel edge.
        btn2 = setButton(bufferSpace * 2f + buttonWidth, btn1Top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton2Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
    }

    protected void Render(boolean forceHide) {
        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), forceHide);
    }
}
