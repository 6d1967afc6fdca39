/*
 * Draws one 16×16 cell from Rand.tileSheet, a grid 16 cells wide, at a tile position. For example,
 * frameIndex 37 gives column 5, row 2, with source (80, 32).
 */
package game4;

public final class TileSprite {
    public short tileX;
    public short tileY;
    public short frameIndex = 0;

    public final void drawTile(ScaledGraphics g) {
        int col = frameIndex % 16;
        int row = frameIndex / 16;
        g.drawRegion(Rand.tileSheet, col << 4, row << 4, 16, 16, 0, tileX << 4, tileY << 4,
                0);
    }
}
