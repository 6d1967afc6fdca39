/*
 * Describes a skill or bonus as an id into SharedState.pending plus low and high values. Every
 * method looks up the MenuItem at that id and reads its state, text or tag. The predicates each
 * test one state code. getStrings formats the item text with the values into one or two lines, and
 * getActions builds the same text but wraps the one chosen line in an ActionEntry carrying the
 * item tag.
 */
package game6;

public final class Skill {
    public int low;
    public int high;
    public short id;

    /**
     * Each lookup casts the entry to MenuItem, so the id must index a MenuItem in
     * SharedState.pending.
     */
    public final String getName() {
        return ((MenuItem)SharedState.pending.get(this.id)).text;
    }

    public final boolean isNone() {
        if (((MenuItem)SharedState.pending.get(this.id)).state == 0) {
            return true;
        }
        return false;
    }

    public final boolean isSingle() {
        if (((MenuItem)SharedState.pending.get(this.id)).state == 1) {
            return true;
        }
        return false;
    }

    public final boolean isDouble() {
        if (((MenuItem)SharedState.pending.get(this.id)).state == 2) {
            return true;
        }
        return false;
    }

    public final boolean isTriple() {
        if (((MenuItem)SharedState.pending.get(this.id)).state == 3) {
            return true;
        }
        return false;
    }

    public final boolean isQuad() {
        if (((MenuItem)SharedState.pending.get(this.id)).state == 4) {
            return true;
        }
        return false;
    }

    public final boolean isQuint() {
        if (((MenuItem)SharedState.pending.get(this.id)).state == 5) {
            return true;
        }
        return false;
    }

    public final boolean isSeven() {
        if (((MenuItem)SharedState.pending.get(this.id)).state == 7) {
            return true;
        }
        return false;
    }

    /**
     * Returns the item tag whatever flag is passed.
     */
    public final short getPower(boolean flag) {
        return ((MenuItem)SharedState.pending.get(this.id)).tag;
    }

    /**
     * Gets one slot, or two when high is positive, and fills each with the same tag.
     */
    public final short[] getShorts() {
        short[] values = new short[1];
        if (this.high > 0) {
            values = new short[2];
        }
        for (int i = 0; i < values.length; ++i) {
            values[i] = this.getPower(true);
        }
        return values;
    }

    public final String[] getStrings() {
        MenuItem menuItem;
        String[] lines = new String[1];
        if (this.high > 0) {
            lines = new String[2];
        }
        // States 0, 1, 2 and 5 take the else branch. Any other state, such as 3, 4 or 7, puts both
        // values into one line, so even with high positive only lines[0] is set.
        if (!(menuItem = (MenuItem)SharedState.pending.get(this.id)).isState0() && !menuItem.isState1() && !menuItem.isState2() && !menuItem.isState5()) {
            // State 7 formats both values with formatValue; otherwise low is formatted only for
            // state 3 and high is always plain decimal.
            if (menuItem.isState7()) {
                lines[0] = MathUtil.fillPlaceholder(menuItem.text, "#", MathUtil.formatValue(this.low));
                lines[0] = MathUtil.fillPlaceholder(lines[0], "#", MathUtil.formatValue(this.high));
            } else {
                lines[0] = MathUtil.fillPlaceholder(menuItem.text, "#", menuItem.isState3() ? MathUtil.formatValue(this.low) : new StringBuffer().append(this.low).toString());
                lines[0] = MathUtil.fillPlaceholder(lines[0], "#", new StringBuffer().append(this.high).toString());
            }
        } else {
            // State 5 keeps a single line even when high is positive, because both values go into
            // that line.
            if (menuItem.isState5()) {
                lines = new String[1];
            }
            // Low uses formatValue for state 1 (state 3 cannot reach this branch), formatAlt for
            // state 2, and plain decimal for states 0 and 5.
            String lowText = !menuItem.isState1() && !menuItem.isState3() ? (menuItem.isState2() ? MathUtil.formatAlt(this.low) : new StringBuffer().append(this.low).toString()) : MathUtil.formatValue(this.low);
            lines[0] = MathUtil.fillPlaceholder(menuItem.text, "#", lowText);
            if (this.high > 0) {
                String highText = new StringBuffer().append(this.high).toString();
                // Only state 1 formats high; for example, state 0 with low 4 and high 9 puts plain
                // 4 and plain 9 into the second line.
                if (menuItem.isState1()) {
                    highText = MathUtil.formatValue(this.high);
                }
                if (menuItem.isState5()) {
                    lines[0] = MathUtil.fillPlaceholder(lines[0], "#", new StringBuffer().append(highText).toString());
                } else {
                    // The second line is the item text plus a space and Strings.suffix, with low
                    // filled in again and then high. When high <= 0, lines keeps a single slot.
                    lines[1] = MathUtil.fillPlaceholder(MathUtil.fillPlaceholder(new StringBuffer().append(menuItem.text).append(" ").append(Strings.suffix).toString(), "#", menuItem.isState1() ? MathUtil.formatValue(this.low) : new StringBuffer().append(this.low).toString()), "#", highText);
                }
            }
        }
        return lines;
    }

    /**
     * Follows the same branches and text as getStrings but always returns exactly one ActionEntry,
     * holding one line and the item tag.
     */
    public final ObjectList getActions() {
        MenuItem menuItem;
        String[] lines = new String[1];
        ObjectList actionList = new ObjectList();
        if (this.high > 0) {
            lines = new String[2];
        }
        if (!(menuItem = (MenuItem)SharedState.pending.get(this.id)).isState0() && !menuItem.isState1() && !menuItem.isState2() && !menuItem.isState5()) {
            if (menuItem.isState7()) {
                lines[0] = MathUtil.fillPlaceholder(menuItem.text, "#", MathUtil.formatValue(this.low));
                lines[0] = MathUtil.fillPlaceholder(lines[0], "#", MathUtil.formatValue(this.high));
                actionList.add(new ActionEntry(new String[]{lines[0]}, menuItem.tag));
            } else {
                lines[0] = MathUtil.fillPlaceholder(menuItem.text, "#", menuItem.isState3() ? MathUtil.formatValue(this.low) : new StringBuffer().append(this.low).toString());
                lines[0] = MathUtil.fillPlaceholder(lines[0], "#", new StringBuffer().append(this.high).toString());
                actionList.add(new ActionEntry(new String[]{lines[0]}, menuItem.tag));
            }
        } else {
            if (menuItem.isState5()) {
                lines = new String[1];
            }
            String lowText = !menuItem.isState1() && !menuItem.isState3() ? (menuItem.isState2() ? MathUtil.formatAlt(this.low) : new StringBuffer().append(this.low).toString()) : MathUtil.formatValue(this.low);
            lines[0] = MathUtil.fillPlaceholder(menuItem.text, "#", lowText);
            if (this.high > 0) {
                String highText = new StringBuffer().append(this.high).toString();
                if (menuItem.isState1()) {
                    highText = MathUtil.formatValue(this.high);
                }
                if (menuItem.isState5()) {
                    lines[0] = MathUtil.fillPlaceholder(lines[0], "#", new StringBuffer().append(highText).toString());
                    actionList.add(new ActionEntry(new String[]{lines[0]}, menuItem.tag));
                } else {
                    // When a second line is built, the entry holds that line rather than lines[0],
                    // so states 0, 1 and 2 with high positive yield only the combined line.
                    lines[1] = MathUtil.fillPlaceholder(MathUtil.fillPlaceholder(new StringBuffer().append(menuItem.text).append(" ").append(Strings.suffix).toString(), "#", menuItem.isState1() ? MathUtil.formatValue(this.low) : new StringBuffer().append(this.low).toString()), "#", highText);
                    actionList.add(new ActionEntry(new String[]{lines[1]}, menuItem.tag));
                }
            } else {
                // With high at 0 or below, the single filled line becomes the entry.
                actionList.add(new ActionEntry(new String[]{lines[0]}, menuItem.tag));
            }
        }
        return actionList;
    }
}
