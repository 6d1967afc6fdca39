/*
 * A plain mutable record of an owner, sprite, names, position, rank, kind, health, ammo, score,
 * level, experience, flags and coins, with no behaviour.
 */
package game4;

public final class PlayerState {
	public Actor owner;
	public ColorSet sprite;
	public String name;
	public String label;
	public boolean visible;
	public int posX;
	public int posY;
	public byte rank;
	public byte kind;
	public int maxHealth;
	public int health;
	public int ammo;
	public short score;
	public boolean enabled;
	public int level;
	public int experience;
	public byte flags;
	public int coins;
}
