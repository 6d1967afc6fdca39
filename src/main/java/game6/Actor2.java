/*
 * Holds an object's position, per-frame velocity, counters and timers. Each update call bumps
 * frameCount, moves x and y by dx and dy, ticks every child timeout, and drops the tracker once it
 * reports finished.
 */
package game6;

public final class Actor2 {
    public int x;
    public int y;
    public ObjectList children;
    public int width;
    public int height;
    public int startX;
    public int dx;
    public int dy;
    public int lifetime;
    public int frameCount;
    public byte stateA;
    public byte stateB;
    public boolean dead;
    public int maxHp;
    public int hp;
    public int level;
    public byte kind;
    public int spawnX;
    public int spawnY;
    public Countdown tracker;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public Actor2() {
        this.spawnY = 0;
        this.children = new ObjectList();
    }

    public Actor2(int x, int y) {
        this.spawnY = 0;
        this.children = new ObjectList();
        this.x = x;
        this.y = y;
    }

    /**
     * Keeps the spawn x in startX, narrows state to a byte, and copies whatever
     * GameScreen3.menu.getValue(2) returns into stateB at construction time.
     */
    public Actor2(int x, int y, int delay, int state) {
        this.spawnY = 0;
        this.children = new ObjectList();
        this.x = x;
        this.y = y;
        this.lifetime = delay;
        this.stateA = (byte) state;
        this.startX = x;
        this.stateB = (byte) GameScreen3.menu.getValue(2);
    }

    public final void update() {
        this.frameCount++;
        this.x += this.dx;
        this.y += this.dy;
        // Every child must be a Timeout; any other entry fails the cast at run time.
        for (int i = 0; i < this.children.size(); i++) {
            Timeout timeout;
            (timeout = (Timeout) this.children.get(i)).tick();
        }
        if (this.tracker != null && this.tracker.isFinished()) {
            this.tracker = null;
        }
    }

    public static void clears() {
    }
}
