/*
 * Holds a short state code, a flags value and a label, with one predicate per tested code (0 to 5
 * and 7; there is none for 6).
 */
package game7;

public final class ItemState {

    public short state = 0;
    public short flags = 0;
    public String label = "";

    /**
     * The byte state widens to short, id is not kept, and flags stays 0.
     */
    public ItemState(int id, String name, byte state) {
        this.label = name;
        this.state = state;
    }

    /**
     * Each isStateN returns true only when state equals exactly N.
     */
    public final boolean isState0() {
        if (this.state == 0) {
            return true;
        }
        return false;
    }

    public final boolean isState1() {
        if (this.state == 1) {
            return true;
        }
        return false;
    }

    public final boolean isState2() {
        if (this.state == 2) {
            return true;
        }
        return false;
    }

    public final boolean isState3() {
        if (this.state == 3) {
            return true;
        }
        return false;
    }

    public final boolean isState4() {
        if (this.state == 4) {
            return true;
        }
        return false;
    }

    public final boolean isState5() {
        if (this.state == 5) {
            return true;
        }
        return false;
    }

    public final boolean isState7() {
        if (this.state == 7) {
            return true;
        }
        return false;
    }

}
