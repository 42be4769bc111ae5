/*
 * Builds width×height cells in nested maps keyed by column, then row. cellAt returns null for
 * coordinates outside the grid.
 */
package com.caltavex.android.wordsearch.model.wordsearch;

import android.graphics.RectF;

import com.caltavex.android.apps.model.player.Grid;

import java.util.HashMap;

public class WordsearchGrid extends Grid
{
	protected HashMap<Integer, HashMap<Integer, WordsearchCell>> cells = new HashMap<Integer, HashMap<Integer, WordsearchCell>>();
	protected transient float cellSize;
	
	public WordsearchGrid(int width, int height)
	{
		super(width, height);

		for (int x = 0; x < width; x++)
		{
			cells.put(x, new HashMap<Integer, WordsearchCell>());
			for (int y = 0; y < height; y++)
			{
				WordsearchCell cell = createCell(x, y);
				cells.get(x).put(y, cell);
			}
		}
	}
	
	/**
	 * Subclasses override this to supply their own cell type; it runs from the constructor, before
	 * the subclass fields are initialized.
	 */
	protected WordsearchCell createCell(int x, int y)
	{
		return new WordsearchCell(x, y);
	}
	
	public WordsearchCell cellAt(int x, int y)
	{
		if (x < 0 || x >= width || y < 0 || y >= height)
    	{
			return null;
    	}
		
		return cells.get(x).get(y);
	}
	
	/**
	 * Cell size is the bounding width divided by the column count, e.g. 300 px over 10 columns
	 * gives 30; the field is transient, so it must be set again after loading.
	 */
	public void setCellSize(RectF boundingRect)
	{
		cellSize = boundingRect.width() / (float)width;
	}
}
