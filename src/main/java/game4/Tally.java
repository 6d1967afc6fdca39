/*
 * Wraps one public int count in an object so callers can share it.
 */
package game4;

public final class Tally
{
  public int count;
}
