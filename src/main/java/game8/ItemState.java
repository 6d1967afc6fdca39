/*
 * Holds a label and a numeric state code. The constructor copies the label and widens the byte
 * state to short. Each isState method tests the code against one value. extra starts at 0.
 */
package game8;

public final class ItemState {
    public short state = 0;
    public short extra = 0;
    public String label = "";

    public ItemState(int index, String label, byte state) {
        this.label = label;
        this.state = state;
    }

    public final boolean isState0() {
        return state == 0;
    }

    public final boolean isState1() {
        return state == 1;
    }

    public final boolean isState2() {
        return state == 2;
    }

    public final boolean isState3() {
        return state == 3;
    }

    public final boolean isState4() {
        return state == 4;
    }

    public final boolean isState5() {
        return state == 5;
    }

    public final boolean isState7() {
        return state == 7;
    }
}
