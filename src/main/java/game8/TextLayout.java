/*
 * Wraps text at width 100 once, on construction, and records in maxWidth a width of at least 30
 * for it.
 */
package game8;

public final class TextLayout
{

    public String text;
    public byte style;
    public int maxWidth;

    public TextLayout(String text, byte style){
        this.text=text;
        this.style=style;
        computeWidth(text);
    }

    private void computeWidth(String text){
        String[] lines=Fonts2.textFont.wrap(text, 100);
        // widths add up over all lines
        int totalWidth=0;
        maxWidth=30;
        for(int j=0;j<lines.length;j++){
            totalWidth+=Fonts2.textFont.stringWidth(lines[j]);
            // Once the running total passes the chat screen width, it drops to that width minus 5.
            if(totalWidth>GameCanvas.chatScreen.width)
                totalWidth=GameCanvas.chatScreen.width-5;
            if(totalWidth>maxWidth)
                maxWidth=totalWidth;
        }
    }
}
