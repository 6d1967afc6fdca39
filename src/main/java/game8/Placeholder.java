/*
 * Declares an empty final class with no members.
 */
package game8;

public final class Placeholder {
}
