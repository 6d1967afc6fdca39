/*
 * Spawns a short burst of particles at a point, then moves and draws them each tick until the
 * burst expires. The constructor picks a sprite sheet by type and fills the particle list. Each
 * update moves every particle, adds one to its dy and marks the group finished after lifetime
 * ticks. Paint draws each particle's frame and changes the look in the final third. A type outside
 * 0 to 3 leaves the sprite null and the list empty, so nothing is drawn or moved.
 */
package game6;

public final class EffectGroup extends Sprite2 {

	 
	
	/**
	 * Holds Particle objects only; paint and update cast every entry back to Particle.
	 */
	public 	ObjectList parts;
	/**
	 * elapsed counts update calls; lifetime is the tick count at which the group finishes.
	 */
	public 	int elapsed, lifetime, type;
	public 	SpriteSheet2 sprite;
	
	public EffectGroup(int type, int x,int y) {
		 
		parts = new ObjectList();
		
		this.type = type;
		
		this.x = x;
		this.y = y;
		  
		switch(type) {
			// These three types share one burst shape and differ only in the sheet slot.
			case 0: case 2: case 3: {
				 
				int spriteSlot = 0;
				if (type == 0){
					spriteSlot = 39;
				} else if (type == 2){
					spriteSlot = 114;
				} else if (type == 3){
					spriteSlot = 112;
				}
				sprite = new SpriteSheet2(spriteSlot);

				int partCount = Constants.randomRange(7, 12);
				lifetime = 12;
				for (int i = 0; i < partCount; i++) {
					Particle particle = new Particle();
						particle.x = x + Constants.randomBelow(4);
						particle.y = y + Constants.randomBelow(5);
						// The random frame index stays fixed for the particle and is the frame
						// paint draws.
						particle.level = Constants.randomIndex(sprite.frameCount);
						particle.dy = -Constants.randomRange(5, 9);
						particle.dx = Constants.randomRange(0, 3);
					// Even indices flip the sideways speed, so the burst spreads to both sides.
					if (i % 2 == 0)
						particle.dx = -particle.dx;
					parts.add(particle);
				}
				return;
			}
			// Type 1 makes a smaller burst, drawing from higher speed ranges.
			case 1: {
				sprite = new SpriteSheet2(113);
				 
				int count = Constants.randomRange(4, 6);
				lifetime = 12;
				for (int  i = 0; i < count; i++) {
					Particle particle = new Particle();
						particle.x = x + Constants.randomBelow(4);
						particle.y = y + Constants.randomBelow(5);
						particle.level = Constants.randomIndex(sprite.frameCount);
						particle.dy = -Constants.randomRange(6, 9);
						particle.dx = Constants.randomRange(1, 4);
					if (i % 2 == 0)
						particle.dx = -particle.dx;
					parts.add(particle);
				}
				return;
			}
		}
		 
	}

	
	public final void paint(ScaledGraphics g) {
		
		switch(type){
			case 0: case 2: case 3: case 1: {
				 
				for (int i = 0; i < parts.size(); i++) {
					SpriteSheet2 sheet ;
					Particle particle = (Particle)parts.get(i);
					// With lifetime 12, the limit is 12/3*2 = 8, so elapsed 0 to 7 draws the
					// stored frame and 8 on takes the late branch.
					if (elapsed < lifetime / 3 * 2) {
						if (sprite == null)
							continue;
						sheet =sprite;
						sheet.draw(particle.level, particle.x, particle.y, 0, 3, g);
					}else {
						if (sprite ==null)
							continue;
						sheet =sprite;
						// Frame 0 switches to frame 3 in the last third of the lifetime.
						if (particle.level == 0)
							sheet.draw(3, particle.x, particle.y, 0, 3, g);
						else
							sheet.draw(particle.level, particle.x, particle.y, 0, 3, g);
					} 
				} 
				return;
			} 
		} 
		
	} 
	
	 
	public final void update() {
		elapsed++;
		int i;
		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3: {
				for (i = 0; i < parts.size(); i++) {
					Particle particle = (Particle) parts.get(i);
					particle.update();
					particle.dy++;
				}
				// With lifetime 12, finished is set on the twelfth update.
				if (elapsed >= lifetime){
					finished = true;
				}
				
				return;
			}
		} 
	} 
	
	 
}
