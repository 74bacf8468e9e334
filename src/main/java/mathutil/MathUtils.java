/*
 * Clamps an int into an inclusive range.
 */
package mathutil;

/**
 * Small arithmetic helpers.
 */
public class MathUtils {
    public static int clamp(int value, int min, int max) {
        // clamp(15, 0, 10) gives 10; clamp(-3, 0, 10) gives 0.
        return Math.max(min, Math.min(max, value));
    }
}
