/*
 * Replacement for the Leonids particle library (com.plattysoft.leonids), which no registry serves
 * here: a small working particle system with only the calls that the app makes.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Particles are image views of one drawable, laid over the activity's content. Each one moves
 * with its speed (pixels per millisecond) and the acceleration, turns, scales and fades out, and
 * is removed when its time to live is over. No more than maxParticles live at once.
 */
public class ParticleSystem {

    private static final long FRAME_MS = 16;

    private final ViewGroup parent;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Particle> particles = new ArrayList<>();
    private final List<ScaleModifier> modifiers = new ArrayList<>();

    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private boolean speedByComponents;
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private float minRotationSpeed, maxRotationSpeed;
    private int minInitialRotation, maxInitialRotation;
    private float accelerationX, accelerationY;
    private long fadeOutMs;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    private boolean emitting;
    private int emitX, emitY;
    private int particlesPerSecond;
    private long lastFrame;
    private float toEmit;
    private boolean running;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.parent = activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /** Speed in pixels per millisecond, in any direction. */
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        speedByComponents = false;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
        this.minSpeedX = minSpeedX;
        this.maxSpeedX = maxSpeedX;
        this.minSpeedY = minSpeedY;
        this.maxSpeedY = maxSpeedY;
        speedByComponents = true;
        return this;
    }

    /** Rotation speed in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        this.minInitialRotation = minAngle;
        this.maxInitialRotation = maxAngle;
        return this;
    }

    /** Acceleration in pixels per square millisecond, at an angle in degrees (90 is down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    /** Fades each particle out over the last milliseconds of its life. */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        this.fadeOutMs = milliseconds;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        return setFadeOut(milliseconds, new LinearInterpolator());
    }

    /**
     * Only a ScaleModifier can be added here, while Leonids' addModifier takes any of its particle
     * modifiers, such as alpha or acceleration ones.
     */
    public ParticleSystem addModifier(ScaleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** A single burst of count particles from the centre of the anchor view. */
    public void oneShot(View anchor, int count) {
        int[] anchorAt = new int[2];
        int[] parentAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        parent.getLocationInWindow(parentAt);
        int x = anchorAt[0] - parentAt[0] + anchor.getWidth() / 2;
        int y = anchorAt[1] - parentAt[1] + anchor.getHeight() / 2;
        for (int i = 0; i < count; i++) {
            addParticle(x, y);
        }
        start();
    }

    /** Emits particles from a point of the window until stopEmitting. */
    public void emit(int x, int y, int particlesPerSecond) {
        this.particlesPerSecond = particlesPerSecond;
        updateEmitPoint(x, y);
        emitting = true;
        start();
    }

    public void updateEmitPoint(int x, int y) {
        int[] parentAt = new int[2];
        parent.getLocationInWindow(parentAt);
        emitX = x - parentAt[0];
        emitY = y - parentAt[1];
    }

    /** Emits no more; the particles already out live to their end. */
    public void stopEmitting() {
        emitting = false;
    }

    private void start() {
        if (!running) {
            running = true;
            lastFrame = SystemClock.uptimeMillis();
            handler.postDelayed(this::frame, FRAME_MS);
        }
    }

    private void frame() {
        long now = SystemClock.uptimeMillis();
        if (emitting) {
            toEmit += particlesPerSecond * (now - lastFrame) / 1000f;
            for (; toEmit >= 1; toEmit--) {
                addParticle(emitX, emitY);
            }
        }
        lastFrame = now;
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            if (!p.update(now - p.born)) {
                parent.removeView(p.view);
                it.remove();
            }
        }
        running = emitting || !particles.isEmpty();
        if (running) {
            handler.postDelayed(this::frame, FRAME_MS);
        }
    }

    private void addParticle(int x, int y) {
        if (particles.size() >= maxParticles) {
            return;
        }
        Particle p = new Particle();
        // Each particle is an ImageView of its own, added to the content view; Leonids instead
        // draws all its particles on one view of its own.
        p.view = new ImageView(parent.getContext());
        p.view.setImageResource(drawableResId);
        parent.addView(p.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        p.born = SystemClock.uptimeMillis();
        p.x = x;
        p.y = y;
        if (speedByComponents) {
            p.speedX = range(minSpeedX, maxSpeedX);
            p.speedY = range(minSpeedY, maxSpeedY);
        } else {
            double angle = Math.toRadians(random.nextInt(360));
            float speed = range(minSpeed, maxSpeed);
            p.speedX = (float) (speed * Math.cos(angle));
            p.speedY = (float) (speed * Math.sin(angle));
        }
        p.scale = range(minScale, maxScale);
        p.rotation = range(minInitialRotation, maxInitialRotation);
        p.rotationSpeed = range(minRotationSpeed, maxRotationSpeed);
        p.update(0);
        particles.add(p);
    }

    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private class Particle {
        ImageView view;
        long born;
        float x, y, speedX, speedY, scale, rotation, rotationSpeed;

        /** Places the particle at the given age; false once its time to live is over. */
        boolean update(long age) {
            if (age >= timeToLive) {
                return false;
            }
            float scaleNow = scale;
            for (ScaleModifier modifier : modifiers) {
                scaleNow *= modifier.scaleAt(age);
            }
            view.setScaleX(scaleNow);
            view.setScaleY(scaleNow);
            view.setTranslationX(x + speedX * age + accelerationX * age * age / 2 - view.getWidth() / 2f);
            view.setTranslationY(y + speedY * age + accelerationY * age * age / 2 - view.getHeight() / 2f);
            view.setRotation(rotation + rotationSpeed * age / 1000f);
            long fadeStart = timeToLive - fadeOutMs;
            view.setAlpha(age <= fadeStart ? 1f
                    : 1f - fadeOutInterpolator.getInterpolation((age - fadeStart) / (float) fadeOutMs));
            return true;
        }
    }
}
