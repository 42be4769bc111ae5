/*
 * Callbacks for clicks on a header's back and menu buttons.
 */
package com.caltavex.android.apps.listener;

public interface HeaderListener {
	public void BackButtonClick();
	public void MenuButtonClick();
}
