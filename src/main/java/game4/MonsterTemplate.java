/*
 * Caches templates in a static map keyed by the decimal string of the monster id. A missing entry
 * is loaded through Rand.load and then read back from the map. The lookups differ only when that
 * throws: findTemplateOrNull returns null, while the other three fall back to fixed ids chosen by
 * their second argument (4 or 0, 9 or 8, 11 or 10). The fallback load runs outside the try, so an
 * exception there reaches the caller.
 */
package game4;

public final class MonsterTemplate {
	public static SpriteSet[] groups;
	public static ObjectMap cache;
	public short[] stats;
	public short templateId;
	public byte groupIndex;
	public Part[] parts;
	public BoundsBox[] slots;

	static {
		Static.regClass(22);
		cinitclone();
	}

	public static void cinitclone() {
		cache = new ObjectMap();
	}

	public MonsterTemplate() {
		// Fixed at 52 entries, so getStat accepts indices 0 to 51.
		this.stats = new short[52];
		this.slots = null;
	}

	/**
	 * Requires groups to be filled and groupIndex to be a valid index into it.
	 */
	public final Sprite[] getPieces() {
		return groups[this.groupIndex].frames;
	}

	public final int getStat(int index) {
		return this.stats[index];
	}

	public static MonsterTemplate findTemplate(int monsterId, int forwardId) {
		try {
			if (cache.get(new StringBuffer(String.valueOf(monsterId)).toString()) == null) {
				// The return below relies on Rand.load having stored the template under this key;
				// if it stored nothing, the lookup yields null without an exception.
				Rand.load(monsterId);
			}
			return (MonsterTemplate) cache.get(new StringBuffer(String.valueOf(monsterId)).toString());
		} catch (Exception e) {
			if (forwardId == 0) {
				if (cache.get("4") == null) {
					Rand.load(4);
				}
				return (MonsterTemplate) cache.get("4");
			} else if (cache.get("0") == null) {
				Rand.load(0);
			}
			return (MonsterTemplate) cache.get("0");
		}
	}

	public static MonsterTemplate findTemplateOrNull(int id) {
		try {
			if (cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
				Rand.load(id);
			}
			return (MonsterTemplate) cache.get(new StringBuffer(String.valueOf(id)).toString());
		} catch (Exception e) {
			return null;
		}
	}

	public static MonsterTemplate findTemplateAltNine(int id, int side) {
		try {
			if (cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
			    Rand.load(id);
			}

			return (MonsterTemplate) cache.get(new StringBuffer(String.valueOf(id)).toString());

		} catch (Exception e) {
			if (side == 0) {
				if (cache.get("9") == null) {
					Rand.load(9);
				}

				return (MonsterTemplate) cache.get("9");
			} else {
				if (cache.get("8") == null) {
					Rand.load(8);
				}

				return (MonsterTemplate) cache.get("8");
			}
		}
	}

	public static MonsterTemplate findTemplateAltEleven(int id, int fallback) {
		try {
			if (cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
				Rand.load(id);
			}

			return (MonsterTemplate) cache.get(new StringBuffer(String.valueOf(id)).toString());

		} catch (Exception e) {
			if (fallback == 0) {
				if (cache.get("11") == null) {
				   Rand.load(11);
				}

				return (MonsterTemplate) cache.get("11");
			} else {
				if (cache.get("10") == null) {
					Rand.load(10);
				}

				return (MonsterTemplate) cache.get("10");
			}
		}
	}

	public static void clears() {
		// After this, every lookup fails inside its try; findTemplateOrNull then returns null,
		// while the others throw from their fallback.
		cache = null;
		groups = null;
	}
}
