/*
 * A short-lived animated sprite. Each update picks a random entry of frames, moves it down one
 * pixel and raises age3, so it is marked finished after its sixth update. paint draws that frame's
 * strip of the sheet image, or nothing if the image is not loaded.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class AnimSprite extends Sprite2 {
    public int imageId;
    public byte[] frames = { 0, 1, 2, 3 };
    public byte currentFrame;
    public byte age3;

    public AnimSprite(final int x, final int y, final int imageId) {
        this.x = x;
        this.y = y;
        this.imageId = imageId;
    }

    public final void paint(final ScaledGraphics graphics) {
        Image image;
        if ((image = SpriteSheet.getImage(imageId)) != null) {
            graphics.drawRegion(image, 0, currentFrame * SpriteSheet.frameHeight(imageId), SpriteSheet.frameWidth(imageId), SpriteSheet.frameHeight(imageId), 0, x, y, 3);
        }
    }

    public final void update() {
        // nextInt can be negative, so the remainder lies between -length and length and Math.abs
        // brings it into a valid index.
        currentFrame = frames[Math.abs(MainCanvas.random.nextInt() % frames.length)];
        ++y;
        ++age3;
        if (age3 > 5) {
            finished = true;
        }
    }
}
