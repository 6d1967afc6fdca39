/*
 * Animates a four-frame sprite from GameScreen2.imgPotion over one map tile. The sheet is a
 * vertical strip: frameWidth holds a quarter of the image height and frameHeight the full image
 * width. nextFrame steps backward through 3, 2, 1, 0 on every third game frame and wraps to 3;
 * draw shows the sprite only when both tile coordinates are set and the player's stance is 1.
 */
package game7;

public final class SpinFrame {

    public short tileX, tileY;
    public byte frame;
    public int frameWidth, frameHeight;

    public SpinFrame() {
        if (GameScreen2.imgPotion != null) {
            frameWidth = ScaledGraphics.getImageHeight(GameScreen2.imgPotion) / 4;
            frameHeight = ScaledGraphics.getImageWidth(GameScreen2.imgPotion);
        }
        frame = 3;
    }

    public final void nextFrame() {
        if (GameCanvas.frameCount % 3 == 0) {
            frame--;
            if (frame < 0) {
                frame = 3;
            }
        }
    }

    public final void draw(ScaledGraphics g) {
        if (tileX != -1 && ((Unit) GameScreen2.player).stance == 1 && tileY != -1) {
            g.drawRegion(GameScreen2.imgPotion, 0, frameWidth * frame, frameHeight, frameWidth, 0, tileX * 16, tileY * 16, 20);
        }
    }
}
