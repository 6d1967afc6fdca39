/*
 * Draws one icon from the shared action image and a text label, both shifted each frame by a step
 * that repeats every six frames; cinitclone builds frameIndices and clears drops it.
 */
package game6;

public final class AnimatedIcon
{
	public int textY;
	public int cellHeight;
	public static int[] frameIndices;
	public int textX;
	public int offsetX;
	public int offsetY;
	public String label;
	public int cellWidth;
	public int textStyle;
	public int frameIndex;
	
	public AnimatedIcon()
	{
		this.offsetX = 0;
		this.offsetY = 0;
		this.label = "";
	}
	
	public final void draw(ScaledGraphics graphics)
	{
		// frameIndex must be 0 to 3 to pick a drawRegion value from frameIndices. The icon and
		// label share the same shift: frameCount 14 gives 14 % 6 = 2, so both move by 2 *
		// cellWidth and 2 * cellHeight.
		graphics.drawRegion(game6.GameScreen3.actionIcon, 0, 0, ScaledGraphics.imageWidth(game6.GameScreen3.actionIcon), ScaledGraphics.imageHeight(game6.GameScreen3.actionIcon), frameIndices[frameIndex], this.offsetX + MainCanvas.frameCount % 6 * cellWidth, this.offsetY + MainCanvas.frameCount % 6 * cellHeight, 3);
		game6.GameScreen3.drawLabel(graphics, this.label, this.textX + MainCanvas.frameCount % 6 * cellWidth, this.textY + MainCanvas.frameCount % 6 * cellHeight, this.textStyle, game6.Fonts.normal);
	}
	
	public static void clears()
	{
		frameIndices = null;
	}
	
	static
	{
		Static.regClass(21);
		AnimatedIcon.cinitclone();
	}
	
	public static void cinitclone()
	{
		AnimatedIcon.frameIndices = new int[] {5, 6, 1, 0};
	}
}
