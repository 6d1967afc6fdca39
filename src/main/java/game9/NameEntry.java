/*
 * Pairs a name with an array of alternative names; no behaviour.
 */
package game9;

public final class NameEntry {
    public String name;
    public String[] aliases;
}
