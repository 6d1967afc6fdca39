/*
 * Keeps no fields; the constructor ignores the data and only formats the id as text.
 */
package game7;

public final class ImageEvent {
   public ImageEvent(int id, byte[] data) {
      (new StringBuffer()).append(id).toString();
   }
}
