/*
 * Holds one titled text entry with an index range, flags and a level.
 */
package game6;

final public class ListItem {

  public int startIndex;
  public int endIndex;
  public String title;
  public String text;
  public byte flags;
  public short level;

  public ListItem() {
    flags = 0;
    level = 0;
  }

}
