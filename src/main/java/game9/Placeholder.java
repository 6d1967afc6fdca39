/*
 * Declares an empty class with no fields or methods.
 */
package game9;

public class Placeholder {
}
