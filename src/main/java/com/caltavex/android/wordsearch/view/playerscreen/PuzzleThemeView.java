/*
 * Draws a full-width bar at a given top offset that shows a quoted, upper-cased theme line and can
 * fade a colored tool-tip layer in and out over it. The constructor sizes the bar from the screen
 * width, then adds the theme text first and the tool-tip background and text after, so the
 * tool-tip children draw on top. Both tool-tip views start fully transparent; fadeInToolTip and
 * fadeOutToolTip animate their alpha together, and the showingToolTip flag blocks repeated
 * fade-ins. The content field is written by both the theme setter and the tool-tip setter.
 */
package com.caltavex.android.wordsearch.view.playerscreen;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.FontFitTextView;

public class PuzzleThemeView extends RelativeLayout {

    /**
     * Bar height in pixels, derived from the screen width in Init.
     */
    private int 	viewHeight;
    private int 	screenWidth;
    /**
     * Top margin in pixels that places the bar within its parent.
     */
    private int		positionHeight;
    private String  content;
    private FontFitTextView themeText;
    private FontFitTextView toolTipText;
    private View 		tooltipBackground;

    /**
     * True from a fade-in until the next fade-out.
     */
    private boolean showingToolTip = false;
    /**
     * Fade duration in milliseconds, used for both tool-tip layers.
     */
    private int animDuration = 300;


    public PuzzleThemeView(Activity _activity, int _positionHeight) {
        super(_activity);

        positionHeight = _positionHeight;
        content = null;

        // The order matters: Init sets screenWidth and viewHeight, which the two builders use to
        // size their children.
        Init();
        initThemeBar();
        initToolTipBar();

    }

    private void Init() {
        screenWidth = Helper.getScreenSize().x;
        // The height is 6.48 percent of the screen width; a 1080 px wide screen gives round(69.98)
        // = 70 px.
        viewHeight = Math.round(screenWidth*0.0648f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(screenWidth), Math.round(viewHeight));
        // Only the top margin is set, which pushes the bar down by positionHeight.
        params.setMargins(0, positionHeight, 0, 0);

        this.setLayoutParams(params);
        this.setBackgroundColor(Helper.getColor("ececec"));

    }


    private void initThemeBar() {

        themeText = new FontFitTextView(App.context());


        RelativeLayout.LayoutParams headline_param = new RelativeLayout.LayoutParams(Math.round(screenWidth), Math.round(viewHeight));
        themeText.setLayoutParams(headline_param);
        themeText.setTextColor(Color.parseColor("#a1a1a1"));

        String head = "";
        // The constructor clears content before this runs, so the theme text starts empty until
        // setThemeContent is called.
        if (content != null && content.length() > 0) {
            // A theme of abc becomes "ABC", with the quote marks kept.
            head = "\"" + content + "\"";
            head = head.toUpperCase();
        }

        themeText.setText(head);
        themeText.setGravity(Gravity.CENTER);

        themeText.setTypeface(CaltavexResourceManager.getBoldItalicFont());

        themeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
        themeText.setTextColor(Color.parseColor("#a1a1a1"));

        // Added before the tool-tip views, so those draw above it.
        addView(themeText);


    }

    private void initToolTipBar() {

        tooltipBackground = new View(App.context());
        RelativeLayout.LayoutParams tooltipParam = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
        tooltipBackground.setLayoutParams(tooltipParam);
        tooltipBackground.setBackgroundColor(Color.parseColor("#d64412"));

        addView(tooltipBackground);

        toolTipText = new FontFitTextView(App.context());


        RelativeLayout.LayoutParams headline_param = new RelativeLayout.LayoutParams(Math.round(screenWidth), Math.round(viewHeight));
        toolTipText.setLayoutParams(headline_param);

        toolTipText.setText("TEST");

        toolTipText.setGravity(Gravity.CENTER);

        toolTipText.setTypeface(CaltavexResourceManager.getBoldFont());

        toolTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
        toolTipText.setTextColor(Color.WHITE);

        addView(toolTipText);

        // Both tool-tip views start invisible; only fadeInToolTip raises their alpha.
        tooltipBackground.setAlpha(0);
        toolTipText.setAlpha(0);
    }

    public void setThemeContent(String _content) {
        if (themeText != null) {

            content = _content;

            String head = "";
            if (content != null && content.length() > 0) {
                // Same quoting and upper-casing as initThemeBar; a null or empty value clears the
                // text.
                head = "\"" + content + "\"";
                head = head.toUpperCase();
            }

            themeText.setText(head);
        }
    }

    public void setToolTipContent(String _content) {
        if (toolTipText != null) {
            content = _content;
            // Upper-cases the whole string and adds no quote marks.
            toolTipText.setText(content.toUpperCase());
        }
    }

    public int getViewHeight() {
        return Math.round(viewHeight);
    }

    public void fadeOutToolTip() {

        // Each layer animates from full opacity to transparent, and both run for animDuration at
        // the same time.
        ObjectAnimator objectBackgroundAnimator = ObjectAnimator.ofFloat(tooltipBackground, "alpha", 1f, 0f);
        objectBackgroundAnimator.setDuration(animDuration);
        objectBackgroundAnimator.start();

        ObjectAnimator objectToolTipAnimator = ObjectAnimator.ofFloat(toolTipText, "alpha", 1f, 0f);
        objectToolTipAnimator.setDuration(animDuration);
        objectToolTipAnimator.start();

        // Cleared at once rather than when the animation ends, so a new fade-in can start
        // immediately.
        showingToolTip = false;
    }

    public void fadeInToolTip() {

        // Repeated calls while the tool-tip is shown do nothing, so the layers are not restarted
        // from zero.
        if (!showingToolTip) {
            showingToolTip = true;
            // The font size is applied again before each fade-in.
            toolTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
            ObjectAnimator objectBackgroundAnimator = ObjectAnimator.ofFloat(tooltipBackground, "alpha", 0f, 1f);
            objectBackgroundAnimator.setDuration(animDuration);
            objectBackgroundAnimator.start();

            ObjectAnimator objectToolTipAnimator = ObjectAnimator.ofFloat(toolTipText, "alpha", 0f, 1f);
            objectToolTipAnimator.setDuration(animDuration);
            objectToolTipAnimator.start();
        }

    }
}
