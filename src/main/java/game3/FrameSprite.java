/*
 * Caches one sprite sheet's image and frame size, read from SpriteSheet by source id, and draws
 * single frames cut from a vertical strip.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class FrameSprite {

    public FrameSprite(int sprite_Src) 
    {
                this.image = SpriteSheet.getImage(sprite_Src);
                this.width = (short) SpriteSheet.getWidth(sprite_Src);
                this.height = (short) SpriteSheet.getHeight(sprite_Src);
                this.frameCount = (short) SpriteSheet.getFrameCount(sprite_Src);
    }

    public final void drawFrame(int frame, int x, int y, int animation, int anchor, ScaledGraphics g)
    {
                        // Frame n starts at y = n * height, so with height 16 frame 3 is read from
                        // y 48; a missing image or a frame past frameCount - 1 draws nothing.
                        if (image != null && frame <= frameCount - 1) {
                            g.drawRegion(image, 0, frame * height, width, height, animation, x, y, anchor);
                        }
        }

    public short width;
    public short height;
    public short frameCount;
    public Image image;

}
