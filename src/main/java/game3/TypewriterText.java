/*
 * Reveals wrapped text a few characters at a time. start wraps the text to a width capped at
 * screen width minus 10 and resets the position, advance reveals two more characters per call, and
 * draw paints completed lines in full plus the current line up to charIndex. start must run before
 * advance or draw, because lines stays null until then.
 */
package game3;

public final class TypewriterText {
    public String[] lines;

    public int startX;
    public int y;
    public int lineIndex;
    public int charIndex;
    public boolean active;
    public int maxWidth;
    public int x;
    public Fonts font;

    public TypewriterText() {
        this.active = false;
    }

    public final void start(String text, int speed, int x, int y, int maxWidth, Fonts font) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.maxWidth = maxWidth;
        if (this.maxWidth > MainCanvas.screenWidth - 10) {
            this.maxWidth = MainCanvas.screenWidth - 10;
        }

        this.lines = font.wrap(text, this.maxWidth);
        this.startX = this.x;
        this.active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    public final void advance() {
        if (this.active && this.lineIndex < this.lines.length) {
            this.charIndex += 2;
            // For a 5-character line the reveal shows 0, 2 and 4 characters, then charIndex 6
            // moves on to the next line at 0, so the last character appears only once the whole
            // line is complete.
            if (this.charIndex >= this.lines[this.lineIndex].length()) {
                this.charIndex = 0;
                ++this.lineIndex;
            }

        }
    }

    public final void draw(ScaledGraphics gfx, int align) {
        byte alignFlags = 0;
        int startY = this.y;
        int i;
        // Align 2 centres each line on startX + maxWidth / 2; any other value left-aligns at
        // startX. Rows are rowHeight - 5 apart.
        if (align == 2) {
            for(i = 0; i < this.lineIndex; ++i) {
                this.font.drawString(gfx, this.lines[i], this.startX + this.maxWidth / 2, startY + i * (MainCanvas.rowHeight - 5), 2, false);
            }

            // After the last line, lineIndex equals lines.length, so only completed lines are
            // drawn and substring is never called out of range.
            if (this.lineIndex < this.lines.length) {
                this.font.drawString(gfx, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX + this.maxWidth / 2, startY + this.lineIndex * (MainCanvas.rowHeight - 5), 2, false);
            }
        } else {
            for(i = 0; i < this.lineIndex; ++i) {
                this.font.drawString(gfx, this.lines[i], this.startX, startY + i * (MainCanvas.rowHeight - 5), 0, false);
            }

            if (this.lineIndex < this.lines.length) {
                this.font.drawString(gfx, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX, startY + this.lineIndex * (MainCanvas.rowHeight - 5), 0, false);
            }
        }
    }
}
