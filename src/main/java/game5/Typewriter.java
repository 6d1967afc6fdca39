/*
 * Reveals a wrapped block of text a little at a time. start splits the text into lines with the
 * given font, clamps the width to the screen width minus 10 and resets the cursor. Each advance
 * call reveals more of the current line, and draw shows the finished lines in full plus the
 * revealed prefix of the current one. start must run before advance or draw, since lines stays
 * null until then.
 */
package game5;

public final class Typewriter {

   public Fonts font;
   public int baseX;
   public boolean active = false;
   public String[] lines;
   public int x;
   public int y;
   public int maxWidth;
   public int charIndex;
   public int lineIndex;

   public final void start(String text, int mode, int x, int y, int width, Fonts font) {
      this.font = font;
      this.x = x;
      this.y = y;
      this.maxWidth = width;
      if(this.maxWidth > GameCanvas.screenWidth - 10) {
         this.maxWidth = GameCanvas.screenWidth - 10;
      }

      this.lines = font.splitLines(text, this.maxWidth);
      this.baseX = this.x;
      this.active = true;
      this.charIndex = 0;
      this.lineIndex = 0;
   }

   // reveals two more characters of the current line per call
   public final void advance() {
      if(this.active && this.lineIndex < this.lines.length) {
         this.charIndex += 2;
         // Reaching or passing the line length moves to the next line; a 5-character line shows 2,
         // then 4 characters, and at 6 it counts as finished and is drawn whole.
         if(this.charIndex >= this.lines[this.lineIndex].length()) {
            this.charIndex = 0;
            ++this.lineIndex;
         }
      }

   }

   public final void draw(ScaledGraphics g, int align) {
      // Rows are GameCanvas.lineHeight - 5 pixels apart, counted from y.
      int top = this.y;
      // Align 2 centres each row on baseX + maxWidth / 2; any other value draws left-aligned from
      // baseX.
      if(align == 2) {
         for(int line = 0; line < this.lineIndex; ++line) {
            this.font.drawString(g, this.lines[line], this.baseX + this.maxWidth / 2, top + line * (GameCanvas.lineHeight - 5), 2, false);
         }

         if(this.lineIndex < this.lines.length) {
            // advance resets charIndex whenever it reaches the line length, so it stays below that
            // length here and substring stays in range.
            this.font.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.baseX + this.maxWidth / 2, top + this.lineIndex * (GameCanvas.lineHeight - 5), 2, false);
         }
      } else {
         for(int line = 0; line < this.lineIndex; ++line) {
            this.font.drawString(g, this.lines[line], this.baseX, top + line * (GameCanvas.lineHeight - 5), 0, false);
         }

         if(this.lineIndex < this.lines.length) {
            this.font.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.baseX, top + this.lineIndex * (GameCanvas.lineHeight - 5), 0, false);
         }
      }

   }
}
