/*
 * Plain data record: a unit's texts, flags, width, level, paired costs, ranges and values, its
 * owning Mob and its SpriteStyle, with no logic.
 */
package game5;

public final class UnitStats {
	
	public int count;
	public byte kind;
	public String title;
	public String subtitle;
	public byte flagsA;
	public byte flagsB;
	public short width;
	public int level;
	public int costA;
	public int costB;
	public int rangeA;
	public int rangeB;
	public int valueA;
	public int valueB;
	public Mob owner;
	public boolean locked;
	public boolean hidden;
	public SpriteStyle sprite;
	
}
