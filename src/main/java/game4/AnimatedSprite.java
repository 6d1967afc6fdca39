/*
 * A short-lived sprite that shows a random frame from its sheet on each update, sinks one pixel
 * per update, and marks itself finished once its age passes 5.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Sprite2
{
	public byte ageTicks;
	public byte frame;
	public AnimatedSprite(int x, int y, int imageId)
	{
		// Frame indices into a vertical strip. draw() uses the frame as a row, so frame 2 starts
		// at 2 * frame height.
		frames = new byte[] { 0,1,2,3 };
		posX4 = x;
		posY3 = y;
		this.imageId = imageId;
	}

	public final void draw(ScaledGraphics g)
	{
		Image animSheet;
		if ((animSheet = SpriteSheet.getImage(imageId)) != null)
			g.drawRegion(animSheet, 0, frame * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId), 0, posX4, posY3, 3);
	}

	public final void update()
	{
		// A random frame is picked on every update rather than stepping in order. Math.abs keeps
		// the index non-negative, because nextInt can return negative values.
		frame = frames[Math.abs(Game.random.nextInt() % frames.length)];
		posY3++;
		ageTicks++;

		// The age starts at 0, so finished is set on the sixth update.
		if (ageTicks > 5)
			finished = true;
	}

	public int imageId;
	public byte[] frames;
}
