/*
 * Draws one 16x16 cell from a tile sheet 16 cells wide at its tile position.
 */
package game8;

public final class TileSprite {

	public short tileX;

	public short tileY;

	public short tileIndex = 0;

	public final void draw(ScaledGraphics g) {
		// Index 37 gives column 5 and row 2, so the source pixel is 80,32.
		int column = this.tileIndex % 16;
		int row = this.tileIndex / 16;
		g.drawRegion(RandomUtil.tileImage, column << 4, row << 4, 16, 16, 0, tileX << 4, tileY << 4, 0);
	}

}
