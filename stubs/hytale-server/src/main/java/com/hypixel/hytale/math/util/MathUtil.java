// Stand-in for the Hytale server API: small math helpers.
package com.hypixel.hytale.math.util;

public final class MathUtil {
    private MathUtil() { }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
