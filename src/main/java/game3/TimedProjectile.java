/*
 * Moves a projectile along a precomputed trail, one point per tick. On reaching the end it
 * finishes, pins the last point to (represent, done), and either removes or notifies the owner
 * depending on its energy. It then sends a SkillEffect carrying chargeCount and shows damage at
 * that point. Any exception disposes it.
 */
package game3;

public final class TimedProjectile extends Behavior {
	
	public int chargeCount;
	

	public TimedProjectile(short posX2, short posY2, GameObject target, byte mode, byte variant, byte delay, byte flags, int value) {
		super( posX2,  posY2, target, mode,  variant, delay,  flags,  value);
	}

	public final void update() {
		try {
			frame++;
			
			
			if (frame >= SpriteSheet.getFrameCount(spriteId)) {
			 frame = 0;
			}
			if ( step < trailX.length) {
			 step++;
			}
			// Holds step at the last index so later ticks cannot index past the trail.
			if (step >= trailX.length) {
				step = (short) (trailX.length - 1);
				trailX[ step] = represent;
				trailY[ step] = done;
			
			 finished = true;
				
				if (owner.getEnergy() <= 0) {
					Unit.removeUnit(owner,  target.objectId);
					
				} else {
					owner.onEnter();
				}
				
				  SkillEffect skillEffect = new SkillEffect(chargeCount,  posX2,  posY2, 0L);
                        skillEffect.posX = ((GameObject) owner).posX;
                        skillEffect.posY = ((GameObject) owner).posY;
                        owner.sendEvent(skillEffect, ((GameObject) owner).posX, ((GameObject) owner).posY);
			
			}
			
			
			if ( finished) {
				if (this.amount == 0) {
					finished3 = true;
				}
				
				DamageText.showDamageColored(this.amount, 0, represent, done, ((GameObject) target).posX > represent ? -1 : 1);
			
			}
		} catch (Exception e) {
			 dispose();
		}
	}

	
}
