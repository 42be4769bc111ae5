/*
 * Keeps the statistics screen settings (visible languages, range index, family and timed mode)
 * between menu switches. It also computes totals, filtered lists and fastest or slowest times from
 * the app's finished-puzzle headers. Language and level lists are built from the app's store items
 * by InitLanguages, which GetShownLanguages calls when no list is held yet. The query methods each
 * read App.getFinishedPuzzlesByRecency afresh and keep its order. Global averages are combined per
 * family by matching each item type to a family through the store items.
 */
package com.caltavex.android.wordsearch.util;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.GlobalAveragesResultPerLevel;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleState;
import com.caltavex.android.apps.model.StatisticsData;
import com.caltavex.android.apps.model.StatisticsLanguage;
import com.caltavex.android.apps.model.StoreItem;

import java.util.ArrayList;

public class WordsearchStatisticsData extends StatisticsData {

	private static final long serialVersionUID = 1764212204444460099L;

	// Settings for statistics between menu switches
	private ArrayList<StatisticsLanguage> visibleLanguages; private boolean[] shownLanguages;
	private int puzzleRangeIndex;
	private String puzzleFamily;
	private boolean puzzleTimed;
	
	/**
	 * Null until InitLanguages runs; GetLevelList returns it as it stands.
	 */
	private ArrayList<Integer> allLevels; // List of all levels
	
	/*
	 * Constructors
	 * */
	
	@Deprecated
	public WordsearchStatisticsData() {
		
	}
	
	/*
	 * Functionality
	 * */
	
	public void SaveStatisticsSettings(ArrayList<StatisticsLanguage> _visibleLanguages, int contentRangeIndex, String theFamily, boolean timeMode) {
		// Keeps the list reference itself, so later InitLanguages calls append to the caller's
		// list.
		visibleLanguages = _visibleLanguages;
		puzzleRangeIndex = contentRangeIndex;
		puzzleFamily = theFamily;
		puzzleTimed = timeMode;
	}
	
	public ArrayList<StatisticsLanguage> GetShownLanguages()
	{
		// Builds lists only when no language list is held; a saved list is returned as is, and
		// allLevels is then left untouched.
		if (visibleLanguages == null)InitLanguages();
		return visibleLanguages;
	}
	
	public ArrayList<Integer> GetLevelList()
	{
		return allLevels;
	}
	
	public void InitLanguages() {
		// Rebuilt on every call, while visibleLanguages is only extended.
		allLevels = new ArrayList<Integer>();
		
		ArrayList<String> alreadyFoundCultureCodes = new ArrayList<String>();
				
		if (visibleLanguages != null)
		{
			for (int i = 0; i < visibleLanguages.size(); i++)
			{
				// Seeds the seen set with names already present, so existing entries and their
				// settings are kept and not duplicated.
				if (!alreadyFoundCultureCodes.contains(visibleLanguages.get(i).name)) 
				{
					alreadyFoundCultureCodes.add(visibleLanguages.get(i).name);
				}
			}
		}
		else
		{
			visibleLanguages = new ArrayList<StatisticsLanguage>();
		}
		
		ArrayList<StoreItem> items = App.getStoreItems();
		for (StoreItem item : items) {
			// Only the part before the first hyphen is used, so en-US and en-GB both become en and
			// yield a single entry.
			String shortCultureCode = item.getCultureCode().split("-")[0];
			
			// Collects each distinct difficulty level once, in store order.
			int level = Helper.TypeToDifficulty(item.getItemTypeId());
			if (!allLevels.contains(level)) 
				{ allLevels.add(level); }
			
			if (!alreadyFoundCultureCodes.contains(shortCultureCode)) {
				// New languages are added with both constructor flags set to true.
				StatisticsLanguage lang = new StatisticsLanguage(true, true, shortCultureCode);
				alreadyFoundCultureCodes.add(shortCultureCode);
				visibleLanguages.add(lang);					
			}				
		}
	}
	
	public int GetPuzzleRangeIndex() {
		return puzzleRangeIndex;
	}
	
	public String GetFamily() {
		return puzzleFamily;
	}
	
	public boolean IsTimedMode() {
		return puzzleTimed;
	}
	
	/**
	 * Sums over every header in the finished list, whatever its state.
	 */
	public int GetTotalWordsFound() {
		ArrayList<PuzzleHeader> finishedPuzzlesbyRecency = App.getFinishedPuzzlesByRecency();

		int wordsFound = 0;
		
		for (int i = 0; i < finishedPuzzlesbyRecency.size(); i++)
		{
			wordsFound += finishedPuzzlesbyRecency.get(i).GetWordsFound();
		}
		
		return wordsFound;
	}
	
	public int GetTotalSkipsUsed() {
		ArrayList<PuzzleHeader> finishedPuzzlesbyRecency = App.getFinishedPuzzlesByRecency();
		
		int skipsUsed = 0;
		
		for (int i = 0; i < finishedPuzzlesbyRecency.size(); i++)
		{
			skipsUsed += finishedPuzzlesbyRecency.get(i).GetSkipsUsed();
		}
		
		return skipsUsed;
	}
	
	public int GetTotalGamesPlayed() {
		// Counts every header in the finished list, with no state check.
		return App.getFinishedPuzzlesByRecency().size();
	}
	
	public int GetTotalHintsUsed() {
		ArrayList<PuzzleHeader> finishedPuzzlesbyRecency = App.getFinishedPuzzlesByRecency();
		
		int hintsUsed = 0;
		
		for (int i = 0; i < finishedPuzzlesbyRecency.size(); i++)
		{
			hintsUsed += finishedPuzzlesbyRecency.get(i).GetHintsUsed();
		}
		
		return hintsUsed;
	}
	
	public ArrayList<PuzzleHeader> GetPuzzleByRangeLanguageAndFamily(int range, ArrayList<String> languageIds, String family, boolean timed) {
		ArrayList<PuzzleHeader> toReturn = new ArrayList<PuzzleHeader>();
		ArrayList<PuzzleHeader> statsPuzzles = new ArrayList<PuzzleHeader>();
		ArrayList<PuzzleHeader> finishedPuzzlesbyRecency = App.getFinishedPuzzlesByRecency();
		
		if (finishedPuzzlesbyRecency.size() > 0)
		{
			for (int i = 0; i < finishedPuzzlesbyRecency.size(); i++)
			{
				// A header passes when its family matches the family argument or that argument is
				// FamilyAllString. It must also be Finished and match timed, unless all families
				// are requested. Its language must be in languageIds unless its family is numbers.
				// A null family argument matches nothing.
				if (	finishedPuzzlesbyRecency.get(i).getFamily() != null 
						&& family != null
						&& (	finishedPuzzlesbyRecency.get(i).getFamily().equals(family) 
								|| family.equals(Helper.FamilyAllString))

						// Only finished puzzles, of the requested timed mode unless showing all
						&& finishedPuzzlesbyRecency.get(i).getPuzzleState() == PuzzleState.Finished
						&& (	finishedPuzzlesbyRecency.get(i).GetTimed() == timed
								|| family.equals(Helper.FamilyAllString))
						
						// Also only of requested/visible languages, except numbers if it's either
						&& (languageIds.contains(finishedPuzzlesbyRecency.get(i).getLanguage()) || finishedPuzzlesbyRecency.get(i).getFamily().equals("numbers"))
					)
				{
					statsPuzzles.add(finishedPuzzlesbyRecency.get(i));
				}
			}
			
			// A range of 0 means no limit; otherwise the first range matches are kept. Range 10
			// with 25 matches returns the first 10 in list order, and a negative range returns
			// none.
			int rangeCount = range;
			if (range == 0)
			{
				rangeCount = statsPuzzles.size();
			}
			
			for (int i = 0; i < statsPuzzles.size(); i ++)
			{
				if (i < rangeCount)						
				{
					toReturn.add(statsPuzzles.get(i));
				}
			}

		}
		return toReturn;				
	}
	
	public ArrayList<PuzzleHeader> GetPuzzleByFamily(String family, boolean timed) {
		ArrayList<PuzzleHeader> toReturn = new ArrayList<PuzzleHeader>();
		ArrayList<PuzzleHeader> finishedPuzzlesbyRecency = App.getFinishedPuzzlesByRecency();
		
		if (finishedPuzzlesbyRecency.size() > 0)
		{
			for (int i = 0; i < finishedPuzzlesbyRecency.size(); i++)
			{
				// Applies the same family, state and timed rules as above, without the language
				// filter or a count limit.
				if (	finishedPuzzlesbyRecency.get(i).getFamily() != null 
						&& family != null
						&& (	finishedPuzzlesbyRecency.get(i).getFamily().equals(family) 
								|| family.equals(Helper.FamilyAllString))

						// Only finished puzzles, of the requested timed mode unless showing all
						&& finishedPuzzlesbyRecency.get(i).getPuzzleState() == PuzzleState.Finished
						&& (	finishedPuzzlesbyRecency.get(i).GetTimed() == timed
								|| family.equals(Helper.FamilyAllString))
					)
				{
					toReturn.add(finishedPuzzlesbyRecency.get(i));
				}
			}
		}
		
		return toReturn;				
	}
	
	public long GetFastestPuzzleCompletedTimed(String family, boolean timed) {
		
		ArrayList<PuzzleHeader> thePuzzles = GetPuzzleByFamily(family, timed);
		long toReturn = 0;
		
		if (thePuzzles.size() > 0) {
			// Starts at Long.MAX_VALUE so any time is smaller. If nothing passes the timed check,
			// the sentinel is mapped back to 0.
			toReturn = Long.MAX_VALUE;
			for (int i = 0; i < thePuzzles.size(); i++)
			{
				// The timed check matters when family is FamilyAllString, since GetPuzzleByFamily
				// then keeps both modes.
				if (thePuzzles.get(i).getTimePlayed() < toReturn 
						&& thePuzzles.get(i).GetTimed() == timed)
				{
					toReturn = thePuzzles.get(i).getTimePlayed();
				}
			}
		}
		if (toReturn == Long.MAX_VALUE)
			return 0;
		
		return toReturn;		
	}
	
	public long GetSlowestPuzzleCompletedTimed(String family, boolean timed) {
		
		ArrayList<PuzzleHeader> thePuzzles = GetPuzzleByFamily(family, timed);
		// Starts at 0, so an empty or unmatched list also returns 0.
		long toReturn = 0;
		
		if (thePuzzles.size() > 0) {
			for (int i = 0; i < thePuzzles.size(); i++)
			{
				if (thePuzzles.get(i).getTimePlayed() > toReturn
						&& thePuzzles.get(i).GetTimed() == timed)
				{
					toReturn = thePuzzles.get(i).getTimePlayed();
				}
			}
		}
		
		return toReturn;		
	}
	
	public ArrayList<String> GetUsedLanguages(boolean timed) {	
		ArrayList<String> toReturn = new ArrayList<String>();
		ArrayList<PuzzleHeader> finishedPuzzlesbyRecency = App.getFinishedPuzzlesByRecency();
		
		for (int i = 0; i < finishedPuzzlesbyRecency.size(); i++)
		{
			String language = finishedPuzzlesbyRecency.get(i).getLanguage();
			
			// Add only if unique
			if (!toReturn.contains(language) && finishedPuzzlesbyRecency.get(i).GetTimed() == timed)
				toReturn.add(language);
		}
		
		return toReturn;
	}
	
	public long GetGlobalAverageByRangeLevelFamily(String family, ArrayList<String> thisVisibleLanguageIds)
	{
		// The language list is only checked for emptiness; it does not filter the averages.
		if (thisVisibleLanguageIds.size() == 0)
			return 0;
		
		long avgOut = 0;
		
		int totalSampleSize = 0;
		
		long totalTime = 0;
		
		GlobalAveragesResultPerLevel[] globalAverages = App.GetGlobalAverageResults();
		
		if (globalAverages == null)
			return 0;
		
		for (int i = 0; i < globalAverages.length; i++)
		{
			if (family.equals(GetFamilyFromItemTypeId(globalAverages[i].GetItemTypeId())))
			{
				totalSampleSize += globalAverages[i].GetSampleSize();
				// Weights each average by its sample size: 120 over 10 samples and 60 over 30 give
				// (1200+1800)/40 = 75.
				totalTime += (long)(globalAverages[i].GetAverage()*globalAverages[i].GetSampleSize());
			}
		}
		
		if (totalSampleSize > 0)
		{
			avgOut = (long)((float)totalTime/totalSampleSize);
		}
		else
		{
			// With no samples, every term was multiplied by zero, so this returns 0.
			avgOut = totalTime;
		}
		
		return avgOut;
	}	
	
	public String GetFamilyFromItemTypeId(int itemtypeid)
	{		
		ArrayList<StoreItem> storeItems = App.getStoreItems();
		// Falls back to none when no store item has the ID; if several match, the last one's
		// family is used.
		String toReturn = "none";
		
		for (int i = 0; i < storeItems.size(); i++)
		{
			if (itemtypeid == storeItems.get(i).getItemTypeId())
			{
				toReturn = storeItems.get(i).getItemFamily();
			}
		}
		
		return toReturn;
	}
}
