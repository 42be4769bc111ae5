/*
 * A callback that receives an Android Canvas to draw on.
 */
package com.caltavex.android.apps.listener;

import android.graphics.Canvas;

public interface DrawListener {
	public void OnDraw(Canvas canvas);
}
