/*
 * Builds a centred popup with a title bar, a body text, a single-line input field, a reserved slot
 * for error text and two stacked buttons, with every size in percent of screen width. The
 * constructor measures the screen and derives the body and error heights from font sizes. It then
 * totals the dialog height, centres it vertically and hands each part, in order, to the inherited
 * CustomDialog builders: Init, setTitle, setText, setInputField, the keyboard colliders and the
 * buttons. Unlike the sibling dialogs it calls renderDialog itself, so the dialog is drawn as soon
 * as it is constructed.
 */
package com.caltavex.android.apps.model.dialogs;

import android.graphics.Point;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class SimpleDialogInputField extends CustomDialog {
    protected EditText editText;
    protected TextView errorText;
    protected ImageView btn1;
    protected ImageView btn2;

    /**
     * The horizontal sizes fit together. 5.55 + 88.89 + 5.55 centres the panel, and 83.33 plus two
     * bufferSpace margins of 2.78 fills the 88.89 panel width exactly.
     */
    private final float dialogLeft = 5.55f;
    private final float panelWidth = 88.89f;
    private final float headerHeight = 10.19f;
    private final float bufferSpace = 2.78f;
    private final float errorBuffer = 1.85f;

    private final float bodyTextWidth = 83.33f;
    private final float buttonWidth = 83.33f;
    private final float buttonHeight = 12.04f;

    private final float mainTextHeight;
    private final float dialogTop;

    public SimpleDialogInputField(int numOfLines, String dialogTitle, String dialogBodyText, String dialogButton1Text, String dialogButton2Text, String dialogErrorText) {
        Point size = Helper.getScreenSize();
        screenHeight = size.y;
        screenWidth = size.x;

        context = AndroidS.context;
        // The body height is the N5 font size plus 10% spacing for each line, turned from pixels
        // into percent of screen width. A numOfLines of 0 reserves no space for the body.
        mainTextHeight =  Helper.getFontSize(Helper.FontType.N5) * 1.1f / screenWidth * 100f * numOfLines;

        float errorTextHeight = Helper.getFontSize(Helper.FontType.N8) * 1.1f / screenWidth * 100f;        // Ik ga er vanuit dat dit maar 1 lijn is

        // Title header and input field both use headerHeight
        float dialogHeight = (bufferSpace * 5f) + (headerHeight * 2f) + (buttonHeight * 2f) + mainTextHeight + errorBuffer + errorTextHeight;
        // The height in width-percent is turned into pixels and subtracted from the screen height.
        // The remainder is turned back into width-percent and halved, which centres the dialog
        // vertically.
        dialogTop = ( (screenHeight - (dialogHeight / 100f * screenWidth)) / (float) screenWidth * 100f ) / 2f;

        Init(dialogLeft, dialogTop, panelWidth, dialogHeight - headerHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        setTitle((!"".equals(dialogTitle) ? Helper.GetResourceString(context,dialogTitle) : "") , Helper.GetResourceDrawableID(context, "hint_topbar"), true);

        int resID = Helper.GetResourceStringID(context, dialogBodyText);
        setText(resID, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);

        // The input field sits one buffer below the body text, whose own top is already one buffer
        // down. Neither of these tops includes headerHeight.
        float inputfieldTop = (2f * bufferSpace) + mainTextHeight;

        editText = setInputField(bufferSpace, inputfieldTop, bodyTextWidth, headerHeight, "XXXX-XXXX-XXXX", Helper.GetResourceDrawableID(context, "input_field"));


        // Both colliders span the full dialog width. The first covers the title and the first
        // buffer; the second starts after the title, three buffers and two button heights and runs
        // 100 units down.
        setCloseKeyboardCollider(0, 0, dialogWidth, titleHeight + bufferSpace);
        setCloseKeyboardCollider(0, titleHeight + (bufferSpace * 3f) + (buttonHeight * 2f), dialogWidth, 100);

        // Buttons below the input field, leaving room for the error text
        float dialogButtonsTop = (headerHeight * 2f) + mainTextHeight + (bufferSpace * 3f) + errorBuffer + errorTextHeight;
        btn1 = setButton(bufferSpace, dialogButtonsTop, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton1Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        // The second button sits one buffer and one button height below the first. Its bottom
        // therefore leaves exactly one of the five bufferSpace units in dialogHeight underneath
        // it.
        btn2 = setButton(bufferSpace, bufferSpace + dialogButtonsTop + buttonHeight, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, dialogButton2Text), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

        renderDialog(Helper.GetResourceDrawableID(context,"drop_shadow_h_small"), true);
    }
}
