/*
 * Turns a skill id and two numbers, primary and secondary, into display values and text. Each
 * method looks up the StatusFlags entry for skillId in DataTables.statusTable. The entry's state
 * code picks how primary and secondary are formatted and put into the entry's label at its "#"
 * markers. describe returns the text lines, and buildEntries builds the same text wrapped in Slot
 * objects paired with the entry's extra value.
 */
package unnamed;

public final class SkillInfo {
   public short skillId;
   public int primary;
   public int secondary;

   /**
    * Returns the entry's extra value; the flag argument plays no part in the result.
    */
   public final short getValue(boolean flag) {
      StatusFlags flags = (StatusFlags)DataTables.statusTable.get(this.skillId);
      return flags.extra;
   }

   public final String getName() {
      StatusFlags flags = (StatusFlags)DataTables.statusTable.get(this.skillId);
      return flags.label;
   }

   public final boolean isKind0() {
      StatusFlags flags;
      return (flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).state == 0;
   }

   public final boolean isKind1() {
      StatusFlags flags;
      return (flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).state == 1;
   }

   public final boolean isKind2() {
      StatusFlags flags;
      return (flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).state == 2;
   }

   public final boolean isKind3() {
      StatusFlags flags;
      return (flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).state == 3;
   }

   public final boolean isKind4() {
      StatusFlags flags;
      return (flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).state == 4;
   }

   public final boolean isKind5() {
      StatusFlags flags;
      return (flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).state == 5;
   }

   public final boolean isKind7() {
      StatusFlags flags;
      return (flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).state == 7;
   }

   /**
    * Returns one element, or two when secondary is positive, and each element holds the same
    * getValue result.
    */
   public final short[] getShortValues() {
      short[] values = new short[1];
      if(this.secondary > 0) {
         values = new short[2];
      }

      for(int i = 0; i < values.length; ++i) {
         values[i] = this.getValue(true);
      }

      return values;
   }

   /**
    * The array has length 1, or 2 when secondary is positive. Only the path for states 0, 1 and 2
    * with a positive secondary fills the second slot.
    */
   public final String[] describe() {
      String[] lines = new String[1];
      if(this.secondary > 0) {
         lines = new String[2];
      }

      StatusFlags flags;
      // States other than 0, 1, 2 and 5 fill two markers on one line. State 7 runs both numbers
      // through formatValue, state 3 runs only primary through it, and the rest use plain
      // decimals.
      if(!(flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).isStateZero() && !flags.isStateOne() && !flags.isStateTwo() && !flags.isStateFive()) {
         if(flags.isStateSeven()) {
            lines[0] = MathUtil.replaceMarker(flags.label, "#", MathUtil.formatValue(this.primary));
            lines[0] = MathUtil.replaceMarker(lines[0], "#", MathUtil.formatValue(this.secondary));
         } else {
            String amount = "";
            if(flags.isStateThree()) {
               amount = MathUtil.formatValue(this.primary);
            } else {
               amount = new StringBuffer(String.valueOf(this.primary)).toString();
            }

            lines[0] = MathUtil.replaceMarker(flags.label, "#", amount);
            lines[0] = MathUtil.replaceMarker(lines[0], "#", new StringBuffer(String.valueOf(this.secondary)).toString());
         }
      } else {
         // States 0, 1, 2 and 5 format primary with formatValue for state 1, formatRate for state
         // 2 and a plain decimal otherwise. State 5 also cuts the result to a single line.
         String text = "";
         if(flags.isStateFive()) {
            text = "";
            lines = new String[1];
         }

         if(!flags.isStateOne() && !flags.isStateThree()) {
            if(flags.isStateTwo()) {
               text = MathUtil.formatRate(this.primary);
            } else {
               text = new StringBuffer(String.valueOf(this.primary)).toString();
            }
         } else {
            text = MathUtil.formatValue(this.primary);
         }

         lines[0] = MathUtil.replaceMarker(flags.label, "#", text);
         // Example: state 1, primary 5 and secondary 2 give a first line filled with
         // formatValue(5). The second line is the label, a space and the suffix, also filled with
         // formatValue(5).
         if(this.secondary > 0) {
            String secondText = new StringBuffer(String.valueOf(this.secondary)).toString();
            if(flags.isStateOne()) {
               secondText = MathUtil.formatValue(this.secondary);
            }

            // State 5 puts secondary into a second marker on the same line. States 0, 1 and 2
            // instead build a second line from the label plus Strings.bonusSuffix, filled from
            // primary rather than secondary.
            if(flags.isStateFive()) {
               lines[0] = MathUtil.replaceMarker(lines[0], "#", new StringBuffer(String.valueOf(secondText)).toString());
            } else {
               String bonusLabel = new StringBuffer(String.valueOf(flags.label)).append(" ").append(Strings.bonusSuffix).toString();
               secondText = new StringBuffer(String.valueOf(this.primary)).toString();
               if(flags.isStateOne()) {
                  secondText = MathUtil.formatValue(this.primary);
               }

               lines[1] = MathUtil.replaceMarker(bonusLabel, "#", secondText);
            }
         }
      }

      return lines;
   }

   /**
    * Follows the same branches as describe but returns exactly one Slot on every path, each
    * carrying the entry's extra value. With a positive secondary and state 0, 1 or 2, that Slot
    * holds only the bonus line, not the first line.
    */
   public final ObjectList buildEntries() {
      String[] lines = new String[1];
      ObjectList entries = new ObjectList();
      if(this.secondary > 0) {
         lines = new String[2];
      }

      StatusFlags unusedFlags = null;
      StatusFlags flags;
      if(!(flags = (StatusFlags)DataTables.statusTable.get(this.skillId)).isStateZero() && !flags.isStateOne() && !flags.isStateTwo() && !flags.isStateFive()) {
         if(flags.isStateSeven()) {
            lines[0] = MathUtil.replaceMarker(flags.label, "#", MathUtil.formatValue(this.primary));
            lines[0] = MathUtil.replaceMarker(lines[0], "#", MathUtil.formatValue(this.secondary));
            entries.add(new Slot(new String[]{lines[0]}, flags.extra));
         } else {
            String amount = "";
            if(flags.isStateThree()) {
               amount = MathUtil.formatValue(this.primary);
            } else {
               amount = new StringBuffer(String.valueOf(this.primary)).toString();
            }

            lines[0] = MathUtil.replaceMarker(flags.label, "#", amount);
            lines[0] = MathUtil.replaceMarker(lines[0], "#", new StringBuffer(String.valueOf(this.secondary)).toString());
            entries.add(new Slot(new String[]{lines[0]}, flags.extra));
         }
      } else {
         String text = "";
         if(flags.isStateFive()) {
            text = "";
            lines = new String[1];
         }

         if(!flags.isStateOne() && !flags.isStateThree()) {
            if(flags.isStateTwo()) {
               text = MathUtil.formatRate(this.primary);
            } else {
               text = new StringBuffer(String.valueOf(this.primary)).toString();
            }
         } else {
            text = MathUtil.formatValue(this.primary);
         }

         lines[0] = MathUtil.replaceMarker(flags.label, "#", text);
         if(this.secondary > 0) {
            String secondText = new StringBuffer(String.valueOf(this.secondary)).toString();
            if(flags.isStateOne()) {
               secondText = MathUtil.formatValue(this.secondary);
            }

            if(flags.isStateFive()) {
               lines[0] = MathUtil.replaceMarker(lines[0], "#", new StringBuffer(String.valueOf(secondText)).toString());
               entries.add(new Slot(new String[]{lines[0]}, flags.extra));
            } else {
               String bonusLabel = new StringBuffer(String.valueOf(flags.label)).append(" ").append(Strings.bonusSuffix).toString();
               secondText = new StringBuffer(String.valueOf(this.primary)).toString();
               if(flags.isStateOne()) {
                  secondText = MathUtil.formatValue(this.primary);
               }

               lines[1] = MathUtil.replaceMarker(bonusLabel, "#", secondText);
               entries.add(new Slot(new String[]{lines[1]}, flags.extra));
            }
         } else {
            entries.add(new Slot(new String[]{lines[0]}, flags.extra));
         }
      }

      return entries;
   }
}
