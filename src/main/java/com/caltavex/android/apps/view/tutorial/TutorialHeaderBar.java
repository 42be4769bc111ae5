/*
 * Draws the blue header of the tutorial dialog: a menu icon at the left, the selected tutorial's
 * title, and a close button at the right. Tapping the background toggles a drop-down list with one
 * TutorialDropDownButton row for each tutorial counted by TutorialDialog.dataGetter, laid out
 * below the header. Tapping a row passes its index to the parent's updateSelectedTutorial and
 * closes the list. The dropDown field holds the open list or null, and showDropDown and
 * hideDropDown keep that field and the menu icon in step. Closing clears
 * TutorialDialog.tutorialOpen, starts the parent's close animation and notifies the hosting
 * activity.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.FontFitTextView;

public class TutorialHeaderBar extends RelativeLayout {
    public FontFitTextView     headerTitle;
    /**
     * Has no touch listener of its own, so the tap that toggles the list is handled by the
     * background view underneath it.
     */
    protected ImageView        dropDownButton;

    protected int              screenWidth;
    protected int              screenHeight;

    protected TutorialDialog myParent;
    /**
     * Null while the list is closed; showDropDown checks it to decide whether to open the list or
     * close it.
     */
    protected RelativeLayout       dropDown;

    protected int              myWidth;
    protected int              myHeight;

    protected int              dropDownBtnWidth;
    protected int              btnBuffer;


    public TutorialHeaderBar(TutorialDialog parent, int width, int height) {
        super(App.context());

        this.myParent = parent;
        this.myWidth = width;
        this.myHeight = height;

        init();

        addBackground();
        addDropDownButton();
        addTitle();
        addCloseButton();
    }


    protected void init() {
        // Calculate sizes
        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;
        // For example, on a 1080 px wide screen: round(65.016) = 65 for the icon width and
        // round(31.968) = 32 for the buffer.
        dropDownBtnWidth = Math.round(screenWidth * 0.0602f);
        btnBuffer = Math.round(screenWidth * 0.0296f);
    }

    protected void addBackground() {
        View headerBackground = new View(App.context());
        headerBackground.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight));
        headerBackground.setBackgroundColor(Color.parseColor("#54B2FE"));

        addView(headerBackground);

        // The toggle is attached to the full-size background view, not to the menu icon.
        headerBackground.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDropDown();
                }
                return true;
            }
        });
    }

    protected void addDropDownButton() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dropDownBtnWidth, myHeight);
        dropDownButton = new ImageView(App.context());
        dropDownButton.setLayoutParams(params);
        dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_menu_open"));

        // Set position (position left)
        dropDownButton.setX(btnBuffer);

        addView(dropDownButton);
    }

    protected void addTitle() {
        // Leaves room for the menu icon, the square close button and two buffers, for example 1080
        // - 65 - 100 - 64 = 851 with a height of 100.
        int titleWidth = myWidth - dropDownBtnWidth - myHeight - (2 * btnBuffer);

        headerTitle = new FontFitTextView(this.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(titleWidth, myHeight);
        headerTitle.setLayoutParams(params);
        headerTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B7));
        headerTitle.setTypeface(CaltavexResourceManager.getBoldFont());
        headerTitle.setText(TutorialDialog.dataGetter.getTutorialTitle(TutorialDialog.selectedTutorial));
        headerTitle.setTextColor(Color.WHITE);

        addView(headerTitle);

        // Set position
        int titleX = dropDownBtnWidth + btnBuffer;
        // The icon spans from btnBuffer to btnBuffer + dropDownBtnWidth, so the title starts
        // exactly where the icon ends (97 in the example above).
        headerTitle.setX(titleX);
    }

    protected void addCloseButton() {
        int sizeXandY = myHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeXandY, sizeXandY);

        // Create button
        ImageView closeButton = new ImageView(App.context());
        closeButton.setLayoutParams(params);
        closeButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_close_button"));
        
        addView(closeButton);

        // Set position (align right)
        int closeButtonX = (myWidth - myHeight);
        // Flush with the right edge, mirroring the footer's next arrow.
        closeButton.setX(closeButtonX);

        // Add touch listener
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closeTutorial();
                }
                return true;
            }
        });
    }


    private void showDropDown() {
        // Remove dropdown view when clicking button again
        if (dropDown != null) {
            // A second tap on the header closes the open list instead of building another one.
            hideDropDown();
            return;
        }

        // The icon shows its close state for as long as the list is open.
        dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_menu_close"));

        int totalTutorials = TutorialDialog.dataGetter.totalTutorials();
        // Each row is 8.52% of the screen width tall, for example round(1080 * 0.0852) = 92.
        int buttonHeight = Math.round(screenWidth * 0.0852f);
        // The row titles start at the same x as the header's menu icon.
        int buttonTextX = Math.round(btnBuffer);

        // Create layout
        dropDown = new RelativeLayout(App.context());
        // The container is as tall as the screen and placed at y = myHeight, directly below the
        // header strip.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, screenHeight);
        dropDown.setLayoutParams(params);
        dropDown.setY(myHeight);

        // Add Buttons
        boolean hasDropShadow = false;
        for (int i=0; i<totalTutorials; i++) {
            // Only the last row gets a shadow, so a single shadow appears under the whole list.
            if (i == (totalTutorials - 1)) hasDropShadow = true;

            TutorialDropDownButton dropdownButton = new TutorialDropDownButton(myWidth, buttonHeight, buttonTextX, i, hasDropShadow);
            // Rows stack from the top of the container, for example at y = 0, 92 and 184 for a row
            // height of 92.
            dropdownButton.setY((int)(buttonHeight * i));
            dropDown.addView(dropdownButton);

            dropdownButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // v is the tapped row itself, since each row gets its own listener, and
                        // its buttonTutorial field gives the tutorial index.
                        myParent.updateSelectedTutorial(((TutorialDropDownButton)v).buttonTutorial);
                        // The rows read the selection only when built, so dropping them here means
                        // the next open rebuilds them with the current highlight.
                        hideDropDown();
                    }
                    return true;
                }
            });

        }

        addView(dropDown);
    }

    protected void hideDropDown() {
        dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_menu_open"));

        removeView(dropDown);
        // Resetting the field to null lets the next header tap build a fresh list.
        dropDown = null;
    }


    protected void closeTutorial() {
        TutorialDialog.tutorialOpen = false;
        // The activity callback after this casts App.context() to DrawerActivity, which throws
        // ClassCastException if the context is anything else.
        myParent.AnimateAndClose(0.1f);
        ((DrawerActivity)App.context()).closedTutorial();
    }
}
