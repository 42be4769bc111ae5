package com.caltavex.android.apps.listener;

/**
 * Use this listener to get notified of clicks.
 */
public interface SideBarButtonListener {
	// Events from the side bar
	public abstract void OnToggleOption(int OptionId);
}
