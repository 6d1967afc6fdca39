/*
 * Animates a four-frame arrow from GameScreen3.imgArrowLeft, drawn at a tile position only while
 * the hero's flag is 1.
 */
package game4;

public final class FrameAnimator {
    public short originX;
    public short originY;
    public byte frame;
    public int frameWidth;
    public int frameHeight;

    public FrameAnimator() {
        if (GameScreen3.imgArrowLeft != null) {
            // frameWidth holds one quarter of the image height and frameHeight the full image
            // width; drawFrame uses them as the source y step and the source width. Both stay 0 if
            // the image is not loaded.
            frameWidth = ScaledGraphics.getImageHeight(GameScreen3.imgArrowLeft) / 4;
            frameHeight = ScaledGraphics.getImageWidth(GameScreen3.imgArrowLeft);
        }
        frame = 3;
    }

    public final void advanceFrame() {
        // The frame moves only every third game frame and counts down 3, 2, 1, 0, then back to 3.
        if (Game.frameCount % 3 == 0) {
            frame--;
            if (frame < 0) {
                frame = 3;
            }
        }
    }

    public final void drawFrame(ScaledGraphics g) {
        // A value of -1 in either origin means the arrow is hidden. Origins are tile units,
        // multiplied by 16 for pixels.
        if (originX != (short) -1 && ((Unit) GameScreen3.hero).flag == 1 && originY != (short) -1) {
            g.drawRegion(GameScreen3.imgArrowLeft, 0, frameWidth * frame, frameHeight, frameWidth, 0, originX * 16,
                    originY * 16, 20);
            return;
        }
    }
}
