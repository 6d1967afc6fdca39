/*
 * Reveals wrapped text gradually, like a typewriter. start wraps the text into lines and resets
 * progress, and advance grows the visible part of the current line. draw renders finished lines in
 * full plus the visible prefix of the current one. start must run before draw, because lines is
 * only set there and draw does not check active.
 */
package game8;

public final class TextScroller
{
    public String[] lines;
    public Fonts wrapper;
    public int x;
    public int y;
    public int startX;
    public int width;
    public int lineIndex;
    public int charIndex;
    public boolean active;
    
    public TextScroller() {
        this.active = false;
    }
    
    public final void start(final String text, final int mode, final int x, final int y, final int width, final Fonts wrapper) {
        this.wrapper = wrapper;
        this.x = x;
        this.y = y;
        this.width = width;
        // The width is capped at the screen width minus 10 before wrapping, so lines are broken at
        // the capped width.
        if (this.width > GameCanvas.screenWidth - 10) {
            this.width = GameCanvas.screenWidth - 10;
        }
        this.lines = wrapper.wrap(text, this.width);
        this.startX = this.x;
        this.active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }
    
    // reveals two characters per call, line by line
    public final void advance() {
        if (this.active && this.lineIndex < this.lines.length) {
            this.charIndex += 2;
            // Reaching or passing the end moves on to the next line. For example, a 5-character
            // line shows 2 and then 4 characters, and on the third call it counts as complete.
            // Resetting charIndex here keeps substring in draw within the line length.
            if (this.charIndex >= this.lines[this.lineIndex].length()) {
                this.charIndex = 0;
                ++this.lineIndex;
            }
        }
    }
    
    public final void draw(final ScaledGraphics scaledGraphics, final int align) {
        final int y = this.y;
        // Align 2 passes 2 to drawString at startX + width / 2. Any other value draws at startX
        // with 0.
        if (align == 2) {
            for (int i = 0; i < this.lineIndex; ++i) {
                // Lines are spaced textRowHeight - 5 px apart, so a value of 30 gives 25 px.
                this.wrapper.drawString(scaledGraphics, this.lines[i], this.startX + this.width / 2, y + i * (GameCanvas.textRowHeight - 5), 2, false);
            }
            // Once every line is revealed, lineIndex equals lines.length, so only full lines are
            // drawn and advance does nothing.
            if (this.lineIndex < this.lines.length) {
                this.wrapper.drawString(scaledGraphics, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX + this.width / 2, y + this.lineIndex * (GameCanvas.textRowHeight - 5), 2, false);
            }
        }
        else {
            for (int j = 0; j < this.lineIndex; ++j) {
                this.wrapper.drawString(scaledGraphics, this.lines[j], this.startX, y + j * (GameCanvas.textRowHeight - 5), 0, false);
            }
            if (this.lineIndex < this.lines.length) {
                this.wrapper.drawString(scaledGraphics, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX, y + this.lineIndex * (GameCanvas.textRowHeight - 5), 0, false);
            }
        }
    }
}
