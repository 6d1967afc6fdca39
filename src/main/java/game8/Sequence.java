/*
 * advanceAnim reads altFrames instead of frames when facingVertical is 1.
 */
package game8;

public final class Sequence {

	public byte[][] frames;

	public byte[][] altFrames;

}
