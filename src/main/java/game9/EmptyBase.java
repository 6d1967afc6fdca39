/*
 * Declares an empty abstract class with no fields or methods.
 */
package game9;

public abstract class EmptyBase {
}
