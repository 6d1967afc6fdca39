/*
 * Stores per-level data: step-indexed speed, delay and timeout arrays that fall back to defaults
 * when an index runs past them, plus a list of SkillLevel children whose items can be gathered for
 * one index. The static initializer sets the mode constants to 0, 1 and 2 through cinitclone, and
 * clears sets all three to 0.
 */
package game4;

public final class LevelData {
    public static byte MODE_IDLE;
    public static byte MODE_RUNNING;
    public static byte MODE_DONE;
    public String label = "";
    public String title;
    public int status;
    public int index;
    public int count;
    public byte[] data;
    public short width;
    public short height;
    public short[] frames;
    public short[] speeds;
    public short[] delays;
    public int[] scores;
    public int[] timeouts;

    public ObjectList children;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public LevelData() {
        super();
        this.children = new ObjectList();
    }

    public static void cinitclone() {
        MODE_IDLE = 0;
        MODE_RUNNING = 1;
        MODE_DONE = 2;
    }

    /**
     * Visits each child in order, casts it to SkillLevel and resolves its items for the index
     * through ItemDb. Entities are appended in child order, and duplicates across children are
     * kept.
     */
    public final ObjectList collectChildren(int index) {
        ObjectList out = new ObjectList();
        for (int i = 0; i < this.children.size(); i++) {
            SkillLevel child = (SkillLevel) this.children.get(i);
            ObjectList entities = ItemDb.resolve(child.itemsFor(index));
            for (int k = 0; k < entities.size(); k++) {
                out.add(entities.get(k));
            }
        }
        return out;
    }

    public final int getTimeout(int index) {
        // Only the upper bound is checked. An index at or past the end returns 500.
        if (index >= this.timeouts.length) {
            return 500;
        }
        return this.timeouts[index];
    }

    public final int getSpeed(int index) {
        if (this.speeds == null) {
            return 1;
        }
        // Past the end, the last entry is repeated. For example, speeds {2, 4} with index 5 gives
        // 4.
        if (index >= this.speeds.length) {
            return this.speeds[this.speeds.length - 1];
        }
        return this.speeds[index];
    }

    // index is 1-based
    public final short getDelay(int index) {
        if (this.delays == null) {
            return 1;
        }
        // Shifts to 0-based indexing, so index 1 reads delays[0]. An index beyond delays.length
        // returns 1.
        index--;
        if (index >= this.delays.length) {
            return 1;
        }
        return this.delays[index];
    }

    public final boolean isActive() {
        // Only status 1 counts as active.
        if (this.status == 1) {
            return true;
        }
        return false;
    }

    public static void clears() {
        LevelData.MODE_IDLE = 0;
        LevelData.MODE_RUNNING = 0;
        LevelData.MODE_DONE = 0;
    }
}
