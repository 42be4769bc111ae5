/*
 * Builds one row of the achievements list as a white, itemHeight-tall RelativeLayout placed below
 * the view whose id is parentId. The constructor derives every column width from the screen width,
 * then adds children in a fixed order: row settings, the right-aligned achievement icon, a light
 * grey unlock column, title and description, progress text, and finally either the coin reward or
 * a lock indicator. Most children are placed by absolute left and top margins from the row's left
 * edge, so textColumnWidth is the x offset where the unlock column begins.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;

import framework.androidonly.AndroidS;

public class AchievementItem extends RelativeLayout {

	/**
	 * View id of this row; the next row uses it as its BELOW anchor, and the title id is derived
	 * from it.
	 */
	protected int id;

	/**
	 * Id of the view this row is laid out below.
	 */
	protected int parentId;

	protected Achievement achievement;

	protected int screenWidth;

	protected int screenHeight;

	protected int itemHeight;

	private final AchievementsUtil util;

	protected int textColumnWidth;

	protected int unlockColumnWidth;

	protected int mainTextWidth;

	protected int textBuffer;

	public AchievementItem(Achievement achievement, int parentId, int id, int itemHeight, AchievementsUtil util) {
		super(AndroidS.context);
		this.achievement = achievement;
		this.parentId = parentId;
		this.id = id;
		this.itemHeight = itemHeight;
		this.util = util;

		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;

		// With a 1080 px screen width these give textColumnWidth 662, unlockColumnWidth 152,
		// mainTextWidth 616 and textBuffer 23.
		textColumnWidth = Math.round(screenWidth * 0.6130f);
		unlockColumnWidth = Math.round(screenWidth * 0.1407f);
		mainTextWidth = Math.round(screenWidth * 0.5704f);
		textBuffer = Math.round(screenWidth * 0.0213f);

		addMainBackground();

		addAchievementIcon();

		// The grey column is added before the texts and small icons, so those later children draw
		// over it.
		addUnlockColumnBg();
		addAchievementTitle();
		addAchievementDescription();

		addProgressText();

		// An email counts only when it is non-null and non-empty.
		boolean userHasEmail = App.getUserData().getEmail() != null && App.getUserData().getEmail().length() > 0;

		// Unachieved rows for a user with an email show the coin reward; every other case gets the
		// lock indicator.
		if (achievement.isAchievedByUser() == false && userHasEmail) {
			addRewardCoinImg();
			addRewardValueText();
		}
		else if (achievement.isAchievedByUser() || !userHasEmail) {
			addLockIndicator();
		}
	}

	/**
	 * Configures the row itself rather than adding a child: full width, itemHeight tall, a small
	 * top gap, BELOW parentId, and its own id so the next row can anchor on it.
	 */
	private void addMainBackground() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		lp.setMargins(0, Math.round(screenWidth * 0.005f), 0, 0);
		lp.addRule(RelativeLayout.BELOW, parentId);
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		setId(id);
	}

	protected void addAchievementIcon() {

		String resName = achievement.getImageType();

		if (!achievement.isAchievedByUser()) {
			// Unachieved achievements use the disabled drawable; replace swaps every occurrence of
			// the prefix in the resource name.
			resName = resName.replace("achievement_", "achievement_disabled_");
		}

		// Square icon of itemHeight per side pinned to the right edge; a non-zero id passed as the
		// rule subject acts as true.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemHeight, itemHeight);
		ImageView icon = new ImageView(App.context());
		icon.setLayoutParams(lp);
		icon.setImageResource(Helper.GetResourceDrawableID(App.context(), resName));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, id);
		addView(icon);
	}

	private void addUnlockColumnBg() {
		// Sized to the full screen and cut off by the row's own height; the left margin starts it
		// where the text column ends and the right margin keeps it off the itemHeight-wide icon
		// strip.
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		iconParams.setMargins(textColumnWidth, 0, itemHeight, 0);

		View v = new View(App.context());
		v.setLayoutParams(iconParams);
		v.setBackgroundColor(Color.rgb(249, 249, 249));
		addView(v);
	}

	private void addAchievementTitle() {
		int topMargin = Math.round(0.012f * screenWidth);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(mainTextWidth, LayoutParams.WRAP_CONTENT);
		iconParams.setMargins(textBuffer, topMargin, 0, 0);

		TextView text = new TextView(App.context());
		text.setLayoutParams(iconParams);
		text.setText(util.getAchievementName(achievement));
		text.setTypeface(CaltavexResourceManager.getBoldFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B6));
		text.setGravity(Gravity.LEFT);
		// Gives the title an id the description can anchor below, e.g. row id 22 gives 22001.
		text.setId(id * 1000 + 1);
		addView(text);
	}

	private void addAchievementDescription() {
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(mainTextWidth, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(BELOW, id * 1000 + 1);
		iconParams.setMargins(textBuffer, textBuffer, 0, 0);

		TextView text = new TextView(App.context());
		text.setLayoutParams(iconParams);
		text.setText(util.getAchievementDescription(achievement));
		text.setTypeface(CaltavexResourceManager.getDefaultFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N4));
		text.setGravity(Gravity.LEFT);
		addView(text);
	}

	private void addLockIndicator() {

		int resID = 0;

		// Reached when achieved, or when unachieved with no email; only achieved rows get the
		// unlocked image.
		if (achievement.isAchievedByUser()) {
			resID = Helper.GetResourceDrawableID(App.context(), "achievement_unlocked");
		}
		else {
			resID = Helper.GetResourceDrawableID(App.context(), "achievement_locked");
		}

		int width = Math.round(0.04540f * screenWidth);
		int height = Math.round(0.0602f * screenWidth);
		int top = Math.round(0.04765f * screenWidth);
		// Example at 1080 px: a 49 by 65 image, top 51, left 51 + 662 = 713, so its inset from the
		// unlock column equals its top margin.
		int left = top + textColumnWidth;

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width, height);
		iconParams.setMargins(left, top, 0, 0);

		ImageView lockView = new ImageView(App.context());
		lockView.setLayoutParams(iconParams);
		lockView.setImageResource(resID);
		addView(lockView);
	}

	private void addProgressText() {

		int padding = Math.round(0.0296f * screenWidth);
		// Puts the text near the bottom of the row: with itemHeight 267 and screenWidth 1080,
		// padding is 32 and top is 267 - 64 = 203.
		int top = itemHeight - (padding * 2);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(unlockColumnWidth, LayoutParams.WRAP_CONTENT);

		int textColor = achievement.isAchievedByUser() ? Color.parseColor("#d9dadb") : Color.parseColor("#868789");

		TextView text = new TextView(App.context());
		text.setLayoutParams(lp);
		text.setText(util.getAchievementProgress(achievement.getId(), achievement.isAchievedByUser()));
		text.setTypeface(CaltavexResourceManager.getDefaultFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B2));
		text.setTextColor(textColor);
		text.setGravity(Gravity.CENTER_HORIZONTAL);

		// Margins are set on the same params object already given to the view, so they still apply
		// at layout.
		lp.setMargins(textColumnWidth, top, 0, 0);

		addView(text);
	}

	private void addRewardCoinImg() {
		int resID = Helper.GetResourceDrawableID(App.context(), "achievement_credits");

		int width = Math.round(0.0546f * screenWidth);
		int height = Math.round(0.0444f * screenWidth);
		int top = Math.round(0.0407f * screenWidth);

		// Centres the coin in the unlock column: at 1080 px, width is 59 and (152 - 59) / 2 is 46
		// in integer arithmetic, plus 662 gives 708.
		int left = Math.round((unlockColumnWidth - width) / 2);
		left += textColumnWidth;

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width, height);
		iconParams.setMargins(left, top, 0, 0);

		ImageView iconView = new ImageView(App.context());
		iconView.setLayoutParams(iconParams);
		iconView.setImageResource(resID);
		addView(iconView);
	}

	private void addRewardValueText() {

		int top = Math.round(0.1017f * screenWidth);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(unlockColumnWidth, LayoutParams.WRAP_CONTENT);
		// Spans the unlock column with centred text, placed lower than the coin image.
		lp.setMargins(textColumnWidth, top, 0, 0);

		TextView text = new TextView(App.context());
		text.setLayoutParams(lp);
		text.setText("+" + achievement.getCreditsOnUnlock());
		text.setTypeface(CaltavexResourceManager.getDefaultFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B6));
		text.setTextColor(Color.parseColor("#f49600"));
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(text);
	}
}
