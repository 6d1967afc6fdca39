/*
 * Holds the position, motion and status of one game object and moves it one step per update call.
 * Each update bumps frame, adds dx and dy to x and y, ticks every entry of children as a
 * TimedEvent and drops timer once its tick reports true. The four-argument constructor also
 * records the starting x in originX and picks variant through
 * GameScreen.cursorSprite.randomInt(2).
 */
package game5;

public final class Actor5 {

   public byte kind;
   public int originX;
   public int width;
   public int height;
   public int dx;
   public int dy;
   public byte dir;
   public boolean dead;
   public int x;
   public int y;
   public int vx;
   public ObjectList children = new ObjectList();
   public int stage;
   public int frame;
   public int radius;
   public Countdown timer;
   public byte variant;
   public int hp;
   public int score = 0;

   public Actor5() {
   }

   public Actor5(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Actor5(int x, int y, int level, int dir) {
      this.x = x;
      this.y = y;
      this.level = level;
      this.dir = (byte)dir;
      this.originX = x;
      this.variant = (byte) GameScreen.cursorSprite.randomInt(2);

   }

   public final void update() {
      ++this.frame;
      this.x += this.dx;
      this.y += this.dy;

      // Every child is cast to TimedEvent, so any other type in the list throws ClassCastException
      // here.
      for(int i = 0; i < this.children.size(); ++i) {
         TimedEvent event;
         (event = (TimedEvent)this.children.get(i)).tick();
      }

      // Clearing the timer once tick returns true makes it fire only once; later updates skip it
      // while it is null.
      if(this.timer != null && this.timer.tick()) {
         this.timer = null;
      }

   }

   public int level;

   static {
      Static.regClass(62);
      initStatics();
   }

   public static void initStatics() {
   }

   public static void clearStatics() {
   }
}
