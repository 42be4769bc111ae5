/*
 * Renders one entry of the player's puzzle list as a white row, in a compact or an enlarged form
 * chosen by enlarge. updatePuzzleItem clears all children and rebuilds them from the header, the
 * finished flag and enlarge, so the constructor and any later caller that flips enlarge go through
 * the same path. Both forms show a square level badge on the right; the enlarged form adds a top
 * label, a play button that opens playerClass for this puzzle, and three stacked lines of date,
 * fill percentage and time played, while the compact form shows one centred line. Weekly puzzles
 * get their own drawables, colours, label text and a small status icon.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;

import framework.androidonly.AndroidS;

import java.text.SimpleDateFormat;

public class MyPuzzleItem extends RelativeLayout {

    protected boolean finished;

    /**
     * Activity class started by the play button.
     */
    protected Class<?> playerClass;

    /**
     * Used as this row's own id; the row is laid out below id parentId - 1.
     */
    protected int parentId;

    protected PuzzleHeader header;

    protected int screenWidth;

    protected int screenHeight;

    protected int itemHeight;

    /**
     * Public so a caller can switch form; the change shows only after the next updatePuzzleItem
     * call.
     */
    public boolean enlarge;

    protected int playingColor = Color.rgb(115, 187, 22);

    protected int puzzleLevelColor = Helper.getColor("0172e6");

    protected int completedPuzzleLevelColor = Color.rgb(135, 136, 138);

    protected int activeTextColor = Color.parseColor("#565656");

    protected int completedTextColor = Color.parseColor("#87888a");

    /**
     * One percent of the screen width in pixels, e.g. 10.8 at 1080 px.
     */
    protected float onePct;

    @SuppressWarnings("rawtypes")
    public MyPuzzleItem(boolean enlarge, boolean finished, PuzzleHeader header, int parentId,
            final Class playerClass) {

        super(AndroidS.context);

        this.enlarge = enlarge;
        this.finished = finished;
        this.header = header;
        this.parentId = parentId;
        this.playerClass = playerClass;

        onePct = Helper.getScreenSize().x / 100f;

        setId(this.parentId);

        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;

        // Row height is 283 px enlarged or 135 px compact at a 1080 px screen width.
        if (enlarge) {
            itemHeight = Math.round(screenWidth * 0.2616f);
        }
        else {
            itemHeight = Math.round(screenWidth * 0.1250f);
        }

        setSoundEffectsEnabled(false);
        setBackgroundColor(Color.WHITE);

        updatePuzzleItem();
    }

    /**
     * Grey strip along the top of the enlarged row, starting after the itemHeight-wide play button
     * and 82 px tall at 1080 px; its text is inset a further 3% of screen width.
     */
    public void addLabel() {
        ImageView label = new ImageView(App.context());
        RelativeLayout.LayoutParams labelParams =
                new RelativeLayout.LayoutParams(screenWidth - itemHeight, Math.round(onePct * 7.59f));
        labelParams.setMargins(itemHeight, 0, 0, 0);
        label.setLayoutParams(labelParams);
        label.setBackgroundColor(Helper.getColor("e4e4e4"));
        addView(label);

        TextView labelText = new TextView(App.context());
        RelativeLayout.LayoutParams labelTextParams =
                new RelativeLayout.LayoutParams(screenWidth - (itemHeight * 2), Math.round(onePct * 7.59f));
        labelTextParams.setMargins(Math.round(itemHeight + onePct * 3f), 0, 0, 0);
        labelText.setLayoutParams(labelTextParams);
        labelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        labelText.setTypeface(CaltavexResourceManager.getDefaultFont());
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N5));
        labelText.setTextColor(activeTextColor);

        if (header.isWeekly()) {
            labelText.setText(Helper.GetResourceString(App.context(), "shared_weeklypuzzle_name") + " "
                    + header.getIssueNumber());
        }
        else {
            // The non-weekly label depends on the family; a family other than large or small
            // leaves the text empty.
            if (header.getFamily().equalsIgnoreCase("large"))
                labelText.setText(Helper.GetResourceString(App.context(),
                        "tt_newpuzzle_label_large_grid_singular"));
            else if (header.getFamily().equalsIgnoreCase("small"))
                labelText.setText(Helper.GetResourceString(App.context(),
                        "tt_newpuzzle_label_small_grid_singular"));
        }

        addView(labelText);
    }

    public void updatePuzzleItem() {
        // Dropping the previous children first lets this method be called again without stacking
        // duplicate views.
        removeAllViews();

        if (enlarge) {
            itemHeight = Math.round(screenWidth * 0.2616f);
        }
        else {
            itemHeight = Math.round(screenWidth * 0.1250f);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        setLayoutParams(lp);
        // The rule is added after setLayoutParams on the same object, so it still applies at
        // layout; e.g. parentId 5 gives id 5 placed below id 4.
        lp.addRule(RelativeLayout.BELOW, parentId - 1);
        lp.setMargins(0, Math.round(itemHeight * 0.02f), 0, 0);

        getLayoutParams().height = itemHeight;

        // The label is added before the badge, so the badge draws over its right end.
        if (enlarge) addLabel();

        addLevelDisplay();
        // Enlarged rows get the play button and three text lines; compact rows get a single line.
        if (enlarge) {
            addContinueButton();
            addEnlargedTexts();
        }
        else {
            addNormalText();
        }

        addLevelSizeIcon();
    }

    /**
     * Adds the weekly puzzle icon.
     */
    public void addLevelSizeIcon() {
        // Only weekly puzzles get this icon; for a finished weekly puzzle the view is added with
        // no image set.
        if (header.isWeekly()) {
            float onePercent = Helper.getScreenSize().x / 100f;

            int dimension = Math.round(onePercent * 5f);

            int top, left = 0;

            if (enlarge) {
                // At 1080 px the icon is 54 px; enlarged gives left 690 - 27 = 663 and top 183,
                // compact gives left 21 and top (135 - 54) / 2 = 40.
                left = Math.round(onePercent * 63.89f) - (dimension / 2);
                top = Math.round(onePercent * 16.94f);
            }
            else {
                left = Math.round(screenWidth * 0.0194f);
                top = Math.round((itemHeight - dimension) / 2);
            }

            ImageView iconView = new ImageView(App.context());
            LayoutParams params = new LayoutParams(dimension, dimension);

            params.setMargins(left, top, 0, 0);
            iconView.setScaleType(ScaleType.FIT_XY);
            iconView.setLayoutParams(params);

            if (!finished) {
                iconView.setImageResource(Helper.GetResourceDrawableID(App.context(),
                        "listicons_status_continue"));
            }
            addView(iconView);
        }
    }

    protected void addLevelDisplay() {
        // Square badge container pinned right, holding the star image with the level number drawn
        // over it.
        RelativeLayout p = new RelativeLayout(App.context());
        p.setLayoutParams(new RelativeLayout.LayoutParams(itemHeight, itemHeight));

        ImageView image = new ImageView(App.context());
        image.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        image.setSoundEffectsEnabled(false);

        image.setScaleType(ScaleType.FIT_XY);

        String weekly = "";
        if (header.isWeekly()) {
            weekly = "_weekly";
        }

        // Finished puzzles use one star whatever the form; open ones pick the enlarged or active
        // star, with a _weekly suffix for weekly puzzles.
        if (finished) {
            image.setImageResource(Helper
                    .GetResourceDrawableID(App.context(), "my_puzzle_star_finished"));
        }
        else {
            if (enlarge) {

                image.setImageResource(Helper.GetResourceDrawableID(App.context(),
                        "my_puzzle_star_enlarge" + weekly));
            }
            else {
                image.setImageResource(Helper.GetResourceDrawableID(App.context(),
                        "my_puzzle_star_active" + weekly));
            }
        }
        p.addView(image);

        RelativeLayout.LayoutParams iconParams =
                new RelativeLayout.LayoutParams(itemHeight, Math.round(itemHeight * 0.35f));

        // Insets the level number inside the star, with different offsets for each form.
        if (enlarge) {
            iconParams.setMargins(Math.round(itemHeight * 0.06f), Math.round(itemHeight * 0.355f),
                    Math.round(itemHeight * 0.37f), 0);
        }
        else {
            iconParams.setMargins(0, Math.round(itemHeight * 0.31f), Math.round(itemHeight * 0.02f), 0);
        }

        TextView levelText = new TextView(App.context());
        // A non-zero subject acts as true for this rule.
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        levelText.setLayoutParams(iconParams);
        levelText.setText(header.getLevel());

        float textSize = enlarge ? itemHeight * 0.25f : itemHeight * 0.33f;

        levelText.setTypeface(CaltavexResourceManager.getBoldFont());
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Colour depends on whether the puzzle is open and weekly, open and not weekly, or
        // finished.
        if (!finished) {
            if (header.isWeekly()) {
                levelText.setTextColor(Helper.getColor("db6600"));
            }
            else {
                levelText.setTextColor(puzzleLevelColor);
            }

        }
        else {
            levelText.setTextColor(completedPuzzleLevelColor);
        }

        levelText.setGravity(Gravity.CENTER);
        levelText.setBackgroundColor(Color.TRANSPARENT);
        p.addView(levelText);
        ((RelativeLayout.LayoutParams) p.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(p);
    }

    @SuppressWarnings("rawtypes")
    protected void addContinueButton() {
        ImageView playImage = new ImageView(App.context());
        playImage.setSoundEffectsEnabled(false);
        RelativeLayout.LayoutParams playButtonParams =
                new RelativeLayout.LayoutParams(itemHeight, itemHeight);
        playImage.setLayoutParams(playButtonParams);
        if (header.isWeekly()) {
            playImage.setImageResource(Helper.GetResourceDrawableID(App.context(),
                    "button_play_big_weekly"));

        }
        else {
            playImage.setImageResource(Helper
                    .GetResourceDrawableID(App.context(), "button_play_big"));

        }
        // Tapping records the action and stores this puzzle id as the current item before the
        // player activity is started.
        playImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                App.trackAction("my-puzzles", "continue-play");
                App.setCurrentItemId(header.getPuzzleId());
                Intent puzzleActivity = new Intent(App.context(), playerClass);
                App.context().startActivity(puzzleActivity);
            }
        });

        playButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        addView(playImage);
    }

    protected void addNormalText() {
        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);

        TextView textView = new TextView(App.context());
        textView.setLayoutParams(textParams);
        textView.setText(getNormalString());
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(CaltavexResourceManager.getDefaultFont());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N5));

        if (finished) {
            textView.setTextColor(completedTextColor);
        }
        else {
            textView.setTextColor(activeTextColor);
        }
        addView(textView);
    }

    /**
     * Weekly puzzles replace the date with name, space, issue number and two spaces, so four
     * spaces precede the value; e.g. an open puzzle played today at 42% gives the today text, two
     * spaces, then 42%.
     */
    protected String getNormalString() {
        String dateString = getDateString();

        if (header.isWeekly()) {
            dateString = Helper.GetResourceString(App.context(), "shared_weeklypuzzle_name") + " "
                    + header.getIssueNumber() + "  ";
        }

        if (finished) {

            return dateString + "  " + Helper.GetTimespanString(header.getTimePlayed());
        }
        else {
            return dateString + "  " + header.getFillPercentage() + "%";
        }
    }

    protected String getDateString() {
        // isToday on the timestamp plus 86400000 ms, one day, detects a play on the previous
        // calendar day; older dates fall to a day and short month format.
        if (DateUtils.isToday(header.getLastPlayedDate().getTime())) {

            return Helper.GetResourceString(App.context(), "today");
        }
        else if (DateUtils.isToday(header.getLastPlayedDate().getTime() + 86400000)) {

            return Helper.GetResourceString(App.context(), "yesterday");
        }
        else {
            return new SimpleDateFormat("dd MMM").format(header.getLastPlayedDate());
        }
    }

    /**
     * Three full-width, itemHeight-tall views are stacked and only top padding places each line,
     * splitting itemHeight into four equal gaps around three lines.
     */
    protected void addEnlargedTexts() {
        addEnlargedDateText();
        addEnlargedProgressText();
        addEnlargedTimeText();
    }

    protected void addEnlargedDateText() {
        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);

        TextView textView = new TextView(App.context());
        textView.setLayoutParams(textParams);
        textView.setText(getDateString());
        textView.setTypeface(CaltavexResourceManager.getDefaultFont());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N5));
        textView.setTextColor(activeTextColor);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        addView(textView);
        // Gap g = (itemHeight - 3 × text size) / 4 in float arithmetic; e.g. itemHeight 283 and 40
        // px text give 40.75, rounded to 41.
        int padding =
                Math.round((itemHeight - (3 * textView.getTextSize())) / 4);
        textView.setPadding(0, padding, 0, 0);
    }

    protected void addEnlargedProgressText() {
        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);

        TextView textView = new TextView(App.context());
        textView.setLayoutParams(textParams);
        textView.setTypeface(CaltavexResourceManager.getBoldFont());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B5));
        textView.setTextColor(playingColor);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(header.getFillPercentage() + "%");
        addView(textView);
        // The second line sits after two gaps and one line, 2g plus text size, using this view's
        // own bold size.
        int padding =
                Math.round((itemHeight - (3 * textView.getTextSize())) / 4) * 2
                        + Math.round(textView.getTextSize());
        textView.setPadding(0, padding, 0, 0);
    }

    protected void addEnlargedTimeText() {
        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);

        TextView textView = new TextView(App.context());
        textView.setLayoutParams(textParams);
        textView.setTypeface(CaltavexResourceManager.getDefaultFont());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N5));
        textView.setTextColor(activeTextColor);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(Helper.GetTimespanString(header.getTimePlayed()));
        addView(textView);
        // The third line sits after three gaps and two lines, 3g plus twice the text size.
        int padding =
                Math.round((itemHeight - (3 * textView.getTextSize())) / 4) * 3
                        + Math.round(2 * textView.getTextSize());
        textView.setPadding(0, padding, 0, 0);
    }
}
