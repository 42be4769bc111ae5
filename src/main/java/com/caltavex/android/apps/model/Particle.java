/*
 * One sprite in a particle effect that moves, spins and fades out over a limited lifetime. Callers
 * set its lifetime, speed, acceleration and direction, then call update once per simulated step
 * and draw once per frame.
 */
package com.caltavex.android.apps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Particle {
    private Bitmap image;

    private float pos_x;
    private float pos_y;

    private float directionY = -1.0f;
    private float directionX = 1.0f;
    private float speed = 1.0f;
    /**
     * Defaults to 0 until setAcceleration is called, so the first update would then zero both
     * direction components.
     */
    private float acceleration;

    public float timeToLive = 6.0f; // in seconds
    private float rotation = 0.0f;

    private float alpha = 255.0f;
    private float baseFactorAlpha = 1.0f;

    private final int width;
    private final int height;
    private final Paint paint;

    public Particle(Bitmap b, float px, float py, int width, int height) {
        this.pos_x = px;
        this.pos_y = py;
        this.width = width;
        this.height = height;
        this.image = b;
        this.paint = new Paint();
    }

    /**
     * Direction is scaled by acceleration on every step, so values below 1 slow the particle down
     * over time and values above 1 speed it up.
     */
    public void update(float deltaTime) {
        directionX *= acceleration;
        directionY *= acceleration;

        pos_x += directionX * deltaTime * speed;
        pos_y += directionY * deltaTime * speed;

        rotation += speed;

        timeToLive -= deltaTime;
        // The fade begins in the last second; with a 6 s lifetime and 0.5 s left, alpha is 255 *
        // 0.5 * 1 = 127.5.
        if (timeToLive < 1.0f) alpha = 255 * timeToLive * baseFactorAlpha;
    }

    public void setTimeToLive(float timeToLive) {
        this.timeToLive = timeToLive;
        // For lifetimes under a second the factor makes the fade start at full alpha; for 0.5 s
        // the factor is 2, so 255 * 0.5 * 2 = 255.
        if (timeToLive < 1.0f) baseFactorAlpha = 1.0f / timeToLive;
    }

    public void setDirection(float dx, float dy) {
        this.directionX = dx;
        this.directionY = dy;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAcceleration(float accel) {
        this.acceleration = accel;
    }

    /**
     * Translating by half the size centres the bitmap on the position, and rotating about the
     * image centre spins it in place; save and restore keep this transform from affecting other
     * particles.
     */
    public void draw(Canvas c) {
        if (image != null) {
            c.save();

            paint.setAlpha(Math.round(alpha));
            c.translate(pos_x - width / 2, pos_y - height / 2);
            c.rotate(rotation, width * 0.5f, height * 0.5f);
            c.drawBitmap(image, 0, 0, paint);

            c.restore();
        }
    }

    /**
     * Drops the bitmap reference, after which draw does nothing.
     */
    public void destroy() {
        this.image = null;
    }
}
