/*
 * Represents an item-like unit that carries a list of ItemSlot stats, a label, requirements and an
 * icon. buildLines turns these into coloured Message lines, optionally compared slot by slot
 * against another Mob. The draw methods render the icon in several layouts, with a grade
 * background picked from style, a count, a mark overlay and a bubble. update removes the unit once
 * its expiry time passes, or once moveBy has sent it to a target point and it arrives. Static
 * fields (names, renderer) are shared by all instances and are set up by cinitclone and released
 * by clears.
 */
package game5;

public final class Mob extends Actor2 {
    public static byte typeA;
    public static byte typeB;
    /**
     * Absolute time in the same clock as GameUtils.now(); update marks the unit removed once this
     * time is reached.
     */
    private long expiresAt;
    public ObjectList entries;
    public byte bubbleType;
    public int iconId;
    public boolean locked;
    public int rankIndex;
    public boolean selected;
    public byte slot;
    public int count;
    public boolean showAmount;
    public byte nameIndex;
    public static String names[];
    public byte marked;
    public byte style;
    public static BubbleRenderer renderer;
    public short positions[];
    public short level;
    public int amount;
    public int speed;
    public short targetX;
    public short targetY;
    public boolean moving;
    public String label;
    public byte tier;

    public Mob() {
        // count starts at 1, and the draw methods print the count only when it is above 1, so a
        // fresh unit shows no number.
        count = 1;
        entries = new ObjectList();
        showAmount = false;
        marked = 0;
        label = "";
        new ObjectList();
    }

    public final void setSeed(long time) {
        expiresAt = time;
    }

    /**
     * Sets a fixed base speed of 15; update adds 1 to 4 to it depending on the remaining distance
     * and removes the unit on arrival.
     */
    public final void moveBy(short x, short y) {
        targetX = x;
        targetY = y;
        speed = 15;
        moving = true;
    }

    public final void setState(byte state) {
        style = state;
    }

    /**
     * Linear scan of entries that returns the first slot with a matching infoId, or null when none
     * matches or the list is empty.
     */
    private ItemSlot findSlot(int infoId) {
        int idx = 0;
        do {
            if (idx >= entries.size())
                return null;

            ItemSlot slot;
            if ((slot = (ItemSlot) entries.get(idx)).infoId == infoId)
                return slot;

            idx++;
        } while (true);
    }

    /**
     * Builds the tooltip lines: label, then rank and level requirements, then one or two lines per
     * slot, then an amount line. When other is given, each slot line gets tone 0 if other's value
     * is higher and tone 1 if it is lower (no tone change when equal). Lines of other whose id
     * appears nowhere here are appended after a blank separator with tone 3.
     */
    public final ObjectList buildLines(Mob other, boolean showCount) {
        ObjectList lines = new ObjectList();
        lines.add(new Message(new String[] {
            label
        }, style));
        String minCheck = null;
        // Only rank indexes 0 to 4 are shown; the second Message argument is the colour level, 0
        // when the hero's classId matches and 6 otherwise.
        if (rankIndex < 5 && rankIndex > -1)
            lines.add(new Message(new String[] {
                Strings.rankNames[rankIndex]
            }, rankIndex == GameScreen.hero.classId ? 0 : 6));
        // The level line uses colour level 0 when the hero's rank meets the level and 6 when it
        // falls short.
        if (level > 0)
            lines.add(new Message(new String[] {
                (new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(level).toString()
            }, GameScreen.hero.rank >= level ? 0 : 6));
        ObjectList rows = new ObjectList();
        for (int idx = 0; idx < entries.size(); idx++) {
            ItemSlot slot = (ItemSlot) entries.get(idx);
            ItemSlot otherSlot = null;
            // Matching is by infoId, so a slot with no counterpart in other keeps its default
            // tone.
            if (other != null)
                otherSlot = other.findSlot(slot.infoId);
            String name = slot.getName();
            // Kinds 0, 1, 2 and 5 show value as the main figure; every other kind falls through to
            // the branch below, which also shows extraValue on the same line.
            if (slot.isKindZero() || slot.isKindOne() || slot.isKindTwo() || slot.isKindFive()) {
                String value = (new StringBuffer(String.valueOf(slot.value))).toString();
                // Kind 2 uses formatCount and kind 1 uses formatTimes; kinds 0 and 5 keep the
                // plain decimal string.
                if (slot.isKindTwo())
                    value = MathUtil.formatCount(slot.value);
                else
                if (slot.isKindOne() || slot.isKindThree())
                    value = MathUtil.formatTimes(slot.value);
                String line = MathUtil.join(name, "#", value);
                // A positive extraValue adds a second figure: kind 5 puts it on the same line, and
                // kinds 0 to 2 get a separate "name perSuffix" line.
                if (slot.extraValue > 0) {
                    String extra = (new StringBuffer(String.valueOf(slot.extraValue))).toString();
                    if (slot.isKindOne())
                        extra = MathUtil.formatTimes(slot.extraValue);
                    if (slot.isKindThree() || slot.isKindFour() || slot.isKindTwo())
                        extra = MathUtil.formatCount(slot.extraValue);
                    if (slot.isKindFive()) {
                        String extraLine = MathUtil.join(line, "#", extra);
                        Message msg = new Message(new String[] {
                            extraLine
                        }, slot.getLevel(false));
                        msg.id = slot.infoId;
                        // For kind 5 the comparison uses extraValue, while every other line
                        // compares value.
                        if (otherSlot != null)
                            if (otherSlot.extraValue > slot.extraValue)
                                msg.tone = 0;
                            else
                            if (otherSlot.extraValue < slot.extraValue)
                                msg.tone = 1;
                        rows.add(msg);
                    } else {
                        Message msg = new Message(new String[] {
                            line
                        }, slot.getLevel(false));
                        msg.id = slot.infoId;
                        if (otherSlot != null)
                            if (otherSlot.value > slot.value)
                                msg.tone = 0;
                            else
                            if (otherSlot.value < slot.value)
                                msg.tone = 1;
                        // Only the first of these two lines carries the slot id and tone, so the
                        // compare-merge below matches on the first line alone.
                        rows.add(msg);
                        rows.add(new Message(new String[] {
                            MathUtil.join((new StringBuffer(String.valueOf(name))).append(" ").append(Strings.perSuffix).toString(), "#", extra)
                        }, slot.getLevel(false)));
                    }
                } else {
                    Message msg = new Message(new String[] {
                        line
                    }, slot.getLevel(false));
                    msg.id = slot.infoId;
                    if (otherSlot != null)
                        if (otherSlot.value > slot.value)
                            msg.tone = 0;
                        else
                        if (otherSlot.value < slot.value)
                            msg.tone = 1;
                    rows.add(msg);
                }
                continue;
            }
            // Remaining kinds: the line is name#value#extraValue, with kind 3 formatting value
            // with formatTimes and extraValue with formatCount.
            String value = (new StringBuffer(String.valueOf(slot.extraValue))).toString();
            if (slot.isKindThree())
                value = MathUtil.formatCount(slot.extraValue);
            String line;
            // Kind 7 formats both figures with formatTimes and ignores the value string built
            // above.
            if (slot.isKindSeven())
                line = MathUtil.join(MathUtil.join(slot.getName(), "#", MathUtil.formatTimes(slot.value)), "#", MathUtil.formatTimes(slot.extraValue));
            else
                line = MathUtil.join(MathUtil.join(name, "#", slot.isKindThree() ? MathUtil.formatTimes(slot.value) : (new StringBuffer(String.valueOf(slot.value))).toString()), "#", value);
            Message msg = new Message(new String[] {
                line
            }, slot.getLevel(false));
            msg.id = slot.infoId;
            if (otherSlot != null)
                if (otherSlot.value > slot.value)
                    msg.tone = 0;
                else
                if (otherSlot.value < slot.value)
                    msg.tone = 1;
            rows.add(msg);
        }

        // The slot lines are copied through Canvas2.copy and appended in the copy's order after
        // the header lines.
        ObjectList extra = Canvas2.copy(rows);
        int ext = 0;
        do {
            if (ext >= extra.size())
                break;
            lines.add(extra.get(ext));
            ext++;
        } while (true);
        // showAmount takes precedence over the showCount argument; both index the static names
        // array with nameIndex, so names must be set first.
        if (showAmount)
            lines.add(new Message(new String[] {
                (new StringBuffer(String.valueOf(Strings.statPrefix))).append(RandomUtil.format((long) amount)).append(" ").append(names[nameIndex]).toString()
            }, 0));
        else
        if (showCount)
            lines.add(new Message(new String[] {
                (new StringBuffer(String.valueOf(Strings.altStatPrefix))).append(amount).append(" ").append(names[nameIndex]).toString()
            }, 0));
        if (other != null) {
            // Passing null stops the recursion at one level and yields other's lines without
            // comparison tones.
            ObjectList otherLines = other.buildLines(null, false);
            boolean appended = false;
            for (int j = 0; j < otherLines.size(); j++) {
                Message msg = (Message) otherLines.get(j);
                boolean found = false;
                for (int k = 0; k < lines.size(); k++) {
                    Message existing = (Message) lines.get(k);
                    if (msg.id == existing.id) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    if (!appended) {
                        // The Message with null text is added once, before the first line that
                        // exists only in other.
                        lines.add(new Message(null, 0));
                        appended = true;
                    }
                    msg.tone = 3;
                    lines.add(msg);
                }
            }

        }
        return lines;
    }

    /**
     * Draws the icon centred (anchor 3) over a 25x25 grade cell from coinIcon, adds the stack
     * count and the mark, and finishes with a bubble whose style depends on style.
     */
    public final void drawWithCount(ScaledGraphics g, int x, int y, boolean showCount) {
        int frame = -1;
        // Styles 1 to 5 map to cells 0 to 4; style 0 and any other value draw no background. For
        // example, style 3 gives cell 2, read from y = 50.
        if (style == 0)
            frame = -1;
        else
        if (style == 1)
            frame = 0;
        else
        if (style == 2)
            frame = 1;
        else
        if (style == 3)
            frame = 2;
        else
        if (style == 4)
            frame = 3;
        else
        if (style == 5)
            frame = 4;
        if (frame >= 0)
            g.drawRegionPartial(GameScreen.coinIcon, 0, 25 * frame, 25, 25, 0, x - 1, y, 3);
        // Icons are looked up by iconId shifted by RandomUtil.imageOffset; until an image is
        // available, a placeholder cycles through 12 frames of frameIcon using GameCanvas.tick %
        // 12.
        ImageSlot imageSlot = EffectPlayer.findSlot((short)(iconId + RandomUtil.imageOffset));
        if (imageSlot != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x, y, 3);
            // The count text is offset from the centre anchor so it sits near the icon's lower
            // right.
            if (count > 1) {
                boolean filleted = false;
                FontSet.font.drawText(g, (new StringBuffer(String.valueOf(count))).toString(), (x + 13) - 3, (y + 13) - FontSet.font.getHeight(), 1, showCount);
            }
        } else {
            g.drawRegionPartial(GameScreen.frameIcon, 0, IconLayout.iconWidth * (GameCanvas.tick % 12), IconLayout.iconHeight, IconLayout.iconWidth, 0, x, y, 3);
        }
        // marked == 1 adds the button overlay at a fixed offset from x and y.
        if (marked == 1)
            g.drawImage(GameScreen.buttonImage, x - 13, y + 6, 0);
        byte bubble = bubbleType;
        // Style 0 gets a plain bubble of size 24, and every other style gets an outlined bubble of
        // size 22.
        if (style == 0)
            renderer.drawBubble(x, y + 1, bubble, 24, g, 1);
        else
            renderer.drawBubbleOutlined(x, y + 1, bubble, 22, g, 1);
    }

    /**
     * Draws only the icon, the count and the mark, anchored at the top-left, with no grade
     * background or bubble.
     */
    public final void drawSmall(ScaledGraphics g, int x, int y) {
        ImageSlot imageSlot = EffectPlayer.findSlot((short)(iconId + RandomUtil.imageOffset));
        if (imageSlot != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x + 5, y + 3, 0);
            if (count > 1)
                FontSet.font.drawText(g, (new StringBuffer(String.valueOf(count))).toString(), x + 23, (y + 20) - Fonts.labelFont.ascent, 1, false);
        } else {
            g.drawRegionPartial(GameScreen.frameIcon, 0, IconLayout.iconWidth * (GameCanvas.tick % 12), IconLayout.iconHeight, IconLayout.iconWidth, 0, x + 5, y + 5, 0);
        }
        if (marked == 1)
            g.drawImage(GameScreen.buttonImage, x - 13, y + 6, 0);
    }

    /**
     * Same cell mapping as drawWithCount but uses the 20x19 cells of color1Image at a top-left
     * anchor, with the mark at the lower right instead of the left side.
     */
    public final void drawCompact(ScaledGraphics g, int x, int y) {
        int frame = -1;
        if (style == 0)
            frame = -1;
        else
        if (style == 1)
            frame = 0;
        else
        if (style == 2)
            frame = 1;
        else
        if (style == 3)
            frame = 2;
        else
        if (style == 4)
            frame = 3;
        else
        if (style == 5)
            frame = 4;
        if (frame >= 0)
            g.drawRegionPartial(GameScreen.color1Image, 0, 19 * frame, 20, 19, 0, x + 3, y + 3, 0);
        ImageSlot imageSlot = EffectPlayer.findSlot((short)(iconId + RandomUtil.imageOffset));
        if (imageSlot != null && imageSlot.image != null)
            g.drawImage(imageSlot.image, x + 5, y + 4, 0);
        else
            g.drawRegionPartial(GameScreen.frameIcon, 0, IconLayout.iconWidth * (GameCanvas.tick % 12), IconLayout.iconHeight, IconLayout.iconWidth, 0, x + 5, y + 5, 0);
        if (marked == 1)
            g.drawImage(GameScreen.buttonImage, x + 15, y + 15, 0);
    }

    /**
     * Identical to drawCompact except that the icon sits one pixel higher and the mark is drawn to
     * the left.
     */
    public final void drawPlain(ScaledGraphics g, int x, int y) {
        int frame = -1;
        if (style == 0)
            frame = -1;
        else
        if (style == 1)
            frame = 0;
        else
        if (style == 2)
            frame = 1;
        else
        if (style == 3)
            frame = 2;
        else
        if (style == 4)
            frame = 3;
        else
        if (style == 5)
            frame = 4;
        if (frame >= 0)
            g.drawRegionPartial(GameScreen.color1Image, 0, 19 * frame, 20, 19, 0, x + 3, y + 3, 0);
        ImageSlot imageSlot = EffectPlayer.findSlot((short)(iconId + RandomUtil.imageOffset));
        if (imageSlot != null && imageSlot.image != null)
            g.drawImage(imageSlot.image, x + 5, y + 3, 0);
        else
            g.drawRegionPartial(GameScreen.frameIcon, 0, IconLayout.iconWidth * (GameCanvas.tick % 12), IconLayout.iconHeight, IconLayout.iconWidth, 0, x + 5, y + 5, 0);
        if (marked == 1)
            g.drawImage(GameScreen.buttonImage, x - 13, y + 6, 0);
    }

    /**
     * Centred variant with the 20x19 grade cell and a plain bubble of size 20 when
     * GameUtils.compactUi is set, 21 otherwise.
     */
    public final void drawBig(ScaledGraphics g, int x, int y) {
        int frame = -1;
        if (style == 0)
            frame = -1;
        else
        if (style == 1)
            frame = 0;
        else
        if (style == 2)
            frame = 1;
        else
        if (style == 3)
            frame = 2;
        else
        if (style == 4)
            frame = 3;
        else
        if (style == 5)
            frame = 4;
        if (frame >= 0)
            g.drawRegionPartial(GameScreen.color1Image, 0, 19 * frame, 20, 19, 0, x, y - 1, 3);
        ImageSlot imageSlot = EffectPlayer.findSlot((short)(iconId + RandomUtil.imageOffset));
        if (imageSlot != null && imageSlot.image != null)
            g.drawImage(imageSlot.image, x, y, 3);
        else
            g.drawRegionPartial(GameScreen.frameIcon, 0, IconLayout.iconWidth * (GameCanvas.tick % 12), IconLayout.iconHeight, IconLayout.iconWidth, 0, x, y, 3);
        if (marked == 1)
            g.drawImage(GameScreen.buttonImage, (x - 13) + 3, (y + 6) - 3, 0);
        byte bubble = bubbleType;
        renderer.drawBubble(x, y, bubble, GameUtils.compactUi ? 20 : 21, g, 1);
    }

    public final void drawName(ScaledGraphics g) {
        // The label is drawn first in nameFont one pixel down and right, then in the style-chosen
        // font on top, giving a shadow 30 pixels above the icon.
        Fonts.nameFont.drawText(g, label, x + 1, (y - 30) + 1, 2, false);
        Fonts fnt = getFont((int) style);
        fnt.drawText(g, label, x, y - 30, 2, false);
        ImageSlot imageSlot = EffectPlayer.findSlot((short)(iconId + RandomUtil.imageOffset));
        if (imageSlot != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x, y, 3);
        } else {
            g.drawRegionPartial(GameScreen.frameIcon, 0, IconLayout.iconWidth * (GameCanvas.tick % 12), IconLayout.iconHeight, IconLayout.iconWidth, 0, x, y, 3);
            return;
        }
    }

    /**
     * Called each tick: first checks expiry, then moves one step toward the target while moving is
     * set.
     */
    public final void update() {
        long remaining = expiresAt - GameUtils.now();
        // An expired unit is removed and is dropped from the screen's selection if selected, so no
        // stale selection is kept.
        if (remaining <= 0L) {
            if (GameCanvas.screen.selectedUnit != null && GameCanvas.screen.selectedUnit.equals(this))
                GameCanvas.screen.selectedUnit = null;
            removed = true;
        }
        if (moving) {
            boolean checkX = false;
            boolean checkY = false;
            int deltaX = GameCanvas.distance(x - targetX);
            int deltaY = GameCanvas.distance(y - targetY);
            int dist;
            // Step size grows with the larger axis gap. For example, with speed 15 a gap of 120
            // moves 19 per tick, a gap of 40 moves 16, and a gap of 30 or less moves 15.
            if (deltaX > 100 || deltaY > 100) {
                dist = speed + 4;
            } else
            if (deltaX > 70 || deltaY > 70) {
                dist = speed + 3;
            } else
            if (deltaX > 50 || deltaY > 50) {
                dist = speed + 2;
            } else
            if (deltaX > 30 || deltaY > 30)
                dist = speed + 1;
            else
                dist = speed;
            // An axis snaps to the target once its gap is smaller than the step, so the position
            // never overshoots.
            if (deltaX < dist) {
                x = targetX;
                checkX = true;
            }
            if (deltaY < dist) {
                y = targetY;
                checkY = true;
            }
            // Reaching the target on both axes removes the unit in the same way expiry does.
            if (checkX && checkY) {
                if (GameCanvas.screen.selectedUnit != null && GameCanvas.screen.selectedUnit.equals(this))
                    GameCanvas.screen.selectedUnit = null;
                removed = true;
            }
            // An axis already snapped equals its target here, so only the other axis still moves
            // this tick.
            if (x < targetX)
                x += dist;
            else
            if (x > targetX)
                x -= dist;
            if (y > targetY) {
                y -= dist;
                return;
            }
            if (y < targetY)
                y += dist;
        }
    }

    public final void onMessage(String label) {
        this.label = label;
    }

    public final boolean isKindFour() {
        if (kind == 4)
            return true;
        return false;
    }

    /**
     * Returns level, not slot.
     */
    public final int getSlot(){
        return level;
    }

    /**
     * Maps a style index 0 to 7 to a font; any index outside that range falls back to
     * Fonts.normal.
     */
    public static Fonts getFont(int idx) {
        Fonts f = Fonts.normal;

        if (idx == 0)
            f = Fonts.normal;
        else if (idx == 1)
            f = Fonts.bold;
        else if (idx == 2)
            f = Fonts.italic;
        else if (idx == 3)
            f = Fonts.boldItalic;
        else if (idx == 4)
            f = Fonts.large;
        else if (idx == 5)
            f = Fonts.largeBold;
        else if (idx == 6)
            f = Fonts.largeItalic;
        else if (idx == 7)
            f = Fonts.huge;

        return f;
    }

    /**
     * Smaller-font counterpart of getFont; indexes outside 0 to 7 fall back to Fonts.small, and
     * index 7 shares Fonts.huge with getFont.
     */
    public static Fonts getAltFont(int idx) {
        Fonts f = Fonts.small;

        if (idx == 0)
            f = Fonts.small;
        else if (idx == 1)
            f = Fonts.smallBold;
        else if (idx == 2)
            f = Fonts.smallItalic;
        else if (idx == 3)
            f = Fonts.smallBoldItalic;
        else if (idx == 4)
            f = Fonts.medium;
        else if (idx == 5)
            f = Fonts.mediumBold;
        else if (idx == 6)
            f = Fonts.mediumItalic;
        else if (idx == 7)
            f = Fonts.huge;

        return f;
    }
    public final int getTargetId() {
        return -1;
    }

    public final String getName() {
        return label;
    }

    static {
        // The static initializer registers the class and then runs cinitclone, so the statics are
        // set up when the class is first loaded.
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Also re-run after clears to restore the statics; names is not set here and must be assigned
     * separately before buildLines prints an amount line.
     */
    public static void cinitclone() {
        typeA = 14;
        typeB = 15;
        renderer = new BubbleRenderer();
    }

    /**
     * After this, the draw methods that use renderer fail until cinitclone runs again.
     */
    public static void clears() {
        typeA = 0;
        typeB = 0;
        names = null;
        renderer = null;
    }
}
