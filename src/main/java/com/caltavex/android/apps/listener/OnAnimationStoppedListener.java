/*
 * A single callback with no arguments, fired when an animation stops.
 */
package com.caltavex.android.apps.listener;

public interface OnAnimationStoppedListener {
	void AnimationStopped();
}
