/*
 * Draws one 16 x 16 tile from MathUtil3.tileSheet at its grid cell.
 */
package game3;

public final class TileCell {

	public short col;
	public short row;
	public short tileIndex;

	public TileCell() {
		tileIndex = 0;
	}

	public final void draw(ScaledGraphics g) {
		// The sheet is 16 tiles wide, so index 37 gives source (80, 32).
		int x = this.tileIndex % 16;
		int y = this.tileIndex / 16;
		g.drawRegion(MathUtil3.tileSheet, x << 4, y << 4, 16, 16, 0, this.col << 4, this.row << 4, 0);
	}

}
