/*
 * Holds a short state code with a label, and answers one yes/no question per code value. Nothing
 * here changes state after construction; subState stays 0.
 */
package game5;

public final class UnitState {
    public short state;
    public short subState;
    public String label;
    
    /**
     * The first argument is not stored, and the label passed in replaces the empty default.
     */
    public UnitState(final int n, final String label, final byte state) {
        this.state = 0;
        this.subState = 0;
        this.label = "";
        this.label = label;
        this.state = state;
    }
    
    /**
     * Each predicate tests a single code: 0, 1, 2, 3, 4, 5 or 7. Code 6, or any other value, makes
     * every predicate false.
     */
    public final boolean isReady() {
        if (state == 0) {
            return true;
        }
        return false;
    }
    
    public final boolean isActive() {
        if (state == 1) {
            return true;
        }
        return false;
    }
    
    public final boolean isBlocked() {
        if (state == 2) {
            return true;
        }
        return false;
    }
    
    public final boolean isDone() {
        if (state == 3) {
            return true;
        }
        return false;
    }
    
    public final boolean isFailed() {
        if (state == 4) {
            return true;
        }
        return false;
    }
    
    public final boolean isPaused() {
        if (state == 5) {
            return true;
        }
        return false;
    }
    
    public final boolean isClosed() {
        if (state == 7) {
            return true;
        }
        return false;
    }
}
