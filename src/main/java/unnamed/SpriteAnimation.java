/*
 * Animates a four-frame marker from GameScreen.moveImage at a tile position, shown only while the
 * player's state9 is 1.
 */
package unnamed;

public final class SpriteAnimation {
    public byte frameIndex = 0;
    public short tileY = 0;
    public short tileX = 0;
    public int frameHeight;
    public int frameWidth;

    /**
     * Frames are stacked vertically. A 32x128 image gives frameWidth 32 (a quarter of the height,
     * used as the slice height) and frameHeight 32 (the full width).
     */
    public SpriteAnimation() {
        if (GameScreen.moveImage != null) {
            this.frameWidth = ScaledGraphics.imageHeight(GameScreen.moveImage) / 4;
            this.frameHeight = ScaledGraphics.imageWidth(GameScreen.moveImage);
        }
        this.frameIndex = 3;
    }

    /**
     * Counts down 3, 2, 1, 0 and back to 3, one step each time frameCounter is a multiple of 3.
     */
    public final void tickFrame() {

        if (MainCanvas.frameCounter % 3 == 0) {
            this.frameIndex--;
            if (this.frameIndex < 0) this.frameIndex = 3;
        }
    }

    public final void draw(ScaledGraphics g) {
        if (this.tileX == -1 || (((BattleUnit) GameScreen.player).state9 != 1) || this.tileY == -1) return;
        g.drawRegion(GameScreen.moveImage, 0, this.frameWidth * this.frameIndex, this.frameHeight, this.frameWidth, 0, tileX * 16, tileY * 16, 20);
    }
}
