/*
 * Single callback asking the implementer to show puzzles, with a showSudoku flag.
 */
package com.caltavex.android.apps.view.dialog;

public interface IConfirmDeleteDialogTarget {
	void showPuzzles(boolean showSudoku);		
}
