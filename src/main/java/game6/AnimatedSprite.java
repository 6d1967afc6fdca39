/*
 * Animates a four-frame marker at a tile position: tick steps the frame on a timer, and draw
 * paints that frame from moveImage only while the player status is 1.
 */
package game6;

public final class AnimatedSprite {
    public short tileX;
    public short tileY;
    public int frameWidth;
    public int frameHeight;
    public byte frameIndex;

    public AnimatedSprite() {
        if (GameScreen3.moveImage != null) {
            // Frames are stacked vertically in moveImage, so each slice is a quarter of the image
            // height; if moveImage is null, both sizes stay 0.
            this.frameWidth = ScaledGraphics.imageHeight(GameScreen3.moveImage) / 4;
            this.frameHeight = ScaledGraphics.imageWidth(GameScreen3.moveImage);
        }
        this.frameIndex = 3;
    }

    public final void tick() {
        // Steps back on every third frame, cycling 3, 2, 1, 0 and then 3 again.
        if (MainCanvas.frameCount % 3 == 0) {
            --this.frameIndex;
            if (this.frameIndex < 0) {
                this.frameIndex = 3;
            }
        }
    }

    public final void draw(ScaledGraphics g) {
        // A -1 in either coordinate hides the sprite; tile (2,3) lands at pixel (32,48).
        if (this.tileX == -1) return;
        if (((Player) GameScreen3.player).status != 1) return;
        if (this.tileY == -1) {
            return;
        }
        g.drawRegion(GameScreen3.moveImage, 0, this.frameWidth * this.frameIndex, this.frameHeight, this.frameWidth, 0, this.tileX * 16, this.tileY * 16, 20);
    }

}
