/*
 * A movable entity with a position, a per-frame velocity, a size and attached timers. Each
 * update() call counts one tick, adds dx and dy to x and y, ticks every entry of children, and
 * drops lifetime once it reports expiry.
 */
package unnamed;

/**
 * 可移动实体
 * 包含位置、速度以及每帧更新的计时器
 */
public final class Actor {
    public boolean active;
    public int x;
    public int y;
    public int frame;
    public int ticks;
    public int flags = 0;

    public int dy;
    public int dx;
    public int radius;
    public int speedLimit;
    public int width, height;
    public int lifespan;
    public ObjectList children = new ObjectList();
    public byte colorIndex;
    public byte variant;
    public int startX;
    public byte kind;
    public int zOrder;
    public Lifetime lifetime;
    public Actor() {
    }

    public Actor(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Actor(int x, int y, int lifespan, int kind) {
        this.x = x;
        this.y = y;
        this.lifespan = lifespan;
        this.kind = (byte) kind;
        // startX keeps the spawn x, because update() moves x but never changes this copy.
        this.startX = x;
        this.variant = (byte) GameScreen.randomSource.nextInt(2);
    }

    public final void update() {
        this.ticks += 1;
        this.x += this.dx;
        this.y += this.dy;
        for (int i = 0; i < this.children.size(); i++) {
            // Every entry is cast to Timer, so only Timer objects may be put in children.
            Timer entry = (Timer) this.children.get(i);
            entry.tick();
        }
        if (this.lifetime != null) {
            if (this.lifetime.isExpired()) {
                // Clearing the reference stops the expiry check on later frames.
                this.lifetime = null;
            }
        }
    }


    static {
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

}
