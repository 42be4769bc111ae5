/*
 * A single click callback, OnClick, which takes no arguments.
 */
package com.caltavex.android.apps.listener;

public interface CreditFooterListener {
	void OnClick();
}
