/*
 * Runs a falling sprite that drops from the top of the screen to a target y and then shows the
 * carried number as a "-value" text popup with impact effects. Each update() loops the frame
 * through 0..2, speeds the fall up, and unless silent spawns trail effects.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class DropObject extends HitPopup {
	private byte frame;
	public int speed44, dropX, targetY, spriteIndex;
	public boolean silent;
	/**
	 * The third argument is stored in value and becomes the number shown on landing; the fall
	 * speed always starts at 20.
	 */
	public DropObject(int x, int y, int speed) {
		posX = x;
		posY = 0;
		speed44 = 20;
		dropX = x;
		targetY = y;
		lifetime = 3;
		spriteIndex = 32;
		value = speed;
	}
	
	public void paint(ScaledGraphics g) {
		Image image;
		if ((image = SpriteSheet.getImage(spriteIndex)) != null) {
			g.drawRegion(image, 0, frame*SpriteSheet.frameHeight(spriteIndex), SpriteSheet.frameWidth(spriteIndex), SpriteSheet.frameHeight(spriteIndex), 0,
					 posX, posY, 3);
		}
	}
	public void update() {
    	frame++;
    	if(frame>2){
    		frame=0;
    	}
    	// The fall speed grows by 2 per update up to 30: 20, 22, 24, 26, 28, 30.
    	if(speed44<30){
    		speed44+=2;
    	}
		posY +=speed44;
		if(!silent){
		SpriteSheet.spawnEffect(posX, posY-10, 10);
		SpriteSheet.spawnEffect(posX, posY-10, 49);
		}
		// Clamping to targetY keeps the final draw on the landing line even when the last step
		// overshoots.
		if(posY>=targetY){
			posY=targetY;
			dead = true;
			MainCanvas.mainScreen.addTextEntry("-"+value, 2, dropX, targetY-35, -1, -2);
			SpriteLayer.addHighParticle(112, dropX, targetY);
			SpriteSheet.spawnEffect(dropX, targetY, 30);
		}
	}
}
