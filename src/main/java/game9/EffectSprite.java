/*
 * Caches one effect strip image and its frame size from EffectData2, then draws a chosen frame by
 * cutting one slice out of the strip.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class EffectSprite
{
	public Image image;
	public short width;
	public short frameHeight;
	public short frameCount;

	public EffectSprite(int spriteId)
	{
		this.image = EffectData2.getImage(spriteId);
		this.width = (short) EffectData2.getWidth(spriteId);
		this.frameHeight = (short) EffectData2.getFrameHeight(spriteId);
		this.frameCount = (short) EffectData2.getFrameCount(spriteId);
	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor,
	        ScaledGraphics graphics)
	{
		// Frames are stacked vertically, so frame n starts at y = n * frameHeight; frames past
		// frameCount - 1 draw nothing.
		if (this.image == null || frame > this.frameCount - 1)
			return;
		graphics.drawRegion(this.image, 0, frame * this.frameHeight, this.width,
		        this.frameHeight, transform, x, y, anchor);
	}
}
