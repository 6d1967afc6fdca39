package game8;

/**
 * One rising line streak of a SparkEmitter: a line from (x1, y1) to (x2, y2) that moves by
 * (velX, velY) per update and is removed by the emitter once age reaches lifetime. No package
 * holds this class; it is written from SparkEmitter, its only caller.
 */
public final class Particle {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int velX;
    public int velY;
    public int age;
    public int lifetime;
    public int colorIndex;
    public boolean wide;

    /**
     * Resets age so a reused streak starts its life over. lifetime and colorIndex are left as they
     * were, so the caller sets them.
     */
    public final void init(int x1, int y1, int x2, int y2, int velX, int velY, boolean wide) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.velX = velX;
        this.velY = velY;
        this.wide = wide;
        this.age = 0;
    }

    /** Moves both ends by the velocity and ages the streak by one. */
    public final void update() {
        // Both ends move by the same amount, so the streak keeps its length and angle.
        this.x1 += this.velX;
        this.y1 += this.velY;
        this.x2 += this.velX;
        this.y2 += this.velY;
        ++this.age;
    }
}
