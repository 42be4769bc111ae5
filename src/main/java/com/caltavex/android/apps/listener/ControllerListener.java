/*
 * Notifies an implementer of hint button clicks and finished puzzles.
 */
package com.caltavex.android.apps.listener;

public interface ControllerListener {
	public void HintButtonClicked();
	public void PuzzleFinished();
}
