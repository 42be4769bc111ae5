/*
 * A view that draws nothing itself and hands each onDraw canvas to the DrawListener set on it.
 */
package com.caltavex.android.apps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.caltavex.android.apps.listener.DrawListener;

public class PuzzlePanel extends View
{
    DrawListener drawListener;

    public PuzzlePanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDrawListener(DrawListener listener) {drawListener = listener;}

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a listener, onDraw paints nothing.
        if(drawListener != null)
        {
            drawListener.OnDraw(canvas);
        }
    }
}
