/*
 * Mutable holder for a single index.
 */
package game7;

public final class Slot {
 public int index;
}
