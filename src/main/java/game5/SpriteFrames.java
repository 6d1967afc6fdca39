/*
 * Holds an array of Frame objects as a public field with no logic; callers read and assign it
 * directly.
 */
package game5;

public final class SpriteFrames {
    public Frame[] frames;
}
