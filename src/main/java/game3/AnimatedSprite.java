/*
 * A short flicker effect: each update picks a random entry of frames to show, moves the sprite one
 * pixel down and sets finished on the sixth update. paint cuts that frame's row out of a
 * vertically stacked SpriteSheet image and draws it at posX2/posY2.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends DamageText
{
    public byte frame;

    public byte frameCount; // counts update cycles

    public byte[] frames;

    public int imageId;

    public AnimatedSprite(int x, int y, int imageId)
    {
        this.frames = new byte[]{0, 1, 2, 3};
        this.posX2 = x;
        this.posY2 = y;
        this.imageId = imageId;
    }

    public final void paint(ScaledGraphics g)
    {
        Image img = null;
        if ((img = SpriteSheet.getImage(this.imageId)) != null) {
            g.drawRegion(img, 0, this.frame * SpriteSheet.getHeight(this.imageId), SpriteSheet.getWidth(this.imageId), SpriteSheet.getHeight(this.imageId),
                0, this.posX2, this.posY2, 3);
        }
    }

    public final void update()
    {
        // Math.abs keeps the remainder of a negative random number inside the frames array, giving
        // an index from 0 to frames.length - 1.
        this.frame = this.frames[Math.abs(MainCanvas.random.nextInt() % this.frames.length)];
        this.posY2++;
        this.frameCount++;
        // frameCount reaches 6 on the sixth update, and that is the first value above 5.
        if (this.frameCount > 5) {
            this.finished = true;
        }
    }
}
