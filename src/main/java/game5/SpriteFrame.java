/*
 * Draws one bow sprite and its text label, both shifted by a six-step animation offset. frameIndex
 * chooses the image transform from the static frameIds table.
 */
package game5;

public final class SpriteFrame {
	public int baseX;
	public int baseY;
	public int frameIndex;
	public int width;
	public String text;
	public int stepX;
	public int stepY;
	public int textX;
	public int textY;
	public static int frameIds[];

	public SpriteFrame() {
		baseX = 0;
		baseY = 0;
		text = "";
	}

	public final void draw(ScaledGraphics g) {
		// frameIndex must be 0 to 3, the range of frameIds.
		int frame = frameIds[frameIndex];

		// Offsets repeat every six ticks. For example, tick % 6 = 4 with stepX = 2 shifts the
		// sprite and the text 8 pixels right.
		g.drawRegionPartial(GameScreen.imgBow, 0, 0,
				ScaledGraphics.getImageWidth(GameScreen.imgBow), ScaledGraphics
						.getImageHeight(GameScreen.imgBow), frame, baseX
						+ GameCanvas.tick % 6 * stepX,
						baseY + GameCanvas.tick % 6
						* stepY, 3);
		GameScreen.drawLabeledSprite(g, text, textX + GameCanvas.tick % 6
				* stepX, textY + GameCanvas.tick % 6 * stepY, width,
				Fonts.normal);

	}

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static void cinitclone() {
		frameIds = (new int[]{
				5, 6, 1, 0
		});
	}

	public static void clears() {
		frameIds = null;
	}
}
