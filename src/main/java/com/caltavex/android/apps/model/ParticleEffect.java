/*
 * Runs a timed burst of particles drawn into an ImageView held inside its own RelativeLayout,
 * which callers obtain with GetParticleWindow. The constructor loads and scales the sprite, builds
 * the view and its backing bitmap, spawns one particle and starts a background thread. That thread
 * advances time in fixed steps, spawns particles at the given rate, updates them and posts each
 * redraw to the UI thread. When the duration ends or stopParticles is called, cleanup is posted to
 * the UI thread to remove the view and recycle both bitmaps. The particle list is changed on the
 * background thread and read on the UI thread.
 */
package com.caltavex.android.apps.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;

import java.util.ArrayList;

public class ParticleEffect {
    /**
     * Added to and removed from on the particle thread while drawParticles reads it on the UI
     * thread.
     */
    private final ArrayList<Particle> particles = new ArrayList<>();

    private final float speed, lifeTime, acceleration;
    private final int rate, max;
    private final float duration;
    private final float scale;

    private int imageWidth, imageHeight;
    private final Rect bounds;
    private final Point position;

    private boolean isRunning = false;
    private boolean isDrawing = false;

    private Bitmap particleBmp;
    private Canvas particleCanvas;
    private ImageView particleView;

    private final RelativeLayout window;

    private final Activity activity;
    private final Context context;
    private Bitmap image;
    /**
     * Seconds of simulated time per loop step, matching the 25 ms sleep.
     */
    private final double deltaTime = 0.025f;

    private Thread particleThread;
    /**
     * Added to each particle's random direction; the constructor replaces this default with its
     * own argument.
     */
    private PointF mainDirection = new PointF(0, 0);
    /**
     * Scales the random part of each new particle's direction per axis.
     */
    private PointF directionMultiplier = new PointF(1, 1);

    public ParticleEffect(Rect boundingBox, Point particlePos, PointF particleDirection, float particleScale, float particleSpeed,
                          float particleTime, int particleRate, float particleAccel, float particleDuration, int particleImageResourceId, int maxParticles) {
        this.context = App.context();
        // Requires App.context() to return an Activity, otherwise this cast throws
        // ClassCastException.
        this.activity = (Activity) this.context;
        this.bounds = boundingBox;
        this.position = particlePos;
        this.scale = particleScale;
        this.speed = particleSpeed;
        this.lifeTime = particleTime;
        this.rate = particleRate;
        this.acceleration = particleAccel;
        this.duration = particleDuration;
        this.max = maxParticles;
        this.mainDirection = particleDirection;

        window = new RelativeLayout((Activity) activity);

        setParticleImage(particleImageResourceId);
        CreateParticleView();
        generateParticle();
        startParticles();
    }

    private void setParticleImage(int imageResourceId) {
        this.image = BitmapFactory.decodeResource(App.context().getResources(), imageResourceId);
        // These scaled sizes become each particle's width and height; a 64x64 resource at scale
        // 0.5 becomes 32x32.
        imageWidth = Math.round(image.getWidth() * scale);
        imageHeight = Math.round(image.getHeight() * scale);
        image = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, true);
    }

    public RelativeLayout GetParticleWindow() {
        return window;
    }

    private void generateParticle() {
        Particle p = new Particle(image, position.x, position.y, imageWidth, imageHeight);
        p.setTimeToLive(lifeTime);
        p.setSpeed(speed);
        p.setAcceleration(acceleration);
        // Random value in [-1, 1): a draw of 0.75 gives (0.75 - 0.5) * 2 = 0.5, before the
        // multiplier and main direction are applied.
        float dirX = ((float) Math.random() - 0.5f) * 2.0f;
        dirX *= directionMultiplier.x;
        float dirY = ((float) Math.random() - 0.5f) * 2.0f;
        dirY *= directionMultiplier.y;
        p.setDirection(dirX + mainDirection.x, dirY + mainDirection.y);
        particles.add(p);
    }

    /**
     * Affects only particles spawned after the call; the constructor's first particle already used
     * the constructor direction.
     */
    public void setDirection(float x, float y) {
        mainDirection = new PointF(x, y);
    }

    public void setDirectionMultiplier(float x, float y) {
        directionMultiplier = new PointF(x, y);
    }

    private void CreateParticleView() {
        // The view and its offscreen bitmap take the size of the bounding box, and particle
        // positions are in this bitmap's coordinates.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        particleView = new ImageView(context);
        particleBmp = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
        particleCanvas = new Canvas(particleBmp);
        particleCanvas.drawColor(Color.TRANSPARENT);
        particleView.setImageBitmap(particleBmp);
        particleView.setLayoutParams(params);
        window.addView(particleView);
    }

    /**
     * Runs on the UI thread after the view is removed; the sprite and canvas bitmaps are recycled,
     * so nothing may spawn or draw afterwards.
     */
    private void clearParticles() {
        for (Particle p : particles) {
            p.destroy();
        }
        particles.clear();
        image.recycle();
        image = null;
        particleView.setImageBitmap(null);
        particleBmp.recycle();
        particleBmp = null;
        particleView = null;
    }

    /**
     * Each call starts a new thread running doParticleLoop; the constructor already makes one such
     * call.
     */
    public void startParticles() {
        isRunning = true;
        particleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doParticleLoop();
            }
        });
        particleThread.start();
    }

    public void doParticleLoop() {
        double timer = 0;
        double spawnTimer = 0;
        // Seconds between spawns; a rate of 10 gives 0.1, so a particle spawns about every fourth
        // or fifth 0.025 s step.
        double spawnMax = 1.0f / (float) rate;

        int delay = Math.round(25.0f);
        int count = 0;
        try {
            while (isRunning && timer < duration) {
                spawnTimer += deltaTime;
                timer += deltaTime;

                if (spawnTimer > spawnMax) {
                    // Together with the particle made in the constructor, this caps total spawns
                    // at max; with max 5, four more are spawned here.
                    if (count < max - 1) {
                        generateParticle();
                        count++;
                    }
                    spawnTimer = 0;
                }

                // Same 0.025 s step as deltaTime, so motion and fading follow simulated time.
                updateParticles(0.25f / 10.0f);
                // Skips posting a redraw while a posted draw is running on the UI thread.
                if (!isDrawing) {
                    window.post(new Runnable() {
                        @Override
                        public void run() {
                            isDrawing = true;
                            if (particleView != null) {
                                drawParticles(particleCanvas);
                                particleView.invalidate();
                            }
                            isDrawing = false;
                        }
                    });
                }

                Thread.sleep(delay);
            }
        } catch (InterruptedException e) {
            Log.w("particleError", e);
        }
        // Reached both when the duration runs out and after an interrupt from stopParticles.
        cleanParticlesAndView();
    }

    /**
     * The synchronized null check lets only the first of the loop's exit and stopParticles post
     * the cleanup; the second call returns at once.
     */
    private synchronized void cleanParticlesAndView() {
        if (particleThread == null) {
            return;
        }

        window.post(new Runnable() {
            @Override
            public void run() {
                window.removeView(particleView);
                clearParticles();
            }
        });

        particleThread = null;
    }

    /**
     * The interrupt wakes the thread from its sleep so the loop ends; cleanup is requested here
     * too, and the guard turns the thread's own later call into a no-op.
     */
    public void stopParticles() {
        isRunning = false;
        if (particleThread != null) {
            particleThread.interrupt();
            cleanParticlesAndView();
        }

    }

    /**
     * Iterates backwards so removing an expired particle does not skip the next one.
     */
    private void updateParticles(float deltaTime) {
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.update(deltaTime);
            if (p.timeToLive < 0) {
                p.destroy();
                particles.remove(p);
            }
        }
    }

    /**
     * Clearing with PorterDuff CLEAR erases the previous frame to transparent before the live
     * particles are redrawn.
     */
    private void drawParticles(Canvas c) {
        if (c != null) {
            //Clear
            c.drawColor(0, PorterDuff.Mode.CLEAR);
            try {
                if (particles.size() > 0) {
                    for (int i = particles.size() - 1; i > -1; i--) {
                        if (particles.get(i) != null)
                            particles.get(i).draw(c);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
