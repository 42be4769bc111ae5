/*
 * A view that draws the last bitmap handed to setBuffer at its top-left corner, with setBuffer and
 * drawing synchronized so the bitmap cannot be replaced mid-draw.
 */
package com.caltavex.android.wordsearch.view.playerscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PuzzlePanel extends View {

    Bitmap buffer = null;
    Paint paint = new Paint();

    public PuzzlePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    /**
     * The new bitmap is shown on the next draw pass; null makes the panel draw nothing.
     */
    public synchronized void setBuffer(Bitmap b){
        buffer = b;
    }
    
    private synchronized void drawBuffer(Canvas g) {
        if (buffer != null) {
            g.drawBitmap(buffer, 0, 0, paint);
        }
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        drawBuffer(canvas);
    }



}
