package com.caltavex.android.apps.model.player;

import java.io.Serializable;

/**
 * One cell of a puzzle grid. Stored through Java serialization with the puzzle.
 */
public class Cell implements Serializable {

	/**
	 * Changing this value makes puzzles already saved fail to load.
	 */
	static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public String value;
	public boolean isSelected = false;
	public String filledValue;

	public Cell(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
