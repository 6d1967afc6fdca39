/*
 * Reveals wrapped text like a typewriter. start wraps the text to a width capped at screen width
 * minus 10 and resets the cursor; each advance call shows two more characters of the current line;
 * render draws finished lines whole and the current line up to charIndex, spacing lines by
 * MainCanvas.maxItems - 5.
 */
package game6;

public final class TextScroller {
    public String[] lines;
    public int lineIndex;
    public int charIndex;
    public int originX;
    public int originY;
    public boolean active;
    public int textX;
    public int width;
    public Fonts font;

    public TextScroller() {
        this.active = false;
    }

    public final void start(String text, int extra, int x, int y, int maxWidth,
            Fonts font) {
        this.font = font;
        this.originX = x;
        this.originY = y;
        this.width = maxWidth;
        // Example: maxWidth 300 on a 240 px screen becomes 230.
        if (this.width > MainCanvas.screenWidth - 10) {
            this.width = MainCanvas.screenWidth - 10;
        }
        this.lines = font.wrapText(text, this.width);
        this.textX = this.originX;
        this.active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    public final void advance() {
        if (this.active && this.lineIndex < this.lines.length) {
            this.charIndex += 2;
            // For a 5-character line charIndex goes 0, 2, 4, then 6 resets it and moves on, so the
            // fifth character appears only once the whole line is drawn, and charIndex stays
            // within substring's range.
            if (this.charIndex >= this.lines[this.lineIndex].length()) {
                this.charIndex = 0;
                this.lineIndex++;
            }
        }
    }

    /**
     * render needs start to have run first, because unlike advance it reads lines without checking
     * active.
     */
    public final void render(ScaledGraphics g, int mode) {
        int currentY = this.originY;
        // Mode 2 anchors lines at textX + width / 2 and passes 2 to drawString; other modes anchor
        // at textX and pass 0.
        if (mode == 2) {
            for (int i = 0; i < this.lineIndex; i++) {
                this.font.drawString(g, this.lines[i], this.textX
                        + this.width / 2,
                        currentY + i * (MainCanvas.maxItems - 5), 2,
                        false);
            }
            if (this.lineIndex < this.lines.length) {
                this.font.drawString(g, this.lines[this.lineIndex].substring(
                        0, this.charIndex), this.textX + this.width
                        / 2, currentY
                        + this.lineIndex * (MainCanvas.maxItems - 5),
                        2, false);
                return;
            }
        } else {
            int i;
            for (i = 0; i < this.lineIndex; i++) {
                this.font.drawString(g, this.lines[i], this.textX, currentY
                        + i * (MainCanvas.maxItems - 5), 0, false);
            }
            if (this.lineIndex < this.lines.length) {
                this.font.drawString(g, this.lines[this.lineIndex].substring(0,
                        this.charIndex), this.textX, currentY
                        + this.lineIndex * (MainCanvas.maxItems - 5),
                        0, false);
                return;
            }
        }
    }
}
