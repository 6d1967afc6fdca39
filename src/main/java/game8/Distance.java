package game8;

import java.util.Random;

/**
 * Distances between points and objects, and the small random draws the effects use. Distances
 * are straight-line lengths rounded down.
 */
public final class Distance {

    /**
     * Null after clears(); the random draws below then throw until cinitclone runs again.
     */
    private static Random rng;

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone() {
        rng = new Random();
    }

    public static void clears() {
        rng = null;
    }

    public static int abs(int v) {
        // Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
        return v < 0 ? -v : v;
    }

    /**
     * Length of the vector (dx, dy).
     */
    public static int length(int dx, int dy) {
        // Squares are taken in long because 50000 * 50000 already exceeds the int range.
        return MathUtil.isqrt((long) dx * dx + (long) dy * dy);
    }

    public static int between(int x1, int y1, int x2, int y2) {
        return length(x2 - x1, y2 - y1);
    }

    /**
     * Distance between the two objects' positions.
     */
    public static int between(GameObject a, GameObject b) {
        return between(a.posX, a.posY, b.posX, b.posY);
    }

    /** 0..n-1; so randomInt(6) < 5 holds five times in six. */
    public static int randomInt(int n) {
        // Random.nextInt throws for n of 0 or less.
        return rng.nextInt(n);
    }

    /** low..high, both included. */
    public static int randomRange(int low, int high) {
        // randomRange(5, 5) always gives 5. A high below low throws.
        return low + rng.nextInt(high - low + 1);
    }

    /** -n..n, both included, for a symmetric jitter around a point. */
    public static int randomOffset(int n) {
        // With n of 0, this always gives 0.
        return rng.nextInt(2 * n + 1) - n;
    }
}
