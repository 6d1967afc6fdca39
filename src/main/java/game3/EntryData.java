/*
 * Bundles bounds, a value range, type, direction, frame counters and two flags as public fields,
 * with no logic.
 */
package game3;

/**
 * Plain data holder.
 */
public final class EntryData {
  public short x;
  public short y;
  public short width;
  public short height;
  public int minValue;
  public int maxValue;
  public byte type;
  public byte direction;
  public short frame;
  public short frameCount;
  public boolean visible;
  public boolean active;
}
