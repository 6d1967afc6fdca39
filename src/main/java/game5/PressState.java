/*
 * Holds mutable press state: a pressed flag, the last key code and a held flag.
 */
package game5;

public final class PressState
{
    public boolean pressed;
    
    /**
     * Starts at -1, not Java's default of 0.
     */
    public int lastKey = -1;
    
    public boolean held = false;
    
} //END: PressState
