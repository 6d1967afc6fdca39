package game8;

public final class TileSprite {

	public short tileX;

	public short tileY;

	public short tileIndex = 0;

	public final void draw(ScaledGraphics g) {
		// The sheet has 16 tiles per row of 16 px; index 35 reads source (48, 32).
		int mx = this.tileIndex % 16;
		int my = this.tileIndex / 16;
		g.drawRegion(RandomUtil.tileImage, mx << 4, my << 4, 16, 16, 0, tileX << 4, tileY << 4, 0);
	}

}
