/*
 * Holds per-stage tables whose lookups fall back to defaults, plus collectItems. collectItems
 * flattens, in entry order, the items ListUtil.collect returns for a property id across every
 * SpreadEffect in entries. The static mode bytes are 0, 1 and 2 after class setup and all 0 after
 * clears.
 */
package game7;

public final class Stage {
	public String name;
	public String label = "";
	public short[] sizes;
	public byte[] data;
	public int delays[];
	public short offset;
	public short scale;
	public short levels[];
	public static byte modeOff;
	public static byte modeOn;
	public static byte modeAlt;

	public int status;
	public int[] ranges;
	public int count;
	public int id;
	public ObjectList entries = new ObjectList();

	public final ObjectList collectItems(int prop_id) {
		ObjectList result = new ObjectList();
		for (int i = 0; i < entries.size(); i++) {
			ObjectList layer;
			ObjectList sub = ListUtil.collect(layer = ((SpreadEffect) entries.get(i))
				.getItems(prop_id));
			for (int j = 0; j < sub.size(); j++) {
				result.add(sub.get(j));
			}
		}
		return result;
	}

	public final int getDelay(int id) {
		if (id >= delays.length) {
			return 500;
		}
		return delays[id];
	}

	public short[] frameTimes;
	public final int getFrameTime(int index) {
		// With no frame times every index gets 1; with [4, 8], index 5 returns 8.
		if (frameTimes == null) {
			return 1;
		}
		// past the end, the last frame time is reused
		if (index >= frameTimes.length) {
			return frameTimes[frameTimes.length - 1];
		}
		return frameTimes[index];
	}

	// levels are numbered from 1
	public final short getLevel(int id) {
		if (levels == null) {
			return 1;
		}
		// Id 1 reads levels[0]; an id past the end, or a missing table, gives 1.
		if (id - 1 >= levels.length) {
			return 1;
		}
		return levels[id - 1];
	}

	public final boolean isActive() {
		if (status == 1) {
			return true;
		}
		return false;
	}

	static {
		Static.regClass(5);
		cinitclone();
	}

	public static void cinitclone() {
		modeOff = 0;
		modeOn = 1;
		modeAlt = 2;
	}

	public static void clears() {
		modeOff = 0;
		modeOn = 0;
		modeAlt = 0;
	}
}
