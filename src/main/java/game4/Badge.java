/*
 * Draws a glow image and a caption whose positions both advance by one cell per tick and wrap
 * after six steps, using Game.tick % 6. colorIndex picks the glow's transform argument from
 * frameOffsets.
 */
package game4;

public final class Badge {
	public int size;
	public int colorIndex;
	public int drawX;
	public int drawY;
	public int cellWidth;
	public int cellHeight;
	public String caption;
	public int offsetX;
	public int offsetY;
	/**
	 * Only indices 0 to 3 exist, and index 3 stays 0.
	 */
	public static int[] frameOffsets;

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static void cinitclone() {
		frameOffsets = new int[4];
		frameOffsets[0] = 5;
		frameOffsets[1] = 6;
		frameOffsets[2] = 1;
	}

	public Badge() {
		this.caption = "";
		this.offsetX = 0;
		this.offsetY = 0;
	}

	public final void drawBadgeFrame(ScaledGraphics g) {
		// Example: at tick 8 with cellWidth 10, 8 % 6 = 2, so both the glow and the caption sit 20
		// pixels right of their bases.
		g.drawRegion(GameScreen3.imgGlow, 0, 0, ScaledGraphics.getImageWidth(GameScreen3.imgGlow), ScaledGraphics.getImageHeight(GameScreen3.imgGlow),
				frameOffsets[this.colorIndex], this.offsetX + (Game.tick % 6 * this.cellWidth),
				this.offsetY + (Game.tick % 6 * this.cellHeight), 3);
		GameScreen3.drawLabel(g, this.caption, this.drawX + (Game.tick % 6 * this.cellWidth),
				this.drawY + (Game.tick % 6 * this.cellHeight), this.size, Fonts.defaultFont);
	}

	public static void clears() {
		frameOffsets = null;
	}
}
