/*
 * Plays one row of SpriteSheet.frameMap as frame indices at a point and is registered on the high
 * sprite layer by spawn(), which is the only way to construct one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// Sprite animation that rises while it plays once.

public final class FrameEffect extends HitPopup {
	public int spriteIndex;
	public int elapsed = 0;
	
	public void paint(ScaledGraphics g) {
		Image image;
		if ((image = SpriteSheet.getImage(spriteIndex)) != null) {
			g.drawRegion(image, 0, SpriteSheet.frameMap[spriteIndex][elapsed]*SpriteSheet.frameHeight(spriteIndex), SpriteSheet.frameWidth(spriteIndex), SpriteSheet.frameHeight(spriteIndex), 0,
					 posX, posY, 3);
		}
	}
	
	
	
	private FrameEffect(int x, int y, int spriteIndex) {
		this.posX = x;
		this.posY = y;
		this.spriteIndex = spriteIndex;
		
	}
	
	public static void spawn(int x, int y, int spriteIndex) {
		SpriteLayer.addHighObject(new FrameEffect(x, y, spriteIndex));
	}

	public void update() {
		elapsed ++;
		posY -= 5;
		
		// Death comes one entry before the row ends; for example, a 5-entry row dies on the 4th
		// update after rising 20 pixels.
		if (elapsed >= SpriteSheet.frameMap[spriteIndex].length - 1) {
			dead = true;
		}
	}
	
}
