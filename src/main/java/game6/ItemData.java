/*
 * A plain mutable record of one item's position, flags, model, text, rank, palette info and stats;
 * callers read and write its fields directly.
 */
package game6;

public final class ItemData {
    public int x;
    public int y;
    public boolean isVisible;
    public boolean isSolid;
    public MapCharacter model;
    public byte kind;
    public byte level;
    public short count;
    public String label;
    public String tooltip;
    public byte rank;
    public PaletteData info;
    public int cost;
    public int maxHealth;
    public int health;
    public int speed;
    public int range;
    public int priority;
}
