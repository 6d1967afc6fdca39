/*
 * Caches one image-bank entry's image and sizes, and draws a chosen frame from its vertical strip
 * of equal-height frames.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class EffectFrames {

	public short width, height, frameCount;
	public Image image;

	public EffectFrames(int index) {
		image = ImageBank.getImage(index);
		width = (short) ImageBank.getWidth(index);
		height = (short) ImageBank.getHeight(index);
		frameCount = (short)ImageBank.getFrameCount(index);
	}

	public final void drawFrame(int i, int x, int y, int rot, int alignment, ScaledGraphics g) {
		if (image == null || i > frameCount - 1) {
			return;
		}
		// Frame i begins i*height pixels down the strip; with height 16, frame 2 is read from
		// y=32.
		g.drawRegion(image, 0, i * height, width, height, rot, x, y, alignment);
	}

}
