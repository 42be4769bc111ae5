/*
 * Builds one row of the tutorial-list drop-down: a white block with a left-aligned bold title for
 * one tutorial index, and optionally a shadow strip drawn just below it. The constructor stores
 * the sizes, then init sizes the outer layout, adding the shadow height when needed. Children are
 * added in the order shadow, background, text, so the text draws on top. The title and its colour
 * are read from static state on TutorialDialog once, at construction, and nothing in this class
 * updates them afterwards.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.FontFitTextView;

public class TutorialDropDownButton extends RelativeLayout {
    protected int              myWidth;
    protected int              myHeight;
    protected int              textX;

    /**
     * Set in init to about 2.96% of the screen width, for example round(1080 * 0.0296) =
     * round(31.968) = 32 px on a 1080 px wide screen.
     */
    protected int              dropShadowHeight = 0;
    protected boolean          addDropShadow;

    protected FontFitTextView  languageText;

    /**
     * Public so the header's touch listener can read which tutorial index the tapped row stands
     * for.
     */
    public int        buttonTutorial;


    public TutorialDropDownButton(int width, int height, int TextX,int buttonTutorial, boolean hasDropShadow) {
        super(App.context());

        this.myWidth = width;
        this.myHeight = height;
        this.textX = TextX;
        this.addDropShadow = hasDropShadow;
        this.buttonTutorial = buttonTutorial;

        // init must run before addDropShadow because it computes dropShadowHeight, which stays 0
        // until then and would give a zero-height shadow.
        init();
        if (addDropShadow) {
            addDropShadow();
        }
        addBackground();
        addText();
    }


    protected void init() {
        // Calculate sizes
        dropShadowHeight = Math.round(Helper.getScreenSize().x * 0.0296f);

        // Setup outer view
        if (addDropShadow) {
            // The outer height includes the shadow so the strip placed at y = myHeight lies inside
            // this layout's bounds.
            setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight + dropShadowHeight));
        }
        else {
            setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight));
        }
    }

    protected void addDropShadow() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, dropShadowHeight);
        ImageView dropShadow = new ImageView(App.context());
        dropShadow.setLayoutParams(params);
        dropShadow.setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_menu_dropshadow"));
        dropShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        // Offset by the row height so the shadow sits directly under the white block.
        dropShadow.setY(myHeight);

        addView(dropShadow);
    }

    protected void addBackground() {
        View background = new View(App.context());
        background.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight));
        background.setBackgroundColor(Color.WHITE);

        addView(background);
    }

    private void addText() {
        // The text starts at textX and ends at the row's right edge, for example width 1080 and
        // textX 32 give 1048.
        int textWidth = myWidth - textX;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textWidth, myHeight);
        languageText = new FontFitTextView(App.context());
        languageText.setLayoutParams(params);
        String text = TutorialDialog.dataGetter.getTutorialTitle(buttonTutorial);
        languageText.setText(text);
        languageText.setTypeface(CaltavexResourceManager.getBoldFont());
        languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B7));
        // The row for the currently selected tutorial gets the lighter grey; all other rows get
        // the darker grey.
        if (TutorialDialog.selectedTutorial == buttonTutorial)
            languageText.setTextColor(Color.parseColor("#d3d3d3"));
        else languageText.setTextColor(Color.parseColor("#a1a1a1"));
        languageText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        languageText.setX(textX);

        addView(languageText);
    }
}
