/*
 * Holds one animation's frames; Pet.advanceFrame wraps its frame index by the length of this
 * array.
 */
package game9;

public final class FrameSet {
   public ParticleState[] frames;
}
