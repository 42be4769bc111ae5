package com.caltavex.android.apps.model.player;

import java.io.Serializable;

/**
 * Size of a puzzle grid; subclasses hold the cells. Stored through Java serialization with the
 * puzzle.
 */
public class Grid implements Serializable {

	/**
	 * Changing this value makes saved puzzles fail to load.
	 */
	static final long serialVersionUID = 1L;

	public int width;
	public int height;

	public Grid(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
