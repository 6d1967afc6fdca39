/*
 * Declares an empty final class with no members.
 */
package game4;

final public class EmptyHolder {
}
