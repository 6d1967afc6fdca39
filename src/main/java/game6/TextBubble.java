/*
 * Holds a message with its style and a pixel width, computed once at construction from the wrapped
 * text.
 */
package game6;

public final class TextBubble {
   public String text;
   public byte style;
   public int width;

   public TextBubble(String message, byte style) {
      this.text = message;
      this.style = style;
      this.measureWidth(message);
   }

   private void measureWidth(String s) {
      String[] lines = Fonts2.font.wrap(s, 100);
      // Line widths are summed rather than taking the widest line. When the running total passes
      // the map width it is reset to five less than that width, and width never drops below 30.
      int total = 0;
      this.width = 30;

      for(int i = 0; i < lines.length; ++i) {
         total += Fonts2.font.measure(lines[i]);
         if (total > MainCanvas.gameMap.width) {
            total = MainCanvas.gameMap.width - 5;
         }

         if (total > this.width) {
            this.width = total;
         }
      }

   }
}
