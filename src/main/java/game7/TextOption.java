/*
 * Holds one text entry and whether it is selected.
 */
package game7;

public final class TextOption {
   public String text;
   public boolean selected;
}
