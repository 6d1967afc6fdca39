/*
 * A movable entity that holds a position, a velocity, timing fields and a list of child timers.
 * Each update call ages it by one, moves it by dx and dy, ticks every child timer, and drops its
 * controller once that controller reports done.
 */
package game8;

public final class Actor
{
    public int x;
    public int y;
    public int width;
    public int height;
    public int speed;
    public int delay;
    public int dx;
    public int dy;
    public int angle;
    public int startX;
    public int age;
    public int phase;
    public int kind;
    public int scale;
    public byte type;
    public boolean visible;
    public byte variant;
    public byte lifetime;
    public ObjectList children;
    public Timer controller;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone() {
    }
    
    public Actor() {
        this.delay = 0;
        this.children = new ObjectList();
    }
    
    public Actor(final int x, final int y) {
        this.delay = 0;
        this.children = new ObjectList();
        this.x = x;
        this.y = y;
    }
    
    /**
     * Records the spawn x in startX and picks variant 0 or 1 at random. The lifetime is narrowed
     * to a byte, so values above 127 wrap to negative numbers.
     */
    public Actor(final int x, final int y, final int kind, final int lifetime) {
        this.delay = 0;
        this.children = new ObjectList();
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.lifetime = (byte)lifetime;
        this.startX = x;
        this.variant = (byte)GameScreen.random.nextInt(2);
    }
    
    public final void update() {
        ++this.age;
        this.x += this.dx;
        this.y += this.dy;
        // Every child is cast to Timer2, so the list must hold only Timer2 objects or this loop
        // throws ClassCastException.
        for (int i = 0; i < this.children.size(); ++i) {
            final Timer2 timer = (Timer2)this.children.get(i);
            timer.tick();
        }
        if (this.controller != null && this.controller.isDone()) {
            this.controller = null;
        }
    }

    public static void clears() {
    }
}
