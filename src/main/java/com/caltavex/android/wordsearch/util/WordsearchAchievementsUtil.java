/*
 * Turns stored achievement data into progress strings of the form current/target for the word
 * search achievement IDs, and builds title and description resource keys from each achievement's
 * name. getAchievementProgress reads the user's AchievementData once and picks a target for each
 * ID in its switch. It then fills the current value from a flag, a collection size or a counting
 * helper. The helpers defined here clamp their count to the target, so their progress cannot run
 * past it.
 */
package com.caltavex.android.wordsearch.util;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.util.AchievementsUtil;

public class WordsearchAchievementsUtil extends AchievementsUtil {
	@Override
	public String getAchievementProgress(int achievement, boolean max) {
		AchievementData achievementData = App.getUserData().getAchievementData();
		int target = 1;
		int current = 0;
		switch(achievement) {
			case 49:
				target = 1;
				current = getPuzzlesSolvedProgress(achievementData, target);
				break;
			case 50:
				target = 10;
				current = getPuzzlesSolvedProgress(achievementData, target);
				break;
			case 51:
				target = 20;
				current = getPuzzlesSolvedProgress(achievementData, target);
				break;
			case 52:
				target = 50;
				current = getPuzzlesSolvedProgress(achievementData, target);
				break;
			case 53:
				target = 100;
				current = getPuzzlesSolvedProgress(achievementData, target);
				break;
			case 54:
				target = 500;
				current = getPuzzlesSolvedProgress(achievementData, target);
				break;
			case 55:
				 target = 1000;
				current = getPuzzlesSolvedProgress(achievementData, target);
				break;
			case 56:
				target = 4;
				// Per-variation targets are split across the four puzzle types: 4 allows one solve
				// per type, 40 allows ten and 200 allows fifty.
				current = getPuzzlesSolvedPerVariationProgress(achievementData, target);
				break;
			case 57:
				target = 40;
				current = getPuzzlesSolvedPerVariationProgress(achievementData, target);
				break;
			case 58:
				target = 200;
				current = getPuzzlesSolvedPerVariationProgress(achievementData, target);
				break;
			case 59:
				target = 1;
				current = getHintsFreeSolvedProgress(achievementData, target);
				break;
			case 60:
				target = 10;
				current = getHintsFreeSolvedProgress(achievementData, target);
				break;
			case 61:
				target = 50;
				current = getHintsFreeSolvedProgress(achievementData, target);
				break;
			case 62:
				target = 1;
				// One-off flags map to 1 or 0 against a target of 1, giving 0/1 or 1/1.
				current = achievementData.hasPurchasedCredits() ? 1 : 0;
				break;
			case 63:
				target = 1;
				current = achievementData.hasSharedResult() ? 1 : 0;
				break;
			case 64:
				target = 1;
				current = Helper.isUserRegistered() ? 1 : 0;
				break;
			case 65:
				target = 3;
				current = getAppStartedCount(achievementData, target);
				break;
			case 66:
				target = 60;
				current = getTotalMinutesPlayed(achievementData, target);
				break;
			case 67:
				target = 120;
				current = getTotalMinutesPlayed(achievementData, target);
				break;
			case 68:
				target = 300;
				current = getTotalMinutesPlayed(achievementData, target);
				break;
			case 69:
				target = 600;
				current = getTotalMinutesPlayed(achievementData, target);
				break;
			case 70:
				target = 1;
				current = achievementData.isSolvedClassicWithin5Minutes() ? 1 : 0;
				break;
			case 71:
				target = 1;
				current = achievementData.isSolvedBendWithin5Minutes() ? 1 : 0;
				break;
			case 72:
				target = 1;
				current = achievementData.isSolvedMazeWithin5Minutes() ? 1 : 0;
				break;
			case 73:
				target = 1;
				current = achievementData.isSolvedNumbersWithin5Minutes() ? 1 : 0;
				break;
			case 75:
				target = 5;
				current = getPuzzlesSolvedInOneDay(target);
				break;
			case 76:
				target = 10;
				current = getPuzzlesSolvedInOneDay(target);
				break;
			case 77:
				target = 20;
				current = getPuzzlesSolvedInOneDay(target);
				break;
			case 78:
				target = 50;
				current = getPuzzlesSolvedInOneDay(target);
				break;
			case 79:
				target = 7;
				// The language collection's size is used directly, without clamping to the target.
				current = achievementData.classicLanguages.size();
				break;
			case 80:
				target = 7;
				current = achievementData.mazeLanguages.size();
				break;
			case 81:
				target = 7;
				current = achievementData.bendLanguages.size();
				break;
			case 82:
				target = 1;
				current = getTimedSolved(achievementData, target);
				break;
			case 83:
				target = 10;
				current = getTimedSolved(achievementData, target);
				break;
			case 84:
				target = 50;
				current = getTimedSolved(achievementData, target);
				break;
			case 85:
				target = 100;
				current = getTimedSolved(achievementData, target);
				break;
			case 86:
				target = 1;
				current = getNoSkipSolvedCount(achievementData, target);
				break;
			case 87:
				target = 10;
				current = getNoSkipSolvedCount(achievementData, target);
				break;
			case 88:
				target = 50;
				current = getNoSkipSolvedCount(achievementData, target);
				break;
			case 89:
				target = 100;
				current = getNoSkipSolvedCount(achievementData, target);
				break;
			case 90:
				// The target follows the number of achievements the app reports, so it changes
				// with that list.
				target = App.getAchievements().size();
				current = getCompletedAchievements();
				break;
		}
		
		// For ID 60 with 14 hint-free solves, the clamp gives 10 and this yields 10/10; with 3
		// solves it yields 3/10.
		String progress = Integer.toString(max ? target : current) + "/" + Integer.toString(target);
		return progress;
	}

	@Override
	public String getAchievementName(Achievement entry) {
		// The key is ws_achievement_ plus the name plus _title, so a name of first_solve gives
		// ws_achievement_first_solve_title.
		String toReturn = "ws_achievement_"+entry.getName()+"_title";
		return Helper.GetResourceString(App.context(), toReturn);
	}

	@Override
	public String getAchievementDescription(Achievement entry) {
		// Uses the same key scheme as the title, ending in _desc instead.
		String toReturn = "ws_achievement_"+entry.getName()+"_desc";
		return Helper.GetResourceString(App.context(), toReturn);
	}
	
	/*
	 * Checks if enough puzzles for each of the four types have been played. Returns true if all of them are.
	 * */
	public boolean hasCompletedNumberOfEachTypePuzzles(AchievementData achievementData, int d)
	{
		// Starts true and is cleared by any of the four counts that falls below d, so the result
		// is true only when classic, bend, maze and numbers each reach d.
		boolean completed = true;
		
		if (achievementData.getClassicSolved() < d)
			completed = false;
		
		if (achievementData.getBendSolved() < d)
			completed = false;
		
		if (achievementData.getMazeSolved() < d)
			completed = false;
		
		if (achievementData.getNumbersSolved() < d)
			completed = false;
		
		return completed;		
	}
	
	/**
	 * returns the progress of puzzles solved per type vs target
	 * Should have 25% total puzzles from d in this type
	 * */
	protected int getPuzzlesSolvedPerVariationProgress(AchievementData achievementData, int d) {
		// Each type's share is a quarter of d, rounded: d 4 gives 1, d 40 gives 10 and d 200 gives
		// 50.
		int targetSolvedPerType = Math.round(d * 0.25f);
		int totalSolvedOfAllTypes = 0;
		int typeSolved = 0;
		
		typeSolved = achievementData.getClassicSolved();
		// Each type adds at most its share, so extra solves in one type cannot make up for
		// another. With d 40 and counts 25, 3, 10 and 0, the total is 10+3+10+0 = 23.
		totalSolvedOfAllTypes += (typeSolved > targetSolvedPerType ? targetSolvedPerType : typeSolved);
		
		typeSolved = achievementData.getBendSolved();
		totalSolvedOfAllTypes += (typeSolved > targetSolvedPerType ? targetSolvedPerType : typeSolved);
		
		typeSolved = achievementData.getMazeSolved();
		totalSolvedOfAllTypes += (typeSolved > targetSolvedPerType ? targetSolvedPerType : typeSolved); 
		
		typeSolved = achievementData.getNumbersSolved();
		totalSolvedOfAllTypes += (typeSolved > targetSolvedPerType ? targetSolvedPerType : typeSolved);
		
		return totalSolvedOfAllTypes;
	}
	
	/**
	 * returns the progress of hint-free solves vs target
	 * */
	protected int getHintsFreeSolvedProgress(AchievementData achievementData, int limit) {
		// Returns the smaller of the hint-free count and limit, so 14 with limit 10 gives 10.
		return (achievementData.getPuzzlesSolvedWithoutHintsCount() > limit ? limit : achievementData.getPuzzlesSolvedWithoutHintsCount());
	}
	
	/**
	 * returns the progress of timed solves vs target
	 * */
	protected int getTimedSolved(AchievementData achievementData, int limit) {
		// Clamps the timed-solve count to limit in the same way.
		return (achievementData.getTimedSolved() > limit ? limit : achievementData.getTimedSolved());
	}
	
	/**
	 * returns the progress of no-skip puzzles solved vs target
	 * */
	protected int getNoSkipSolvedCount(AchievementData achievementData, int limit) {
		// Clamps the count of timed puzzles solved without skips to limit.
		return (achievementData.getTimedPuzzlesSolvedWithoutSkipsCount() > limit ? limit : achievementData.getTimedPuzzlesSolvedWithoutSkipsCount());
	}
}
