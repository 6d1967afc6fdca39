package game8;

/**
 * One entry of an item tooltip or info list (Mob.buildTooltip, Target.buildEntries). It is built
 * with its unwrapped text in lines[0] and a colour index; the screen that shows it later wraps the
 * text, picks the font for the colour and stores both through setLines. An entry whose lines are
 * null is a separator.
 */
public final class Label {

    public String[] lines;

    /**
     * Colour index given at construction; screens turn it into a font with
     * Mob.getColorFont / Mob.getAltColorFont.
     */
    public int color;

    public Fonts font;

    /**
     * Stat id of the line. Mob.buildTooltip matches the lines of two items on it.
     */
    public int itemId;

    /**
     * -1 for no mark, 0 when the compared item's value is higher, 1 when it is lower, 3 for a line
     * only the compared item has. Screens draw mark 3 in the highlight font and marks 0 and 1 as
     * the GameScreen.compareArrowImages arrow of that index.
     */
    public int compareState;

    /**
     * Widest line plus the 10 px inset on each side, as measured by the last refresh.
     */
    public int width;

    public Label(String[] lines, int color) {
        this.lines = lines;
        this.color = color;
        // Starts with no compare mark.
        this.compareState = -1;
    }

    /**
     * Replaces the text by its wrapped lines and sets the font they are drawn in.
     */
    public final void setLines(String[] lines, Fonts font) {
        this.lines = lines;
        this.font = font;
    }

    /**
     * Measures the wrapped lines again after setLines.
     */
    public final void refresh() {
        // The width is cached here; it must be measured again after every setLines.
        this.width = this.getWidth();
    }

    /**
     * Width a panel needs for these lines: the widest line in the font plus 20, since text is
     * wrapped to the panel width minus 20 and drawn 10 px in. 0 without lines or font.
     */
    public final int getWidth() {
        // A separator (null lines) and an entry not yet wrapped (null font) both measure 0.
        if (this.lines == null || this.font == null) {
            return 0;
        }
        int widest = 0;
        for (int i = 0; i < this.lines.length; i++) {
            int w = this.font.stringWidth(this.lines[i]);
            if (w > widest) {
                widest = w;
            }
        }
        // Example: a widest line of 100 px needs a 120 px panel.
        return widest + 20;
    }
}
