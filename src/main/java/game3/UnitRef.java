/*
 * Refers by index to an ActorState in DataTables.pending and formats it with its level and count.
 * Every method looks the entry up again, so index must be valid in that list at call time.
 * buildNames and buildEntries branch the same way on the entry's state and build identical
 * strings. buildNames returns them as an array, while buildEntries wraps one of them with the
 * entry's flags in an InfoLine.
 */
package game3;

// Helper class to save params
public final class UnitRef {

	public int level;
	public int count;
	public short index;

	/**
	 * Returns the entry's flags; pa does not affect the result.
	 */
	public final short getValue(boolean pa) {
		ActorState _ac;
		return (_ac = (ActorState) DataTables.pending.get(index)).flags;
	}

	public final String getName() {
		String _name;
		return _name = ((ActorState) DataTables.pending.get(index)).text;
	}

	/**
	 * Each isKind check compares the entry's state with one fixed value; there is no check for 6.
	 */
	public final boolean isKind0() {
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).state == 0)
			return true;
		return false;
	}

	public final boolean isKind1() {
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).state == 1)
			return true;
		return false;
	}

	public final boolean isKind2() {
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).state == 2)
			return true;
		return false;
	}

	public final boolean isKind3() {
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).state == 3) {
			return true;
		}
		return false;
	}

	public final boolean isKind4() {
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).state == 4)
			return true;
		return false;
	}

	public final boolean isKind5() {
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).state == 5)
			return true;
		return false;
	}

	public final boolean isKind7() {
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).state == 7)
			return true;
		return false;
	}

	/**
	 * Length 1, or 2 when count is positive; both slots get the same flags value.
	 */
	public final short[] getValueArray() {
		short[] v = new short[1];
		if (count > 0)
			v = new short[2];
		for (int i = 0; i < v.length; i++) {
			v[i] = getValue(true);
		}
		return v;
	}

	public final String[] buildNames() {
		// A positive count makes room for a second line, except for state 5, which narrows back to
		// one.
		String[] v = new String[1];
		if (count > 0)
			v = new String[2];
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).isState0() || _ac.isState1() || _ac.isState2()
				|| _ac.isState5()) {
			if (_ac.isState5())
				v = new String[1];
			String _i1 = "";
			if (_ac.isState1() || _ac.isState3())
				_i1 = MathUtil.formatCompact(level);
			else if (_ac.isState2())
				_i1 = MathUtil.formatFull(level);
			else
				_i1 = new StringBuffer(String.valueOf(level)).toString();
			v[0] = MathUtil.join(_ac.text, "#", _i1);
			if (count > 0) {
				String _i2 = new StringBuffer(String.valueOf(count)).toString();
				if (_ac.isState1())
					_i2 = MathUtil.formatCompact(count);
				// State 5 appends count to the single line; other states add a second line built
				// from text, a space and Strings.levelSuffix, then level and count, each joined by
				// MathUtil.join with "#".
				if (_ac.isState5())
					v[0] = MathUtil.join(v[0], "#", new StringBuffer(String.valueOf(_i2)).toString());
				else
					v[1] = MathUtil.join(MathUtil.join(new StringBuffer(String.valueOf(_ac.text)).append(" ").append(Strings.levelSuffix).toString(),
							"#", _ac.isState1() ? MathUtil.formatCompact(level) : new StringBuffer(String.valueOf(level)).toString()), "#", _i2);
			}
		} else if (_ac.isState7()) {
			// State 7 formats both level and count compactly.
			v[0] = MathUtil.join(_ac.text, "#", MathUtil.formatCompact(level));
			v[0] = MathUtil.join(v[0], "#", MathUtil.formatCompact(count));
		} else {
			// For the remaining states, level is compact only for state 3 and count is always
			// decimal.
			String i1 = _ac.isState3() ? MathUtil.formatCompact(level)
					: new StringBuffer(String.valueOf(level)).toString();
			v[0] = MathUtil.join(_ac.text, "#", i1);
			v[0] = MathUtil.join(v[0], "#", new StringBuffer(String.valueOf(count)).toString());
		}

		return v;
	}

	/**
	 * Builds the same strings as buildNames but returns a list holding exactly one InfoLine that
	 * carries the entry's flags.
	 */
	public final ObjectList buildEntries() {
		String[] v = new String[1];
		ObjectList objectList = new ObjectList();
		if (count > 0)
			v = new String[2];
		ActorState _ac;
		if ((_ac = (ActorState) DataTables.pending.get(index)).isState0() || _ac.isState1() || _ac.isState2()
				|| _ac.isState5()) {
			if (_ac.isState5())
				v = new String[1];
			String _i1 = "";
			if (_ac.isState1() || _ac.isState3())
				_i1 = MathUtil.formatCompact(level);
			else if (_ac.isState2())
				_i1 = MathUtil.formatFull(level);
			else
				_i1 = new StringBuffer(String.valueOf(level)).toString();
			v[0] = MathUtil.join(_ac.text, "#", _i1);
			if (count > 0) {
				String _i2 = new StringBuffer(String.valueOf(count)).toString();
				if (_ac.isState1())
					_i2 = MathUtil.formatCompact(count);
				if (_ac.isState5()) {
					v[0] = MathUtil.join(v[0], "#", new StringBuffer(String.valueOf(_i2)).toString());
					objectList.add(new InfoLine(new String[] { v[0] }, _ac.flags));
				} else {
					v[1] = MathUtil.join(MathUtil.join(new StringBuffer(String.valueOf(_ac.text)).append(" ").append(Strings.levelSuffix).toString(),
							"#", _ac.isState1() ? MathUtil.formatCompact(level) : new StringBuffer(String.valueOf(level)).toString()), "#", _i2);
					// With a positive count, only the second line with the level suffix is added,
					// not v[0].
					objectList.add(new InfoLine(new String[] { v[1] }, _ac.flags));
				}
			} else
				objectList.add(new InfoLine(new String[] { v[0] }, _ac.flags));
		} else if (_ac.isState7()) {
			v[0] = MathUtil.join(_ac.text, "#", MathUtil.formatCompact(level));
			v[0] = MathUtil.join(v[0], "#", MathUtil.formatCompact(count));
			objectList.add(new InfoLine(new String[] { v[0] }, _ac.flags));
		} else {
			String i1 = _ac.isState3() ? MathUtil.formatCompact(level)
					: new StringBuffer(String.valueOf(level)).toString();
			v[0] = MathUtil.join(_ac.text, "#", i1);
			v[0] = MathUtil.join(v[0], "#", new StringBuffer(String.valueOf(count)).toString());
			objectList.add(new InfoLine(new String[] { v[0] }, _ac.flags));
		}

		return objectList;
	}

}
