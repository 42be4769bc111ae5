/*
 * Computes achievement progress from AchievementData counters and from the user's finished
 * puzzles. The progress getters clamp a counter to the achievement's target index, so a progress
 * value never exceeds the target. The hasCompleted checks report whether a counter has reached its
 * target. getPuzzlesSolvedInOneDay counts puzzles last played within a rolling 24 hours, and
 * getCompletedAchievements counts the achieved entries from App.
 */
package com.caltavex.android.apps.util;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AchievementsUtil {

	 public String getAchievementProgress(int achievementId, boolean isAchieved) {
		return "";
	 }
	 
	 public String getAchievementName(Achievement achievement) {
		 return "";
	 }
	 
	 public String getAchievementDescription(Achievement achievement) {
		 return "";
	}
	 
	protected int getPuzzlesSolvedProgress(AchievementData achievementData, int achievementIndex) {
		// Returns the smaller of the solved count and the target: 12 solved with target 10 yields
		// 10, and 7 solved yields 7.
		return achievementData.getNrPuzzlesSolved() > achievementIndex ? achievementIndex : achievementData.getNrPuzzlesSolved();
	}
	
	protected int getAlternatePuzzlesSolvedProgress(AchievementData achievementData, int achievementIndex) {
		return achievementData.getTimedSolved() > achievementIndex ? achievementIndex : achievementData.getTimedSolved();
	}
	
	public boolean hasCompletedNumberOfPuzzles(AchievementData achievementData, int achievementIndex) {
		// Reaching the target exactly counts as completed, unlike the strict comparison used in
		// the clamping getters.
		return achievementData.getNrPuzzlesSolved() >= achievementIndex;
	}
	
	public boolean hasCompletedNumberOfPuzzlesWithoutHints(AchievementData achievementData, int achievementIndex) {
		return achievementData.getPuzzlesSolvedWithoutHintsCount() >= achievementIndex;
	}
	
	protected int getPuzzlesSolvedInOneDay(int achievementIndex) {
		// Iterates over a new list copied from the finished puzzle values.
		final ArrayList<PuzzleHeader> puzzleValues = new ArrayList<PuzzleHeader>(App.getUserData().getFinishedPuzzlesValues());
		
		Date currentDate = new Date();
		int count = 0;
		
		// The window is a rolling 24 hours counted back from now, not the calendar day.
		long millis24Hours = TimeUnit.DAYS.toMillis(1);

		// check all puzzleheaders if they are played in the last 24 hours
		for(PuzzleHeader puzzleHeader: puzzleValues) {
			
			// if difference is less than 24 hours
			if(currentDate.getTime() - puzzleHeader.getLastPlayedDate().getTime() < millis24Hours) {
				count++;
			}
		}
		
		// Clamped the same way as the other progress values, so 15 recent puzzles against target
		// 10 yield 10.
		return count > achievementIndex ? achievementIndex : count;
	}
	
	protected int getAppStartedCount(AchievementData achievementData, int achievementIndex) {
		// Comparing against index - 1 returns the target once the count reaches it, giving the
		// same result as the other clamps: target 5 with 5 starts yields 5.
		return  achievementData.getTimesAppStarted() > achievementIndex - 1? achievementIndex : achievementData.getTimesAppStarted();
	}
	
	protected int getPuzzlesPurchasedCount(AchievementData achievementData, int achievementIndex) {
		return achievementData.getPuzzlesPurchased() > achievementIndex  ? achievementIndex : achievementData.getPuzzlesPurchased();
	}
	
	protected int getCompletedAchievements() {
		int count = 0;
		for (Achievement achievement : App.getAchievements()) {
			// Ids 24 and 48 are left out of the count even when achieved.
			if (achievement.isAchievedByUser() && achievement.getId() != 24 && achievement.getId() != 48)
				count ++; 
		}
		return count;
	}
	
	protected int getTotalMinutesPlayed(AchievementData achievementData, int achievementIndex) {
		return achievementData.getMinutesPlayed() > achievementIndex ? achievementIndex : achievementData.getMinutesPlayed(); 
	}
}
