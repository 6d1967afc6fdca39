/*
 * Empty final class with no fields or methods.
 */
package game4;

public final class Placeholder {
}
