/*
 * Holds one stage's settings: its size, tile size, raw data, several per-index tables and a list
 * of SkillLevel rows. Accessors read these tables with fallbacks. getDuration returns 500 past the
 * end, getSpeed repeats the last entry, and getDelay returns 1 when its table is missing or too
 * short. cinitclone sets the mode constants to 0, 1 and 2 after registering id 5, and clears
 * zeroes them.
 */
package game3;

public final class StageData {
    public String label = "";
    public String title;
    public int state;
    public int width;
    public int height;
    public byte[] data;
    public short tileWidth;
    public short tileHeight;
    public short[] offsets;
    public short[] speeds;
    public short[] delays;
    public int[] costs;
    public int[] durations;

    public static byte MODE_IDLE;
    public static byte MODE_RUNNING;
    public static byte MODE_DONE;

    public ObjectList items;

    public StageData() {
        this.items = new ObjectList();
    }

    /**
     * durations must be set; a negative index throws rather than falling back to 500.
     */
    public final int getDuration(int index) {
        if (index >= this.durations.length) {
            return 500;
        }
        return this.durations[index];
    }

    /**
     * Concatenates each row's expanded matches in items order; duplicates across rows are kept,
     * and an empty items list gives an empty result.
     */
    public final ObjectList collectObjects(int filter) {
        ObjectList result = new ObjectList();

        for (int i = 0; i < this.items.size(); i++) {
            SkillLevel row = (SkillLevel) this.items.get(i);
            ObjectList matched = HudPanel.expand(row.getObjects(filter));
            for (int j = 0; j < matched.size(); j++) {
                result.add(matched.get(j));
            }
        }

        return result;
    }

    public final int getSpeed(int index) {
        if (this.speeds == null) {
            return 1;
        }
        // Indices past the end reuse the last entry.
        if (index >= this.speeds.length) {
            // With speeds {3, 5}, index 7 returns 5; an empty but non-null array throws here
            // because the index becomes -1.
            return this.speeds[this.speeds.length - 1];
        }
        return this.speeds[index];
    }

    // Index is 1-based.
    public final short getDelay(int index) {
        if (this.delays == null) {
            return 1;
        }
        // With delays {4, 6}, index 2 returns 6 and index 3 returns 1, while index 0 reads
        // position -1 and throws.
        if (index - 1 >= this.delays.length) {
            return 1;
        }
        return this.delays[index - 1];
    }

    /**
     * Only state 1 counts as enabled, the value MODE_RUNNING holds once cinitclone has run.
     */
    public final boolean isEnabled() {
        if (this.state == 1) {
            return true;
        }
        return false;
    }

    public static void clears() {
        MODE_IDLE = 0;
        MODE_RUNNING = 0;
        MODE_DONE = 0;
    }

    public static void cinitclone() {
        MODE_IDLE = 0;
        MODE_RUNNING = 1;
        MODE_DONE = 2;
    }

    static {
        Static.regClass(5);
        cinitclone();
    }
}
