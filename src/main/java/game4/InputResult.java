/*
 * Plain holder of an enabled flag, selected index and change flag.
 */
package game4;

public final class InputResult
{

    public boolean enabled;
    public int selected = -1;
    public boolean changed = false;
}
