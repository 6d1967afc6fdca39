/*
 * Short-lived sprite that shows a random frame of a vertically stacked sheet on each update, sinks
 * one unit per update and then flags itself finished.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class FrameSprite extends FloatingText
{
	public int imageId;
	public byte frameIndex;
	public byte ageTicks;
	// Frame indices in the sprite sheet, one is picked at random each update
	public byte frameTable[] = new byte[] { 0, 1, 2, 3 };

	public FrameSprite(int x, int y, int imageId)
	{
		posX5 = x;
		posY4 = y;
		this.imageId = imageId;
	}

	public void draw(ScaledGraphics g)
	{
		Image image;
		if ((image = ImageCache.getImage(imageId)) != null)
			g.drawRegion(image, 0, frameIndex * ImageCache.getHeight(imageId), ImageCache.getWidth(imageId), ImageCache.getHeight(imageId), 0, posX5, posY4, 3);
	}

	public void update()
	{
		frameIndex = frameTable[Math.abs(GameCanvas.random.nextInt() % frameTable.length)];
		posY4++;
		ageTicks++;
		// ageTicks reaches 6 on the sixth update, so finished is set after six updates.
		if (ageTicks > 5)
			finished = true;
	}

}
