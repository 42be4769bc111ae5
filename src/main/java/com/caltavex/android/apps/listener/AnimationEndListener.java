package com.caltavex.android.apps.listener;

import android.animation.Animator;

/**
 * An animator listener for callers that only need the end of an animation; the other callbacks do
 * nothing unless overridden.
 */
public abstract class AnimationEndListener implements Animator.AnimatorListener {

	/**
	 * Left abstract so every subclass has to handle the end; the other three callbacks are
	 * optional.
	 */
	@Override
	public abstract void onAnimationEnd(Animator animation);

	@Override
	public void onAnimationStart(Animator animation) {}

	@Override
	public void onAnimationCancel(Animator animation) {}

	@Override
	public void onAnimationRepeat(Animator animation) {}
}
