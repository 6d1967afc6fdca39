/*
 * Wraps java.util.Random, seeded or not, for bounded ints.
 */
package game8;

import java.util.Random;

public final class Rng
{
  public Random random;

  public Rng()
  {
    this.random = new Random();
  }

  public Rng(long seed)
  {
    this.random = new Random(seed);
  }

  public final int nextInt(int bound)
  {
    return this.random.nextInt(bound);
  }

  public final int nextInRange(int min, int max)
  {
    // Gives min up to max minus one; nextInRange(3, 7) yields 3 to 6, and max must exceed min.
    return min + this.random.nextInt(max - min);
  }
}
