/*
 * Mutable data holder with two ints, two strings, a type byte and flags.
 */
package game3;

public final class ListEntry {
   public int id;
   public int value;
   public String name;
   public String text;
   public byte type = 0;
   public short flags = 0;
}
