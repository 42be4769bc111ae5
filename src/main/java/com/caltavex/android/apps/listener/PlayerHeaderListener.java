/*
 * Callbacks for a player header's reset and hint button clicks.
 */
package com.caltavex.android.apps.listener;

public interface PlayerHeaderListener {
	public void ResetButtonClick();
	public void HintButtonClick();
}
