/*
 * Empty final class with no fields, methods or behaviour.
 */
package game9;

public final class Marker {
}
