package game7;

import javax.microedition.lcdui.Image;

/**
 * Frames are stacked vertically in one image, so frame n starts n * frameHeight pixels down.
 */
public final class EffectFrame {
    public short frameWidth;		//chieu rong 1 khung hinh cua anh
    public short frameHeight;		//chieu cao 1 khung hinh cua anh
    public short frameCount;       //so khung hinh trong anh
    public Image image;


    public EffectFrame(int animId) {
        this.image = ImageCache.getImage(animId);
        this.frameWidth = (short) ImageCache.getWidth(animId);
        this.frameHeight = (short) ImageCache.getHeight(animId);
        this.frameCount = (short) ImageCache.getFrameCount(animId);
    }

    public final void drawFrame(int n, int x, int y, int rotation, int zoom, ScaledGraphics g) {
        // A missing image, or a frame number above frameCount - 1, draws nothing.
        if (this.image == null || n > this.frameCount - 1) {
            return;
        }
        //drawRegion(img, x0, y0, width, height, transform, x_dest, y_dest, anchor)
        g.drawRegion(this.image, 0, n * this.frameHeight, this.frameWidth, this.frameHeight, rotation, x, y, zoom);
    }
}
