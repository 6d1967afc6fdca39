/*
 * Holds animation data tables with lookup helpers that return defaults when a table is missing or
 * too short. A static block registers class id 5 and sets the three mode constants to 0, 1 and 2.
 * clears zeroes them again, so cinitclone must run before they are relied on.
 */
package game9;

public final class AnimationDef {
   public static byte MODE_IDLE;
   public static byte MODE_RUN;
   public static byte MODE_STOP;
   public String label = "";
   public String title;
   public int phase;
   public int index;
   public int height;
   public byte[] data;
   public short startFrame;
   public short endFrame;
   public short[] frameTimes;
   public short[] thresholds;
   public short[] widths;
   public int[] xOffsets;
   public int[] durations;
   public ObjectList items = new ObjectList();

   /**
    * Flattens into one new list the entries each SkillLevel in items gives for this index. Entries
    * are copied through Copier and ordered by item, then by entry.
    */
   public final ObjectList collectItems(int index) {
      ObjectList result = new ObjectList();

      for(int i = 0; i < this.items.size(); ++i) {
         ObjectList copied = Copier.copy(((SkillLevel)this.items.get(i)).getEntries(index));
         for(int j = 0; j < copied.size(); ++j) {
            result.add(copied.get(j));
         }
      }

      return result;
   }

   // Falls back to 500 when the index is past the table.
   public final int getDuration(int index) {
      return index >= this.durations.length ? 500 : this.durations[index];
   }

   /**
    * A null table yields 1. An index past the end repeats the last entry: with three thresholds,
    * index 5 returns thresholds[2].
    */
   public final int getThreshold(int index) {
      if (this.thresholds == null) {
         return 1;
      } else {
         return index >= this.thresholds.length ? this.thresholds[this.thresholds.length - 1] : this.thresholds[index];
      }
   }

   // The index is 1-based.
   public final short getWidth(int index) {
      if (this.widths == null) {
         return 1;
      } else {
         // Shifts to 0-based, so index 1 reads widths[0]. An index past the end yields 1 instead
         // of repeating the last width.
         index -= 1;
         return index >= this.widths.length ? 1 : this.widths[index];
      }
   }

   public final boolean isActive() {
      // Only phase 1 counts as active.
      return this.phase == 1;
   }

   static {
      Static.regClass(5);
      cinitclone();
   }

   public static void cinitclone() {
      MODE_IDLE = 0;
      MODE_RUN = 1;
      MODE_STOP = 2;
   }

   public static void clears() {
      MODE_IDLE = MODE_RUN = MODE_STOP = 0;
   }
}
