/*
 * Stores a string with a style byte and, on construction, derives a display width from the
 * string's laid-out lines.
 */
package game4;

public final class TextWrapper
{
    public String text;
    public byte style;
    public int width;
    
    public TextWrapper(final String s, final byte b) {
        this.text = s;
        this.style = b;
        this.measureLines(s);
    }
    
    private void measureLines(final String s) {
        final String[] split = TextRenderer.layout.split(s, 100);
        this.width = 30;
        int width = 0;
        for (int i = 0; i < split.length; ++i) {
            width += TextRenderer.layout.width(split[i]);
            if (width > Game.display.width) {
                width = Game.display.width - 5;
            }
            if (width > this.width) {
                this.width = width;
            }
        }
    }
}
