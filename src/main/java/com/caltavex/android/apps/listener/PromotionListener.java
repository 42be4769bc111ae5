/*
 * Show reports whether an ad was shown; the others dismiss or pause animations.
 */
package com.caltavex.android.apps.listener;

public interface PromotionListener {
	public void Show(boolean adShown);
	public void DismissAnimations();
	public void pauseAnimations(boolean pause);

}
