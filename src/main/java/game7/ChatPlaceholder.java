/*
 * Empty final class that declares no fields, methods or constructors of its own.
 */
package game7;

public final class ChatPlaceholder {
}
