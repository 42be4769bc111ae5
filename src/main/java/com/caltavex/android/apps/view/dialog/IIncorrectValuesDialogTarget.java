package com.caltavex.android.apps.view.dialog;

/**
 * Actions that HintDialog and IncorrectValuesDialog forward to their target, plus a footer height
 * query.
 */
public interface IIncorrectValuesDialogTarget {
	public void solveCell();
	public void solvePuzzle();
	public void clearIncorrectFields();
	public void ShowIncorrectFields();
	public void HideIncorrectDialog();
	int getFooterPanelHeight();
}
