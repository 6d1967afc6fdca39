/*
 * Draws one 16-pixel tile from a tileset 16 tiles wide; tileIndex 35 reads column 3, row 2, at
 * source (48, 32).
 */
package unnamed;

public final class TileCell {
    public short tileX;
    public short tileY;
    public short tileIndex = 0;

    public final void draw(ScaledGraphics g) {
        int indX = this.tileIndex % 16;
        int indY = this.tileIndex / 16;
        g.drawRegion(Rand.tilesetImage, indX << 4, indY << 4, 16, 16, 0,
                this.tileX << 4, this.tileY << 4, 0);
    }
}
