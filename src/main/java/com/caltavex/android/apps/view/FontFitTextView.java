package com.caltavex.android.apps.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that shrinks its font so the current text fits on one line within its width, never
 * going above the last size set through setTextSize.
 */
public class FontFitTextView extends TextView
{
    private Paint mTestPaint;
    private float maxFontSize = 0;

    public FontFitTextView(Context context)
    {
        super(context);
        initialise();
    }

    public FontFitTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialise();
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        // Every size set from outside also becomes the upper bound for fitting. refitText uses the
        // superclass setter, so a fitted size does not change the maximum.
        maxFontSize = getTextSize();
    }

    private void initialise()
    {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
        maxFontSize = getTextSize();
    }

    /*
 Re size the font so the specified text fits in the text box
 * assuming the text box is the specified width.
 */
    private void refitText(String text, int textWidth)
    {
        if (textWidth <= 0)
            return;
        // Padding is taken off first; the text must fit the content width only.
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        float hi = maxFontSize;
        float lo = 2;

        mTestPaint.set(this.getPaint());

        mTestPaint.setTextSize(maxFontSize);
        float size = mTestPaint.measureText(text);

        if(size >= targetWidth) {
            // Binary search between 2 px and maxFontSize, stopping once the interval is 0.5 px or
            // less.
            while ((hi - lo) > 0.5f)
            {
                float h = (hi+lo) / 2.0f;
                mTestPaint.setTextSize(h);
                if (mTestPaint.measureText(text) >= targetWidth)
                    hi = h;
                else
                    lo = h;
            }

        } else {
            // Text already fits at the maximum size, so no search is needed.
            lo = maxFontSize;
        }

        // Use lo so that we undershoot rather than overshoot
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        refitText(this.getText().toString(), parentWidth);
        // Width is forced to the full spec size whatever the measure mode, keeping the height from
        // super.onMeasure.
        setMeasuredDimension(parentWidth, height);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        // Before the first layout getWidth() is 0, and refitText then returns without changes.
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw)
        {
            refitText(this.getText().toString(), w);
        }
    }
}
