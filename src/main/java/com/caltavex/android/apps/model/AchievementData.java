/*
 * Keeps a serializable tally of a player's puzzle progress and the flags that achievements read.
 * puzzleSolved is the main entry point. It first creates missing lists through initArrays and
 * counts the solve by family and language. Then, for headers with a numeric level, it adds play
 * time, records levels, sets time and hint flags and raises the per-level count for the puzzle's
 * language. The other mutators record app starts, purchases, the tutorial and sharing, and the
 * getters return the stored values. Instances come from createAchievementInstance, which builds
 * whatever class classToUse holds.
 */
package com.caltavex.android.apps.model;

import com.caltavex.android.apps.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class AchievementData implements Serializable
{	
	 
	/**
	 * Per-family solve counts, raised by the handle methods when puzzleSolved sees the family
	 * classic, bend, maze or numbers.
	 */
	private int classicSolved = 0;
	private int bendSolved = 0;
	private int mazeSolved = 0;
	private int numbersSolved = 0;
	
	/**
	 * Set by puzzleSolved when a hint-free solve of that family takes at most 300000 ms (5
	 * minutes); nothing here clears them.
	 */
	private boolean solvedClassicWithin5Minutes = false;
	private boolean solvedBendWithin5Minutes = false;
	private boolean solvedMazeWithin5Minutes = false;
	private boolean solvedNumbersWithin5Minutes = false;
	
	/**
	 * Counts solves with a non-empty level whose header reports timed; getNrNormalPuzzlesSolved
	 * subtracts it from nrPuzzlesSolved.
	 */
	private int timedSolved = 0;
	/**
	 * Set by any hint-free untimed solve of at most 15 minutes, whatever its family.
	 */
	public boolean solvedClassicWithin15Minutes = false;
	/**
	 * Set by any hint-free timed solve of at most 10 minutes.
	 */
	public boolean solvedAlternateWithin10Minutes = false;
	
	/**
	 * Distinct language codes seen per family; null until initArrays runs.
	 */
	public ArrayList<String> classicLanguages;
	public ArrayList<String> bendLanguages;
	public ArrayList<String> mazeLanguages;
	
	/**
	 * One slot per difficulty that App reports for the language; slot i counts solves of level
	 * i+2, and levels below 2 fold into slot 0.
	 */
	public ArrayList<Integer> puzzlesSolvedPerLevelDutch;
	public ArrayList<Integer> puzzlesSolvedPerLevelEnglish;
	public ArrayList<Integer> puzzlesSolvedPerLevelFrench;
	public ArrayList<Integer> puzzlesSolvedPerLevelDanish;
	
	/**
	 * Serial Version UID, just in case we need to change this thing
	 */
	private static final long serialVersionUID = -1598154588662175281L;

	/**
	 * Use this to specify the class to be used to create the object
	 */
	public static transient Class<?> classToUse = new AchievementData().getClass();
	
	/**
	 * this is used by serializer only, use createAchievementInstance
	 * instead!
	 */
	@Deprecated
	public AchievementData()
	{
		
	}

	/**
	 * Creates an instance of AchievementData (or the highest level
	 * instance of the class). This way we enable upgrading our
	 * settings storage capacities when needed.
	 */
	public static AchievementData createAchievementInstance()
	{
		// Builds whatever class classToUse names, so assigning a subclass there makes each factory
		// call return that subclass.
		try
		{	
			// Calls the first public constructor with no arguments; if that constructor needs
			// parameters, the call throws and control falls to the default below.
			return (AchievementData) classToUse.getConstructors()[0].newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached only when reflection threw; the result is then a plain AchievementData.
		return new AchievementData();
	}
	
	/**
	 * Creates any list field still null, as after deserializing data that did not hold it, then
	 * sets up the per-language tallies; non-empty lists are left as they are.
	 */
	public void initArrays()
	{
		if (levelsSolved == null) levelsSolved = new ArrayList<Integer>();
		if (smallLevelsSolved == null) smallLevelsSolved = new ArrayList<Integer>();
		if (largeLevelsSolved == null) largeLevelsSolved = new ArrayList<Integer>();
		if (classicLanguages == null) classicLanguages = new ArrayList<String>();
		if (bendLanguages == null) bendLanguages = new ArrayList<String>();
		if (mazeLanguages == null) mazeLanguages = new ArrayList<String>();
		
		initializePuzzlesSolvedPerLanguageLists();
	}
	
	private void initializePuzzlesSolvedPerLanguageLists()
	{
		// Each call asks App for the difficulty lists of all four languages, even when no list
		// needs creating.
		int amountOfDutchPuzzles = App.GetAllDifficultiesByLanguage("nl").size();
		int amountOfEnglishPuzzles = App.GetAllDifficultiesByLanguage("en").size();
		int amountOfFrenchPuzzles = App.GetAllDifficultiesByLanguage("fr").size();
		int amountOfDanishPuzzles = App.GetAllDifficultiesByLanguage("da").size();
		
		// Only a null or empty list is rebuilt as zeros; a non-empty list keeps its old length
		// even if App now reports a different number of difficulties.
		if (puzzlesSolvedPerLevelDutch == null || puzzlesSolvedPerLevelDutch.size() == 0)
		{
			puzzlesSolvedPerLevelDutch = new ArrayList<Integer>(Collections.nCopies(amountOfDutchPuzzles, 0));
		}
		
		if (puzzlesSolvedPerLevelEnglish == null || puzzlesSolvedPerLevelEnglish.size() == 0)
		{
			puzzlesSolvedPerLevelEnglish = new ArrayList<Integer>(Collections.nCopies(amountOfEnglishPuzzles, 0));
		}
		
		if (puzzlesSolvedPerLevelFrench == null || puzzlesSolvedPerLevelFrench.size() == 0)
		{
			puzzlesSolvedPerLevelFrench = new ArrayList<Integer>(Collections.nCopies(amountOfFrenchPuzzles, 0));
		}
		
		if (puzzlesSolvedPerLevelDanish == null || puzzlesSolvedPerLevelDanish.size() == 0)
		{
			puzzlesSolvedPerLevelDanish = new ArrayList<Integer>(Collections.nCopies(amountOfDanishPuzzles, 0));
		}
	}

	/**
	 * Counts the solve and stores the header's language once; indexOf uses equals, so codes that
	 * differ only by case are stored separately.
	 */
	private void handleClassicSolved(PuzzleHeader pHeader)
	{
		classicSolved++;
		if (classicLanguages.indexOf(pHeader.getLanguage()) == -1) classicLanguages.add(pHeader.getLanguage());
	}
	
	
	private void handleBendSolved(PuzzleHeader pHeader)
	{
		bendSolved++;
		if (bendLanguages.indexOf(pHeader.getLanguage()) == -1) bendLanguages.add(pHeader.getLanguage());
	}
	
	
	private void handleMazeSolved(PuzzleHeader pHeader)
	{
		mazeSolved++;
		if (mazeLanguages.indexOf(pHeader.getLanguage()) == -1) mazeLanguages.add(pHeader.getLanguage());
	}
	
	/**
	 * Unlike the other families, numbers solves record no language.
	 */
	private void handleNumbersSolved(PuzzleHeader pHeader)
	{
		numbersSolved++;
	}
	
	/**
	 * Raised by every puzzleSolved call, including those with an empty level.
	 */
	private int nrPuzzlesSolved;
	private int timesAppStarted = 0;
	private int puzzlesPurchased = 0;
	/**
	 * Distinct levels solved overall, also split into small and large lists by family; null until
	 * initArrays.
	 */
	private ArrayList<Integer> levelsSolved;
	private ArrayList<Integer> smallLevelsSolved;
	private ArrayList<Integer> largeLevelsSolved;
	private boolean hasPurchasedCredits = false;
	private boolean puzzleSolvedWithoutHints = false;
	private int puzzlesSolvedWithoutHintsCount = 0;
	private int timedPuzzlesSolvedWithoutSkipsCount = 0;

	private boolean puzzleSolvedWithoutNotes = false;
	private boolean puzzleSolvedWithoutCorrections = false;
	/**
	 * Set by a solve that lasts 842 seconds, or by setHiddenAchievementFound.
	 */
	private boolean hiddedAchievementFound = false;
	private boolean sharedResult = false;
	private boolean fourStarPuzzleCompletedHardWay = false;
	private boolean twelveStarPuzzlePurchased = false;
	
	/**
	 * Sum in milliseconds of the play time of solves that have a non-empty level.
	 */
	private long totalTimePlayed = 0;
	private boolean completedHomeScreenTutorial = false;
	private boolean playedMoreThanAnHour = false;
	private boolean playedMoreThanTwoHour = false;
	private boolean playedMoreThanThreeHour = false;
	private boolean playedMoreThanTenHour = false;
	
	private boolean solvedWithin30Seconds = false;
	private boolean solvedWithin2Minutes = false;
	private boolean solvedWithin3Minutes = false;
	private boolean solvedWithin5Minutes = false;
	private boolean solvedWithin10Minutes = false;
	private boolean solvedWithin15Minutes = false;
	private boolean solvedWithin555Minutes = false;
	
	/**
	 * Every call raises nrPuzzlesSolved and the family count, but all time, level and flag updates
	 * need a non-empty level string that Integer.parseInt accepts.
	 */
	public void puzzleSolved(PuzzleHeader pPuzzleHeader, boolean usedHints, boolean usedNotes, boolean usedCorrections)
	{
		// Must come first, because the handle methods and level lists below dereference lists that
		// stay null until this call.
		initArrays();
		nrPuzzlesSolved++;
		
		// A switch on a String throws NullPointerException when getFamily returns null; families
		// other than these four change nothing here.
		switch (pPuzzleHeader.getFamily())
		{
			case "classic": 
			{
				handleClassicSolved(pPuzzleHeader);
				break;
			}
			
			case "bend": 
			{
				handleBendSolved(pPuzzleHeader);
				break;
			}
			
			case "maze": 
			{
				handleMazeSolved(pPuzzleHeader);
				break;
			}
			
			case "numbers": 
			{
				handleNumbersSolved(pPuzzleHeader);
				break;
			}
		}
		
		// With an empty level the solve still counts, but it adds no play time and sets no flag.
		if (!pPuzzleHeader.getLevel().equalsIgnoreCase(""))
		{
			// A non-numeric level throws NumberFormatException here, after nrPuzzlesSolved and the
			// family count have already been raised.
			int lvl = Integer.parseInt(pPuzzleHeader.getLevel());
			
			totalTimePlayed += pPuzzleHeader.getTimePlayed();
			
			if (!levelsSolved.contains(lvl))
			{
				levelsSolved.add(lvl);
			}
			
			if (pPuzzleHeader.GetTimed())
			{
				timedSolved++;
			}
			
			// A level-4 solve with no hints, notes or corrections in at most 900000 ms sets the
			// flag.
			if (lvl == 4)
			{
				if (!usedHints && !usedNotes && !usedCorrections && pPuzzleHeader.getTimePlayed() <=  TimeUnit.MINUTES.toMillis(15))
				{
					fourStarPuzzleCompletedHardWay = true;
				}				
			}
			
			if (pPuzzleHeader.getFamily() != null && pPuzzleHeader.getFamily() !="")
			{
				// Only the family small, in any case, fills smallLevelsSolved; every other
				// non-empty family, including classic or maze, goes to largeLevelsSolved.
				if (pPuzzleHeader.getFamily().equalsIgnoreCase("small"))
				{
					if (!smallLevelsSolved.contains(lvl))
					{
						smallLevelsSolved.add(lvl);
					}
				}
				else
				{
					if (!largeLevelsSolved.contains(lvl))
					{
						largeLevelsSolved.add(lvl);
					}
				}
			}
			
			// The thresholds test the running total with >=, so short solves add up: three
			// 20-minute solves reach 3600000 ms and set the one-hour flag.
			if (totalTimePlayed >= TimeUnit.HOURS.toMillis(1))
			{
				playedMoreThanAnHour = true;
			}
			
			if (totalTimePlayed >= TimeUnit.HOURS.toMillis(2))
			{
				playedMoreThanTwoHour = true;
			}
			
			if (totalTimePlayed >= TimeUnit.HOURS.toMillis(3))
			{
				playedMoreThanThreeHour = true;
			}
			
			if (totalTimePlayed >= TimeUnit.HOURS.toMillis(10))
			{
				playedMoreThanTenHour = true;
			}
			
			// The speed flags need a hint-free solve; notes and corrections do not matter. A
			// 100000 ms solve sets the 2, 3, 5, 10 and 15 minute flags but not the 30 second flag.
			if (!usedHints)
			{
				if (pPuzzleHeader.getTimePlayed() <= TimeUnit.SECONDS.toMillis(30) && !solvedWithin30Seconds)
				{
					solvedWithin30Seconds = true;
				}
				
				if (pPuzzleHeader.getTimePlayed() <= TimeUnit.MINUTES.toMillis(2) && !solvedWithin2Minutes)
				{
					solvedWithin2Minutes = true;
				}
				
				if (pPuzzleHeader.getTimePlayed() <= TimeUnit.MINUTES.toMillis(3) && !solvedWithin3Minutes)
				{
					solvedWithin3Minutes = true;
				}
				
				if (pPuzzleHeader.getTimePlayed() <= TimeUnit.MINUTES.toMillis(5) && !solvedWithin5Minutes)
				{
					solvedWithin5Minutes = true;
				}
				
				// Uses the same 300000 ms limit as the general flag, but per family: a numbers
				// solve of 250000 ms sets both solvedWithin5Minutes and
				// solvedNumbersWithin5Minutes.
				if (pPuzzleHeader.getTimePlayed() <= TimeUnit.MINUTES.toMillis(5))
				{
					switch (pPuzzleHeader.getFamily())
					{
						case "classic": 
						{
							solvedClassicWithin5Minutes = true;
							break;
						}
						
						case "bend": 
						{
							solvedBendWithin5Minutes = true;
							break;
						}
						
						case "maze": 
						{
							solvedMazeWithin5Minutes = true;
							break;
						}
						
						case "numbers": 
						{
							solvedNumbersWithin5Minutes = true;
							break;
						}
					}
				}
				
				// The timed flag is checked on every solve under 10 minutes, so a later timed
				// solve still sets it after solvedWithin10Minutes is true.
				if (pPuzzleHeader.getTimePlayed() <= TimeUnit.MINUTES.toMillis(10))
				{
					solvedWithin10Minutes = true;
					
					if (pPuzzleHeader.GetTimed())
					{
						solvedAlternateWithin10Minutes = true;
					}
				}
				
				// solvedClassicWithin15Minutes depends on the timed flag, not on the family: an
				// untimed maze solve of 600000 ms sets it.
				if (pPuzzleHeader.getTimePlayed() <= TimeUnit.MINUTES.toMillis(15))
				{
					solvedWithin15Minutes = true;
					
					if (!pPuzzleHeader.GetTimed())
					{
						solvedClassicWithin15Minutes = true;
					}
				}
				
				// Solved in exactly 5 minutes and 55 seconds
				if (Math.floor(TimeUnit.MILLISECONDS.toMinutes(pPuzzleHeader.getTimePlayed())) == 5
						&& Math.round(((pPuzzleHeader.getTimePlayed()-TimeUnit.MINUTES.toMillis(5)))/1000) == 55)
				{
					// Minutes truncate and the seconds use integer division, so any time from
					// 355000 to 355999 ms matches; 355400 gives 5 minutes and 55400/1000 = 55.
					solvedWithin555Minutes = true;
				}
			}
			
			// Checked whether or not hints were used; toSeconds truncates, so any time from 842000
			// to 842999 ms, which is 14 minutes 2 seconds, sets the flag.
			if (TimeUnit.MILLISECONDS.toSeconds(pPuzzleHeader.getTimePlayed()) == 2+TimeUnit.MINUTES.toSeconds(14))
			{
				hiddedAchievementFound = true;
			}
			
			// Hint-free solves go to one of two counters by the timed flag: untimed ones raise
			// puzzlesSolvedWithoutHintsCount, timed ones raise
			// timedPuzzlesSolvedWithoutSkipsCount.
			if (!usedHints)
			{	
				puzzleSolvedWithoutHints = true;
				if (!pPuzzleHeader.GetTimed())
				{
					puzzlesSolvedWithoutHintsCount++;
				}
				else
				{
					timedPuzzlesSolvedWithoutSkipsCount++;
				}
			}
			if (!usedNotes)
			{	
				puzzleSolvedWithoutNotes = true;
			}
			
			if (!usedCorrections)
			{	
				puzzleSolvedWithoutCorrections = true;
			}
			
			// Only en, nl, fr and da, in any case, reach a per-level tally; a null or other
			// language ends the method without one.
			if (pPuzzleHeader.getLanguage() != null)
			{
				if (pPuzzleHeader.getLanguage().equalsIgnoreCase("en"))
				{
					// Rebuilds the lists when this one is empty; if App reports no English
					// difficulties, the list stays empty and the get below throws
					// IndexOutOfBoundsException.
					if (puzzlesSolvedPerLevelEnglish.size() == 0)
					{
						initializePuzzlesSolvedPerLanguageLists();
					}
					
					// Turns the level into a slot index: level 2 gives slot 0 and level 5 gives
					// slot 3, while levels 0 and 1 clamp to slot 0. A level of list size plus 2 or
					// more throws on get.
					lvl -= 2;
					if (lvl < 0)
					{
						lvl = 0;
					}
					int previousAmount = puzzlesSolvedPerLevelEnglish.get(lvl);
					puzzlesSolvedPerLevelEnglish.set(lvl, previousAmount+1);
					return;
				}
				else if (pPuzzleHeader.getLanguage().equalsIgnoreCase("nl"))
				{
					// The Dutch, French and Danish branches repeat the English steps, each on its
					// own list.
					if (puzzlesSolvedPerLevelDutch.size() == 0)
					{
						initializePuzzlesSolvedPerLanguageLists();
					}
					
					lvl -= 2;
					if (lvl < 0)
					{
						lvl = 0;
					}
					int previousAmount = puzzlesSolvedPerLevelDutch.get(lvl);
					puzzlesSolvedPerLevelDutch.set(lvl, previousAmount+1);
					return;
				}
				else if (pPuzzleHeader.getLanguage().equalsIgnoreCase("fr"))
				{
					if (puzzlesSolvedPerLevelFrench.size() == 0)
					{
						initializePuzzlesSolvedPerLanguageLists();
					}
					
					lvl -= 2;
					if (lvl < 0)
					{
						lvl = 0;
					}
					int previousAmount = puzzlesSolvedPerLevelFrench.get(lvl);
					puzzlesSolvedPerLevelFrench.set(lvl, previousAmount+1);
					return;
				}
				else if (pPuzzleHeader.getLanguage().equalsIgnoreCase("da"))
				{
					if (puzzlesSolvedPerLevelDanish.size() == 0)
					{
						initializePuzzlesSolvedPerLanguageLists();
					}
					
					lvl -= 2;
					if (lvl < 0)
					{
						lvl = 0;
					}
					int previousAmount = puzzlesSolvedPerLevelDanish.get(lvl);
					puzzlesSolvedPerLevelDanish.set(lvl, previousAmount+1);
					return;
				}
			}
		}
	}
	
	public void appStarted()
	{
		timesAppStarted++;
	}
	
	/**
	 * productId must be non-null; every call raises the purchase count, but only the string 12,
	 * after trimming, sets the twelve-star flag.
	 */
	public void puzzlePurchased(String productId)
	{
		puzzlesPurchased++;
		
		if (productId.trim().equals("12"))
		{
			twelveStarPuzzlePurchased = true;
		}
	}

	public void mainTutorialCompleted()
	{
		completedHomeScreenTutorial = true;
	}

	public int getNrPuzzlesSolved()
	{
		return nrPuzzlesSolved;
	}
	
	
	/**
	 * Solves with an empty level raise nrPuzzlesSolved but never timedSolved, so they count here
	 * as normal solves.
	 */
	public int getNrNormalPuzzlesSolved()
	{
		return nrPuzzlesSolved - timedSolved;
	}

	public int getTimesAppStarted()
	{
		return timesAppStarted;
	}

	public int getPuzzlesPurchased()
	{
		return puzzlesPurchased;
	}

	/**
	 * Returns the live list, so a caller's changes alter this object; it is null until initArrays
	 * has run.
	 */
	public ArrayList<Integer> getLevelsSolved()
	{
		return levelsSolved;
	}
	
	public ArrayList<Integer> getSmallLevelsSolved()
	{
		return smallLevelsSolved;
	}
	
	public ArrayList<Integer> getLargeLevelsSolved()
	{
		return largeLevelsSolved;
	}
	
	public boolean hasPurchasedCredits()
	{
		return hasPurchasedCredits;
	}
	
	public void setHasPurchasedCredits(boolean purchased)
	{
		hasPurchasedCredits = purchased;
	}
	
	public boolean hasSolvedPuzzleWithoutHints()
	{
		return puzzleSolvedWithoutHints;
	}
	
	public boolean hasSolvedPuzzleWithoutNotes()
	{
		return puzzleSolvedWithoutNotes;
	}
	
	public boolean isHiddedAchievementFound()
	{
		return hiddedAchievementFound;
	}
	
	/**
	 * Sets the same flag that an 842-second solve sets, with no solve needed.
	 */
	public void setHiddenAchievementFound()
	{
		hiddedAchievementFound = true;
	}
	
	public void setSharedResult(boolean shared)
	{
		sharedResult = shared;
	}
	
	public boolean hasSharedResult()
	{
		return sharedResult;
	}
	
	public boolean hasPurchasedTwelveStarPuzzle()
	{
		return twelveStarPuzzlePurchased;
	}

	public boolean hasSolvedWithin30Seconds()
	{
		return solvedWithin30Seconds;
	}
	
	public boolean hasSolvedWithin2Minutes()
	{
		return solvedWithin2Minutes;
	}
	
	public boolean hasSolvedWithin3Minutes()
	{
		return solvedWithin3Minutes;
	}
	
	public boolean hasSolvedWithin5Minutes()
	{
		return solvedWithin5Minutes;
	}
	
	public boolean hasSolvedWithin10Minutes()
	{
		return solvedWithin10Minutes;
	}
	
	public boolean hasSolvedWithin15Minutes()
	{
		return solvedWithin15Minutes;
	}
	
	public boolean hasSolvedWithin555Minutes()
	{
		return solvedWithin555Minutes;
	}
	
	public boolean hasSolvedWithoutCorrections()
	{
		return puzzleSolvedWithoutCorrections;
	}
	
	public boolean hasCompletedHomeScreenTutorial()
	{
		return completedHomeScreenTutorial;
	}
	
	public boolean hasFourStarPuzzleCompletedHardWay()
	{
		return fourStarPuzzleCompletedHardWay;
	}

	public boolean isPlayedMoreThanAnHour()
	{
		return playedMoreThanAnHour;
	}

	public boolean isPlayedMoreThanThreeHour()
	{
		return playedMoreThanThreeHour;
	}

	public boolean isPlayedMoreThanTwoHour()
	{
		return playedMoreThanTwoHour;
	}

	public boolean isPlayedMoreThanTenHour()
	{
		return playedMoreThanTenHour;
	}

	

	/**
	 * Returns only the minutes part of the total, wrapped at 60: 7500000 ms is 125 minutes, which
	 * gives 5.
	 */
	public int getMinutesPlayed()
	{
		return (int)((totalTimePlayed/(1000*60)) % 60);
	}

	public int getClassicSolved()
	{
		return classicSolved;
	}

	public int getBendSolved()
	{
		return bendSolved;
	}

	public int getMazeSolved()
	{
		return mazeSolved;
	}

	public int getNumbersSolved()
	{
		return numbersSolved;
	}

	public int getPuzzlesSolvedWithoutHintsCount() 
	{
		return puzzlesSolvedWithoutHintsCount;
	}

	public boolean isSolvedClassicWithin5Minutes()
	{
		return solvedClassicWithin5Minutes;
	}

	public boolean isSolvedBendWithin5Minutes()
	{
		return solvedBendWithin5Minutes;
	}

	public boolean isSolvedMazeWithin5Minutes()
	{
		return solvedMazeWithin5Minutes;
	}

	public boolean isSolvedNumbersWithin5Minutes()
	{
		return solvedNumbersWithin5Minutes;
	}
	
	public int getTimedSolved()
	{
		return timedSolved;
	}
	
	public int getTimedPuzzlesSolvedWithoutSkipsCount()
	{
		return timedPuzzlesSolvedWithoutSkipsCount;
	}
	
}
