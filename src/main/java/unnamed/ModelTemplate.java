/*
 * Caches ModelTemplate objects in a static ObjectTable keyed by the decimal string of their id. A
 * missing entry is loaded with Rand.loadModel and then read from the cache again. The fallback
 * getters share this lookup; if it throws, they return a fixed substitute id picked by type, while
 * getOrNull returns null. If nothing is found and nothing throws, the result is null, since only
 * an exception selects the substitute. clears drops both static tables, and cinitclone must run
 * again before the next lookup.
 */
package unnamed;

public final class ModelTemplate {

	public static ObjectTable cache;
	public short modelId;
	public byte variant;
	/**
	 * Fixed at 52 entries, so getSlot throws for any index outside 0 to 51.
	 */
	public short[] slotIds = new short[52];
	public static ModelPartSet[] templates;
	public Part[] parts;
	public Region[] animations = null;

	static {
		Static.regClass(22);
		cinitclone();
	}

	public static void cinitclone() {
		cache = new ObjectTable();
	}

	public final ModelPart[] getParts() {
		
		// The shared templates array is indexed by this instance's variant.
		return templates[variant].items;
	}

	public final int getSlot(int i) {
		return slotIds[i];
	}

	/**
	 * Type 0 falls back to id 4, and any other type to id 0. The substitute loads outside the try,
	 * so a failure there propagates to the caller.
	 */
	public static ModelTemplate getWithFallbackLow(int id, int type) {
		try {
			if (cache.get(new StringBuffer().append(id).toString()) == null) {
				Rand.loadModel(id);
			}
			return (ModelTemplate)cache.get(new StringBuffer().append(id).toString());
		} catch (Exception ex) {
			if (type == 0) {
				if (cache.get("4") == null) {
					Rand.loadModel(4);
				}
				return (ModelTemplate) cache.get("4");
			}
			if (cache.get("0") == null) {
				Rand.loadModel(0);
			}
			return (ModelTemplate) cache.get("0");
		}
	}

	/**
	 * Same lookup, with substitutes 9 for type 0 and 8 otherwise.
	 */
	public static ModelTemplate getWithFallbackHigh(int id, int type) {
		try {
			if (cache.get(new StringBuffer().append(id).toString()) == null) {
				Rand.loadModel(id);
			}
			return (ModelTemplate)cache.get(new StringBuffer().append(id).toString());
		} catch (Exception ex) {
			if (type == 0) {
				if (cache.get("9") == null) {
					Rand.loadModel(9);
				}
				return (ModelTemplate) cache.get("9");
			}
			if (cache.get("8") == null) {
				Rand.loadModel(8);
			}
			return (ModelTemplate) cache.get("8");
		}
	}

	/**
	 * Same lookup, with substitutes 11 for type 0 and 10 otherwise.
	 */
	public static ModelTemplate getWithFallbackAlt(int id, int type) {
		try {
			if (cache.get(new StringBuffer().append(id).toString()) == null) {
				Rand.loadModel(id);
			}
			return (ModelTemplate)cache.get(new StringBuffer().append(id).toString());
		} catch (Exception ex) {
			if (type == 0) {
				if (cache.get("11") == null) {
					Rand.loadModel(11);
				}
				return (ModelTemplate) cache.get("11");
			}
			if (cache.get("10") == null) {
				Rand.loadModel(10);
			}
			return (ModelTemplate) cache.get("10");
		}
	}

	public static ModelTemplate getOrNull(int id) {
		try {
			if (cache.get(new StringBuffer().append(id).toString()) == null) {
				Rand.loadModel(id);
			}
			return (ModelTemplate)cache.get(new StringBuffer().append(id).toString());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * With cache null, lookups throw until cinitclone runs; getOrNull then returns null.
	 */
	public static void clears() {
		cache = null;
		templates = null;
	}
}
