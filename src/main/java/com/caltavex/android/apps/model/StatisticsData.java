/*
 * Aggregates play statistics from the puzzle headers that App.getFinishedPuzzlesByRecency()
 * returns, and also keeps a running count of completed puzzles and reads global averages from
 * App.GetGlobalAverageResults(). Two filter methods pick finished headers by difficulty, one of
 * them also by family, and cap the list at a given count. The hint, note, fastest and slowest
 * methods each call one of the two filters and fold the list into a sum, a minimum or a maximum.
 * Nothing is cached, so every call rescans the header list.
 */
package com.caltavex.android.apps.model;

import android.util.Log;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsData implements Serializable {
	private static final long serialVersionUID = 1L;

	// class instantiated by CreateStatisticsInstance(); a derived class can be set here
	// so that its instances are created instead of plain StatisticsData
	public static transient Class<?> classToUse = new StatisticsData().getClass();
	// hold statistics data for all of the user's puzzles. further more detailed user data should
	// be derived by looping and filter all user HDD PuzzleHeader objects

	private int puzzlesCompleted; // total of puzzles completed by user

	@Deprecated
	public StatisticsData() {
	}

	/**
	 * Reflectively calls, with no arguments, the first public constructor that
	 * classToUse.getConstructors() reports, and casts the result. If that constructor needs
	 * arguments, no public constructor exists, or the class isn't a StatisticsData, the exception
	 * is printed and a plain StatisticsData is returned instead.
	 */
	public static StatisticsData CreateStatisticsInstance() {
		try {
			return (StatisticsData) classToUse.getConstructors()[0].newInstance((Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
			return new StatisticsData();

		}
	}

	public void AddPuzzlesCompleted(int value) {
		// Uses plain int addition, so negative values lower the total and overflow wraps.
		puzzlesCompleted += value;
	}

	public int GetPuzzlesCompleted() {
		return puzzlesCompleted;
	}

	/**
	 * Sums GetHintsUsed() over what GetPuzzlesByRangeAndLevel picks with the same arguments. A
	 * count of 0 means all matches, diffId <= 0 means any level, and an empty selection gives 0.
	 */
	public int GetHintsUsed(int puzzlesOnStatsChecked, int diffId) {
		int _totalHintsUsed = 0;
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeAndLevel(puzzlesOnStatsChecked, diffId);
		for (int x = 0; x < qq.size(); x++)
			_totalHintsUsed += qq.get(x).GetHintsUsed();
		return _totalHintsUsed;
	}

	/**
	 * Same sum, limited by family; a null family selects nothing and so yields 0.
	 */
	public int GetHintsUsed(int puzzlesOnStatsChecked, int diffId, String family) {
		int _totalHintsUsed = 0;
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeLevelFamily(puzzlesOnStatsChecked, diffId, family);
		for (int x = 0; x < qq.size(); x++)
			_totalHintsUsed += qq.get(x).GetHintsUsed();
		return _totalHintsUsed;
	}

	public int GetNotesUsed(int puzzlesOnStatsChecked, int diffId) {
		int _totalNotesUsed = 0;
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeAndLevel(puzzlesOnStatsChecked, diffId);
		for (int x = 0; x < qq.size(); x++)
			_totalNotesUsed += qq.get(x).GetNotesUsed();
		return _totalNotesUsed;
	}

	public int GetNotesUsed(int puzzlesOnStatsChecked, int diffId, String family) {
		int _totalNotesUsed = 0;
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeLevelFamily(puzzlesOnStatsChecked, diffId, family);
		for (int x = 0; x < qq.size(); x++)
			_totalNotesUsed += qq.get(x).GetNotesUsed();
		return _totalNotesUsed;
	}

	/**
	 * Collects each distinct language in first-seen order from every returned header, whatever its
	 * state. contains() compares by equals, so a null language is kept once.
	 */
	public ArrayList<String> GetTotalUsedLanguages() {
		ArrayList<String> languages = new ArrayList<String>();
		ArrayList<PuzzleHeader> playedPuzzles = App.getFinishedPuzzlesByRecency();
		for (int x = 0; x < playedPuzzles.size(); x++) {
			String lang = playedPuzzles.get(x).getLanguage();
			if (!languages.contains(lang))
				languages.add(lang);
		}
		return languages;
	}

	/**
	 * Keeps Finished headers, and when diffId > 0 only those whose parsed level equals diffId, in
	 * source order, then takes the first puzzlesOnStatsChecked of them. Example: with 5 matches, a
	 * count of 3 gives the first 3, 0 gives all 5, and a negative count gives none because y < q
	 * never holds. A level that isn't a decimal int makes parseInt throw NumberFormatException.
	 */
	public ArrayList<PuzzleHeader> GetPuzzlesByRangeAndLevel(int puzzlesOnStatsChecked, int diffId) {
		ArrayList<PuzzleHeader> qq = App.getFinishedPuzzlesByRecency();
		ArrayList<PuzzleHeader> pp = new ArrayList<PuzzleHeader>();
		ArrayList<PuzzleHeader> rr = new ArrayList<PuzzleHeader>();
		if (qq.size() > 0) {
			for (int x = 0; x < qq.size(); x++) {
				if (diffId > 0) {
					int level = Integer.parseInt(qq.get(x).getLevel());
					if (qq.get(x).getPuzzleState() == PuzzleState.Finished && level == diffId) {
						pp.add(qq.get(x));
					}
				} else {
					if (qq.get(x).getPuzzleState() == PuzzleState.Finished) {
						pp.add(qq.get(x));
					}
				}
			}
			int q = puzzlesOnStatsChecked;
			if (q == 0)
				q = pp.size();
			for (int y = 0; y < pp.size(); y++) {
				if (y < q)
					rr.add(pp.get(y));
			}
		} else {
			return new ArrayList<PuzzleHeader>();
		}
		return rr;
	}

	/**
	 * Adds a family test before the same filter. A header passes only when both families are
	 * non-null and they are equal, or the argument equals Helper.FamilyAllString, which then
	 * matches any non-null family.
	 */
	public ArrayList<PuzzleHeader> GetPuzzlesByRangeLevelFamily(int puzzlesOnStatsChecked, int diffId, String family) {
		ArrayList<PuzzleHeader> qq = App.getFinishedPuzzlesByRecency();
		ArrayList<PuzzleHeader> pp = new ArrayList<PuzzleHeader>();
		ArrayList<PuzzleHeader> rr = new ArrayList<PuzzleHeader>();
		if (qq.size() > 0) {
			for (int x = 0; x < qq.size(); x++) {
				if (qq.get(x).getFamily() != null && family != null) {
					if (qq.get(x).getFamily().equals(family) || family.equals(Helper.FamilyAllString)) {
						if (diffId > 0) {
							int level = Integer.parseInt(qq.get(x).getLevel());
							if (qq.get(x).getPuzzleState() == PuzzleState.Finished && level == diffId) {
								pp.add(qq.get(x));
							}
						} else {
							if (qq.get(x).getPuzzleState() == PuzzleState.Finished) {
								pp.add(qq.get(x));
							}
						}
					}
				}
			}
			int q = puzzlesOnStatsChecked;
			if (q == 0)
				q = pp.size();
			for (int y = 0; y < pp.size(); y++) {
				if (y < q)
					rr.add(pp.get(y));
			}
		} else {
			return new ArrayList<PuzzleHeader>();
		}
		return rr;
	}

	/**
	 * Takes the minimum getTimePlayed(), starting from Long.MAX_VALUE; an empty selection returns
	 * 0 instead of that seed. Example: times 120, 95 and 300 give 95.
	 */
	public long GetFastestPuzzleCompleted(int puzzlesOnStatsChecked, int diffId) {
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeAndLevel(puzzlesOnStatsChecked, diffId);
		if (qq.size() > 0) {
			long _fastestPuzzle = Long.MAX_VALUE;
			for (int x = 0; x < qq.size(); x++) {
				if (qq.get(x).getTimePlayed() < _fastestPuzzle) {
					_fastestPuzzle = qq.get(x).getTimePlayed();
				}
			}
			return _fastestPuzzle;
		} else {
			return 0;
		}
	}

	public long GetFastestPuzzleCompleted(int puzzlesOnStatsChecked, int diffId, String family) {
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeLevelFamily(puzzlesOnStatsChecked, diffId, family);
		if (qq.size() > 0) {
			long _fastestPuzzle = Long.MAX_VALUE;
			for (int x = 0; x < qq.size(); x++) {
				if (qq.get(x).getTimePlayed() < _fastestPuzzle) {
					_fastestPuzzle = qq.get(x).getTimePlayed();
				}
			}
			return _fastestPuzzle;
		} else {
			return 0;
		}
	}

	/**
	 * Takes the maximum starting from 0, so an empty selection, or one whose times are all 0 or
	 * less, returns 0. Times 120, 95 and 300 give 300.
	 */
	public long GetSlowestPuzzleCompleted(int puzzlesOnStatsChecked, int diffId) {
		long _slowestPuzzle = 0;
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeAndLevel(puzzlesOnStatsChecked, diffId);
		if (qq.size() > 0) {
			for (int x = 0; x < qq.size(); x++) {
				if (qq.get(x).getTimePlayed() > _slowestPuzzle) {
					_slowestPuzzle = qq.get(x).getTimePlayed();
				}
			}
		}
		return _slowestPuzzle;
	}

	public long GetSlowestPuzzleCompleted(int puzzlesOnStatsChecked, int diffId, String family) {
		long _slowestPuzzle = 0;
		ArrayList<PuzzleHeader> qq = GetPuzzlesByRangeLevelFamily(puzzlesOnStatsChecked, diffId, family);
		if (qq.size() > 0) {
			for (int x = 0; x < qq.size(); x++) {
				if (qq.get(x).getTimePlayed() > _slowestPuzzle) {
					_slowestPuzzle = qq.get(x).getTimePlayed();
				}
			}
		}
		return _slowestPuzzle;
	}

	/**
	 * Keeps the last average whose item type maps to both diffId and family, so a later match
	 * overwrites an earlier one. Returns 0 for null results or no match. family must be non-null
	 * because equals is called on it.
	 */
	public long GetGlobalAverageByRangeLevelFamily(int diffId, String family) {
		GlobalAveragesResultPerLevel[] results = App.GetGlobalAverageResults();
		long result = 0;
		if (results == null)
			return 0;

		for (int x = 0; x < results.length; x++) {
			int itemTypeId = results[x].GetItemTypeId();
			String currentFamily = Helper.GetFamilyFromItemTypeId(itemTypeId);

			if (diffId == Helper.getDifficultyFromItemTypeIdByStoreItems(itemTypeId) && family.equals(currentFamily)) {
				Log.w("resultfound", "level=" + diffId + " family=" + family);
				result = results[x].GetAverage();
			}
		}
		return result;
	}

	/**
	 * Matches on difficulty alone, so when several families share diffId the last one in the array
	 * wins.
	 */
	public long GetGlobalAverageByRangeLevelFamily(int diffId) {
		GlobalAveragesResultPerLevel[] results = App.GetGlobalAverageResults();
		long result = 0;
		if (results == null)
			return 0;

		for (int x = 0; x < results.length; x++) {
			if (diffId == Helper.getDifficultyFromItemTypeIdByStoreItems(results[x].GetItemTypeId())) {
				result = results[x].GetAverage();
			}
		}

		return result;
	}

}
