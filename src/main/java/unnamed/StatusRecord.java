/*
 * Mutable record of a unit's status values together with its owning Unit and MarkerStyle; it
 * stores data only and has no methods.
 */
package unnamed;

public final class StatusRecord
{

    public boolean enabled;
    public boolean locked;
    public int hp;
    public int maxHp;
    public Unit owner;
    public MarkerStyle frames;
    public String title;
    public String subtitle;
    public byte kind;
    public byte level;
    public byte rank;
    public short count;
    public int cost;
    public int speed;
    public int damage;
    public int armor;
    public int cooldown;
    public int range;
}
