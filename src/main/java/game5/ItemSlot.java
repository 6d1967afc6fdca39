/*
 * Describes one item slot through infoId, an index into SharedState.sharedList, plus value and
 * extraValue. The kind checks and getLevel read the UnitState at that index. getDescriptions and
 * buildRecords fill the "#" markers of its label with the numbers, choosing the formatting from
 * the state's flags. buildRecords repeats that logic but wraps one resulting line in a Message
 * tagged with subState.
 */
package game5;

// Hiển thị 1 ô item

public final class ItemSlot {

	public int extraValue;
	public short infoId;
	public int value;

	public ItemSlot() {
	}

	/**
	 * The flag does not affect the result, which is always the state's subState.
	 */
	public final short getLevel(boolean flag) {
		return ((UnitState) SharedState.sharedList.get(infoId)).subState;
	}

	public final String getName() {
		String name;
		name = ((UnitState) SharedState.sharedList.get(infoId)).label;
		return name;
	}

	public final boolean isKindZero() {
		return ((UnitState) SharedState.sharedList.get(infoId)).state == 0;
	}

	public final boolean isKindOne() {
		return ((UnitState) SharedState.sharedList.get(infoId)).state == 1;
	}

	public final boolean isKindTwo() {
		return ((UnitState) SharedState.sharedList.get(infoId)).state == 2;
	}

	public final boolean isKindThree() {
		return ((UnitState) SharedState.sharedList.get(infoId)).state == 3;
	}

	public final boolean isKindFour() {
		return ((UnitState) SharedState.sharedList.get(infoId)).state == 4;
	}

	public final boolean isKindFive() {
		return ((UnitState) SharedState.sharedList.get(infoId)).state == 5;
	}

	public final boolean isKindSeven() {
		return ((UnitState) SharedState.sharedList.get(infoId)).state == 7;
	}

	/**
	 * The array holds two entries when extraValue is positive and one otherwise, and every entry
	 * is the same subState.
	 */
	public final short[] getValues() {
		short values[] = new short[1];
		if (extraValue > 0)
			values = new short[2];
		for (int i = 0; i < values.length; i++)
			values[i] = getLevel(true);
		return values;
	}

	// Trả về danh sách mô tả item
	public final String[] getDescriptions() {
		// A second line exists only when extraValue > 0, and only the non-paused level branch
		// below fills it.
		String lines[] = new String[1];
		if (extraValue > 0)
			lines = new String[2];
		UnitState unitState;
		// This branch runs when the state is none of ready, active, blocked or paused: the first
		// "#" gets value and the next gets extraValue.
		if (!(unitState = (UnitState) SharedState.sharedList.get(infoId)).isReady()
				&& !unitState.isActive() && !unitState.isBlocked() && !unitState.isPaused()) {
			// Closed states format both numbers with formatAmount; otherwise value uses
			// formatAmount only when done, and extraValue is printed as a plain number.
			if (unitState.isClosed()) {
				lines[0] = MathUtil.replaceMarker(unitState.label, "#", MathUtil.formatAmount(value));
				lines[0] = MathUtil.replaceMarker(lines[0], "#", MathUtil
						.formatAmount(extraValue));
			} else {
				String valueText = null;
				valueText = unitState.isDone() ? MathUtil.formatAmount(value) : ((new StringBuffer(
						String.valueOf(value))).toString());
				lines[0] = MathUtil.replaceMarker(unitState.label, "#", valueText);
				lines[0] = MathUtil.replaceMarker(lines[0], "#", (new StringBuffer(
						String.valueOf(extraValue))).toString());
			}
		} else {
			// Paused states go back to one line because extraValue is merged into that same line.
			if (unitState.isPaused())
				lines = new String[1];
			String prefix = null;
			// Active or done states use formatAmount; otherwise blocked ones use formatPercent,
			// and the rest print value as a plain number.
			String valueText = (!unitState.isActive() && !unitState.isDone()) ? unitState.isBlocked() ? MathUtil
					.formatPercent(value)
					: ((new StringBuffer(String.valueOf(value))).toString())
					: MathUtil.formatAmount(value);
			lines[0] = MathUtil.replaceMarker(unitState.label, "#", valueText);
			if (extraValue > 0) {
				valueText = (new StringBuffer(String.valueOf(extraValue))).toString();
				if (unitState.isActive())
					valueText = MathUtil.formatAmount(extraValue);
				// Paused states put extraValue into the label's next "#". Otherwise a level line
				// is built from the label plus Strings.levelLabel, and its "#" gets value again,
				// not extraValue.
				if (unitState.isPaused()) {
					lines[0] = MathUtil.replaceMarker(lines[0], "#",
							(new StringBuffer(String.valueOf(valueText))).toString());
				} else {
					prefix = (new StringBuffer(String.valueOf(unitState.label)))
							.append(" ").append(Strings.levelLabel)
							.toString();
					valueText = null;
					valueText = unitState.isActive() ? MathUtil.formatAmount(value)
							: ((new StringBuffer(String.valueOf(value)))
									.toString());
					lines[1] = MathUtil.replaceMarker(prefix, "#", valueText);
				}
			}
		}
		return lines;
	}

	/**
	 * Each call returns exactly one Message: the level line when a non-paused second line is
	 * built, otherwise the single first line.
	 */
	public final ObjectList buildRecords() {
		String lines[] = new String[1];
		ObjectList records = new ObjectList();
		if (extraValue > 0)
			lines = new String[2];
		String s = null;
		UnitState unitState;
		if (!(unitState = (UnitState) SharedState.sharedList.get(infoId)).isReady()
				&& !unitState.isActive() && !unitState.isBlocked() && !unitState.isPaused()) {
			if (unitState.isClosed()) {
				lines[0] = MathUtil.replaceMarker(unitState.label, "#", MathUtil.formatAmount(value));
				lines[0] = MathUtil.replaceMarker(lines[0], "#", MathUtil
						.formatAmount(extraValue));
				records.add(new Message(new String[] { lines[0] }, unitState.subState));
			} else {
				String valueText = null;
				valueText = unitState.isDone() ? MathUtil.formatAmount(value) : ((new StringBuffer(
						String.valueOf(value))).toString());
				lines[0] = MathUtil.replaceMarker(unitState.label, "#", valueText);
				lines[0] = MathUtil.replaceMarker(lines[0], "#", (new StringBuffer(
						String.valueOf(extraValue))).toString());
				records.add(new Message(new String[] { lines[0] }, unitState.subState));
			}
		} else {
			if (unitState.isPaused())
				lines = new String[1];
			String prefix = null;
			String valueText = (!unitState.isActive() && !unitState.isDone()) ? unitState.isBlocked() ? MathUtil
					.formatPercent(value)
					: ((new StringBuffer(String.valueOf(value))).toString())
					: MathUtil.formatAmount(value);
			lines[0] = MathUtil.replaceMarker(unitState.label, "#", valueText);
			if (extraValue > 0) {
				valueText = (new StringBuffer(String.valueOf(extraValue))).toString();
				if (unitState.isActive())
					valueText = MathUtil.formatAmount(extraValue);
				if (unitState.isPaused()) {
					lines[0] = MathUtil.replaceMarker(lines[0], "#",
							(new StringBuffer(String.valueOf(valueText))).toString());
					records.add(new Message(new String[] { lines[0] }, unitState.subState));
				} else {
					prefix = (new StringBuffer(String.valueOf(unitState.label)))
							.append(" ").append(Strings.levelLabel)
							.toString();
					valueText = null;
					valueText = unitState.isActive() ? MathUtil.formatAmount(value)
							: ((new StringBuffer(String.valueOf(value)))
									.toString());
					lines[1] = MathUtil.replaceMarker(prefix, "#", valueText);
					records.add(new Message(new String[] { lines[1] }, unitState.subState));
				}
			} else {
				records.add(new Message(new String[] { lines[0] }, unitState.subState));
			}
		}
		return records;
	}

}
