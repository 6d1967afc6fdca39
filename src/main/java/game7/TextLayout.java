/*
 * Holds a text and a mode byte, and on construction works out a display width from the text's line
 * widths. It reads TextRenderer.font and GameCanvas.gameMap, so both must be set before a
 * TextLayout is built.
 */
package game7;

public final class TextLayout
{
    public String text;
    public byte mode;
    public int width;
    
    public TextLayout(final String text, final byte mode) {
        this.text = text;
        this.mode = mode;
        this.computeWidth(text);
    }
    
    private void computeWidth(final String s) {
        final String[] array = TextRenderer.font.splitLines(s,100);
        int n = 0;
        this.width = 30;
        for (int i = 0; i < array.length; ++i) {
            if ((n += TextRenderer.font.getWidth(array[i])) > GameCanvas.gameMap.width) {
                n = GameCanvas.gameMap.width - 5;
            }
            if (n > this.width) {
                this.width = n;
            }
        }
    }
}
