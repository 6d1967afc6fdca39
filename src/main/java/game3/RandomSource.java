/*
 * Wraps java.util.Random for bounded int draws, optionally seeded to give repeatable sequences.
 */
package game3;

import java.util.Random;

public final class RandomSource {
    public Random random;

    public RandomSource() {
        this.random = new Random();
    }

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public final int nextBelow(int bound) {
        return this.random.nextInt(bound);
    }

    /**
     * Returns min up to max-1; max must exceed min or Random.nextInt throws.
     */
    public final int nextRange(int min, int max) {
        return min + this.random.nextInt(max - min);
    }
}
