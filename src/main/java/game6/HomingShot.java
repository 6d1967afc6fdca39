/*
 * A shot that waits a set number of updates, then flies at a fixed speed toward an Actor target
 * and hits it on arrival. While delay is non-negative, update only counts it down and paint draws
 * nothing. Once active, each update cycles the animation frames, re-aims at the target's current
 * position and steps forward. On arrival it shows damage, applies the hit and queues an effect at
 * the impact point.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class HomingShot extends Sprite2 {

	 
	public short height;
	public short dx, dy,
    speed, stepX, stepY,
    targetX, targetY;
    
	public int angle;

	

	 
	public boolean reachedX , reachedY;
	public int bodyImageId;
    public int overlayImageId;
    public int frame;
    public int subFrame;
    /**
     * Counts down per update, and the shot acts only once it is negative: delay 2 goes 1, 0, -1,
     * so movement starts on the third update.
     */
    private  byte delay;
    public int distX,distY;
    

	 
	public HomingShot(short x,short y,Actor actor, int delay){
		 
		this.delay = (byte)delay;
		frame = 0;

		 
		this.x = x;
		this.y = y;
		 
		target= actor;
		 
		
		speed = 15;
		 
		 
		bodyImageId =25;
		overlayImageId =26;
	
		 
		
		SpriteSheet.addAt(x, y, 67);
		 
	}

	
	public final void paint(ScaledGraphics g) {
		
		if (delay < 0) {
			
			Image body = SpriteSheet.imageOf(bodyImageId);
			if (body != null) {
				// frame picks a row in a vertical strip; the overlay is drawn half a body height
				// lower.
				g.drawRegion(body, 0, frame * SpriteSheet.frameHeightOf(bodyImageId), SpriteSheet.frameWidthOf(bodyImageId), SpriteSheet.frameHeightOf(bodyImageId), 0, x, y, 3);
			}
			
			Image overlay = SpriteSheet.imageOf(overlayImageId);
			if (overlay != null) {
				g.drawRegion(overlay, 0, subFrame * SpriteSheet.frameHeightOf(overlayImageId), SpriteSheet.frameWidthOf(overlayImageId), SpriteSheet.frameHeightOf(overlayImageId), 0, x, y + SpriteSheet.frameHeightOf(bodyImageId)/2, 3);
			}		
		} 
	} 

	
	public final void update() {
		
		if (delay >= 0){
			delay--;
		}
		
		if(delay>=0){
			return;
		}
		
		 
		// The overlay cycles through 3 frames and the body through 4.
		subFrame = (subFrame + 1) % 3;
		frame = (frame + 1) % 4;
		
		 
		if (target != null) {
			targetX = ((Actor)target).posX;
			targetY = ((Actor)target).posY;
		} else {
			finished = true;
		}
		
		// Steers toward the target by a fixed speed along the current angle.
		dx = (short)(targetX - x);
		// Aims at a point half of height above the target's y.
		dy = (short)(targetY - (height >> 1) - y);
		angle = MathUtil.atan2(dx, dy);
		// Shifting right by 10 divides the speed times cos or sin by 1024.
		stepX = (short)(speed * MathUtil.cos(angle) >> 10);
		stepY = (short)(speed * MathUtil.sin(angle) >> 10);
		
		 
		x += stepX;
		y += stepY;
		distX = Math.abs(x - targetX);
		distY = Math.abs(y - targetY);
		// Snaps onto the target when the remaining gap is no larger than this tick's step.
		if (distX <= stepX) {
			x = targetX;
			reachedX = true;
		} 
		
		if (distY <= stepY) {
			y = targetY;
			reachedY = true;
		} 
		
		// A kind 1 target with energy 1 or 5 counts as reached at once.
		if (target.kind == 1) {
			if (target.getEnergy() == 1 || target.getEnergy() == 5) {
				reachedX = true;
				reachedY = true;
			} 
		} 
		
		if (reachedX && reachedY) {
			x = targetX;
			y = targetY;
			
			finished = true;
			
			// A zero layer4 also removes the shot.
			if (layer4 == 0)
				removed = true;
			
			 
			// Direction is -1 when the owner stands right of the target, otherwise 1.
			Sprite2.showDamageStyled(layer4, 0, targetX, targetY, ((Actor)owner).posX > targetX ? -1 : 1);
			 
			// A target with no units left goes to Creature.applyItem with the owner's layer;
			// otherwise it collides with the owner.
			if (target.getUnits() <= 0) {
				Creature.applyItem(target, owner.layer);
			} else {
				target.onCollide(owner);
			} 
			 
			EntityLists.enqueueAddEp(136, targetX, targetY);

		} 
	} 
	 
}
