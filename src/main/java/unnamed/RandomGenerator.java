/*
 * Wraps java.util.Random; the seeded constructor gives a repeatable sequence.
 */
package unnamed;

import java.util.Random;

public final class RandomGenerator {
	public Random random;
	
	public RandomGenerator() {
		this.random = new Random();
	}

	public RandomGenerator(long n) {
		this.random = new Random(n);
	}
	
	public final int nextInt(int upperBound) { return this.random.nextInt(upperBound); }
	/**
	 * Returns from min up to but not including upperBound; min 3 and upperBound 8 give 3 plus
	 * nextInt(5), so 3 to 7. Random throws IllegalArgumentException unless upperBound exceeds min.
	 */
	public final int nextIntInRange(int min, int upperBound) {
		return min + this.random.nextInt(upperBound - min);
	}
}
