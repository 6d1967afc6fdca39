/*
 * Animates a four-frame strip from GameScreen.tileImageBl and draws the current frame at tile
 * coordinates only while the hero's direction is 1.
 */
package game3;

public final class SpriteAnimator {

	public int frameHeight, frameWidth;
	public short tileX, tileY;
	public byte frame;

	public SpriteAnimator() {

		if (GameScreen.tileImageBl != null) {
			// Frames are stacked vertically: frameWidth holds a quarter of the scaled height and
			// serves as the source y step per frame.
			this.frameWidth = ScaledGraphics.scaledHeight(GameScreen.tileImageBl) / 4;
			this.frameHeight = ScaledGraphics.scaledWidth(GameScreen.tileImageBl);
		}
		frame = 3;
	}

	public final void nextFrame() {
		// Steps backward once every three counter ticks, cycling 3, 2, 1, 0, 3.
		if (MainCanvas.frameCounter % 3 == 0) {
			frame--;
			if (this.frame < 0) {
				frame = 3;
			}
		}
	}

	public final void draw(ScaledGraphics g) {
		if (this.tileX != -1 && ((Unit) GameScreen.hero).direction == 1 && this.tileY != -1)
			g.drawRegion(GameScreen.tileImageBl, 0, this.frameWidth * this.frame, this.frameHeight, this.frameWidth, 0, this.tileX * 16,
					this.tileY * 16, 20);

	}

}
