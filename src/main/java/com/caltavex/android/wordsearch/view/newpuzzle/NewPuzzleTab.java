/*
 * Builds one tab panel of the new-puzzle screen: a light grey body with two mode headers above it,
 * normal on the left and timed on the right, and later a two-by-two grid of puzzle buttons.
 * isLeftTab decides which header looks selected, which header responds to taps by calling
 * NewPuzzleActivity.switchTabMode, and whether the buttons are built for normal or timed mode.
 * Sizes and position come from screen-width fractions set in init before any child is added.
 * addButtons fills the grid and, when called again, replaces it.
 */
package com.caltavex.android.wordsearch.view.newpuzzle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;

public class NewPuzzleTab extends RelativeLayout {
    protected int screenWidth;

    /**
     * When true this is the normal-mode panel, and when false it is the timed-mode panel.
     */
    protected boolean isLeftTab;

    protected int bodyWidth;
    protected int bodyHeight;
    protected int headerHeight;
    protected int headerWidth;
    /**
     * Horizontal gap between the two header tabs.
     */
    protected int headerBuffer;
    /**
     * Left margin of the first button column.
     */
    protected int sideBuffer;
    protected int iconWidth;

    /**
     * These four are kept so that addButtons can remove the previous set before building a new
     * one.
     */
    private NewPuzzlePuzzleButton classicBtn;
    private NewPuzzlePuzzleButton bendBtn;
    private NewPuzzlePuzzleButton mazeBtn;
    private NewPuzzlePuzzleButton numberBtn;


    public NewPuzzleTab(Context context, boolean isLeftTab) {
        super(context);
        this.isLeftTab = isLeftTab;

        init();

        addBackground();
        addNormalModeHeaderBackground();
        addTimedModeHeaderBackground();
        addNormalModeHeaderText();
        addTimedModeHeaderText();
    }

    protected void init() {
        this.screenWidth = Helper.getScreenSize().x;
        // On a screen 1080 px wide, bodyWidth is 1024, bodyHeight is 1028, headerHeight is 113 and
        // headerWidth is 497. Two headers plus a gap of 31 take 1025 px, about the body width.
        this.bodyWidth = Math.round(screenWidth * 0.9481f);
        this.bodyHeight = Math.round(screenWidth * 0.9519f);
        this.headerHeight = Math.round(screenWidth * 0.1046f);
        this.iconWidth = Math.round(screenWidth * 0.1843f);
        this.headerWidth = Math.round(screenWidth * 0.4602f);
        this.headerBuffer = Math.round(screenWidth * 0.0287f);
        this.sideBuffer = Math.round(screenWidth * 0.1046f);

        setLayoutParams(new RelativeLayout.LayoutParams(bodyWidth, bodyHeight + headerHeight));
        // On a 1080 px screen this offset is round(27.486) = 27, leaving 29 px to the right of the
        // 1024 px body.
        setX(Math.round(screenWidth * 0.02545f));

        int padding = Math.round(screenWidth * 0.0981f);
        int buffer = Math.round(screenWidth * 0.0343f);
        float gain = screenWidth * 0.25f;

        // Centres the panel in the height left after padding, buffer and a reserved quarter of the
        // width, then shifts it down by an eighth of the width. The inner round yields an int, so
        // the halving truncates. On a 1080 by 1920 screen: (1920 − 270 − 106 − 37 − 1028 − 113) /
        // 2 = 183, and 106 + 37 + 183 + 135 = 461.
        int yPosition = Math.round(padding + buffer + Math.round(Helper.getScreenSize().y - gain - padding - buffer - bodyHeight - headerHeight) / 2 + screenWidth * 0.125f);
        setY(yPosition);
    }

    protected void addNormalModeHeaderBackground() {

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                headerWidth, headerHeight);

        ImageView imageView = new ImageView(App.context());
        imageView.setLayoutParams(rlp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The left tab shows the normal header as selected, and the right tab shows it as
        // deselected.
        if (isLeftTab) {
            imageView.setImageResource(Helper.GetResourceDrawableID(
                    App.context(), "tab_mode_selected"));
        } else {
            imageView.setImageResource(Helper.GetResourceDrawableID(
                    App.context(), "tab_mode_deselected"));
        }

        addView(imageView);

        // Only the deselected header gets a click listener, so tapping the header that is already
        // selected does nothing.
        if (!isLeftTab) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NewPuzzleActivity) App.context()).switchTabMode();
                }
            });
        }
    }

    protected void addTimedModeHeaderBackground() {

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                headerWidth, headerHeight);

        ImageView imageView = new ImageView(App.context());
        imageView.setLayoutParams(rlp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (isLeftTab) {
            imageView.setImageResource(Helper.GetResourceDrawableID(
                    App.context(), "tab_mode_deselected"));
        } else {
            imageView.setImageResource(Helper.GetResourceDrawableID(
                    App.context(), "tab_mode_selected"));
        }

        // The timed header sits one header width plus the gap to the right of the normal header.
        imageView.setX(headerWidth + headerBuffer);
        addView(imageView);

        if (isLeftTab) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NewPuzzleActivity) App.context()).switchTabMode();
                }
            });
        }
    }

    /**
     * The label shares the header image's bounds at x 0 and is added after it in the constructor,
     * so it draws on top of the image.
     */
    protected void addNormalModeHeaderText() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                headerWidth, headerHeight);

        FontFitTextView normalText = new FontFitTextView(App.context());
        normalText.setLayoutParams(rlp);
        normalText.setText(Helper.GetResourceStringID(App.context(), "ws_gamemode_normal"));
        normalText.setTypeface(CaltavexResourceManager.getBoldFont());
        normalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
        normalText.setTextColor(Color.parseColor("#57a9ef"));
        normalText.setGravity(Gravity.CENTER);
        addView(normalText);
    }

    protected void addTimedModeHeaderText() {

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                headerWidth, headerHeight);

        FontFitTextView timedText = new FontFitTextView(App.context());
        timedText.setLayoutParams(rlp);
        timedText.setText(Helper.GetResourceStringID(App.context(), "ws_gamemode_timed"));
        timedText.setTypeface(CaltavexResourceManager.getBoldFont());
        timedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
        timedText.setTextColor(Color.parseColor("#57a9ef"));
        timedText.setGravity(Gravity.CENTER);
        // Uses the same offset as the timed header image so the label lines up over it.
        timedText.setX(headerWidth + headerBuffer);
        addView(timedText);
    }

    protected void addBackground() {

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                bodyWidth, bodyHeight);

        View bgView = new View(App.context());
        bgView.setLayoutParams(rlp);
        bgView.setBackgroundColor(Color.parseColor("#efefef"));
        // The body starts below the header row, so the total height matches the headerHeight +
        // bodyHeight set in init.
        bgView.setY(headerHeight);
        addView(bgView);
    }

    /**
     * Adds an icon one header high at the top of the panel. On the left tab it sits at the right
     * edge with the timed graphic; on the right tab it sits at x 0 with the normal graphic. Every
     * tap on it switches mode.
     */
    protected void addSwitchTab() {
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(iconWidth, headerHeight);
        ImageView tabIcon = new ImageView(App.context());
        tabIcon.setLayoutParams(iconParam);

        if (isLeftTab) {
            tabIcon.setImageResource(Helper.GetResourceDrawableID(
                    App.context(), "tab_timedmode_deselected"));
            tabIcon.setX(bodyWidth - iconWidth);
        }
        else {
            tabIcon.setImageResource(Helper.GetResourceDrawableID(
                    App.context(), "tab_normalmode_deselected"));
        }

        addView(tabIcon);

        tabIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewPuzzleActivity)App.context()).switchTabMode();
            }
        });

    }

    public void addButtons (int freeClassic,
                            int freeBend,
                            int freeMaze,
                            int freeNumber,
                            StoreItem classicStoreItem,
                            StoreItem bendStoreItem,
                            StoreItem mazeStoreItem,
                            StoreItem numberStoreItem)
    {
        // On a 1080 px screen the grid rows start at 175 and 679 and the columns at 113 and 582.
        // Each button is 342 wide and 410 tall, so the grid ends at 924 across and 1089 down,
        // inside the 1024 by 1141 panel.
        int yPosition1 = headerHeight + Math.round(screenWidth * 0.0574f);
        int yPosition2 = headerHeight + Math.round(screenWidth * 0.5241f);
        int xPosition1 = sideBuffer;
        int xPosition2 = sideBuffer + Math.round(screenWidth * 0.4343f);

        // All four buttons are always set together here, so checking classicBtn alone is enough to
        // know whether a previous set is present.
        if (classicBtn != null) {
            removeView(classicBtn);
            removeView(bendBtn);
            removeView(mazeBtn);
            removeView(numberBtn);
        }

        // isLeftTab is passed as normalMode, so the left tab builds normal-mode buttons and the
        // right tab builds timed ones.
        classicBtn = new NewPuzzlePuzzleButton(App.context(),"classic", freeClassic, isLeftTab, classicStoreItem);
        classicBtn.setX(xPosition1);
        classicBtn.setY(yPosition1);
        addView(classicBtn);

        bendBtn = new NewPuzzlePuzzleButton(App.context(), "bend", freeBend, isLeftTab, bendStoreItem);
        bendBtn.setX(xPosition2);
        bendBtn.setY(yPosition1);
        addView(bendBtn);

        mazeBtn = new NewPuzzlePuzzleButton(App.context(), "maze", freeMaze, isLeftTab, mazeStoreItem);
        mazeBtn.setX(xPosition1);
        mazeBtn.setY(yPosition2);
        addView(mazeBtn);


        numberBtn = new NewPuzzlePuzzleButton(App.context(),"numbers", freeNumber, isLeftTab, numberStoreItem);
        numberBtn.setX(xPosition2);
        numberBtn.setY(yPosition2);
        addView(numberBtn);
    }
}
