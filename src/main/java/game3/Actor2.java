/*
 * Holds the position, motion and bookkeeping of a moving game entity; update runs once per step to
 * count the tick, move by the velocity, tick every DelayedTask held in children and drop the
 * countdown once it reports finished.
 */
package game3;

public final class Actor2 {
    public int x;
    public int y;
    public int startY;
    public int velocityX;
    public int velocityY;
    public int hits = 0;
    public int width;
    public int height;
    public int tick;
    public byte mode;
    public boolean done;
    public ObjectList children = new ObjectList();
    public int originX;
    public int originY;
    public Countdown anim;
    public int value;
    public byte layer;
    public int speed;
    public byte phase;
    public int variant;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public Actor2() {
    }

    public Actor2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Actor2(int x, int y, int value, int layer) {
        this.x = x;
        this.y = y;
        this.value = value;
        // layer is narrowed to a byte, so values outside -128..127 wrap; mode comes from the
        // active task's next(2).
        this.layer = (byte)layer;
        this.originX = x;
        this.mode = (byte)GameScreen.activeTask.next(2);
    }

    public final void update() {
        ++this.tick;
        this.x += this.velocityX;
        this.y += this.velocityY;

        int i;
        // Every element of children is cast to DelayedTask, so only DelayedTask objects may be
        // stored there or this throws ClassCastException.
        for(i = 0; i < this.children.size(); ++i) {
            DelayedTask task;
            task = (DelayedTask)this.children.get(i);
            task.tick();
        }

        // Clearing anim here leaves it null from the next step on, so readers must check for null.
        if (this.anim != null && this.anim.isFinished()) {
            this.anim = null;
        }

    }

    public static void clears() {
    }
}
