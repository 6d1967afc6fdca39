/*
 * Plain mutable record of item fields; rarity and weight start at zero.
 */
package game9;

// 物品信息
public final class ItemInfo2 {

  public String label;

  public String iconName;

  public byte rarity = 0;

  public int slot;

  public int level;

  public short weight = 0;
}
