/*
 * Holds a moving game object's position, velocity, counters and attached tasks. Each tick call
 * advances the position by dx and dy, runs tick on every child task in the children list, and
 * drops the lifetime countdown once its update reports true. The four-argument constructor also
 * records the starting x and picks a random facing.
 */
package game9;

public final class Actor2 {
   public int hitWidth;
   public int hitHeight;
   public byte kind;
   public byte direction;
   public boolean active;
   public int startX;
   public int score = 0;
   public int ticks;
   public int radius;
   public int level;
   public int timeline;
   public int x;
   public int y;
   public int dx;
   public int dy;
   public int stage;
   public int health;
   public ObjectList children = new ObjectList();
   public Countdown lifetime;
   public byte facing;

   public Actor2() {
   }

   public Actor2(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Actor2(int x, int y, int level, int kind) {
      this.x = x;
      this.y = y;
      this.level = level;
      this.kind = (byte)kind;
      this.startX = this.x;
      this.facing = (byte)GameScreen.cursorSprite.random(2);
   }

   /**
    * Position moves before the children run, so child tasks see the updated x and y. Every element
    * of children must be a DelayedTask or the cast fails.
    */
   public final void tick() {
      this.ticks++;
      this.x += this.dx;
      this.y += this.dy;

      for(int i = 0; i < this.children.size(); ++i) {
         DelayedTask task = (DelayedTask)this.children.get(i);
         task.tick();
      }

      // Once update reports true the countdown is discarded, so it is never updated again on later
      // ticks.
      if (this.lifetime != null && this.lifetime.update()) {
         this.lifetime = null;
      }

   }

   
   public static void cinitclone()
   {
	   
   }
   static {
		Static.regClass(62);
		cinitclone();
   }

	
	public static void clears()
	{
		
	}

}
