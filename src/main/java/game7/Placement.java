/*
 * Holds a tile position, facing and flags; the constructor takes y, z, x in that order.
 */
package game7;

public final class Placement {
 public short tileX;

 public short tileY;

 public short tileZ;

 public byte facing;

 public byte flags = 0;

 public Placement(int y, int z, int x) {
  this.tileX = (short)x;
  this.tileY = (short)y;
  this.tileZ = (short)z;
 }
}
