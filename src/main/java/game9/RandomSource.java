/*
 * Wraps java.util.Random, optionally seeded, returning ints below a bound or from min up to, but
 * excluding, max.
 */
package game9;

import java.util.Random;

public final class RandomSource
{

	public RandomSource(long seed)
	{
		random = new Random(seed);
	}

	public RandomSource()
	{
		random = new Random();
	}

	public final int nextInt(int max)
	{
		return random.nextInt(max);
	}

	public final int nextIntInRange(int min, int max)
	{
		return min + random.nextInt(max - min);
	}

	public Random random;
}
