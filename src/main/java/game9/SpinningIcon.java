/*
 * Shows a four-frame icon on a tile, stepping backward through the frames. It draws only while the
 * player's direction is 1 and both tile coordinates are set.
 */
package game9;

public final class SpinningIcon {
    public short tileX;
    public short tileY;
    public byte frameIndex;
    public int frameWidth;
    public int frameHeight;

    public SpinningIcon() {
        if (GameScreen.imageP != null) {
            // The four frames are stacked vertically. frameWidth holds one frame's height, and
            // frameHeight holds the full image width.
            this.frameWidth = ScaledGraphics.getImageHeight(GameScreen.imageP) / 4;
            this.frameHeight = ScaledGraphics.getImageWidth(GameScreen.imageP);
        }

        this.frameIndex = 3;
    }

    public final void cycleFrame() {
        // The frame steps back once every third canvas frame: 3, 2, 1, 0, then wraps to 3.
        if (MainCanvas.frameCounter % 3 == 0) {
            --this.frameIndex;
            if (this.frameIndex < 0) {
                this.frameIndex = 3;
            }
        }

    }

    public final void draw(ScaledGraphics g) {
        // A value of -1 in either tile coordinate means there is no position, and nothing is
        // drawn.
        if (this.tileX == -1 || (((Creature)GameScreen.player).direction != 1) || this.tileY == -1) return;
        g.drawRegion(GameScreen.imageP, 0, this.frameWidth * this.frameIndex, this.frameHeight, this.frameWidth, 0, this.tileX * 16, this.tileY * 16, 20);
    }
}
