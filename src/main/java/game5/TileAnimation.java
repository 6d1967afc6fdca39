/*
 * Animates a fire overlay on a tile from GameScreen.imgFire, a vertical strip of four frames. tick
 * moves frameIndex down 3, 2, 1, 0 and back to 3, stepping only on frameTick values divisible by
 * 3. draw shows the current frame at tileX*16, tileY*16 when neither coordinate is -1 and the
 * hero's level4 is 1.
 */
package game5;

public final class TileAnimation {

	public short tileX;
	public short tileY;
	
	public byte frameIndex;
	public int frameWidth;
	public int frameHeight;

	public TileAnimation() {
		if (GameScreen.imgFire != null) {
			// frameWidth holds one quarter of the image height, i.e. one frame's height, and
			// frameHeight the full width; draw passes them in this same swapped order.
			frameWidth = ScaledGraphics.getImageHeight(GameScreen.imgFire) / 4;
			frameHeight = ScaledGraphics.getImageWidth(GameScreen.imgFire);
		}
		frameIndex = 3;
	}

	
	public final void tick() {
		if (GameCanvas.frameTick % 3 == 0) {
			if (--frameIndex < 0)
				frameIndex = 3;
		}
	}
	
	// vẽ lửa lên tile
	public final void draw(ScaledGraphics g) {
		if(tileX != -1 && ((Actor3) GameScreen.hero).level4 == 1)
			if(tileY != -1 )
				g.drawRegion(GameScreen.imgFire, 0, frameWidth * frameIndex, frameHeight, frameWidth, 0, tileX * 16, tileY * 16, 20); 
	}

}
