/*
 * A grid cell with solved and giveaway flags, a draw color, and an animation time that is not
 * saved. SetCellHighlighted adds the cell to the puzzle's highlightedCells, then posts a delayed
 * removal and redraw through an Android Handler.
 */
package com.caltavex.android.wordsearch.model.wordsearch;

import android.graphics.Color;
import android.os.Handler;

import com.caltavex.android.apps.model.player.Cell;
import com.caltavex.android.wordsearch.controller.WordsearchController;

import java.io.IOException;
import java.io.ObjectInputStream;

public class WordsearchCell extends Cell {
	
	static final long serialVersionUID = 7906765168511529024L;
	public boolean IsSolved = false;
	public boolean IsGiveAway = false;
	
	//cell color
	public int color = Color.BLACK;
	//animation stuff
	public transient double timeAnimated = 0;
	
	public WordsearchCell(int a_x, int a_y) {
		super(a_x, a_y);
	}
	
	/**
	 * Default reading only, so the transient timeAnimated comes back as 0.0.
	 */
	private void readObject(ObjectInputStream a_in) throws IOException, ClassNotFoundException {
		a_in.defaultReadObject();
	}
	
	/**
	 * length is in seconds, e.g. 2 becomes a 2000 ms delay. new Handler() binds to the calling
	 * thread's Looper, so this must run on a looper thread. Repeated calls add the cell only once
	 * but each schedules a removal, so the earliest timer ends the highlight.
	 */
	public void SetCellHighlighted(int length, final WordsearchController controller)
	{
		final WordsearchCell thisCell = this;
		
		if(controller.getWordsearch().highlightedCells.contains(thisCell) == false) {
			controller.getWordsearch().highlightedCells.add(thisCell); 
		}
		
		new Handler().postDelayed(new Runnable()
			{
		    @Override
		    public void run() 
		    {
			   	if (controller != null)
			   	{
					if(controller.getWordsearch().highlightedCells.contains(thisCell)) {
						controller.getWordsearch().highlightedCells.remove(thisCell);
					}
					controller.Draw(true);
			   	}
		    }
			}, length * 1000); // length is given in seconds

	}
}
