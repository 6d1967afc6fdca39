/*
 * An empty final class that declares no fields, constructors or methods.
 */
package game9;

public final class EmptyHolder {
}
