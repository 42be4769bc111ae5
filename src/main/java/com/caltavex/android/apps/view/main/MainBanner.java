/*
 * Draws the banner between the header offset and the two rows of main-menu buttons, over a
 * background chosen by app name. Without switching it shows one centred mascot image. With
 * bannerSwitchEnabled it builds a horizontal strip of fifteen pages; a Handler timer advances
 * them, a swipe moves one page and a tap opens the app's store page. switchCycle ties the timer
 * callbacks together: each touch bumps it, so callbacks still pending from an older cycle do
 * nothing, and auto-advance resumes ten seconds after the last touch.
 */
package com.caltavex.android.apps.view.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class MainBanner extends RelativeLayout
{
    public boolean bannerSwitchEnabled = false;
    private final ArrayList<RelativeLayout> hScrollItems;
    /**
     * Maps each page's view id, as given by AddBannerItem, to its x scroll offset in pixels; Move
     * reads it to find where to scroll.
     */
    private final HashMap<Integer, Point> itemPositions;
    private int currentIndex = 0;
    /**
     * Generation counter for the auto-advance timer; a posted Runnable acts only if the counter
     * still holds the value it captured.
     */
    private int switchCycle = 0;

    private HorizontalScrollView hScrollView;
    private RelativeLayout hScrollContentView;

    private PointF touchPos;
    private int elemId = 565986;
    protected int mascotteID;
    protected int altMascotteID;
    protected int screenWidth;
    protected int bannerHeight;
    protected int headerOffset;
    private final float onePct;
    protected int screenHeight;

    public MainBanner(Context context, int mascotteId, int altMascotteId)
    {
        super(context);

        itemPositions = new HashMap<>();
        hScrollItems = new ArrayList<>();

        mascotteID = mascotteId;
        altMascotteID = altMascotteId;
        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;

        onePct = (float) screenWidth / 100;
        // For a 1080x1920 screen, headerOffset is 135 and bannerHeight is 1920 - 1080 - 135 = 705.
        // Subtracting screenWidth leaves room for two rows of half-width square buttons, which
        // together are one screen width tall.
        headerOffset = Math.round(screenWidth * 0.125f);
        bannerHeight = screenHeight - screenWidth - headerOffset;

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                screenWidth, bannerHeight);
        setLayoutParams(rlp);

        setY(headerOffset);
        addBackground();

        if(bannerSwitchEnabled)
        {
            InitBannerSwitch();
            StartSwitchUpdate();
        }
        else
        {
            addView(addMascotte());
        }
    }

    /**
     * Starts a new cycle and, after 10 s, begins advancing every 5 s. A second call within those
     * 10 s bumps switchCycle, so the older callback finds a mismatch and skips; a touch at 8 s
     * moves the first switch to 18 s.
     */
    private void StartSwitchUpdate()
    {
        final int currentCycle = ++switchCycle;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(switchCycle == currentCycle)
                {
                    Switch(5000);
                }
            }
        }, 10000);
    }

    /**
     * Advances one page now, then reposts itself every interval ms while switchCycle is unchanged.
     * new Handler() binds to the calling thread's Looper, so this must run on a Looper thread such
     * as the UI thread.
     */
    private void Switch(final int interval)
    {
        final int currentCycle = switchCycle;
        Move(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(switchCycle == currentCycle)
                {
                    Switch(interval);
                }
            }
        }, interval);
    }

    /**
     * Steps currentIndex with wrap-around over the 15 pages: forward from 14 gives 0, back from 0
     * gives 14. It then smooth-scrolls to the stored offset, so AddScrollItems must have filled
     * both collections first.
     */
    private void Move(boolean fwd)
    {
        if (fwd)
        {
            if (++currentIndex > (hScrollItems.size() - 1))
            {
                currentIndex = 0;
            }
        }
        else
        {
            if (--currentIndex < 0)
            {
                currentIndex = hScrollItems.size() - 1;
            }
        }

        int id = hScrollItems.get(currentIndex).getId();
        int pos = itemPositions.get(id).x;
        hScrollView.smoothScrollTo(pos, 0);
    }

    /**
     * The listener returns true, so the scroll view's own drag scrolling never runs and pages
     * change only through Move.
     */
    private void InitBannerSwitch()
    {
        LayoutParams LayoutParams = new LayoutParams(screenWidth, bannerHeight);

        hScrollView = new HorizontalScrollView(App.context());
        hScrollView.setHorizontalScrollBarEnabled(false);
        hScrollView.setLayoutParams(LayoutParams);
        addView(hScrollView);

        hScrollContentView = new RelativeLayout(App.context());
        LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hScrollView.removeAllViews();
        hScrollView.addView(hScrollContentView, LayoutParams);

        hScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                int action = motionEvent.getAction();

                switch (action & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Restarting the cycle here pushes the next auto-advance 10 s past the
                        // press.
                        touchPos = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                        StartSwitchUpdate();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    {
                        PointF upPos = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                        // A positive diff means the finger moved left, which moves forward. On a
                        // 1080 px screen the threshold is 54 px: DOWN at 600 and UP at 500 gives
                        // 100, so Move(true) runs, while a 20 px drift counts as a tap.
                        float diff = (touchPos.x - upPos.x);
                        if (Math.abs(diff) > onePct * 5)
                        {
                            Move(!(diff < 0));
                        }
                        else
                        {
                            BannerAction();
                        }

                        StartSwitchUpdate();
                        break;
                    }
                }

                return true;
            }
        });

        AddScrollItems();
    }

    /**
     * Tries a market URI for this package first; if no activity handles it, falls back to the web
     * store page for the same package.
     */
    private void BannerAction()
    {
        Uri uri = Uri
                .parse("market://details?id="
                        + App.context().getPackageName());
        Intent launchIntent = new Intent(Intent.ACTION_VIEW,
                uri);
        launchIntent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            App.context().startActivity(launchIntent);
        }
        catch (ActivityNotFoundException anfe)
        {
            Intent browserIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + App.context()
                            .getPackageName()));
            App.context().startActivity(
                    browserIntent);
        }
    }

    /**
     * Builds three pages in each of five rounds: two mascot images, then a grid image whose
     * drawable name ends in the round number 1 to 5.
     */
    public void AddScrollItems()
    {
        RelativeLayout.LayoutParams layoutParams;

        hScrollContentView.removeAllViews();
        hScrollItems.clear();

        for (int i = 0; i < 5; i++)
        {
            AddBannerItem(addMascotte());
            AddBannerItem(addMascotte());
            ImageView grid = addMascotte();
            grid.setImageResource(Helper.GetResourceDrawableID(App.context(), "spinner_grid_000" + String.valueOf(i + 1)));
            AddBannerItem(grid);
        }

        // Page 0 sits at offset 0. Each later page is laid out RIGHT_OF the previous page's id,
        // and its offset grows by screenWidth - 2, for example 0, 1078, 2156.
        int offset = 0;
        for (int i = 0; i < hScrollItems.size(); i++)
        {
            if (i > 0 && i - 1 < hScrollItems.size())
            {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                offset += (screenWidth - 2);
                layoutParams.addRule(RelativeLayout.RIGHT_OF,
                        hScrollItems.get(i - 1).getId());
                hScrollContentView.addView(hScrollItems.get(i), layoutParams);
                itemPositions.put(hScrollItems.get(i).getId(), new Point(offset, 0));
            }
            else
            {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                hScrollContentView.addView(hScrollItems.get(i), layoutParams);
                itemPositions.put(hScrollItems.get(i).getId(), new Point(offset, 0));
            }
        }
    }

    /**
     * The fresh id is what the RIGHT_OF rule and itemPositions rely on; list order is page order.
     */
    public RelativeLayout AddBannerItem(ImageView content)
    {
        RelativeLayout layout = new RelativeLayout(App.context());
        layout.addView(content);
        layout.setId(++elemId);
        hScrollItems.add(layout);

        return layout;
    }

    protected void addBackground()
    {
        setBackground(getResources().getDrawable(Helper.GetResourceDrawableID(App.context(), Helper.GetUntranslatedAppName().toLowerCase() + "_banner_bg")));
    }

    /**
     * Uses mascotteID when the aspect ratio exceeds 1.5, else altMascotteID. The image is
     * bannerHeight tall at its intrinsic ratio and centred: a 400x300 drawable in a 705 px banner
     * becomes 940 px wide at x (1080 - 940) / 2 = 70.
     */
    protected ImageView addMascotte()
    {
        ImageView mascotteImg = new ImageView(App.context());

        int resourceId = Helper.getAspectRatio() > 1.5f ? mascotteID : altMascotteID;
        mascotteImg.setImageResource(resourceId);

        Drawable drawable = App.context().getResources().getDrawable(resourceId);
        float imgRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        int width = Math.round(bannerHeight * imgRatio);

        LayoutParams layoutParams = new LayoutParams(width, bannerHeight);
        mascotteImg.setLayoutParams(layoutParams);
        mascotteImg.setX((screenWidth - width) / 2);
        mascotteImg.setScaleType(ImageView.ScaleType.FIT_XY);

        return mascotteImg;
    }
}
