/*
 * Holds a single public array of AnimFrame objects and nothing else.
 */
package game7;

public final class FrameSet {
    public AnimFrame[] frames;
}
