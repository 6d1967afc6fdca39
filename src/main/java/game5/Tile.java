/*
 * Draws one 16x16 tile from RandomUtil.tileImage, a sheet 16 tiles wide. tileIndex 35 picks column
 * 3, row 2, and the tile lands at mapX*16, mapY*16.
 */
package game5;

public final class Tile
{

    public Tile()
    {
        tileIndex = 0;
    }

    public final void draw(ScaledGraphics g)
    {
         int i = tileIndex % 16;
         int j;
        j = tileIndex/16;
        g.drawRegion(RandomUtil.tileImage, i << 4, j << 4, 16, 16, 0, mapX << 4, mapY << 4, 0);
    }

    public short mapX;
    public short mapY;
    public short tileIndex;
}
