/*
 * Draws one 16-pixel tile from a sheet with 16 tiles per row.
 */
package game9;

public final class TileCell {
    public short cellX;
    public short cellY;
    public short cellIndex = 0;

    public final void draw(ScaledGraphics g) {
        // Example: index 35 is column 3, row 2, so the source is (48, 32). The shifts multiply by
        // 16.
        int column = this.cellIndex % 16;
        int row = this.cellIndex / 16;
        g.drawRegion(RandomUtil.tiles, column << 4, row << 4, 16, 16, 0, this.cellX << 4, this.cellY << 4, 0);
    }
}
