/*
 * Shows a sliding banner for one achievement. It has a blue header with the achievement name, a
 * white body with its image and description, and, for registered users, a spinning credit reward
 * badge. The constructor builds every child view at once, sizes them as fractions of the screen
 * width, stacks them below topOffset, and parks the whole view just below the screen. start()
 * waits 500 ms, slides the banner up, holds it 2.5 s, then slides it back down and calls the
 * optional listener once it has left. The reward badge runs its own spin, rise and fade alongside
 * the banner.
 */
package com.caltavex.android.apps.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;

public class AchievementToast extends RelativeLayout {

	private final Achievement achievement;
	private final AchievementsUtil util;
	private final int screenWidth;
	private final int screenHeight;
	/**
	 * Header plus body height, which both slide animations use to decide how far to move.
	 */
	private int totalHeight = 0;
	/**
	 * All three are derived from screen width alone, so the banner keeps its proportions on any
	 * screen.
	 */
	private final int headerHeight, bodyHeight, topOffset;
	
	//animating reward
	private RelativeLayout rewardObject;
	/**
	 * The reward views stay null unless addRewardAnimation has run.
	 */
	private ImageView rewardSpinner;
	private ImageView rewardCoin;
	private TextView rewardValue;
	
	/**
	 * Optional, and called with the exit animator once the banner has slid back out.
	 */
	AnimationEndListener listener = null;
	
	public AchievementToast(Activity activity, Achievement achievement, AchievementsUtil util) {
		super(activity);
		this.achievement = achievement;
		this.util = util;
		
		Point screenSize = Helper.getScreenSize();
		this.screenWidth = screenSize.x;
		this.screenHeight = screenSize.y;
		
		//height proportion:
		this.headerHeight = Math.round(screenWidth * 0.1083f);
		this.bodyHeight = Math.round(screenWidth * 0.2426f);
		this.totalHeight = headerHeight + bodyHeight;
		
		this.topOffset = Math.round(screenWidth * 0.6f);
		
		// Starts with its top edge at the bottom of the screen, so nothing is visible until
		// animateAchievement slides it in.
		setY(screenHeight);
		
		addHeader();
		
		// Children are drawn in the order they are added, so the body, image and description added
		// afterwards sit above the reward badge where they overlap.
		if (Helper.isUserRegistered())
			addRewardAnimation(); //reward coin & number
		
		addBody();
		addAchievementImage();
		addAchievementDescription();
	}
	
	private void addHeader() {
		//Add the blue background
		ImageView blueBanner = new ImageView(this.getContext());
		LayoutParams params = new LayoutParams(screenWidth, headerHeight);
		// Each child is shifted down by topOffset, which leaves an empty band above the banner
		// that the reward badge later rises into.
		params.setMargins(0, topOffset, 0, 0);
		blueBanner.setLayoutParams(params);
		blueBanner.setImageResource(Helper.GetResourceDrawableID(App.context(), "achievements_credits_blue_banner"));
		this.addView(blueBanner);
		
		//Add the achievement name on top
		int width = Math.round(screenWidth * 0.9574f);
		int leftMargin = Math.round(screenWidth * 0.0213f);
		FontFitTextView achievementName = new FontFitTextView(this.getContext());
		params = new LayoutParams(width, headerHeight);
		params.setMargins(leftMargin, topOffset, 0, 0);
		achievementName.setLayoutParams(params);
		// The name is anchored bottom-left in a strip as tall as the header, inset by about 2% of
		// the width.
		achievementName.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		achievementName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
		achievementName.setTypeface(CaltavexResourceManager.getBoldFont());
		achievementName.setText(util.getAchievementName(achievement));
		achievementName.setTextColor(Color.WHITE);
		this.addView(achievementName);
	}
	
	private void addBody() {
		//Create base container so we can use regular Layout parameters
		RelativeLayout bodyContainer = new RelativeLayout(this.getContext());
		bodyContainer.setBackgroundColor(Color.WHITE);
		LayoutParams params = new LayoutParams(screenWidth, bodyHeight);
		// Placed directly under the header.
		params.setMargins(0, topOffset + headerHeight, 0, 0);
		bodyContainer.setLayoutParams(params);
		this.addView(bodyContainer);
	}
	
	private void addAchievementImage() {
		//Add the achievement image on the left
		String imageType = achievement.getImageType();
		String imagename = achievement.isAchievedByUser() ? imageType + "_enabled" : imageType + "_disabled";
		int imageIcon = Helper.GetResourceDrawableID(App.context(), imagename);
		
		//No drawable found for the suffixed name, so fall back to the plain or "achievement_disabled_" name
		if (imageIcon == 0) {
			String backupString = achievement.getImageType();
			// Achieved items fall back to the plain image type name, while others swap the
			// achievement_ prefix for achievement_disabled_; if that also finds nothing, the id
			// stays 0.
			backupString = achievement.isAchievedByUser() ? backupString : backupString.replace("achievement_", "achievement_disabled_");
			imageIcon = Helper.GetResourceDrawableID(App.context(), backupString);
		}
		
		//create the layout for the image
		int leftMargin = Math.round(screenWidth * 0.0213f); 
		// The square image is as tall as the body minus a margin above and below. On a 1080 px
		// screen, bodyHeight is 262 and the margin is 23, giving 216 px.
		int height = bodyHeight - (leftMargin * 2);
		
		LayoutParams params = new LayoutParams(height, height);
		params.setMargins(leftMargin, headerHeight + leftMargin + topOffset, 0, 0);
		
		//add the image to the achievementtoast using the values above
		ImageView achievementImage = new ImageView(App.context());
		achievementImage.setLayoutParams(params);
		achievementImage.setImageResource(imageIcon);
		this.addView(achievementImage);
	}
	
	private void addAchievementDescription() {
		//Add the description next to it
		int width = Math.round(screenWidth * 0.712f);
		int height = Math.round(screenWidth * 0.2f);
		
		// Starts just right of the image and ends at the same 0.9574 fraction of the width as the
		// name, since 0.2454 + 0.712 = 0.9574.
		int leftMargin = Math.round(screenWidth * 0.2454f);
		int topMargin = headerHeight + Math.round(screenWidth * 0.0241f);
		
		LayoutParams params = new LayoutParams(width, height);
		params.setMargins(leftMargin, topMargin + topOffset, 0, 0);
		
		TextView achievementDesc = new TextView(App.context());
		achievementDesc.setLayoutParams(params);
		achievementDesc.setText(util.getAchievementDescription(achievement));
		achievementDesc.setTypeface(CaltavexResourceManager.getDefaultFont());
		achievementDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
		achievementDesc.setGravity(Gravity.LEFT);
		this.addView(achievementDesc);
	}

	private void addRewardAnimation() {
		// The badge sits about 82% across, with its top level with the top of the body.
		int sideMargin = Math.round(screenWidth * 0.8231f);
		int topMargin = headerHeight + topOffset;

		rewardObject = new RelativeLayout(App.context());
		//Set the position to arrange later on easily with an animator
		rewardObject.setX(sideMargin);
		rewardObject.setY(topMargin);
		this.addView(rewardObject);
		
		// Add the spinner, coin and value
		addRewardSpinner();
		addRewardCoinIcon();
		addRewardValueText();
	}
	
	private void addRewardSpinner() {
		//Create the background
		int halfWidth = Math.round(screenWidth * 0.2407f);
		LayoutParams paramsSpinner = new LayoutParams(halfWidth, halfWidth);
		rewardSpinner = new ImageView(App.context());
		rewardSpinner.setLayoutParams(paramsSpinner);
		rewardSpinner.setImageResource(Helper.GetResourceDrawableID(App.context(), "achievement_credits_flower"));
		rewardSpinner.setScaleType(ImageView.ScaleType.FIT_XY);
		rewardObject.addView(rewardSpinner);
	}
	
	private void addRewardCoinIcon() {
		//Add the coin
		int coinWidth = Math.round(screenWidth * 0.0444f);
		int coinHeight = Math.round(screenWidth * 0.037f);
		// This left margin centres the coin horizontally in the spinner, because 0.09815 + 0.0444
		// / 2 equals 0.2407 / 2.
		int leftMargin = Math.round(screenWidth * 0.09815f);
		int topMargin = Math.round(screenWidth * 0.07485f);
		
		LayoutParams paramsCoin = new LayoutParams(coinWidth, coinHeight);
		paramsCoin.setMargins(leftMargin, topMargin, 0, 0);
		rewardCoin = new ImageView(App.context());
		rewardCoin.setLayoutParams(paramsCoin);
		rewardCoin.setImageResource(Helper.GetResourceDrawableID(App.context(), "achievement_credits_flowercoin"));
		rewardCoin.setScaleType(ImageView.ScaleType.FIT_XY);
		rewardObject.addView(rewardCoin);
	}
	
	private void addRewardValueText() {
		//Add the textView showing how much this achievement awards
		int topMargin = Math.round(screenWidth * 0.11185f);
		int halfWidth = Math.round(screenWidth * 0.2407f);
		int height = Math.round(screenWidth * 0.12885f);
		
		LayoutParams paramsCredit = new LayoutParams(halfWidth, height);
		// The text block spans the spinner's full width and begins below the coin's top edge.
		paramsCredit.setMargins(0, topMargin, 0, 0);
		rewardValue = new TextView(App.context());
		rewardValue.setLayoutParams(paramsCredit);
		// The credit amount is shown with a leading plus sign.
		rewardValue.setText("+" + achievement.getCreditsOnUnlock());
		rewardValue.setTypeface(CaltavexResourceManager.getBoldFont());
		rewardValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
		rewardValue.setTextColor(Color.WHITE);
		rewardValue.setGravity(Gravity.CENTER | Gravity.TOP);
		rewardObject.addView(rewardValue);
		
	}

	public void setListener(AnimationEndListener listener) {
		this.listener = listener;
	}
	
	public void start() {
		// Waits 500 ms after start before the banner begins to move.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				animateAchievement();
			}
		}, 500);
	}
	
	private void animateAchievement() {
		// Raised above its sibling views before sliding in.
		bringToFront();
		// The view's top ends at screenHeight - totalHeight - topOffset. The header sits topOffset
		// below that, so the body's bottom edge lands flush with the bottom of the screen.
		ObjectAnimator animation = ObjectAnimator.ofFloat(this, "y", screenHeight, screenHeight - totalHeight - topOffset);
		animation.setDuration(700);
		animation.addListener(new AnimationEndListener() {
			public void onAnimationEnd(Animator animation) {
				//Wait for a moment so the user can see what they got.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reverses the slide from the same resting position back to just below the
						// screen.
						final ObjectAnimator endAnimation = ObjectAnimator.ofFloat(AchievementToast.this, "y", screenHeight - totalHeight - topOffset, screenHeight);
						endAnimation.setDuration(700);
						endAnimation.addListener(new AnimationEndListener() {
							public void onAnimationEnd(Animator animation) {
								if (listener != null)
									listener.onAnimationEnd(endAnimation);
							}
						});
						endAnimation.start();
					}
				}, 2500); // Here after animating user has 2,5 seconds to view the achievement before it disappears again.
			}
		});
		animation.start();
		
		// The badge animation is started together with the slide-in, not after it.
		if (Helper.isUserRegistered())
			startRewardAnimation();
	}
	
	private void startRewardAnimation() {
		
		// Builds the badge here if the constructor did not.
		if (rewardObject == null)
			addRewardAnimation();
		
		//Return if it ends up being null
		if (rewardObject == null)
			return;
		
		//Calculate some margin values for later use
		final int extendedY = this.topOffset - Math.round(screenWidth * 0.0583f);
		final int yTopOfObject = this.topOffset + this.headerHeight;
		final int destY = Math.round(this.topOffset * 0.25f);
		
		//Wait a little so the achievementtext can be viewed before this animation is started
		rewardObject.postDelayed(new Runnable() {
			@Override
			public void run() {
				//Set the spinner animation
				final ObjectAnimator rotation = ObjectAnimator.ofFloat(rewardSpinner, "rotation", 0f, 360f);
				rotation.setDuration(3200);
				rotation.setInterpolator(new LinearInterpolator());
				// The spin repeats until the later alpha fade ends, which cancels it.
				rotation.setRepeatCount(ObjectAnimator.INFINITE);
				
				rotation.start();

				//Move the object in from the bottom
				final ObjectAnimator moveInAnimation = ObjectAnimator.ofFloat(rewardObject, "y", yTopOfObject, extendedY);
				moveInAnimation.setDuration(350);
				moveInAnimation.start();
				
				//Wait to move or fade it out again
				moveInAnimation.addListener(new AnimationEndListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The badge holds 700 ms at extendedY, then rises to destY while all three
						// parts fade over 700 ms. It is gone about 2450 ms after the slide-in
						// begins, before the banner leaves at 3200 ms.
						rewardObject.postDelayed(new Runnable() {
							@Override
							public void run() {
								final ObjectAnimator moveAnmation = ObjectAnimator.ofFloat(rewardObject, "y", extendedY, destY);
								moveAnmation.setDuration(700);
								moveAnmation.start();
								
								//Fade out all components
								ObjectAnimator fadeOutSpinner = ObjectAnimator.ofFloat(rewardSpinner, "alpha", 1f, 0f);
								fadeOutSpinner.setDuration(700);
								fadeOutSpinner.addListener(new AnimationEndListener() {
									@Override
									public void onAnimationEnd(Animator animation) {
										rotation.cancel();
									}
								});
								fadeOutSpinner.start();
								
								ObjectAnimator fadeOutCoin = ObjectAnimator.ofFloat(rewardCoin, "alpha", 1f, 0f);
								fadeOutCoin.setDuration(700);
								fadeOutCoin.start();
								
								ObjectAnimator fadeOutValue = ObjectAnimator.ofFloat(rewardValue, "alpha", 1f, 0f);
								fadeOutValue.setDuration(700);
								fadeOutValue.start();
							}
						}, 700);
					}
				});
			}
		}, 700);
	}
}
