/*
 * Holds two frame-index tables per animation; BossEnemy reads alternate for variant 1.
 */
package game9;

public final class FrameData {
  public byte[][] primary;
  public byte[][] alternate;
}
