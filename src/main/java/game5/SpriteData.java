/*
 * Holds per-sprite animation settings and a list of skill levels whose frames can be gathered for
 * a given state. Its lookups fall back to defaults when arrays are short or absent. The static
 * state constants are set on load and zeroed by clears.
 */
package game5;

public final class SpriteData {

    public String tag = "";

    public int mode;

    public ObjectList frames = new ObjectList();

    public int frameCount;

    public int index;

    public String name;

    public int delays[];

    public byte data[];

    public short minFrame;

    public short maxFrame;

    public short frameBounds[];

    public short durations[];

    public short steps[];

    public int offsets[];

    public static byte STATE_IDLE;
    public static byte STATE_ACTIVE;
    public static byte STATE_HOLD;

    public final ObjectList collectFrames(int state) {
        ObjectList result = new ObjectList();
        for (int i = 0; i < frames.size(); i++) {
            ObjectList src = ((SkillLevel) frames.get(i)).getFrames(state);
            // Each level's frames are copied through Copier before appending, and the result keeps
            // level order.
            ObjectList copy = Copier.copy(src);
            for (int j = 0; j < copy.size(); j++) {
                result.add(copy.get(j));
            }
        }
        return result;
    }

    public final int getDelay(int i) {
        // Indexes past the end of delays fall back to 500.
        if (i >= delays.length) {
            return 500;
        }
        return delays[i];
    }

    public final int getDuration(int i) {
        if (durations == null) {
            return 1;
        }
        // Past the end, the last duration repeats. For example, durations {4,8} with i 5 gives 8.
        if (i >= durations.length) {
            return durations[durations.length - 1];
        }
        return durations[i];
    }

    // steps are indexed from 1
    public final short getStep(int i) {
        if (steps == null) {
            return 1;
        }
        // Index i reads steps[i-1], and past the end the result is 1. For example, three steps
        // with i 4 gives 1.
        if (i - 1 >= steps.length) {
            return 1;
        }
        return steps[i - 1];
    }

    public final boolean isActive() {
        if (mode == 1) {
            return true;
        }
        return false;
    }

    public static void clears() {
        // Zeroing makes all three constants equal until cinitclone restores 0, 1 and 2.
        STATE_IDLE = 0;
        STATE_ACTIVE = 0;
        STATE_HOLD = 0;
    }

    public static void cinitclone() {
        STATE_IDLE = 0;
        STATE_ACTIVE = 1;
        STATE_HOLD = 2;
    }

    static {
        Static.regClass(5);
        cinitclone();
    }
}
