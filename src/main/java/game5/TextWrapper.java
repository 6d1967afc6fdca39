/*
 * Stores a string with an alignment byte and computes a display width from the font's wrapped
 * lines, never below 30.
 */
package game5;

public final class TextWrapper {

    public String text;
    public byte align;
    public int width;

    public TextWrapper(String text, byte align) {
        this.text = text;
        this.align = align;
        measureLines(text);
    }

    private void measureLines(String text) {
        String[] lines = FontSet.font.splitLines(text, 100);
        int lineW = 0;
        width = 30;
        for(int i = 0; i < lines.length; i++) {
            // widths add up over the wrapped lines, capped just below the screen width
            lineW += FontSet.font.stringWidth(lines[i]);
            if(lineW > GameCanvas.screen.width) lineW = GameCanvas.screen.width - 5;
            if(lineW > width) width = lineW;
        }
    }
}
