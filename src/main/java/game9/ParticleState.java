/*
 * A plain holder for a delay, a flag byte and two direction bytes.
 */
package game9;

public final class ParticleState {
   public short delay;
   public byte flags;
   public byte dirX;
   public byte dirY;
}
