/*
 * Holds a button's label and a numeric state code, with one predicate for each recognised code: 0
 * idle, 1 loading, 2 error, 3 paused, 4 hidden, 5 closing and 7 locked. Any other code, 6
 * included, makes every predicate return false.
 */
package game9;

public final class ButtonState
{
    public short state  = 0;
    public short variant  = 0;
    public String label = "";

    /**
     * The byte state is widened into the short field, and variant keeps its initial 0.
     */
    public ButtonState(int event, String label, byte state) {
        this.label = label;
        this.state = state;
    }

    public final boolean isIdle() {
        if ( this.state == 0 )
            return true;
        return false;
    }

    public final boolean isLoading() {
        if ( this.state == 1 )
            return true;
        return false;
    }

    public final boolean isError() {
        if ( this.state == 2 )
            return true;
        return false;
    }

    public final boolean isPaused() {
        if ( this.state == 3 )
            return true;
        return false;
    }

    public final boolean isHidden() {
        if ( this.state == 4 )
            return true;
        return false;
    }

    public final boolean isClosing() {
        if ( this.state == 5 )
            return true;
        return false;
    }

    public final boolean isLocked() {
        if ( this.state == 7 )
            return true;
        return false;
    }
}
