/*
 * Wraps java.util.Random, with an optional seed for repeatable sequences, to draw integers below a
 * bound or within a half-open range.
 */
package game7;

import java.util.Random;

public final class RandomSource {

	public Random random;

	public RandomSource() {
        this.random = new Random();
	}

	public RandomSource(long seed) {
        this.random = new Random(seed);
	}

	public final int nextBelow(int max) {
        return this.random.nextInt(max);
	}

	/**
	 * min is inclusive and max exclusive. Example: min 3 and max 7 give 3 to 6. max must exceed
	 * min, or nextInt throws IllegalArgumentException.
	 */
	public final int nextBetween(int min, int max) {
        return min + this.random.nextInt(max - min);
	}
}
