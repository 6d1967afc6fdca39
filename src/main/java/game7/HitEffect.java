/*
 * Draws one icon-and-label pair: draw puts a region of GameScreen2.fireIcon at offsetX/offsetY and
 * the label at drawX/drawY, and shifts both by the same step so they move together. The static
 * frameTable is built when the class loads and released by clears.
 */
package game7;

public final class HitEffect {

    public int offsetX;
    public int offsetY;
    public String label;
    /**
     * Indexed by frameIndex in draw, so frameIndex must stay within 0 to 3; slot 3 is never
     * assigned and keeps the default 0.
     */
    public static int[] frameTable;
    public int frameIndex;
    public int spacingX;
    public int spacingY;
    public int drawX;
    public int drawY;
    public int colorIndex;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        int table[] = new int[4];
        table[0] = 5;
        table[1] = 6;
        table[2] = 1;
        frameTable = table;
    }

    public HitEffect() {
        offsetX = 0;
        offsetY = 0;
        label = "";
    }

    public final void draw(ScaledGraphics g) {
        // For a non-negative counter, GameCanvas.frozen % 6 gives a step from 0 to 5. For example,
        // frozen 14 with spacingX 3 shifts both the icon and the label 6 pixels right.
        g.drawRegion(GameScreen2.fireIcon, 0, 0, ScaledGraphics.getImageWidth(GameScreen2.fireIcon), ScaledGraphics.getImageHeight(GameScreen2.fireIcon), HitEffect.frameTable[frameIndex], offsetX + (GameCanvas.frozen % 6) * spacingX, offsetY + (GameCanvas.frozen % 6) * spacingY, 3);
        GameScreen2.drawLabel(g, label, drawX + (GameCanvas.frozen % 6) * spacingX, drawY + (GameCanvas.frozen % 6) * spacingY, colorIndex, Fonts.defaultFont);
    }

    public static void clears() {
        HitEffect.frameTable = null;
    }
}
