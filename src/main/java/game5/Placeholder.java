/*
 * Empty final class with no fields or methods.
 */
package game5;

public final class Placeholder {}
