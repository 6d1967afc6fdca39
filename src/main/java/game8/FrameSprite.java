/*
 * Holds one ImageBank image whose frames are stacked vertically, and draws frame n as the
 * frameWidth by frameHeight strip that starts at y = n * frameHeight.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class FrameSprite {

	public FrameSprite(int imageIndex) {
		image = ImageBank.getImage(imageIndex);
		frameWidth = (short)ImageBank.getWidth(imageIndex);
		frameHeight = (short)ImageBank.getHeight(imageIndex);
		frameCount = (short)ImageBank.getFrameCount(imageIndex);
	}

	public final void draw(int frameIndex, int x, int y, int transform, int anchor, ScaledGraphics graphics) {
		// A missing image or an index past frameCount - 1 draws nothing.
		if (image != null && frameIndex <= frameCount - 1)
			graphics.drawRegion(image, 0, frameIndex * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
	}

	public Image image;
	public short frameWidth;
	public short frameHeight;
	public short frameCount;
}
