/*
 * Callback to toggle a buying flag and start a weekly puzzle from its header and credits.
 */
package com.caltavex.android.apps.view.dialog;

import com.caltavex.android.apps.model.PuzzleHeader;

public interface IBuyConfirmWeeklyDialogTarget {
	void setBuying(boolean value);		
	void startWeeklyPuzzle(PuzzleHeader header, int credits);
}
