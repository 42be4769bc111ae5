/*
 * Fills a full-width container with one achievement row per achievement, in descending order of
 * the ids' string form. Each row receives its own id and the id of the previous row.
 */
package com.caltavex.android.wordsearch.view.mypuzzles;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;
import com.caltavex.android.apps.view.mypuzzles.MyAchievementsView;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WordsearchMyAchievementsView extends MyAchievementsView {

	public WordsearchMyAchievementsView(FrameLayout.LayoutParams layoutParams,
			AchievementsUtil achievementsUtil) {
		super(layoutParams, achievementsUtil);
	}
	
	protected void addAchievements() {
		
		// Create container for achievement items
		RelativeLayout achievementContainer = new RelativeLayout(AndroidS.context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		achievementContainer.setLayoutParams(containerParams);
		achievementContainer.setId(2);
		addView(achievementContainer);
		
		// Height of each achievement item
		int itemHeight = Math.round(screenWidth * 0.2472f);
		
		// Seed for row ids: the first row gets 22 and is handed 21 as its parent.
		int parentId = 21;
		
		// Get achievements list, which is modifiable so we can sort and reverse it
		ArrayList<Achievement> achievements = App.getAchievements();
		
		// Compares ids as text, so the order is lexicographic: ids 2, 9, 10 sort to 10, 2, 9, and
		// after the reverse they become 9, 2, 10. The sort changes the list returned by
		// App.getAchievements() in place.
		Collections.sort(achievements, new Comparator<Achievement>() {

			@Override
			public int compare(Achievement o1, Achievement o2) {
				return Integer.toString(o1.getId()).compareTo(Integer.toString(o2.getId()));
			}
		});
		
		Collections.reverse(achievements);
		
		for (Achievement achievement : achievements) {
			
			// Java evaluates arguments left to right, so ++parentId runs first. The row gets the
			// new value as its id and parentId - 1, the previous row's id, as its parent.
			achievementContainer.addView(new WordsearchAchievementItem(achievement, ++parentId, parentId - 1, itemHeight, util));
		}
	}
}
