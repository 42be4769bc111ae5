/*
 * Builds a white header bar, one eighth of the screen width tall, with a centred title and a menu
 * button at the right edge, and optionally a back button at the left edge and a logo. Each button
 * plays a click sound. Only when a listener is set does a button also track a category and call
 * the matching listener method. Subclasses can change the layout by overriding the protected add
 * methods that init calls.
 */
package com.caltavex.android.apps.view;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.HeaderListener;

public class HeaderView extends RelativeLayout
{
    protected int headerHeight;
    protected int screenWidth;
    protected HeaderListener headerListener = null;

    public HeaderView()
    {
        // The no-argument form shows the back button, with no logo and no title.
        this(true, false, 0);
    }

    public HeaderView(boolean showBackButton)
    {
        super(App.context());
        init(showBackButton, false, 0);
    }

    public HeaderView(boolean showBackButton, boolean showLogo, int titleResId)
    {
        super(App.context());
        init(showBackButton, showLogo, titleResId);
    }

    public void addListener(HeaderListener listener)
    {
        this.headerListener = listener;
    }

    /**
     * init runs from the constructors, so a subclass override of any add method runs before that
     * subclass's own field initialisers.
     */
    protected void init(boolean showBackButton, boolean showLogo, int titleResId)
    {
        Point screenSize = Helper.getScreenSize();
        screenWidth = screenSize.x;
        // e.g. a 1080 px wide screen gives a 135 px tall bar.
        headerHeight = Math.round(screenWidth * 0.125f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            screenWidth, headerHeight);

        this.setLayoutParams(params);
        this.setBackgroundColor(Color.WHITE);

        // The title goes in first, so the buttons added after it are drawn on top of the
        // full-width text view.
        addTitleText(titleResId);

        addMenuButton();

        if (showBackButton) {
            addBackButton();
        }

        if (showLogo) {
            addLogo();
        }
    }

    protected void addTitleText(int titleResId)
    {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
            screenWidth, headerHeight);

        TextView text = new TextView(getContext());

        text.setLayoutParams(layoutParams1);

        // An id of 0 means no title, so only a positive id goes to setText(int).
        if(titleResId > 0) {
            text.setText(titleResId);
        }

        float size = headerHeight * 0.46f;
        text.setTypeface(CaltavexResourceManager.getDefaultFont());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        text.setTextColor(Color.rgb(135, 136, 138));
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        // A top padding of one fifth of the height pushes the text down, e.g. 27 px on a 135 px
        // bar.
        text.setPadding(0, (int) (headerHeight * 0.2f), 0, 0);
        addView(text);
    }

    protected void addMenuButton()
    {
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(headerHeight, headerHeight);
        Point screenSize = Helper.getScreenSize();
        // A left margin of screen width minus one header height puts the square button flush with
        // the right edge.
        layoutParams2.setMargins(screenSize.x - headerHeight, 0, 0, 0);

        ImageView ellipse = new ImageView(getContext());
        ellipse.setLayoutParams(layoutParams2);
        ellipse.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_menu"));
        addView(ellipse);
        ellipse.setSoundEffectsEnabled(false);

        ellipse.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The sound plays whether or not a listener is set; tracking and the callback need
                // one.
                playButtonSound();

                if (headerListener != null) {
                    App.trackCategory("menu-click");
                    headerListener.MenuButtonClick();
                }
            }
        });
    }

    protected void addBackButton()
    {
        // With no margins the back button sits in the top-left corner.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(headerHeight, headerHeight);

        ImageView ellipse = new ImageView(getContext());
        ellipse.setLayoutParams(layoutParams1);
        ellipse.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_back"));
        addView(ellipse);
        ellipse.setSoundEffectsEnabled(false);

        ellipse.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playButtonSound();

                if (headerListener != null) {
                    App.trackCategory("back-click");
                    headerListener.BackButtonClick();
                }
            }
        });
    }

    protected void addLogo()
    {
        // Worked example for a 1080 px wide screen: the margin is round(22.03) = 22 and the header
        // 135. The logo height is 135 - 44 = 91 and its width round(91 × 4.79) = round(435.89) =
        // 436, which keeps a 4.79 width-to-height ratio inside the bar.
        int logomargin = Math.round(screenWidth * 0.0204f);
        int logoheight  = headerHeight - (logomargin * 2);
        int defaultWidth  = Math.round(logoheight * 4.79f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth, logoheight);
        layoutParams.setMargins(logomargin, logomargin, 0, 0);

        ImageView caltavexLogo = new ImageView(getContext());
        caltavexLogo.setLayoutParams(layoutParams);
        caltavexLogo.setImageResource(Helper.GetLogoImageIdByLanguage());
        addView(caltavexLogo);
    }


    public void playButtonSound()
    {
        App.playSound(Helper.GetResourceRawID(App.context(), "button"));
    }

    public int getHeaderHeight()
    {
        return headerHeight;
    }
}
