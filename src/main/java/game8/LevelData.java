/*
 * Holds one level's data in public fields that this class fills only for label and layers. The
 * layers list holds SkillLayer entries, and collectLayers merges their items for one mode. The
 * getters map a level number onto the limits, timings and costs arrays, with fallbacks when an
 * array is missing or too short. The static mode bytes are set to 0, 1 and 2 at class load and
 * zeroed by clears.
 */
package game8;

/** 级别/层级数据 */
public final class LevelData {
	public String label;
	
	public static byte modeLoad;
	public static byte modeRun;
	public static byte modeStop;
	
	static {
		Static.regClass(5);
		cinitclone();
	}
	
	public static void cinitclone() {
		modeLoad = 0;
		modeRun = 1;
		modeStop = 2;
	}
	
	public int state;
	public short width;
	public short height;
	public byte[] data;
	
	public int levelId, frameCount;
	public short[] offsets;
	public ObjectList layers;
	public String title;
	public int[] limits;
	public short[] timings;
	public short[] costs;
	public int[] ids;
	public LevelData() {
		label = "";
		// layers starts empty, so collectLayers returns an empty list until entries are added.
		layers = new ObjectList();
	}
	
	/** 汇总所有层在指定模式下的元素 */
	public final ObjectList collectLayers(int mode) {
		// A new list in layer order, each layer's items appended after conversion by
		// ListUtil.copy.
		ObjectList result = new ObjectList();
		
		for (int i = 0; i < layers.size(); i++) {
			// Every element of layers must be a SkillLayer, or this cast throws.
			ObjectList items = ((SkillLayer)layers.get(i)).getItems(mode);
			items = ListUtil.copy(items);
			for (int j = 0; j < items.size(); j++) {
				result.add(items.get(j));
			}
		}
		return result;
	}
	/** 超出范围时返回 500 */
	public final int getLimit(int level) {
		// Only the upper bound is checked: with 3 limits, level 3 gives 500 and level 2 gives
		// limits[2].
		if (level >= limits.length) return 0x1F4;
		return limits[level];
	}
	/** 无数据时为 1，超出范围时取最后一项 */
	public final int getTiming(int lvl) {
		if (this.timings == null) return 1;
		if (lvl >= timings.length) {
			// With timings {5, 8}, lvl 7 yields 8.
			return timings[timings.length - 1];
		}
		return timings[lvl];
	}
	/** 级别从 1 开始；无数据或超出范围时为 1 */
	public final short getCost(int level) {
		if (this.costs == null) return 1;
		// With costs {4, 6}, level 1 gives 4, level 2 gives 6 and level 3 gives 1.
		if (level - 1 >= this.costs.length) return 1;
		return this.costs[level - 1];
	}
	public final boolean isActive() {
		// Only state 1, the same value as modeRun, counts as active.
		if (state == 1) return true;
		return false;
	}
	
	/**
	 * Zeroes all three mode bytes rather than restoring 0, 1, 2; cinitclone sets them again.
	 */
	public static void clears() {
		modeLoad = 0;
		modeStop = 0;
		modeRun = 0;
	}
}
