/*
 * Holds a name and a state code, with one predicate per code: 0 idle, 1 ready, 2 busy, 3 locked, 4
 * open, 5 done and 7 failed.
 */
package game4;

public final class StatusFlags {
    public short state;
    public short rank;
    public String name;

    public StatusFlags(int level, String name, byte state) {
        // The defaults are overwritten at once by the arguments; rank stays 0.
        this.state = 0;
        rank = 0;
        this.name = "";
        this.name = name;
        this.state = state;
    }

    public final boolean isIdle() {
        if (state == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isReady() {
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isBusy() {
        if (state == 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isLocked() {
        if (state == 3) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isOpen() {
        if (state == 4) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isDone()
    {
        if (state == 5)
            return true;
        else
            return false;
    }

    public final boolean isFailed()
    {
        // No predicate tests 6, so every check returns false for that state.
        if (state == 7)
            return true;
        else
            return false;
    }
}
