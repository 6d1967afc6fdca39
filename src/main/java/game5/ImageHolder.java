/*
 * Holds an image with bookkeeping fields; once clearImage drops the image, getImageWidth reports 0
 * instead of failing.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ImageHolder 
{
	public Image image;
	public int refCount;
	public boolean loaded;
	public long timestamp; 
	
	public final void clearImage()
	{
		this.image = null;
	}

	public final int getImageWidth()
	{
		if (this.image != null) return this.image.getWidth();
		return 0;
	}
}
