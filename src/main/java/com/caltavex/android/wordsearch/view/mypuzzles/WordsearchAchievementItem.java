/*
 * Shows a wordsearch achievement row with a square icon, chosen by the achievement's image type
 * and by whether the user has earned it.
 */
package com.caltavex.android.wordsearch.view.mypuzzles;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;
import com.caltavex.android.apps.view.mypuzzles.AchievementItem;

public class WordsearchAchievementItem extends AchievementItem {

	public WordsearchAchievementItem(Achievement achievement, int id,
			int parentId, int itemHeight, AchievementsUtil util) {
		// Passes parentId before id, the opposite of this constructor's own parameter order.
		super(achievement, parentId, id, itemHeight, util);
	}
	
	@Override
	protected void addAchievementIcon() {
		
		// The drawable name is the image type plus a state suffix, e.g. "x" becomes "x_enabled"
		// once achieved and "x_disabled" otherwise.
		String imageResource = achievement.getImageType();
		
		if (!achievement.isAchievedByUser()) {
			
			imageResource += "_disabled";
		} else {
			
			imageResource += "_enabled";
		}
		
		LayoutParams layoutParams = new LayoutParams(itemHeight, itemHeight);
		
		// Create image
		ImageView image = new ImageView(App.context());
		
		// Apply layoutParams to image
		image.setLayoutParams(layoutParams);
		
		// Add image resource
		image.setImageResource(Helper.GetResourceDrawableID(App.context(), imageResource));
		
		// The params object is already attached to the image, so adding the rule here still
		// applies; RelativeLayout treats this rule as set only when id is non-zero.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, id);
		
		addView(image);
	}
}
