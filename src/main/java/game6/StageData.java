/*
 * Holds one stage's animation data: frame arrays, per-id limits, a list of Frame entries and
 * shared state constants. The lookup methods return defaults for ids or indexes past the end of
 * their arrays.
 */
package game6;

public final class StageData {
    public String name = "";
    public String tag;
    public int state;
    public int width;
    public int height;
    public byte[] data;
    public short originX;
    public short originY;
    public short[] frameIndices;
    public short[] frameDelays;
    public short[] frameWidths;
    public int[] offsets;
    public int[] limits;
    public ObjectList entries = new ObjectList();

    public static byte stateIdle;
    public static byte stateActive;
    public static byte stateDone;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        stateIdle = 0;
        stateActive = 1;
        stateDone = 2;
    }

    /**
     * Concatenates, in list order, a DialogManager copy of each Frame's entries for id; an empty
     * entries list yields an empty result.
     */
    public final ObjectList collectEntries(int id) {
        ObjectList result = new ObjectList();
        for (int i = 0; i < this.entries.size(); i++) {
            Frame frame = (Frame) this.entries.get(i);
            ObjectList frameEntries = DialogManager.copy(frame.getEntries(id));
            for (int j = 0; j < frameEntries.size(); j++) {
                result.add(frameEntries.get(j));
            }
        }
        return result;
    }

    public final int getLimit(int id) {
        // Ids at or past the end of limits fall back to 500.
        if (id >= this.limits.length) {
            return 500;
        }
        return this.limits[id];
    }

    public final int getDelay(int index) {
        if (this.frameDelays == null) {
            return 1;
        }
        // Past the end repeats the last delay, so index 9 with three delays returns
        // frameDelays[2].
        if (index >= this.frameDelays.length) {
            return this.frameDelays[this.frameDelays.length - 1];
        }
        return this.frameDelays[index];
    }

    public final short getWidth(int index) {
        if (this.frameWidths == null) {
            return 1;
        }
        // index is 1-based
        index--;
        // After the decrement, getWidth(1) reads frameWidths[0]; indexes past the end give 1.
        if (index >= this.frameWidths.length) {
            return 1;
        }
        return this.frameWidths[index];
    }

    public final boolean isActive() {
        // Compares with 1, the value cinitclone gives stateActive.
        return this.state == 1;
    }

    public static void clears() {
        // Sets all three constants to 0, so stateActive no longer equals 1 until cinitclone runs
        // again.
        stateIdle = 0;
        stateActive = 0;
        stateDone = 0;
    }
}
