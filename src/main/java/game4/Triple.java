/*
 * Holds three short values x, y and z plus flag and mode bytes; the constructor narrows ints to
 * short.
 */
package game4;

public final class Triple
{
  public short x;
  public short y;
  public short z;
  public byte flag;
  public byte mode = 0;
  
  public Triple(int paramInt1, int paramInt2, int paramInt3)
  {
    this.z = ((short)paramInt3);
    this.x = ((short)paramInt1);
    this.y = ((short)paramInt2);
  }
}
