/*
 * Shows every achievement from the app as a stacked column of AchievementItem rows. The
 * constructor applies the given scroll layout params, then builds one full-width, wrap-content
 * container, sorts the achievements by id and adds a row per achievement, each anchored below the
 * previous row's id. All rows share one height derived from the screen width; an empty list leaves
 * the container empty.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyAchievementsView extends RelativeLayout {

    protected int screenWidth;

    protected int screenHeight;

    protected android.widget.FrameLayout.LayoutParams scrollParams;

    protected AchievementsUtil util;

    public MyAchievementsView(android.widget.FrameLayout.LayoutParams scrollParams, AchievementsUtil util) {
        super(AndroidS.context);
        this.scrollParams = scrollParams;
        setLayoutParams(scrollParams);

        this.util = util;

        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;

        addAchievements();
    }

    protected void addAchievements() {

        RelativeLayout container = new RelativeLayout(AndroidS.context);

        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(contentParams);
        addView(container);

        // At a 1080 px screen width every row is 267 px tall.
        int itemHeight = Math.round(screenWidth * 0.2472f);

        // Row view ids start at 22. The first row is placed below id 21, which no view in this
        // container carries, so it falls back to the top.
        int previousIndex = 21;
        int currentIndex = 22;

        ArrayList<Achievement> achievementList = App.getAchievements();

        // Orders ascending by id; the list object App.getAchievements returns is itself reordered
        // in place.
        Collections.sort(achievementList, new Comparator<Achievement>() {

            public int compare(final Achievement object1, final Achievement object2) {
                return object1.getId() - object2.getId();
            }
        });

        for (int i = 0; i < achievementList.size(); i++) {

            Achievement a = achievementList.get(i);

            // Each item gets id currentIndex and is placed below the view with id previousIndex
            AchievementItem v = new AchievementItem(a, previousIndex, currentIndex, itemHeight, util);
            container.addView(v);

            // The new row's id becomes the next anchor, chaining rows 22, 23, 24 and so on.
            previousIndex = currentIndex;
            currentIndex++;
        }
    }
}
