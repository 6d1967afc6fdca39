package game7;

public final class Warmup
{
  /**
   * Construction has no lasting effect beyond these allocations.
   */
  public Warmup()
  {
    // Allocates and discards six 4x8 matrices
    Utils.newMatrix(4, 8);
    Utils.newMatrix(4, 8);
    Utils.newMatrix(4, 8);
    Utils.newMatrix(4, 8);
    Utils.newMatrix(4, 8);
    Utils.newMatrix(4, 8);
  }
}
