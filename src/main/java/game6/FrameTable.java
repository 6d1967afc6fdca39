/*
 * Holds the parts array whose length Pet uses to wrap its frame counter.
 */
package game6;

public final class FrameTable {
    public ModelPart[] frames;
}
