package com.caltavex.android.apps.view.dialog;

/**
 * Navigation callbacks; OpinionDialog calls openContactDialog or openRateUsDialog after its two
 * buttons.
 */
public interface IRatingDialogTarget {
	void openOpinionDialog();
	void openContactDialog();
	void openRateUsDialog();
}
