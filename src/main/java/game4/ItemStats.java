/*
 * Formats an item's numbers for display, using the StatusFlags entry found in
 * ResourceHolder.pending under itemId. Every method repeats that lookup, so an item must be
 * registered before any call. The entry's state decides which formatter applies to baseValue and
 * extraValue: formatNumber, formatSigned or plain decimal. buildLabels returns the joined texts,
 * and buildEntryList wraps one of them in a Message ranked by the entry's rank.
 */
package game4;

public final class ItemStats {
    public int baseValue;
    public int extraValue;
    public short itemId;

    /**
     * The flag argument is ignored; the result is always the entry's rank.
     */
    public final short getPower(boolean flag) {
        return ((StatusFlags) ResourceHolder.pending.get(itemId)).rank;
    }

    public final String getName() {
        String name;
        return name = ((StatusFlags) ResourceHolder.pending.get(itemId)).name;
    }

    /**
     * The isTypeX checks each compare the entry's state with one fixed number; no check exists for
     * state 6.
     */
    public final boolean isTypeZero() {
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).state == 0) {
            return true;
        }
        return false;
    }

    public final boolean isTypeOne() {
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).state == 1) {
            return true;
        }
        return false;
    }

    public final boolean isTypeTwo() {
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).state == 2) {
            return true;
        }
        return false;
    }

    public final boolean isTypeThree() {
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).state == 3) {
            return true;
        }
        return false;
    }

    public final boolean isTypeFour() {
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).state == 4) {
            return true;
        }
        return false;
    }

    public final boolean isTypeFive() {
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).state == 5) {
            return true;
        }
        return false;
    }

    public final boolean isTypeSeven() {
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).state == 7) {
            return true;
        }
        return false;
    }

    /**
     * Returns one entry, or two when extraValue is positive; every slot holds the same rank.
     */
    public final short[] getValueArray() {
        short[] values = new short[1];
        if (extraValue > 0) {
            values = new short[2];
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = getPower(true);
        }
        return values;
    }

    /**
     * Texts are joined with "#" between parts. The array gets a second slot only when extraValue
     * is positive, but only the idle, ready or busy path (not done) fills it. On the failed path
     * and the fallback path, labels[1] stays null.
     */
    public final String[] buildLabels() {
        String[] labels = new String[1];
        if (extraValue > 0) {
            labels = new String[2];
        }
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).isIdle() || category.isReady() || category.isBusy()
                || category.isDone()) {
            if (category.isDone()) {
                labels = new String[1];
            }
            // Ready or locked values use formatNumber, busy values use formatSigned, and the rest
            // are plain decimal. For example, 15 while busy goes through formatSigned, while 15
            // while idle is "15".
            String text = ((category.isReady() || category.isLocked()) ? Geometry.formatNumber(baseValue)
                    : (category.isBusy() ? Geometry.formatSigned(baseValue) : new StringBuffer().append(baseValue).toString()));
            labels[0] = Geometry.join(category.name, "#", text);
            if (extraValue > 0) {
                String extraText = new StringBuffer().append(extraValue).toString();
                if (category.isReady()) {
                    extraText = Geometry.formatNumber(extraValue);
                }
                // A done entry keeps a single label with the extra value appended, such as
                // name#base#extra.
                if (category.isDone()) {
                    labels[0] = Geometry.join(labels[0], "#", new StringBuffer().append(extraText).toString());
                } else {
                    // The second label is the name plus a space and Strings.suffix, then the base
                    // value, then the extra text.
                    labels[1] = Geometry.join(Geometry.join(new StringBuffer().append(category.name).append(" ").append(Strings.suffix).toString(), "#",
                            (category.isReady() ? Geometry.formatNumber(baseValue)
                                    : new StringBuffer().append(baseValue).toString())), "#", extraText);
                }
            }
        } else if (category.isFailed()) {
            // A failed entry always shows both values through formatNumber, even when extraValue
            // is 0.
            labels[0] = Geometry.join(category.name, "#", Geometry.formatNumber(baseValue));
            labels[0] = Geometry.join(labels[0], "#", Geometry.formatNumber(extraValue));
        } else {
            // The fallback appends extraValue as plain decimal, whatever its sign.
            labels[0] = Geometry.join(category.name, "#",
                    (category.isLocked() ? Geometry.formatNumber(baseValue) : new StringBuffer().append(baseValue).toString()));
            labels[0] = Geometry.join(labels[0], "#", new StringBuffer().append(extraValue).toString());
        }
        return labels;
    }

    /**
     * Uses the same label rules as buildLabels but always returns exactly one Message. When
     * extraValue is positive and the entry is not done, that Message holds only the second label
     * (name plus suffix), not the base label.
     */
    public final ObjectList buildEntryList() {
        String[] labels = new String[1];
        ObjectList entries = new ObjectList();
        if (extraValue > 0) {
            labels = new String[2];
        }
        Message message = null;
        StatusFlags category;
        if ((category = (StatusFlags) ResourceHolder.pending.get(itemId)).isIdle() || category.isReady()
                || category.isBusy() || category.isDone()) {
            if (category.isDone()) {
                labels = new String[1];
            }
            String text = ((category.isReady() || category.isLocked()) ? Geometry.formatNumber(baseValue)
                    : (category.isBusy() ? Geometry.formatSigned(baseValue) : new StringBuffer().append(baseValue).toString()));
            labels[0] = Geometry.join(category.name, "#", text);
            if (extraValue > 0) {
                String extraText = new StringBuffer().append(extraValue).toString();
                if (category.isReady()) {
                    extraText = Geometry.formatNumber(extraValue);
                }
                if (category.isDone()) {
                    labels[0] = Geometry.join(labels[0], "#", new StringBuffer().append(extraText).toString());
                    message = new Message(new String[] { labels[0] }, category.rank);
                    entries.add(message);
                } else {
                    labels[1] = Geometry.join(Geometry.join(new StringBuffer().append(category.name).append(" ").append(Strings.suffix).toString(), "#",
                            (category.isReady() ? Geometry.formatNumber(baseValue)
                                    : new StringBuffer().append(baseValue).toString())), "#", extraText);
                    message = new Message(new String[] { labels[1] }, category.rank);
                    entries.add(message);
                }

            } else {
                entries.add(new Message(new String[] { labels[0] }, category.rank));
            }
        } else if (category.isFailed()) {
            labels[0] = Geometry.join(category.name, "#", Geometry.formatNumber(baseValue));
            labels[0] = Geometry.join(labels[0], "#", Geometry.formatNumber(extraValue));
            message = new Message(new String[] { labels[0] }, category.rank);
            entries.add(message);
        } else {
            labels[0] = Geometry.join(category.name, "#",
                    (category.isLocked() ? Geometry.formatNumber(baseValue) : new StringBuffer().append(baseValue).toString()));
            labels[0] = Geometry.join(labels[0], "#", new StringBuffer().append(extraValue).toString());
            message = new Message(new String[] { labels[0] }, category.rank);
            entries.add(message);
        }
        return entries;
    }
}
