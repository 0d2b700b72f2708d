// Stand-in for Minecraft's Mth: the small maths helpers the mod calls.
package net.minecraft.util;

/**
 * Only a handful of Mth's helpers are present here, far fewer than in Minecraft's class.
 */
public final class Mth {
    public static final float HALF_PI = (float) (Math.PI / 2);

    private Mth() {
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
}
