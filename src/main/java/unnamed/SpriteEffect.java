/*
 * Draws one effect image and a name tag, both shifted by frameCounter % 6 steps of
 * spacingX/spacingY, so they repeat a six-frame drift. For example, frame 8 with spacing 2 gives
 * +4. The image takes the colorSteps value at colorIndex, which must be 0 to 3.
 */
package unnamed;

public final class SpriteEffect {

	public static int[] colorSteps;
	public int offsetX = 0;
	public int offsetY = 0;
	public int spacingX; public int spacingY;
	public int textX; public int textY;
	public int fontStyle;
	public String label = "";
	public int colorIndex;

	static {
		Static.regClass(21);
		cinitclone();
	}

	public final void draw(ScaledGraphics g) {
		g.drawRegion(GameScreen.effectImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.effectImage), ScaledGraphics.imageHeight(GameScreen.effectImage), colorSteps[this.colorIndex], this.offsetX + MainCanvas.frameCounter % 6 * this.spacingX, this.offsetY + MainCanvas.frameCounter % 6 * this.spacingY, 3);
		GameScreen.drawNameTag(g, this.label, this.textX + MainCanvas.frameCounter % 6 * this.spacingX, this.textY + MainCanvas.frameCounter % 6 * this.spacingY, this.fontStyle, Assets.kindFont0);
	}
	public static void cinitclone() {
		
		colorSteps = new int[]{5, 6, 1, 0};
	}
	
	public static void clears() {
		colorSteps = null;
	}
}
