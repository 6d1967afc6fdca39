/*
 * Holds a short state code with a label; the predicates each test state against one value,
 * covering 0 to 5 and 7. extra keeps its initial 0, since the constructor does not set it.
 */
package unnamed;

public final class StatusFlags {
    public short state = 0;
    public short extra = 0;
    public String label = "";

    public final boolean isStateZero() { if (this.state == 0) {
        return true;
    }
        return false; }

    public final boolean isStateOne() { if (this.state == 1) {
        return true;
    }
        return false; }

    public final boolean isStateTwo() { if (this.state == 2) {
        return true;
    }
        return false; }

    public final boolean isStateThree() { if (this.state == 3) {
        return true;
    }
        return false; }

    public final boolean isStateFour() { if (this.state == 4) {
        return true;
    }
        return false; }

    public final boolean isStateFive() { if (this.state == 5) {
        return true;
    }
        return false; }

    public final boolean isStateSeven() { if (this.state == 7) {
        return true;
    }
        return false; }

    /**
     * The byte state is widened into the short field, so a negative byte stays negative and
     * matches no predicate.
     */
    public StatusFlags(int id, String label, byte state) {
        this.label = label;
        this.state = state;
    }
}
