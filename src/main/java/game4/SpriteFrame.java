/*
 * Caches one sprite sheet entry's image, frame size and frame count, and draws frame n as the
 * region starting n heights down, a vertical strip of frames.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
	public short width;
	public short height;
	public short frameCount;
	public Image image;
	public SpriteFrame(int effectId) {
		image = SpriteSheet.getImage(effectId);
		width = (short)SpriteSheet.getWidth(effectId);
		height = (short)SpriteSheet.getHeight(effectId);
		frameCount = (short)SpriteSheet.getFrameCount(effectId);

	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics gg) {
		// A missing image or a frame past frameCount - 1 draws nothing.
		if (image != null && frame <= frameCount - 1)
			gg.drawRegion(image, 0, frame * height, width, height, transform, x, y, anchor);
	}
}
