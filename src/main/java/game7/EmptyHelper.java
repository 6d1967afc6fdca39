/*
 * Declares an empty final class with no fields or methods.
 */
package game7;

public final class EmptyHelper {
}
