/*
 * Draws the hand pointer image and a text label that jitter together by the same offset. Each
 * moves by (frameCounter mod 6) times shakeX/shakeY, so the pair steps out over five frames and
 * snaps back on the sixth.
 */
package game8;

public final class ShakeIcon {
	public int frameIndex;
	public int imageX = 0;
	public int imageY = 0;
	public static int[] transforms;
	public String text = "";
	public int textX;
	public int textY;
	public int textAlign;
	public int shakeX;
	public int shakeY;

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static void cinitclone() {
		// Transform codes for drawRegion. frameIndex must be 0..3 to index this table.
		transforms = new int[] { 5, 6, 1, 0 };
	}

	public final void draw(ScaledGraphics scaledGraphics) {
		// For example, frameCounter 14 and shakeX 2 give an offset of 14 % 6 × 2 = 4px.
		scaledGraphics
				.drawRegion(
						GameScreen.handPointerImage,
						0,
						0,
						ScaledGraphics.imageWidth(GameScreen.handPointerImage),
						ScaledGraphics.imageHeight(GameScreen.handPointerImage),
						transforms[this.frameIndex],
						this.imageX
								+ GameCanvas.frameCounter % 6 * this.shakeX,
						this.imageY
								+ GameCanvas.frameCounter % 6 * this.shakeY, 3);
		GameScreen.drawLabel(
				scaledGraphics,
				this.text,
				this.textX
						+ GameCanvas.frameCounter % 6
						* this.shakeX,
				this.textY
						+ GameCanvas.frameCounter % 6
						* this.shakeY,
				this.textAlign, Fonts.normal);
	}

	public static void clears() {
		transforms = null;
	}
}
