package com.caltavex.android.apps.view.dialog;

/**
 * Single no-argument callback named Finish, returning nothing.
 */
public interface IReinstallDialogTarget {
	void Finish();
}
