package game8;

import javax.microedition.lcdui.Graphics;

public final class FrameAnimator {

	public short tileX;

	public short tileY;

	public byte frame;

	public int cellHeight;

	public int cellWidth;
	
	public FrameAnimator() {
		if (GameScreen.imgMove != null) {
			// Four frames are stacked vertically, so cellHeight holds a quarter of the image
			// height and serves as the source y step and height.
			this.cellHeight = ScaledGraphics.imageHeight(GameScreen.imgMove) / 4;
			this.cellWidth = ScaledGraphics.imageWidth(GameScreen.imgMove);
		}

		this.frame = 3;
	}

	public final void advanceFrame() {
		// Steps backward from 3 to 0 once every third tick, then wraps to 3.
		if (GameCanvas.frameCounter % 3 == 0) {
			this.frame--;
			if (this.frame < 0)
				this.frame = 3;
		}
	}

	public final void draw(ScaledGraphics g) {
		// Nothing is drawn while either tile coordinate is -1 or the world's actionStatus is not 1.
		if (this.tileX == -1 || GameScreen.world.actionStatus != 1 || this.tileY == -1)
			return;

		g.drawRegion(GameScreen.imgMove, 0, this.cellHeight * this.frame, this.cellWidth, this.cellHeight, 0, this.tileX * 16, this.tileY * 16, Graphics.TOP | Graphics.LEFT);
	}

}
