/*
 * Holds an image with timing and frame data; getWidth returns 0 after release drops the image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageSlot {

	public Image image;
	public long timestamp;

	public int frameIndex;
	public boolean loaded;

	public final int getWidth() {
		if (image != null)
			return image.getWidth();
		return 0;
	}

	public final void release() {
		image = null;
	}
}
