/*
 * Wraps an item reference: slot indexes an ItemState in Globals.pool, and every method looks that
 * record up again on each call instead of caching it. The isKind checks compare its state code and
 * getValue returns its flags. The three build methods turn id and subId into display text whose
 * format depends on the state. buildLabels and buildEntries apply the same formatting rules;
 * buildLabels returns the raw lines, while buildEntries wraps one chosen line together with the
 * flags into an Entry.
 */
package game7;

public final class ActionItem {

    /**
     * id is the main number shown and subId a secondary one; a positive subId asks for a second
     * value or line.
     */
    public int id,  subId;
    /**
     * Index into Globals.pool; the object stored there must be an ItemState, or every cast below
     * throws ClassCastException.
     */
    public short slot;

    public final short getValue(boolean isMax) {
        // Reads the flags field of the pooled ItemState for this slot.
        return ((ItemState) Globals.pool.get(slot)).flags;
    }

    public final String getName() {
        return ((ItemState) Globals.pool.get(slot)).label;
    }

    public final boolean isKind0() {
        ItemState d;
        // Each isKindN check looks up the ItemState and compares its state code with N; there is
        // no check for 6.
        return (d = ((ItemState) Globals.pool.get(slot))).state == 0;
    }

    public final boolean isKind1() {
        ItemState d;
        return (d = ((ItemState) Globals.pool.get(slot))).state == 1;
    }

    public final boolean isKind2() {
        ItemState d;
        return (d = ((ItemState) Globals.pool.get(slot))).state == 2;
    }

    public final boolean isKind3() {
        ItemState d;
        return (d = ((ItemState) Globals.pool.get(slot))).state == 3;
    }

    public final boolean isKind4() {
        ItemState d;
        return (d = ((ItemState) Globals.pool.get(slot))).state == 4;
    }

    public final boolean isKind5() {
        ItemState d;
        return (d = ((ItemState) Globals.pool.get(slot))).state == 5;
    }

    public final boolean isKind7() {
        ItemState d;
        return (d = ((ItemState) Globals.pool.get(slot))).state == 7;
    }

    /**
     * Build values for item display.
     *
     * One entry, or two when subId is positive, each filled with the item's value.
     *
     * Return constructed short array.
     */
    public final short[] buildValues() {
        // Example: subId 4 with flags 12 gives {12, 12}, while subId 0 gives {12}.
        short[] _values = new short[1];
        if (subId > 0) {
            _values = new short[2];
        }
        for (int i = 0; i < _values.length; i++) {
            _values[i] = getValue(true);
        }
        return _values;
    }

    /**
     * Build content labels for item display.
     *
     * Construct formatted text lines from ItemState description, id and subId
     * fields based on item's state flags.
     *
     * Return array of formatted text strings.
     */
    public final String[] buildLabels() {
        String[] _label = new String[1];
        if (subId > 0) {
            _label = new String[2];
        }
        ItemState d;
        // States 0, 1, 2 and 5 share this path; state 7 and every other state get a single line
        // that holds both numbers.
        if ((d = ((ItemState) Globals.pool.get(slot))).isState0() || d.isState1() || d.isState2() || d.isState5()) {

            if (d.isState5()) {
                // State 5 never uses a second line, so the array shrinks back to one slot even
                // when subId is positive.
                _label = new String[1];
            }
            String _state1 = "";
            // id is formatted by MathUtil.formatValue for states 1 and 3, by formatAltValue for
            // state 2, and as plain decimal text otherwise.
            if (!d.isState1() && !d.isState3()) {
                if (d.isState2()) {
                    _state1 = MathUtil.formatAltValue(id);
                } else {
                    _state1 = new StringBuffer(String.valueOf(id)).toString();
                }
            } else {
                _state1 = MathUtil.formatValue(id);
            }
            // Example: state 0 with id 5 gives MathUtil.join(label, "#", "5").
            _label[0] = MathUtil.join(d.label, "#", _state1);
            if (subId > 0) {
                String _sub = new StringBuffer(String.valueOf(subId)).toString();
                // Only state 1 passes subId through formatValue; the other states use its decimal
                // text.
                if (d.isState1()) {
                    _sub = MathUtil.formatValue(subId);
                }
                // State 5 appends subId to the first line and keeps one entry. Otherwise a second
                // line is built from label, a space and Strings.suffix, filled with the id again
                // and then subId.
                if (d.isState5()) {
                    _label[0] = MathUtil.join(_label[0], "#", new StringBuffer(String.valueOf(_sub)).toString());
                } else {
                    String _prefix = new StringBuffer(String.valueOf(d.label)).append(" ").append(Strings.suffix).toString();

                    // The second line recomputes the id text, so state 2 uses plain decimal here
                    // instead of formatAltValue.
                    if (d.isState1()) {
                        _state1 = MathUtil.formatValue(id);
                    } else {
                        _state1 = new StringBuffer(String.valueOf(id)).toString();
                    }
                    _label[1] = MathUtil.join(MathUtil.join(_prefix, "#", _state1), "#", _sub);
                }
            }
        } else if (d.isState7()) {
            // State 7 formats both numbers with formatValue.
            _label[0] = MathUtil.join(d.label, "#", MathUtil.formatValue(id));
            _label[0] = MathUtil.join(_label[0], "#", MathUtil.formatValue(subId));
        } else {
            String _state1 = "";
            // Remaining states format id with formatValue only for state 3, and always append
            // subId in decimal, even when it is zero or negative.
            if (d.isState3()) {
                _state1 = MathUtil.formatValue(id);
            } else {
                _state1 = new StringBuffer(String.valueOf(id)).toString();
            }
            _label[0] = MathUtil.join(d.label, "#", _state1);
            _label[0] = MathUtil.join(_label[0], "#", new StringBuffer(String.valueOf(subId)).toString());
        }
        return _label;
    }

    /**
     * Build formatted text entries for item description.
     *
     * This method constructs display entries based on item state flags, id,
     * subId and descriptor values.
     *
     * Return a populated ObjectList of Entry objects.
     */
    public final ObjectList buildEntries() {
        String[] _label = new String[1];
        // Every branch below adds exactly one Entry, built from one line and the ItemState flags.
        ObjectList _ret = new ObjectList();
        if (subId > 0) {
            _label = new String[2];
        }

        String _state1 = null;

        ItemState d;
        if ((d = ((ItemState) Globals.pool.get(slot))).isState0() || d.isState1() || d.isState2() || d.isState5()) {

            if (d.isState5()) {
                _label = new String[1];
            }
            _state1 = "";
            if (!d.isState1() && !d.isState3()) {
                if (d.isState2()) {
                    _state1 = MathUtil.formatAltValue(id);
                } else {
                    _state1 = new StringBuffer(String.valueOf(id)).toString();
                }
            } else {
                _state1 = MathUtil.formatValue(id);
            }
            _label[0] = MathUtil.join(d.label, "#", _state1);
            if (subId > 0) {
                String _sub = new StringBuffer(String.valueOf(subId)).toString();
                if (d.isState1()) {
                    _sub = MathUtil.formatValue(subId);
                }
                if (d.isState5()) {
                    _label[0] = MathUtil.join(_label[0], "#", new StringBuffer(String.valueOf(_sub)).toString());
                    // State 5 folds subId into the first line, which becomes the Entry.
                    _ret.add(new Entry(new String[]{_label[0]}, d.flags));
                } else {

                    String _prefix = new StringBuffer(String.valueOf(d.label)).append(" ").append(Strings.suffix).toString();

                    if (d.isState1()) {
                        _state1 = MathUtil.formatValue(id);
                    } else {
                        _state1 = new StringBuffer(String.valueOf(id)).toString();
                    }
                    _label[1] = MathUtil.join(MathUtil.join(_prefix, "#", _state1), "#", _sub);

                    // When subId is positive outside state 5, only the second line (prefix with id
                    // and subId) becomes the Entry.
                    _ret.add(new Entry(new String[]{_label[1]}, d.flags));
                }
            } else {
                // With no positive subId, the single first line is used.
                _ret.add(new Entry(new String[]{_label[0]}, d.flags));
            }
        } else if (d.isState7()) {
            _label[0] = MathUtil.join(d.label, "#", MathUtil.formatValue(id));
            _label[0] = MathUtil.join(_label[0], "#", MathUtil.formatValue(subId));
            _ret.add(new Entry(new String[]{_label[0]}, d.flags));
        } else {
            _state1 = "";
            if (d.isState3()) {
                _state1 = MathUtil.formatValue(id);
            } else {
                _state1 = new StringBuffer(String.valueOf(id)).toString();
            }
            _label[0] = MathUtil.join(d.label, "#", _state1);
            _label[0] = MathUtil.join(_label[0], "#", new StringBuffer(String.valueOf(subId)).toString());
            _ret.add(new Entry(new String[]{_label[0]}, d.flags));
        }
        return _ret;
    }
}
