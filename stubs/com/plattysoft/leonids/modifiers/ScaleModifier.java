/*
 * Replacement for the Leonids particle library (com.plattysoft.leonids), which no registry serves
 * here: a small working particle system in plain Android views (see ParticleSystem).
 */
package com.plattysoft.leonids.modifiers;

/** Scales a particle from one factor to another between two moments of its life. */
public class ScaleModifier {

    private final float from;
    private final float to;
    private final long startMs;
    private final long endMs;

    public ScaleModifier(float from, float to, long startMs, long endMs) {
        this.from = from;
        this.to = to;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /** The scale factor at the given age of a particle, in milliseconds. */
    public float scaleAt(long ageMs) {
        if (ageMs <= startMs) {
            return from;
        }
        if (ageMs >= endMs) {
            return to;
        }
        return from + (to - from) * (ageMs - startMs) / (endMs - startMs);
    }
}
