/*
 * A word placed in the grid as an ordered list of cells, with a clue, text built by joining the
 * cells' values, and solved and giveaway flags. After deserialization, InitAfterDeserialization
 * swaps each stored cell for the grid's own instance at the same coordinates, so the word and the
 * grid share cell objects.
 */
package com.caltavex.android.wordsearch.model.wordsearch;

import android.graphics.Color;

import com.caltavex.android.apps.model.player.Region;

import java.io.Serializable;
import java.util.ArrayList;

public class WordsearchWord extends Region implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public String clue;
	public String content;
	public ArrayList<WordsearchCell> word;
	public boolean isSolved = false;
	public boolean isGiveAway = false;
	public int length;
	
	private void SetContent() 
	{
		content = "";
		for(int i=0;i<word.size();i++)
		{
			content = content + word.get(i).value;
		}
	}
	
	/**
	 * Copies the given cells into its own list, created on first use, and rebuilds content; length
	 * is not updated here.
	 */
	public void SetWord(ArrayList<WordsearchCell> aWord)
	{
		if (word == null)
		{
			word = new ArrayList<WordsearchCell>();
		}
		word.clear();
		
		word.addAll(aWord);
		SetContent();
	}
	
	public void InitAfterDeserialization(WordsearchGrid grid) 
	{
		
		if (word != null)
		{
			if (word.size() > 0)
			{
				String a_content = "";
				int a_length = 0;
				for (int i = 0; i < word.size(); i++)
				{
					// Swaps in the grid cell at the same coordinates, which assumes every stored
					// coordinate lies inside the grid.
					word.set(i, grid.cellAt(word.get(i).x, word.get(i).y));
					word.get(i).color = Color.YELLOW;
					word.get(i).timeAnimated = 0;
					a_content += word.get(i).value;
					a_length += 1;
				}
				this.content = a_content;
				this.length = a_length;
			}
		}
	}
	
	/**
	 * Clears the solved flag and animation time on every non-giveaway cell; the word's own
	 * isSolved flag is left to the caller, as Wordsearch.Reset does.
	 */
	public void ResetWord()
	{
		for (int i = 0; i < word.size(); i++)
		{
			if (word.get(i).IsGiveAway)
			{
				//dont reset givaway cells
			}
			else
			{
				word.get(i).IsSolved = false;
				word.get(i).timeAnimated = 0;
			}
		}
	}
	
	
}
