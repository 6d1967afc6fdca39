/*
 * Describes one entry by item id, level and count. Every method reads the item's label, extra
 * value or state from Registry.cache and casts it to ItemState, so the id must be present there.
 * The isKind checks test that state. buildShorts, buildLabels and buildEntries turn level and
 * count into one or two values or text parts, with the layout chosen by the item's state.
 */
package game8;

public final class Target {

	public int level;

	public int count;

	public short itemId;

	/**
	 * The argument is ignored; the result is always the cached item's extra value.
	 */
	public final short getSubtype(boolean ignored) {
		return ((ItemState) Registry.cache.get(this.itemId)).extra;
	}

	public final String getName() {
		return ((ItemState) Registry.cache.get(this.itemId)).label;
	}

	/**
	 * Each isKindN compares the cached item's state with one fixed number; there is no check for
	 * kind 6.
	 */
	public final boolean isKind0() {
		if (((ItemState) Registry.cache.get(this.itemId)).state == 0)
			return true;
		else
			return false;
	}

	public final boolean isKind1() {
		if (((ItemState) Registry.cache.get(this.itemId)).state == 1)
			return true;
		else
			return false;
	}

	public final boolean isKind2() {
		if (((ItemState) Registry.cache.get(this.itemId)).state == 2)
			return true;
		else
			return false;
	}

	public final boolean isKind3() {
		if (((ItemState) Registry.cache.get(this.itemId)).state == 3)
			return true;
		else
			return false;
	}

	public final boolean isKind4() {
		if (((ItemState) Registry.cache.get(this.itemId)).state == 4)
			return true;
		else
			return false;
	}

	public final boolean isKind5() {
		if (((ItemState) Registry.cache.get(this.itemId)).state == 5)
			return true;
		else
			return false;
	}

	public final boolean isKind7() {
		if (((ItemState) Registry.cache.get(this.itemId)).state == 7)
			return true;
		else
			return false;
	}

	/**
	 * Length is 2 when count is positive, otherwise 1, and every slot holds the same subtype
	 * value.
	 */
	public final short[] buildShorts() {
		short[] values = new short[1];

		if (this.count > 0)
			values = new short[2];

		for (int i = 0; i < values.length; i++)
			values[i] = getSubtype(true);

		return values;
	}

	/**
	 * Example: for a state 0 item with count 3, parts[0] is label#level and parts[1] is label plus
	 * unitLabel, then #level#3.
	 */
	public final String[] buildLabels() {
		String[] parts = new String[1];

		if (this.count > 0)
			parts = new String[2];

		ItemState item = (ItemState) Registry.cache.get(this.itemId);

		if (item.isState0() || item.isState1() || item.isState2() || item.isState5()) {
			// State 5 keeps a single slot and appends the count to the first part instead of
			// building a second.
			if (item.isState5())
				parts = new String[1];

			// Level text uses formatNumber for states 1 or 3, formatFull for state 2, and plain
			// decimal otherwise.
			String level = (!item.isState1() && !item.isState3()) ? (item.isState2() ? MathUtil.formatFull(this.level) : this.level + "") : MathUtil.formatNumber(this.level);

			parts[0] = MathUtil.join(item.label, "#", level);
			if (this.count > 0) {
				String count = "" + this.count;
				// Only state 1 formats the count; other states use the plain decimal.
				if (item.isState1())
					count = MathUtil.formatNumber(this.count);

				if (item.isState5()) {
					parts[0] = MathUtil.join(parts[0], "#", count + "");
				} else {
					parts[1] = MathUtil.join(MathUtil.join(item.label + " " + Strings.unitLabel, "#", item.isState1() ? MathUtil.formatNumber(this.level) : this.level + ""), "#", count);
				}
			}
		} else if (item.isState7()) {
			// State 7 formats both level and count and joins them into the first part even when
			// count is zero, leaving the second slot null when count is positive.
			parts[0] = MathUtil.join(item.label, "#", MathUtil.formatNumber(this.level));
			parts[0] = MathUtil.join(parts[0], "#", MathUtil.formatNumber(this.count));
		} else {
			// Remaining states join label, level (formatted only for state 3) and the raw count
			// into the first part.
			String level = item.isState3() ? MathUtil.formatNumber(this.level) : this.level + "";
			parts[0] = MathUtil.join(item.label, "#", level);
			parts[0] = MathUtil.join(parts[0], "#", this.count + "");
		}

		return parts;
	}

	/**
	 * Applies the same text rules as buildLabels but always returns exactly one Label carrying the
	 * item's extra value. That Label holds parts[1] when a second part is built and parts[0]
	 * otherwise.
	 */
	public final ObjectList buildEntries() {
		String[] parts = new String[1];
		ObjectList entries = new ObjectList();

		if (this.count > 0)
			parts = new String[2];

		ItemState item = (ItemState) Registry.cache.get(this.itemId);

		if (item.isState0() || item.isState1() || item.isState2() || item.isState5()) {
			if (item.isState5())
				parts = new String[1];

			String level = (!item.isState1() && !item.isState3()) ? (item.isState2() ? MathUtil.formatFull(this.level) : this.level + "") : MathUtil.formatNumber(this.level);

			parts[0] = MathUtil.join(item.label, "#", level);
			if (this.count > 0) {
				String count = "" + this.count;
				if (item.isState1())
					count = MathUtil.formatNumber(this.count);

				if (item.isState5()) {
					parts[0] = MathUtil.join(parts[0], "#", count + "");
					entries.add(new Label(new String[] { parts[0] }, item.extra));
				} else {
					parts[1] = MathUtil.join(MathUtil.join(item.label + " " + Strings.unitLabel, "#", item.isState1() ? MathUtil.formatNumber(this.level) : this.level + ""), "#", count);
					entries.add(new Label(new String[] { parts[1] }, item.extra));
				}
			} else
				entries.add(new Label(new String[] { parts[0] }, item.extra));
		} else if (item.isState7()) {
			parts[0] = MathUtil.join(item.label, "#", MathUtil.formatNumber(this.level));
			parts[0] = MathUtil.join(parts[0], "#", MathUtil.formatNumber(this.count));
			entries.add(new Label(new String[] { parts[0] }, item.extra));
		} else {
			String level = item.isState3() ? MathUtil.formatNumber(this.level) : this.level + "";
			parts[0] = MathUtil.join(item.label, "#", level);
			parts[0] = MathUtil.join(parts[0], "#", this.count + "");
			entries.add(new Label(new String[] { parts[0] }, item.extra));
		}

		return entries;
	}

}
