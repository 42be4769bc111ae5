/*
 * Lays out a centred popup with a title bar, an optional body text and two full-width stacked
 * buttons, all measured in percent of screen width. The constructor derives the body height from
 * numOfLines, totals and centres the dialog, then builds each part through the inherited
 * CustomDialog helpers. It does not draw the dialog, so Render must be called afterwards.
 */
package com.caltavex.android.apps.model.dialogs;

import android.graphics.Point;
import android.widget.ImageView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

/**
 * SimpleDialogTwoBtnVertical
 * <p/>
 * An extension of CustomDialog with a body text and two buttons.
 *
 * Buttons are below eachother (therefore 'vertical')
 *
 */
public class SimpleDialogTwoBtnVertical extends CustomDialog {
    protected ImageView btn1;
    protected ImageView btn2;

    protected float dialogLeft = 5.55f;
    protected float panelWidth = 88.89f;
    protected float headerHeight = 10.19f;
    protected float bufferSpace = 2.78f;

    protected float bodyTextWidth = 83.33f;
    protected float buttonWidth = 83.33f;
    protected float buttonHeight = 12.04f;

    protected float mainTextHeight;
    protected float dialogTop;

    public SimpleDialogTwoBtnVertical(int numOfLines, String dialogTitle, String dialogBodyText, String dialogButton1Text, String dialogButton2Text) {
        Point size = Helper.getScreenSize();
        screenHeight = size.y;
        screenWidth = size.x;

        context = AndroidS.context;

        mainTextHeight =  Helper.getFontSize(Helper.FontType.N5) * 1.1f / screenWidth * 100f * numOfLines;

        // The four buffers fall above the text, before each button and below the second button.
        // The two button heights are counted because the buttons stack.
        float dialogHeight = (bufferSpace * 4f) + headerHeight + (buttonHeight * 2f) + mainTextHeight;
        dialogTop = ((screenHeight - (dialogHeight / 100f * screenWidth)) / (float) screenWidth * 100f) / 2f;     // px naar screen %, delen door 2 voor center

        // Init
        Init(dialogLeft, dialogTop, panelWidth, dialogHeight - headerHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        setTitle( (!"".equals(dialogTitle) ? Helper.GetResourceString(context,dialogTitle) : "") , Helper.GetResourceDrawableID(context, "hint_topbar"), true);

        // An empty body skips setText entirely. mainTextHeight is still counted in dialogHeight
        // and in the button offsets, so the empty gap remains unless numOfLines is 0.
        if (!"".equals(dialogBodyText)) {
            int resID = Helper.GetResourceStringID(context, dialogBodyText);
            setText(resID, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);
        }

        // Btn1 position
        float btn1Top = 2f * bufferSpace + mainTextHeight;
        btn1 = setButton(bufferSpace, headerHeight + btn1Top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton1Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        // The second button top is the first button's top plus one buffer and one button height,
        // which is 3 buffers + 12.04 + text + 10.19.
        btn2 = setButton(bufferSpace, 3f * bufferSpace + buttonHeight + mainTextHeight + headerHeight, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton2Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

    }

    /**
     * This draws with the same shadow drawable the buttons use and always passes true to
     * renderDialog.
     */
    protected void Render(){
        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);
    }
}
