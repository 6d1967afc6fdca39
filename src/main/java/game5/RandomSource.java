/*
 * Wraps java.util.Random, seeded or not, with bounded and ranged integer draws.
 */
package game5;

import java.util.Random;

public final class RandomSource {
    public Random random;

    public RandomSource() {
        this.random = new Random();
    }

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public final int nextBounded(int bound) {
        return this.random.nextInt(bound);
    }

    /**
     * Returns nextA up to nextB - 1; e.g. (3, 7) gives 3 to 6.
     */
    public final int nextInRange(int nextA, int nextB) {
        return nextA + this.random.nextInt(nextB - nextA);
    }
}
