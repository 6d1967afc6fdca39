/*
 * Draws one 16-pixel tile from a 16-column tileset: cellIndex 35 reads column 3, row 2, at source
 * (48,32), and draws it at pixel (cellX*16, cellY*16).
 */
package game6;

public final class TileSprite {
    public short cellIndex = 0;
    public short cellX;
    public short cellY;


    public final void draw(ScaledGraphics g) {
        int col = this.cellIndex % 16;
        int row = this.cellIndex / 16;
        g.drawRegion(Constants.tileset, col << 4, row << 4, 16, 16, 0, this.cellX << 4, this.cellY << 4, 0);
    }
}
