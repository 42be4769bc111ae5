/*
 * Notifies when a puzzle view finishes loading and when its puzzle is finished.
 */
package com.caltavex.android.apps.listener;

public interface PuzzleViewListener {
	public void PuzzleLoaded();
	public void PuzzleFinished();
}
