/*
 * Turns an item's key, primaryId and count into display labels, values and list entries. Every
 * method fetches the item's ButtonState from Registry.cache by key, so the key must be present
 * there. The label builders branch on that state's flags to decide how many slots to fill and how
 * each number is formatted.
 */
package game9;

public final class ItemDesc {
    public short key;
    public int primaryId;
    public int count;

    /**
     * The flag argument is ignored, and the result is the cached state's variant.
     */
    public final short getCode(boolean flag) {
        ButtonState bt;
        return ((bt = (ButtonState)Registry.cache.get(key)).variant);
    }

    public final String getName() {
        ButtonState bt;
        return ((bt = (ButtonState)Registry.cache.get(key)).label);
    }

    /**
     * The isKind methods each test the cached state's numeric state against one fixed value.
     */
    public final boolean isKind0() {
        ButtonState bt;
        if ((bt = (ButtonState)Registry.cache.get(key)).state == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isKind1() {
        ButtonState bt;
        if ((bt = (ButtonState)Registry.cache.get(key)).state == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isKind2() {
        ButtonState bt;
        if ((bt = (ButtonState)Registry.cache.get(key)).state == 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isKind3() {
        ButtonState bt;
        if ((bt = (ButtonState)Registry.cache.get(key)).state == 3) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isKind4() {
        ButtonState bt;
        if ((bt = (ButtonState)Registry.cache.get(key)).state == 4) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isKind5() {
        ButtonState bt;
        if ((bt = (ButtonState)Registry.cache.get(key)).state == 5) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isKind7() {
        ButtonState bt;
        if ((bt = (ButtonState)Registry.cache.get(key)).state == 7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The array has one slot, or two when count is positive, and every slot holds the same code.
     */
    public final short[] buildValues() {
        short[] values = new short[1];
        if (count > 0) {
            values = new short[2];
        }

        for (int i = 0; i < values.length; ++i) {
            values[i] = this.getCode(true);
        }

        return (values);
    }

    /**
     * The array starts with two slots when count is positive. In the active-state branch only
     * labels[0] is filled.
     */
    public final String[] buildLabels() {
        String[] labels = new String[1];
        if (count > 0) {
            labels = new String[2];
        }

        ButtonState bt;
        // The active branch applies when the state is none of idle, loading, error or closing.
        if (!(bt = (ButtonState)Registry.cache.get(key)).isIdle() && !bt.isLoading() && !bt.isError() && !bt.isClosing()) {
            if (bt.isLocked()) {
                // When locked, both numbers go through numberText. Otherwise only a paused state
                // formats primaryId, and count is always shown as plain digits.
                labels[0] = AngleUtil.join(bt.label, "#", AngleUtil.numberText(this.primaryId));
                labels[0] = AngleUtil.join(labels[0], "#", AngleUtil.numberText(count));
            } else {
                labels[0] = AngleUtil.join(bt.label, "#", bt.isPaused() ? AngleUtil.numberText(this.primaryId) : String.valueOf(this.primaryId));
                labels[0] = AngleUtil.join(labels[0], "#", String.valueOf(count));
            }
        } else {
            // Closing shrinks the array back to one slot, because the count is then appended to
            // labels[0] instead of getting its own line.
            if (bt.isClosing()) {
                labels = new String[1];
            }

            // primaryId is formatted with numberText when loading or paused, with altNumberText on
            // error, and as plain digits otherwise.
            String s = !bt.isLoading() && !bt.isPaused() ? (bt.isError() ? AngleUtil.altNumberText(this.primaryId) : String.valueOf(this.primaryId)) : AngleUtil.numberText(this.primaryId);
            labels[0] = AngleUtil.join(bt.label, "#", s);
            if (count > 0) {
                s = String.valueOf(count);
                // Only the loading state formats the count.
                if (bt.isLoading()) {
                    s = AngleUtil.numberText(count);
                }

                if (bt.isClosing()) {
                    labels[0] = AngleUtil.join(labels[0], "#", String.valueOf(s));
                } else {
                    // Example: idle, primaryId 5, count 3. labels[0] joins the label with "5", and
                    // labels[1] joins the label plus Labels.suffix with "5" and "3".
                    labels[1] = AngleUtil.join(AngleUtil.join(String.valueOf(bt.label) + " " + Labels.suffix, "#", bt.isLoading() ? AngleUtil.numberText(this.primaryId) : String.valueOf(this.primaryId)), "#", s);
                }
            }
        }

        return (labels);
    }

    /**
     * Uses the same branching as buildLabels, but each path adds exactly one ListItem tagged with
     * the state's variant. When there is a separate count line, only that line is added.
     */
    public final ObjectList buildEntries() {
        String[] labels = new String[1];
        ObjectList entries = new ObjectList();
        if (count > 0) {
            labels = new String[2];
        }

        ButtonState bt;
        if (!(bt = (ButtonState)Registry.cache.get(key)).isIdle() && !bt.isLoading() && !bt.isError() && !bt.isClosing()) {
            if (bt.isLocked()) {
                labels[0] = AngleUtil.join(bt.label, "#", AngleUtil.numberText(this.primaryId));
                labels[0] = AngleUtil.join(labels[0], "#", AngleUtil.numberText(count));
                entries.add(new ListItem(new String[]{labels[0]}, bt.variant));
            } else {
                labels[0] = AngleUtil.join(bt.label, "#", bt.isPaused() ? AngleUtil.numberText(this.primaryId) : String.valueOf(this.primaryId));
                labels[0] = AngleUtil.join(labels[0], "#", String.valueOf(count));
                entries.add(new ListItem(new String[]{labels[0]}, bt.variant));
            }
        } else {
            if (bt.isClosing()) {
                labels = new String[1];
            }

            String valueText = !bt.isLoading() && !bt.isPaused() ? (bt.isError() ? AngleUtil.altNumberText(this.primaryId) : String.valueOf(this.primaryId)) : AngleUtil.numberText(this.primaryId);
            labels[0] = AngleUtil.join(bt.label, "#", valueText);
            if (count > 0) {
                String countText = String.valueOf(count);
                if (bt.isLoading()) {
                    countText = AngleUtil.numberText(count);
                }

                if (bt.isClosing()) {
                    labels[0] = AngleUtil.join(labels[0], "#", String.valueOf(countText));
                    entries.add(new ListItem(new String[]{labels[0]}, bt.variant));
                } else {
                    labels[1] = AngleUtil.join(AngleUtil.join(String.valueOf(bt.label) + " " + Labels.suffix, "#", bt.isLoading() ? AngleUtil.numberText(this.primaryId) : String.valueOf(this.primaryId)), "#", countText);
                    // labels[0] is built but not added here. The entry carries the suffixed line
                    // that holds both numbers.
                    entries.add(new ListItem(new String[]{labels[1]}, bt.variant));
                }
            } else {
                entries.add(new ListItem(new String[]{labels[0]}, bt.variant));
            }
        }

        return (entries);
    }
}
