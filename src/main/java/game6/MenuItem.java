/*
 * Label with a numeric state and a tag; each query reports whether the state equals one fixed
 * value.
 */
package game6;

public final class MenuItem {

    public short state = 0;
    public short tag = 0;
    public String text = "";

    /**
     * The byte state widens to short; tag stays 0 unless set from outside.
     */
    public MenuItem(int index, String text, byte state) {
        this.text = text;
        this.state = state;
    }

    /**
     * The queries cover states 0 to 5 and 7; none tests 6.
     */
    public final boolean isState0() {
        if (state == 0) {
                return true;
            }
        return false;
    }

    public final boolean isState1() {
        if (state == 1) {
                return true;
            }
        return false;
    }

    public final boolean isState2() {
        if (state == 2) {
                return true;
            }
        return false;
    }

    public final boolean isState3() {
            if (state == 3) {
                return true;
            }
        return false;
    }

    public final boolean isState4() {
        if (state == 4) {
        return true;
    }
        return false;
}

    public final boolean isState5() {
    if (state == 5) {
            return true;
        }
        return false;
    }

    public final boolean isState7() {
        if (state == 7) {
        return true;
    }
    return false;
}
}
