/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package game8;

public class EmptyBase {
}
