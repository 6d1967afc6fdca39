/*
 * Empty final class with no members and no behavior.
 */
package game3;

public final class Sentinel {
}
