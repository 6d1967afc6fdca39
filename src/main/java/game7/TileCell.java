/*
 * Draws one 16 px tile from MathUtil2.tiles at its grid cell.
 */
package game7;

public final class TileCell {

    public short col, row;
    public short frameIndex = 0; // Sprite sheet frame index for this tile

    public final void draw(ScaledGraphics g) {
        // The sheet is 16 tiles wide; for example, frameIndex 35 reads column 3, row 2, which is
        // source pixel (48, 32).
        int sheetcolumn = frameIndex % 16;
        int sheetRow = frameIndex / 16;
        g.drawRegion(MathUtil2.tiles, sheetcolumn << 4, sheetRow << 4, 16, 16, 0, col << 4, row << 4, 0);
    }
}
