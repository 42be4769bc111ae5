/*
 * Builds one sidebar tile inside the parent BaseSideBar. The tile is a RelativeLayout placed on a
 * three-column grid and sized as fractions of the screen width. The constructor computes the
 * sizes, positions the layout, and adds a drop shadow and a background. SetImage, SetHeaderText
 * and SetBottomText add their views on the first call and only update them on later calls.
 * Touching the image swaps the background between the normal and the touched art. Each release
 * moves the option through 1..optionCount and reports it to the listener given to SetOptions, so
 * that listener must be set before any release or SetOption call.
 */
package com.caltavex.android.apps.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.SideBarButtonListener;

/**
 * Generic sidebar item. Can act as a toggle button (see {@code SetOptionCount}): each release
 * cycles to the next option and reports it to the listener.
 */
public class SideBarButton {

    /**
     * Receives the tile through addView and supplies the grid origin and the button count used for
     * the index.
     */
    private final BaseSideBar parent;

    // variables used for managing the buttons state
    protected int buttonIndex;
    /**
     * True between Activate and Deactivate; the move handler deactivates only while this is set.
     */
    private boolean isTouchDown = false;
    /**
     * Becomes true on the first SetOption call and is never reset; isInitialized exposes it.
     */
    private boolean initialized = false;
    /**
     * Current option, 1-based; Toggle keeps it within 1..optionCount.
     */
    private int option = 1;
    private int optionCount = 1;

    // Image resources
    protected ImageView buttonImage;
    protected ImageView buttonShadow;
    protected ImageView buttonBg;

    // Text fields
    protected TextView buttonText;
    protected TextView headerText;

    // container for the image and text fields.
    protected RelativeLayout buttonLayout;
    /**
     * SetOption calls this listener without a null check, so it must be set before the first
     * release or SetOption call.
     */
    private SideBarButtonListener buttonListener;
    // storage location for the rect in the parent, used for buttons sensing dropoff
    private Rect buttonRect;

    // sizes derived from the screen width
    private final int screenWidth;
    /**
     * Each size is screenWidth times a fraction, rounded. At a width of 1080 they come to 206
     * wide, 80 for text height, 31 for font size, 160 for image height, 18 for the buffer and 40
     * for spacing.
     */
    private final int buttonWidth;
    private final int buttonTextHeight;
    private final int buttonFontSize;
    private final int imageHeight;
    private final int textBuffer;
    private final int spacingHorizontal;

    // location of the buttons parent sidebar
    private final int parentLeft;
    private final int parentTop;

    // container for text on the bottom
    private final int bottomTextTop;    // top of the bottom text.
    /**
     * Moves the shadow right and down from the background and is added to the tile height; it is 5
     * at a width of 1080.
     */
    private final int shadowOffset;

    public SideBarButton(BaseSideBar parent) {
        this.parent = parent;

        // Examples: the first button gets index 3, which is column 0, row 0. With four buttons
        // already in the list, the index is 7, which is column 1, row 1.
        this.buttonIndex = parent.sideBarButtons.size() +
                3; // offset of one row so the first button lands in row 0, column 0
        this.screenWidth = Helper.getScreenSize().x;

        this.buttonWidth = Math.round(screenWidth * 0.1911f);
        this.buttonTextHeight = Math.round(screenWidth * 0.0744f);
        this.buttonFontSize = Math.round(screenWidth * 0.0284f);
        this.imageHeight = Math.round(screenWidth * 0.1481f);
        this.textBuffer = Math.round(screenWidth * 0.0163f);
        this.spacingHorizontal = Math.round(screenWidth * 0.0370f);

        this.parentLeft = parent.buttonBaseX;
        this.parentTop = parent.buttonBaseY;
        // At a width of 1080 this is round(119.016 + 80 + 18) = 217 pixels from the top of the
        // tile.
        this.bottomTextTop = Math
                .round((screenWidth * 0.1102f) + this.buttonTextHeight + this.textBuffer);
        this.shadowOffset = Math.round(screenWidth * 0.0046f);

        // SetLayout must run first because it creates buttonLayout. The shadow is added before the
        // background so the background draws over it, and the image added later by SetImage draws
        // over both.
        SetLayout();
        SetShadow();
        SetBackground();
    }

    /**
     * Default position of the button, three buttons per row
     */
    public void SetLayout() {
        // The column is index mod 3 and the row is index / 3 minus 1. With the 1080 sizes, index 7
        // gives cordX = parentLeft + 246 and cordY = parentTop + (80 + 36 + 160) = parentTop +
        // 276.
        int x = (buttonIndex % 3);
        int cordX = parentLeft + (spacingHorizontal + buttonWidth) * (x);
        int cordY = parentTop + (buttonTextHeight + (textBuffer * 2) + imageHeight)
                * (((int) Math.floor(buttonIndex / 3)) - 1);

        this.buttonLayout = new RelativeLayout(App.context());

        // The cell is the button width plus spacing wide, and buffer plus image, text height and
        // shadow offset tall. That is 246 by 263 at a width of 1080.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                buttonWidth + spacingHorizontal, textBuffer + imageHeight + buttonTextHeight + shadowOffset);

        // The position comes only from the left and top margins inside the parent, not from
        // relative layout rules.
        params.setMargins(cordX, cordY, 0, 0);
        this.buttonLayout.setLayoutParams(params);
        parent.addView(buttonLayout);
    }

    /**
     * Update the image
     *
     * @param imageId drawable resource ID
     */
    public void SetImage(int imageId) {
        // The image view and its touch listener are created only once; later calls only swap the
        // drawable.
        if (this.buttonImage == null) {
            // This uses the same offset and size as the background, so the image covers it
            // exactly.
            int topMargin = this.buttonTextHeight + this.textBuffer;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, imageHeight);
            params.setMargins(0, topMargin, 0, 0);

            this.buttonImage = new ImageView(App.context());
            this.buttonImage.setLayoutParams(params);
            buttonLayout.addView(this.buttonImage);

            this.buttonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.w("sidebarlog", "loginputbutton" + event.toString());
                    // Masking removes the pointer-index bits and leaves only the action code for
                    // the switch.
                    int motion = event.getAction() & MotionEvent.ACTION_MASK;

                    switch (motion) {

                        case MotionEvent.ACTION_DOWN:
                            Activate();
                            // Stores the view's bounds, in its parent's coordinates, for the move
                            // check.
                            buttonRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case MotionEvent.ACTION_UP:
                            Deactivate();
                            // Restores the normal background, advances the option and reports it
                            // to the listener, then plays the click sound.
                            Toggle();
                            playButtonSound();

                            break;
                        case MotionEvent.ACTION_MOVE:

                            // Event coordinates are relative to the view, so adding its left and
                            // top converts them to the parent coordinates of the stored rectangle.
                            if (!buttonRect
                                    .contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                if (isTouchDown) {
                                    Deactivate();
                                }
                            }
                            break;
                    }

                    // Returning true consumes every event, which keeps the move and up events
                    // coming to this listener after a down.
                    return true;
                }
            });
        }
        buttonImage.setImageResource(imageId);
    }

    private void SetShadow() {
        // The shadow is the background's size, shifted right and down by shadowOffset and
        // stretched with FIT_XY.
        int topMargin = this.buttonTextHeight + this.textBuffer + shadowOffset;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, imageHeight);
        params.setMargins(shadowOffset, topMargin, 0, 0);

        this.buttonShadow = new ImageView(App.context());
        this.buttonShadow.setLayoutParams(params);
        this.buttonShadow
                .setImageResource(Helper.GetResourceDrawableID(App.context(), "drop_shadow_square"));
        this.buttonShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        this.buttonLayout.addView(this.buttonShadow);
    }

    /**
     * This has the image's size and offset; Activate and Deactivate later swap only its drawable.
     */
    public void SetBackground() {
        int topMargin = this.buttonTextHeight + this.textBuffer;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, imageHeight);
        params.setMargins(0, topMargin, 0, 0);

        this.buttonBg = new ImageView(App.context());
        this.buttonBg.setLayoutParams(params);
        this.buttonBg.setImageResource(
                Helper.GetResourceDrawableID(App.context(), "button_setting"));
        this.buttonLayout.addView(this.buttonBg);
    }

    public void SetBottomText(String text) {
        // Created on the first call only: half the text height tall, placed at bottomTextTop, in
        // bold grey centered text.
        if (this.buttonText == null) {
            this.buttonText = new FontFitTextView(App.context());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth,
                    buttonTextHeight / 2);
            this.buttonText.setLayoutParams(params);
            this.buttonText.setGravity(Gravity.CENTER);
            this.buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize);
            this.buttonText.setTypeface(CaltavexResourceManager.getBoldFont());
            this.buttonText.setTextColor(Color.rgb(161, 161, 161));
            params.setMargins(0, bottomTextTop, 0, 0);
            this.buttonLayout.addView(this.buttonText);
        }
        this.buttonText.setText(text);
    }

    /**
     * buttonText is created in SetBottomText, so that method must have been called first.
     */
    public void SetTextColor(int color) {
        this.buttonText.setTextColor(color);
    }

    public void SetHeaderText(String text) {
        // Created on the first call only. It fills the text area above the image with bottom
        // alignment, so the header sits just over the image.
        if (this.headerText == null) {
            this.headerText = new TextView(App.context());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth,
                    buttonTextHeight);
            this.headerText.setLayoutParams(params);
            this.headerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            this.headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize);
            this.headerText.setTypeface(CaltavexResourceManager.getDefaultFont());
            this.headerText.setTextColor(Color.rgb(161, 161, 161));
            this.buttonLayout.addView(this.headerText);
        }
        this.headerText.setText(text);
    }

    // switch the background between the normal and the touched image
    public void Deactivate() {
        this.isTouchDown = false;
        this.buttonBg.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_setting"));
    }

    /**
     * Called on touch down; sets the touched flag and shows the touched background.
     */
    public void Activate() {
        this.isTouchDown = true;
        this.buttonBg
                .setImageResource(Helper.GetResourceDrawableID(App.context(), "button_setting_touch"));
    }

    /**
     * Wraps past optionCount back to 1. With a count of 3, option 3 becomes 1. With the default
     * count of 1 it stays 1 but is still reported.
     */
    public void Toggle() {
        this.option++;
        if (this.option > this.optionCount) {
            this.option = 1;
        }
        SetOption(this.option);
    }

    public void SetOptions(SideBarButtonListener listener) {
        this.buttonListener = listener;
    }

    /**
     * Stores the value without a range check and reports it to the listener on every call, even
     * when it has not changed.
     */
    public void SetOption(int option) {
        this.option = option;
        this.buttonListener.OnToggleOption(this.option);
        if (!this.initialized) {
            this.initialized = true;
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Set the amount of options this button cycles through (default is 1).
     *
     * @param count number of options
     */
    public void SetOptionCount(int count) {
        this.optionCount = count;
    }

    /**
     * Looks up the raw resource named button on each call and passes its ID to App.playSound.
     */
    protected void playButtonSound() {
        App.playSound(Helper.GetResourceRawID(App.context(), "button"));
    }
}
