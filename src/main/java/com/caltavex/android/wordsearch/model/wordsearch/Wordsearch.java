/*
 * Holds the state of one word-search puzzle: the grid, the words to find, the solved words, the
 * selection and highlight lists, and the timed-mode counters. The selection and highlight lists
 * are transient, so init must run after deserialization to recreate them and to rebind each word's
 * cells to the grid's cells through InitWordList. Random word picks come either uniformly from the
 * words with a given solved state, or from a shuffled order in which skipped words move to the
 * end.
 */
package com.caltavex.android.wordsearch.model.wordsearch;

import com.caltavex.android.apps.model.Puzzle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Wordsearch extends Puzzle implements Serializable {

	static final long serialVersionUID = -3338440315988211153L;
	public WordsearchGrid grid;
	/**
	 * Transient, so these lists are null after deserialization until init runs again.
	 */
	public transient ArrayList<WordsearchCell> selectedCells;
	public transient ArrayList<WordsearchCell> highlightedCells;
	public ArrayList<WordsearchWord> wordList;
	public ArrayList<WordsearchWord> solvedList;
	public ArrayList<WordsearchWord> orderedList;
	public boolean showResetButton = true;
	public boolean isSolved = false;
	public boolean isFreePuzzle = false;
	public String theme;
	public String variation;
	public String variationCode;
	public String language;
	public boolean isTimedMode = false;
	public int initialRemainingTime;
	public int remainingTime = 0;
	public int puzzleType;
	public int skipsUsed = 0;
	public boolean hasFailed = false;
	
	public WordsearchWord currentWord;
	public WordsearchWord resultWord;
	
	public String title;
	
	public Wordsearch() {
		init();
	}

	public void init()
	{
		selectedCells = new ArrayList<WordsearchCell>();
		highlightedCells = new ArrayList<WordsearchCell>();
		
		// A zero clock counts as unstarted and is refilled from initialRemainingTime, so a saved
		// clock that had reached 0 also restarts full.
		if (remainingTime == 0)
		{
			remainingTime = initialRemainingTime;
		}
		
		if (wordList != null)
		{
			InitWordList();	
		}			
		
	}
	
	/**
	 * Giveaway words keep their solved state; every other word and its cells are reset, and the
	 * timer, skips, hints and solvedList are cleared. Requires wordList and solvedList to be
	 * non-null.
	 */
	public void Reset()
	{
		for (int i = 0; i < wordList.size(); i++)
		{
			if (!wordList.get(i).isGiveAway)
			{
				wordList.get(i).isSolved = false;
				wordList.get(i).ResetWord();
			}
		}
		
		remainingTime = initialRemainingTime;
		skipsUsed = 0;
		hintsUsedCount = 0;
		solvedList.clear();
		
	}
	
	public void InitWordList()
	{
		if (wordList.size() > 0)
		{
			for (int i = 0; i < wordList.size(); i++)
			{
				wordList.get(i).InitAfterDeserialization(grid);
			}
		}
	}
		
	public void SetTimeRemaining(int timeRemaining)
	{
		remainingTime = timeRemaining;
		if(remainingTime<0) remainingTime = 0;
	}
	
	public boolean isCellSelected(WordsearchCell aCell)
	{
		int aCellIndex = selectedCells.indexOf(aCell);
		
		if (aCellIndex != -1)
		{
			return true;
		}
		
		return false;
	}
	
	public void addCellToSelection(WordsearchCell aCell)
	{
		if (selectedCells != null)
		{
			selectedCells.add(aCell);			
		}
	}
	
	public void removeCellFromSelection(WordsearchCell aCell)
	{
		if (selectedCells.contains(aCell)) {
			selectedCells.remove(aCell);			
		}
	}
	
	/**
	 * Rounds the solved share to a whole percent, e.g. 2 of 3 solved gives 66.67, which rounds to
	 * 67; an empty list gives 0/0 = NaN, and Math.round returns 0 for it.
	 */
	public int GetFilledPercentage()
	{
		int totalCount = wordList.size();
		int solvedCount = 0;
		
		for (int i = 0; i < wordList.size(); i++)
		{
			if (wordList.get(i).isSolved)
			{
				solvedCount += 1;
			}
		}
		float fValue = (float) solvedCount / (float) totalCount * 100f;
		int roundedNumber = Math.round(fValue);
		return roundedNumber;
	}
	
	public int getSolvedCount()
	{
		int solvedCount = 0;
		
		for (int i = 0; i < wordList.size(); i++)
		{
			if (wordList.get(i).isSolved)
			{
				solvedCount += 1;
			}
		}
		
		return solvedCount;
	}
	
	/**
	 * Picks words whose isSolved equals the flag, so true means solved words only and false means
	 * unsolved words only; returns null if none match.
	 */
	public WordsearchWord GetRandomWord(boolean aSolvedOnly)
	{
		ArrayList<WordsearchWord> wordsearchList = new ArrayList<WordsearchWord>();
		
		for (int i =0; i<wordList.size(); i++)
		{
			if (wordList.get(i).isSolved == aSolvedOnly)
			{
				wordsearchList.add(wordList.get(i));
			}
		}
		
		if (wordsearchList.size() > 0)
		{
			Random randomGen = new Random();
			int randomWordInt = randomGen.nextInt(wordsearchList.size());
			WordsearchWord randomWord = wordsearchList.get(randomWordInt);
			return randomWord;
		}
		
		return null;
	}
	
	/**
	 * On the first call, builds orderedList as a time-seeded shuffle of a copy of wordList; later
	 * changes to wordList are not reflected. Returns the first word in that order whose solved
	 * state matches the flag.
	 */
	public WordsearchWord GetRandomOrderedWord(boolean aSolvedOnly)
	{
		//Shuffle the order of words on first call
		if (orderedList == null)
		{
			long seed = System.nanoTime();
			orderedList = new ArrayList<WordsearchWord>(wordList);
			Collections.shuffle(orderedList, new Random(seed));
		}
		
		for (int i = 0; i < orderedList.size(); i++)
		{
			if (orderedList.get(i).isSolved == aSolvedOnly)
			{
				return orderedList.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Moving the skipped word to the end makes GetRandomOrderedWord offer the next matching word
	 * first; this does nothing before orderedList exists.
	 */
	public void AddSkippedWord(WordsearchWord aWord)
	{
		if (orderedList != null)
		{
			if (orderedList.contains(aWord))
			{
				//move word to end of order for re-use
				orderedList.remove(aWord);
				orderedList.add(aWord);
			}
		}
	}
}
