/*
 * Captures a snapshot of cells as UndoCellData entries that together form one undo step.
 */
package com.caltavex.android.wordsearch.model.undo;

import com.caltavex.android.wordsearch.model.wordsearch.WordsearchCell;

import java.util.ArrayList;

public class UndoStepData {

	/**
	 * Copies each cell's coordinates and filled value when constructed, so later edits to the
	 * cells leave the step unchanged; notes stay null.
	 */
	public UndoStepData(ArrayList<WordsearchCell> a_cells){
		stepCells = new ArrayList<UndoCellData>();
		
		for (WordsearchCell cell : a_cells) {
			
			UndoCellData newCellData = new UndoCellData();
			newCellData.filledValue = cell.filledValue;
			newCellData.cellX = cell.x;
			newCellData.cellY = cell.y;
			
			stepCells.add(newCellData);
		}
	}
		
	public ArrayList<UndoCellData> stepCells;
}
