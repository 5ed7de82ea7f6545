/*
 * Holds a mutable 2D vector and measures the signed turn between two such vectors.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

/**
 * A 2D vector; ScaleDetector keeps the one from the first pointer to the second.
 */
public class AngleTracker {

    public float x;
    public float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(AngleTracker other) {
        set(other.x, other.y);
    }

    /**
     * The signed angle in degrees, within [-180, 180], that turns from onto to. With y pointing
     * down, positive is clockwise on screen, as View.setRotation turns.
     */
    public static float angleDelta(AngleTracker from, AngleTracker to) {
        // Example: from (1, 0) to (0, 1) gives 90. Turning from an angle of 170° to one of -170°
        // gives a raw -340, which wraps to 20.
        double degrees = Math.toDegrees(Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        return (float) degrees;
    }
}
