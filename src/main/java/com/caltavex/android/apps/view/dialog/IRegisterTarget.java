package com.caltavex.android.apps.view.dialog;

/**
 * Single callback, called by RegisterNowDialog's Ok button, to open the registration dialog.
 */
public interface IRegisterTarget {
	void openRegisterDialog();
}
