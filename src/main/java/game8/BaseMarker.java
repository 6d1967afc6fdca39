/*
 * Declares an empty abstract base class with no fields or methods.
 */
package game8;

public abstract class BaseMarker { }
