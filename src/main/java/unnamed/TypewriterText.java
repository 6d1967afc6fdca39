/*
 * Reveals wrapped text two characters at a time. start wraps the text to a width capped at the
 * screen width minus 10 and resets the cursor, advance moves the cursor, and drawAligned draws the
 * finished lines plus a prefix of the current one, spaced MainCanvas.margin - 5 apart. start must
 * be called before drawAligned, because drawAligned does not check active and reads lines.
 */
package unnamed;

public final class TypewriterText {
    public boolean active = false;
    public Assets font;
    public String[] lines;
    public int lineIndex;
    public int charIndex;
    public int x;
    public int startX;
    public int y;

    public int width;

    public final void start(String text, int lineHeight, int x, int y, int area, Assets font) {
        this.font = font;

        this.x = x;
        this.y = y;
        this.width = area;

        if (this.width > MainCanvas.screenWidth - 10) {
            this.width = MainCanvas.screenWidth - 10;
        }
        this.lines = font.wrapText(text, this.width);

        this.startX = this.x;
        active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    public final void advance() {
        if (!active) return;
        if (lineIndex >= lines.length) return;

        charIndex += 2;

        // charIndex is reset before it can pass the end of the line, which keeps the substring in
        // drawAligned valid. For a 5-character line the prefix shows 2 and then 4 characters, and
        // the last character appears only when the whole line joins the finished lines.
        if (charIndex >= lines[lineIndex].length()) {
            charIndex = 0;
            lineIndex += 1;
        }
    }

    public final void drawAligned(ScaledGraphics g, int alignType) {
        int shadowOffset = 0;
        int y = this.y;

        // Type 2 draws with anchor 2 at startX + width / 2; any other value draws with anchor 0 at
        // startX.
        if (alignType == 2) {
            for (int i = 0; i < lineIndex; i++) {
                this.font.drawText(g, this.lines[i], this.startX + (this.width / 2), y + (i * (MainCanvas.margin - 5)), 2, false);
            }
            if (this.lineIndex < this.lines.length) {
                String text = this.lines[this.lineIndex].substring(0, this.charIndex);
                this.font.drawText(g, text, this.startX + (this.width / 2), y + (this.lineIndex * (MainCanvas.margin - 5)), 2, false);
            }
            return;
        }

        for (int i = 0; i < lineIndex; i++) {

            this.font.drawText(g, this.lines[i], this.startX, y + (i * (MainCanvas.margin - 5)), 0, false);
        }

        if (lineIndex < this.lines.length) {
            String currentLine = this.lines[lineIndex].substring(0, charIndex);
            this.font.drawText(g, currentLine, startX, y + (lineIndex * (MainCanvas.margin - 5)), 0, false);
        }
    }
}
