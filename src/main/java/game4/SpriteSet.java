/*
 * Holds a public array of Sprite frames and nothing else.
 */
package game4;

public final class SpriteSet {
  public Sprite[] frames;
}
