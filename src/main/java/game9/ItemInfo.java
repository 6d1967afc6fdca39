/*
 * Plain mutable record of one item's display state: position, enabled and selected flags, frame,
 * palette, label, hint, counts, timer, score and rank.
 */
package game9;

public final class ItemInfo {
   public boolean enabled;
   public boolean selected;
   public int x;
   public int y;
   public Character frame;
   public Palette colors;
   public String label;
   public String hint;
   public byte kind;
   public byte level;
   public byte slot;
   public short cost;
   public int count;
   public int maxCount;
   public int timer;
   public int score;
   public int rank;
   public int ordinal;
}
