/*
 * Builds scale curves as float arrays sampled at integer steps and plays them on views through
 * ValueAnimator update listeners. The Get methods compute the samples. Wobble, GrowingWobble,
 * WobbleAndFade, Bump and Grow each build a 60-entry path per animator and apply one entry to
 * scaleX and scaleY on each update callback, skipping NaN entries. The index advances once per
 * callback rather than following the animated fraction, so how far a run gets depends on how many
 * frames fit in its duration. ScaleTo, ScaleToX, ScaleToY and MoveTo start ObjectAnimators and
 * return the running AnimatorSet.
 */
package com.caltavex.android.apps.general;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

public class Curve {

    //STATIC VALUES
    public static float[] GetWobblePath(int maxTime, float max, float w)
    {
        long lastTime = maxTime;
        // A non-positive maxTime yields a one-entry array rather than an empty or negative-length
        // one.
        if (lastTime <= 0) lastTime = 1;

        float[] curve = new float[(int) lastTime];
        for (int u = 0; u < lastTime; u++)
        {
            // Damped sine around max. At u=0 the expression is 0/0, so entry 0 is NaN. With max=1
            // and w=2, u=1 gives 1+sin(-0.5)/2 ≈ 0.76, and later entries approach max as u grows.
            float newPos = (float) (max * (1 + Math.sin(-u / w) / (u * w)));
            curve[u] = newPos;
        }

        return curve;
    }

    // Growing wobble around max
    public static float[] GetGrowingWobble(int maxTime, float max, float pi, float w)
    {
        long lastTime = maxTime;
        if (lastTime <= 0) lastTime = 1;

        float[] curve = new float[(int) lastTime];
        for (int u = 0; u < lastTime; u++)
        {
            // sin(x)/x with x = u/pi - PI. At u=0, x=-PI and the term is about 0, giving max. As
            // u/pi nears PI, x nears 0 and the term nears 1, giving about max*(1+w). Past that
            // point it swings with shrinking size back toward max.
            float newPos = (float) (max * (1 + w*(Math.sin((u / pi) - Math.PI)/((u / pi) - Math.PI))));
            curve[u] = newPos;
        }

        return curve;
    }


    // Bumpy arc starting at right side
    // w = wobble (scale) usually about .1f
    public static float[] GetBumpPath(int maxTime, float max, float pi, float w)
    {
        long lastTime = maxTime;
        if (lastTime <= 0) lastTime = 1;

        float[] curve = new float[(int) lastTime];
        for (int x = 0; x < lastTime; x++)
        {
            double a = x * pi;
            // Only angles below 3PI/2 bend the curve. With pi=0.5 that covers x from 0 to 9, and
            // every later entry is exactly max.
            if (a < Math.PI + (Math.PI/2))  // 3PI/2
            {
                // Starts at max because sin(-PI/2) = -1, and peaks at max*(1+2w) where a = PI.
                // With max=1 and w=0.1, x=6 gives about 1.2 and x=9 about 1.12, before later
                // entries drop back to 1.0.
                float newPos = (float) (max * (1 + w + w * (Math.sin(a - (Math.PI/2)))));
                curve[x] = newPos;
            }
            else
            {
                curve[x] = max;
            }
        }

        return curve;
    }

    // Bumpy arc
    public static float[] GetArcPath(int maxTime, float max, float pi)
    {
        long lastTime = maxTime;
        if (lastTime <= 0) lastTime = 1;

        float[] curve = new float[(int) lastTime];
        for (int x = 0; x < lastTime; x++)
        {
            double a = x * pi;
            // One full period of a: the value rises from 0 at x=0 to 2*max at a=PI and falls back
            // toward 0 near 2PI; later entries are max.
            if (a < (Math.PI*2))
            {
                float newPos = (float) (max * (1 + (Math.sin(a - (Math.PI/2)))));
                curve[x] = newPos;
            }
            else
            {
                curve[x] = max;
            }

        }

        return curve;
    }






    //VOIDS

    public static void Wobble(final View view, int ms, float max)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final float[] path = GetWobblePath(60, max, 2.0f);
            int pathIndex = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (pathIndex < 60)
                {
                    float f = path[pathIndex];

                    // Wobblein'
                    if (!Float.isNaN(f))
                    {
                        view.setScaleX(f);
                        view.setScaleY(f);
                    }

                    pathIndex++;
                }

            }

        });
        animator.start();

    }



    public static ValueAnimator GrowingWobble(final View view, int ms, float max, float pi, float w)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final float[] path = GetGrowingWobble(60, max, pi, w);
            int pathIndex = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (pathIndex < 60)
                {
                    float f = path[pathIndex];

                    // Wobblein'
                    if (!Float.isNaN(f))
                    {
                        view.setScaleX(f);
                        view.setScaleY(f);
                    }

                    pathIndex++;
                }

            }

        });
        animator.start();

        return animator;
    }



    public static void WobbleAndFade(final View view, int ms, float max, float fromAlpha, float toAlpha)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final float[] path = GetWobblePath(60, max, 2.0f);
            int pathIndex = 0;
            float alpha = fromAlpha;
            // alpha starts at fromAlpha and gains one sixtieth of the range per update, so it
            // reaches toAlpha after 60 updates; for 0 to 1 it adds about 0.0167 each time.
            final float alphaIncrement = (toAlpha - fromAlpha);


            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (pathIndex < 60)
                {
                    float f = path[pathIndex];

                    // Wobblein'
                    if (!Float.isNaN(f))
                    {
                        view.setScaleX(f);
                        view.setScaleY(f);
                    }

                    // Fadein'
                    alpha += alphaIncrement / 60.0f;
                    view.setAlpha(alpha);

                    pathIndex++;
                }

            }

        });
        animator.start();

    }


    public static void Bump(final View view, int ms, int wait, float max)
    {

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ms);
        animator.setStartDelay(wait);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // With pi=0.5 and w=0.1, the scale rises to 1.2 times max around the sixth update and
            // returns to max from the tenth.
            final float[] path = GetBumpPath(60, max, 0.5f, 0.1f);
            int pathIndex = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (pathIndex < path.length)
                {
                    float f = path[pathIndex];

                    // Wobblein'
                    if (!Float.isNaN(f))
                    {
                        view.setScaleX(f);
                        view.setScaleY(f);
                    }

                    pathIndex++;
                }

            }

        });
        animator.start();

    }


    public static void GrowAndShrink(final View view, int ms, int wait, float max)
    {
        Grow(view, ms, max);
        // ScaleTo waits ms+wait, so the shrink to 0 begins only after the grow's full duration
        // plus the pause, even though both animators start now.
        ScaleTo(view, ms, ms + wait, 0, 0);
    }

    public static void Grow(final View view, int ms, float max)
    {

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // With this step, entry 30 sits at an angle of about PI, the 2*max peak; entries 0 to
            // 29 rise from 0 toward it.
            final float[] path = GetArcPath(60, max, 0.10471976f);
            int pathIndex = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Only the rising first half is played; afterwards every update re-applies the
                // middle entry, so the view stays at about twice max until the animator ends.
                if (pathIndex < path.length / 2)
                {
                    float f = path[pathIndex];

                    // Wobblein'
                    if (!Float.isNaN(f))
                    {
                        view.setScaleX(f);
                        view.setScaleY(f);
                    }

                    pathIndex++;
                }
                else
                {
                    float f = path[path.length/2];
                    if (!Float.isNaN(f))
                    {
                        view.setScaleX(f);
                        view.setScaleY(f);
                    }
                }

            }

        });
        animator.start();

    }


    public static AnimatorSet ScaleTo(final View view, int ms, int wait, float scaleX, float scaleY)
    {


        // With a single target value, each ObjectAnimator starts from the property's current
        // value.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", scaleX);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", scaleY);

        AnimatorSet animation = new AnimatorSet();
        animation.setStartDelay(wait);
        animation.setDuration(ms);
        animation.playTogether(anim1, anim2);
        animation.start();

        return animation;
    }

    public static AnimatorSet ScaleToX(final View view, int ms, int wait, float scaleX)
    {
        // Scales X to the target while also driving scaleY to 1.0, rather than leaving it as it
        // was.
        return ScaleTo(view, ms, wait, scaleX, 1.0f);
    }

    public static AnimatorSet ScaleToY(final View view, int ms, int wait, float scaleY)
    {
        return ScaleTo(view, ms, wait, 1.0f, scaleY);
    }

    public static AnimatorSet MoveTo(final View view, int ms, int wait, Point point)
    {

        // The start x and y are read when MoveTo is called, not when the delayed animation begins.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "x", view.getX(), point.x);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "y", view.getY(), point.y);

        AnimatorSet animation = new AnimatorSet();
        animation.setStartDelay(wait);
        animation.setDuration(ms);
        animation.playTogether(anim1, anim2);
        animation.start();

        return animation;
    }

}
