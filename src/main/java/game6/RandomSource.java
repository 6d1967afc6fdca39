/*
 * Wraps java.util.Random for drawing ints, with an optional fixed seed to repeat the same
 * sequence.
 */
package game6;

import java.util.Random;

public final class RandomSource {

	public Random random;

	public RandomSource() {
		random = new Random();
	}

	public RandomSource(long seed) {
		// ctor with seed
		random = new Random(seed);
	}

	public final int nextBelow(int upperBound) {
		return random.nextInt(upperBound);
	}

	public final int nextRange(int rangeStart, int rangeEnd) {
		// Start is inclusive and end exclusive: (3, 7) gives 3..6. End must exceed start, or
		// nextInt throws IllegalArgumentException.
		return rangeStart + random.nextInt(rangeEnd - rangeStart);
	}

}
