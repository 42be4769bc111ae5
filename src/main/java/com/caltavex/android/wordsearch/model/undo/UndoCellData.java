/*
 * Holds one cell's position, filled value and notes for an undo step.
 */
package com.caltavex.android.wordsearch.model.undo;

import java.util.ArrayList;

public class UndoCellData {

	public UndoCellData(){
		
	}
	
	public int cellX = 0;
	public int cellY = 0;		
	public String filledValue = "";
	public ArrayList<Integer> notes;
}
