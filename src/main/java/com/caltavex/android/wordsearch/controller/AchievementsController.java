/*
 * Grants achievements by checking the user's saved progress against fixed thresholds per
 * achievement id, then shows the newly unlocked ones as toasts one after another.
 * checkAchievements marks matches on the shared App achievement list, saves it, and posts
 * processNewAchievements, which pays out credits and chains each toast off the previous toast's
 * animation end. The achievement with id 90 is given only when every other achievement is
 * achieved. unlockSecretAchievement handles id 74 on its own, together with a sound and a
 * full-screen overlay.
 */
package com.caltavex.android.wordsearch.controller;

import android.animation.Animator;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.AchievementToast;
import com.caltavex.android.apps.view.playerscreen.SpecialAchievementOverlay;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.util.WordsearchAchievementsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AchievementsController {
	
	/**
	 * Only achievements not yet achieved are examined, so a reached one is never granted or
	 * announced twice across calls.
	 */
	public void checkAchievements() {
		ArrayList<Achievement> achievementsReached = new ArrayList<Achievement>();
		// A copy of the finished puzzles, used for the time-window count below.
		ArrayList<PuzzleHeader> finishedGames = new ArrayList<PuzzleHeader>(App.getUserData().getFinishedPuzzlesValues());
		Date currentDate = new Date();

		int finishedTodayCount = countFinishedToday(finishedGames, currentDate);
		AchievementData userAchievements = App.getUserData().getAchievementData();
		
		Achievement secretAchievementIfReached = null;
		WordsearchAchievementsUtil achievementUtil = new WordsearchAchievementsUtil();
		for (Achievement achievement : App.getAchievements()) {
			if (!achievement.isAchievedByUser()) {
				switch (achievement.getId()) {
                    // Id 90 has no condition of its own; it is remembered for the all-others check
                    // after the loop, and only while it is still unachieved.
                    case 90:
                        secretAchievementIfReached = achievement;
                        break;
					// Ids 49 to 55 use total completed puzzles, with thresholds 1, 10, 20, 50,
					// 100, 500 and 1000.
					case 49:
						if (achievementUtil.hasCompletedNumberOfPuzzles(userAchievements, 1)) {
							// Marking the flag and adding to the list are paired in every case:
							// the flag blocks later checks and the list drives saving and the
							// toasts.
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 50:
						if (achievementUtil.hasCompletedNumberOfPuzzles(userAchievements, 10)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 51:
						if (achievementUtil.hasCompletedNumberOfPuzzles(userAchievements, 20)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 52:
						if (achievementUtil.hasCompletedNumberOfPuzzles(userAchievements, 50)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 53:
						if (achievementUtil.hasCompletedNumberOfPuzzles(userAchievements, 100)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 54:
						if (achievementUtil.hasCompletedNumberOfPuzzles(userAchievements, 500)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 55:
						if (achievementUtil.hasCompletedNumberOfPuzzles(userAchievements, 1000)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					// Ids 56 to 58 need the count reached for each puzzle type (1, 10, 50); ids 59
					// to 61 count puzzles solved without hints.
					case 56:
						if (achievementUtil.hasCompletedNumberOfEachTypePuzzles(userAchievements, 1)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 57:
						if (achievementUtil.hasCompletedNumberOfEachTypePuzzles(userAchievements, 10)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 58:
						if (achievementUtil.hasCompletedNumberOfEachTypePuzzles(userAchievements, 50)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 59:
						if (achievementUtil.hasCompletedNumberOfPuzzlesWithoutHints(userAchievements, 1)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 60:
						if (achievementUtil.hasCompletedNumberOfPuzzlesWithoutHints(userAchievements, 10)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 61:
						if (achievementUtil.hasCompletedNumberOfPuzzlesWithoutHints(userAchievements, 50)) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 62:
						if (userAchievements.hasPurchasedCredits()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 63:
						if (userAchievements.hasSharedResult()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 64:
						if (App.getUserData().getEmail() != null) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 65:
						// More than 2 means the third start at the earliest, counted by appStarted
						// in StartActivity.
						if (userAchievements.getTimesAppStarted() > 2) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 66:
						if (userAchievements.isPlayedMoreThanAnHour()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 67:
						if (userAchievements.isPlayedMoreThanTwoHour()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 68:
						if (userAchievements.isPlayedMoreThanThreeHour()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 69:
						if (userAchievements.isPlayedMoreThanTenHour()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 70:
						if (userAchievements.isSolvedClassicWithin5Minutes()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 71:
						if (userAchievements.isSolvedBendWithin5Minutes()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 72:
						if (userAchievements.isSolvedMazeWithin5Minutes()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 73:
						if (userAchievements.isSolvedNumbersWithin5Minutes()) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					// Ids 75 to 78 use the rolling 24-hour count from countFinishedToday, not a
					// calendar day.
					case 75:
						if (finishedTodayCount >= 5) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 76:
						if (finishedTodayCount >= 10) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 77:
						if (finishedTodayCount >= 20) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 78:
						if (finishedTodayCount >= 50) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					// Ids 79 to 81 need at least seven different languages played in that mode.
					case 79:
						if (userAchievements.classicLanguages.size() >= 7) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 80:
						if (userAchievements.mazeLanguages.size() >= 7) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 81:
						if (userAchievements.bendLanguages.size() >= 7) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					// Ids 82 to 85 count timed puzzles solved (1, 10, 50, 100); ids 86 to 89 count
					// timed puzzles solved without skips.
					case 82:
						if (userAchievements.getTimedSolved() >= 1) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 83:
						if (userAchievements.getTimedSolved() >= 10) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 84:
						if (userAchievements.getTimedSolved() >= 50) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 85:
						if (userAchievements.getTimedSolved() >= 100) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 86:
						if (userAchievements.getTimedPuzzlesSolvedWithoutSkipsCount() >= 1) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 87:
						if (userAchievements.getTimedPuzzlesSolvedWithoutSkipsCount() >= 10) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 88:
						if (userAchievements.getTimedPuzzlesSolvedWithoutSkipsCount() >= 50) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
					case 89:
						if (userAchievements.getTimedPuzzlesSolvedWithoutSkipsCount() >= 100) {
							achievement.setAchievedByUser(true);
							achievementsReached.add(achievement);
						}
						break;
				}
			}
		}

		// If all achievements have been reached by the user, the secret
		// achievement is given to acknowledge this.
		if (secretAchievementIfReached != null && !secretAchievementIfReached.isAchievedByUser()) {
			boolean secretAchievementEarned = true;
			for (Achievement achievement : App.getAchievements()) {
				// Every other achievement must be achieved, including 74, which this switch never
				// grants; a single unachieved one stops the search.
				if (!achievement.isAchievedByUser() && achievement.getId() != secretAchievementIfReached.getId()) {
					secretAchievementEarned = false;
					break;
				}
			}

			if (secretAchievementEarned) {
				secretAchievementIfReached.setAchievedByUser(true);
				achievementsReached.add(secretAchievementIfReached);
			}
		}
		
		// Saving happens at once; the toasts start 500 ms later through the home view's message
		// queue.
		if (achievementsReached.size() > 0) {
			App.saveAchievements();

            final RelativeLayout homeView = (RelativeLayout)App.context().findViewById(R.id.generic_main);
            // Final alias so the Runnable can capture the list; processNewAchievements empties it
            // as it goes.
            final ArrayList<Achievement> newAchievements = achievementsReached;

            homeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNewAchievements(homeView, newAchievements);
                }
            }, 500);
		}
	}
	
	// unlock achievement 74 and show the special achievement overlay
	public void unlockSecretAchievement() {
		// Grants id 74 only if it is still unachieved, then saves and starts its toast after 100
		// ms.
		ArrayList<Achievement> achievementsReached = new ArrayList<Achievement>();

        final RelativeLayout homeView = (RelativeLayout)App.context().findViewById(R.id.generic_main);
        final ArrayList<Achievement> newAchievements = achievementsReached;
		for (Achievement achievement : App.getAchievements()) {
			if (!achievement.isAchievedByUser() && achievement.getId() == 74) {
				achievement.setAchievedByUser(true);
				achievementsReached.add(achievement);
				App.saveAchievements();
                homeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processNewAchievements(homeView, newAchievements);
                    }
                }, 100);
			}
		}

        // The sound and overlay follow whether or not id 74 was newly unlocked in the loop above.
        final int soundResourceId = Helper.GetResourceRawID(App.context(), "secret_achievement_soundeffect");
        App.playSound(soundResourceId);
		SpecialAchievementOverlay special = new SpecialAchievementOverlay();
		homeView.addView(special);
	}

    /**
     * Handles one achievement per call: it takes and removes the head of the list, adds its
     * credits for registered users (e.g. 100 + 25 gives 125), shows its toast and, when the
     * toast's animation ends, calls itself again for the next. An empty list ends the chain.
     */
    private void processNewAchievements(final RelativeLayout homeView, final ArrayList<Achievement> newAchievements) {
        if (newAchievements.size() > 0) {
            final Achievement currentAchievement = newAchievements.get(0);
            newAchievements.remove(0);
            if (Helper.isUserRegistered()) {
                int creditsOnUnlock = currentAchievement.getCreditsOnUnlock();
                int newCredits = App.getUserData().getCredits() + creditsOnUnlock;
                App.getUserData().setCredits(newCredits);
            }

            final AchievementToast toast = new AchievementToast(App.context(), currentAchievement, new WordsearchAchievementsUtil());
            homeView.addView(toast);

            playAchievementSound();

            toast.setListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    toast.bringToFront();
                    homeView.removeView(toast);

                    processNewAchievements(homeView, newAchievements);
                }
            });
            toast.start();
        }
    }
	
	private int countFinishedToday(ArrayList<PuzzleHeader> finishedGames, Date currentDate) {
		long oneDayInMillis = TimeUnit.DAYS.toMillis(1);
		int timesFinishedToday = 0;
		for (PuzzleHeader puzzleHeader : finishedGames) {
			// Counts puzzles whose last play date is less than 24 hours before now: one finished
			// at 23:00 counts at 10:00 the next morning, since only 11 hours have passed.
			if (currentDate.getTime() - puzzleHeader.getLastPlayedDate().getTime() < oneDayInMillis) {
				timesFinishedToday++;
			}
		}
		
		return timesFinishedToday;
	}
	
	private void playAchievementSound() {
		App.playSound(R.raw.achievement_gong);
	}

}
