/*
 * Wraps java.util.Random, optionally seeded for a repeatable sequence; nextIntInRange returns from
 * lower inclusive up to upper exclusive.
 */
package game4;

import java.util.Random;

public final class RandomSource {
	public Random random;

	public RandomSource() {
		random = new Random();
	}

	public RandomSource(long seed) {
		random = new Random(seed);
	}

	public final int nextInt(int upper) {
		return random.nextInt(upper);
	}

	public final int nextIntInRange(int lower, int upper) {
		return lower + random.nextInt(upper - lower);
	}
}
