/*
 * Represents an object that carries a list of ActionItem stat entries, turns them into tooltip
 * lines, draws itself in several layouts and slides toward a target point. buildInfoLines formats
 * each entry, sorts the stat lines and, when given another MapActor, marks each stat as higher or
 * lower than the other's and appends stats that only the other has. moveTowardTarget does nothing
 * but its deadline check until setTarget sets moving, and setDeadline supplies the time at which
 * the actor is flagged finished. getPrimaryType picks the nameplate font from direction2, and
 * clears drops the shared static state.
 */
package game7;

public final class MapActor extends GameObject {

    /**
     * Indexed by typeIndex when buildInfoLines adds a rank line, so it must be filled before then;
     * clears sets it to null.
     */
    public static String[] levelNames;
    public static byte bodyFrame;
    public static byte headFrame;
    public short cellData[];
    public byte direction2;
    public byte frame;
    /**
     * Absolute time compared with Utils.now() in moveTowardTarget; once it is reached, the actor
     * is flagged finished.
     */
    private long deadline;
    public boolean moving;
    /**
     * Base step for each moveTowardTarget call; setTarget resets it to 15, and the distance bands
     * add up to 4 more.
     */
    public int speed22;
    public short targetX;
    public short targetY;
    public int rank;
    public String name;
    public byte typeIndex;
    public int rarity;
    public short requiredLevel;
    public boolean selected;
    public byte marked;
    /**
     * The count is drawn only when it is above 1, so the constructor's default of 1 shows no
     * number.
     */
    public int stackCount;
    public int itemId;
    public boolean showHealth;
    /**
     * ActionItem stat entries, matched against another actor's entries by slot.
     */
    public ObjectList entries;
    public boolean visible;
    public byte spriteOffsetX;
    public byte spriteOffsetY;

    /**
     * Shared by every MapActor for the dot row drawn by drawFull and drawBadge; after clears sets
     * it to null, those methods cannot draw until it is assigned again.
     */
    public static OrbitDotRenderer dotRenderer;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        bodyFrame = 14;
        headFrame = 15;
        dotRenderer = new OrbitDotRenderer();
    }

    public MapActor() {
        marked = 0;
        name = "";
        stackCount = 1;
        showHealth = false;
        entries = new ObjectList();
        new ObjectList();
    }

    public final void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Starts a move: moveTowardTarget steps only while moving is true, beginning from the base
     * speed set here.
     */
    public final void setTarget(short targetX, short targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        speed22 = 15;
        moving = true;
    }

    public final void setDirection(byte direction2) {
        this.direction2 = direction2;
    }

    /**
     * Scans entries in order and returns the first ActionItem whose slot equals entryId, or null
     * when nothing matches or the list is empty.
     */
    private ActionItem findEntryById(int entryId) {
        ActionItem result = null;
        int i = 0;
        do {
            if(i >= entries.size()) {
                break;
            }
            ActionItem entry;
            if((entry = (ActionItem)entries.get(i)).slot == entryId) {
                result = entry;
                break;
            }
            i++;
        } while(true);
        return result;
    }

    /**
     * Builds the tooltip lines in this order: a name line coloured by direction2, optional rarity
     * and level lines, the sorted stat lines, an optional rank line, then stats that only other
     * has. When other is non-null, a stat line gets compareMark 0 if other's value is higher and 1
     * if it is lower; it stays unmarked when the values are equal or other lacks that slot. b asks
     * for the plain rank line when showHealth is false.
     */
    public final ObjectList buildInfoLines(MapActor other, boolean b) {
        ObjectList menuItems;
        (menuItems = new ObjectList()).add(new MenuItem(new String[]{
            name
        }, direction2));
        Object unused = null;
        // Only rarity 0 to 4 has a name. The line takes colour 6 when it differs from the player's
        // tier, for example rarity 2 against tier 3.
        if(rarity < 5 && rarity > -1) {
            menuItems.add(new MenuItem(new String[]{
                Strings.rarityNames[rarity]
            }, rarity != GameScreen2.player.tier ? 6 : 0));
        }
        // The level line turns colour 6 while the player's level is below requiredLevel.
        if(requiredLevel > 0) {
            menuItems.add(new MenuItem(new String[]{
                (new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(requiredLevel).toString()
            }, GameScreen2.player.level < requiredLevel ? 6 : 0));
        }
        // Stat lines are collected in a separate list so they can be sorted on their own and still
        // come after the header lines.
        ObjectList menuItems2 = new ObjectList();
        for(int i = 0; i < entries.size(); i++) {
            ActionItem entry = (ActionItem)entries.get(i);
            ActionItem otherEntry = null;
            if(other != null) {
                otherEntry = other.findEntryById(entry.slot);
            }
            String n = entry.getName();
            // Kinds 0, 1, 2 and 5 put id into the '#' of the entry name: kind 2 formats it as a
            // percent, kind 1 as a decimal, and the others as a plain number.
            if(entry.isKind0() || entry.isKind1() || entry.isKind2() || entry.isKind5()) {
                String string = (new StringBuffer(String.valueOf(entry.id))).toString();
                if(entry.isKind2()) {
                    string = MathUtil.formatPercent(entry.id);
                } else {
                    if(entry.isKind1() || entry.isKind3()) {
                        string = MathUtil.formatDecimal(entry.id);
                    }
                }
                string = MathUtil.replace(n, "#", string);
                // A positive subId adds a second value. Kind 5 fills it into the same line and
                // compares on subId; other kinds compare on id and get a separate extra line that
                // is not given the entry's slot or a compare mark.
                if(entry.subId > 0) {
                    String string2 = (new StringBuffer(String.valueOf(entry.subId))).toString();
                    if(entry.isKind1()) {
                        string2 = MathUtil.formatDecimal(entry.subId);
                    }
                    if(entry.isKind3() || entry.isKind4() || entry.isKind2()) {
                        string2 = MathUtil.formatPercent(entry.subId);
                    }
                    if(entry.isKind5()) {
                        MenuItem line;
                        (line = new MenuItem(new String[]{
                                    MathUtil.replace(string, "#", string2)
                                }, entry.getValue(false))).slot = entry.slot;
                        if(otherEntry != null) {
                            if(otherEntry.subId > entry.subId) {
                                line.compareMark = 0;
                            } else if(otherEntry.subId < entry.subId) {
                                line.compareMark = 1;
                            }
                        }
                        menuItems2.add(line);
                    } else {
                        MenuItem line;
                        (line = new MenuItem(new String[]{
                                    string
                                }, entry.getValue(false))).slot = entry.slot;
                        if(otherEntry != null) {
                            if(otherEntry.id > entry.id) {
                                line.compareMark = 0;
                            } else if(otherEntry.id < entry.id) {
                                line.compareMark = 1;
                            }
                        }
                        menuItems2.add(line);
                        // The template here is the entry name plus Strings.extraLabel, filled with
                        // subId.
                        menuItems2.add(new MenuItem(new String[]{
                            MathUtil.replace((new StringBuffer(String.valueOf(n))).append(" ").append(Strings.extraLabel).toString(), "#", string2)
                        }, entry.getValue(false)));
                    }
                } else {
                    MenuItem line;
                    (line = new MenuItem(new String[]{
                                string
                            }, entry.getValue(false))).slot = entry.slot;
                    if(otherEntry != null) {
                        if(otherEntry.id > entry.id) {
                            line.compareMark = 0;
                        } else if(otherEntry.id < entry.id) {
                            line.compareMark = 1;
                        }
                    }
                    menuItems2.add(line);
                }
            } else {
                // The remaining kinds fill id and then subId into '#' placeholders through two
                // replace calls. Kind 7 formats both values as decimals; kind 3 formats id as a
                // decimal and subId as a percent.
                String string = (new StringBuffer(String.valueOf(entry.subId))).toString();
                if(entry.isKind3()) {
                    string = MathUtil.formatPercent(entry.subId);
                }
                String text;
                if(entry.isKind7()) {
                    text = MathUtil.replace(MathUtil.replace(entry.getName(), "#", MathUtil.formatDecimal(entry.id)), "#", MathUtil.formatDecimal(entry.subId));
                } else {
                    text = MathUtil.replace(MathUtil.replace(n, "#",
                            entry.isKind3() ? MathUtil.formatDecimal(entry.id) : (new StringBuffer(String.valueOf(entry.id))).toString()), "#", string);
                }
                MenuItem line;
                (line = new MenuItem(new String[]{
                            text
                        }, entry.getValue(false))).slot = entry.slot;
                if(otherEntry != null) {
                    if(otherEntry.id > entry.id) {
                        line.compareMark = 0;
                    } else if(otherEntry.id < entry.id) {
                        line.compareMark = 1;
                    }
                }
                menuItems2.add(line);
            }
        }
        // Sorting happens before the merge, so the name, rarity and level lines stay on top.
        menuItems2 = ListUtil.sort(menuItems2);
        for(int j = 0; j < menuItems2.size(); j++) {
            menuItems.add(menuItems2.get(j));
        }
        // showHealth takes precedence over b, and when neither is set no rank line is added.
        if(showHealth) {
            menuItems.add(new MenuItem(new String[]{
                (new StringBuffer(String.valueOf(Strings.formattedRankLabel))).append(MathUtil2.formatNumber((long) rank)).append(" ").append(levelNames[typeIndex]).toString()
            }, 0));
        } else if(b) {
            menuItems.add(new MenuItem(new String[]{
                (new StringBuffer(String.valueOf(Strings.rankLabel))).append(rank).append(" ").append(levelNames[typeIndex]).toString()
            }, 0));
        }
        if(other != null) {
            // lines only the other item has are appended after a blank separator
            ObjectList menuItems3 = other.buildInfoLines(null, false);
            boolean separatorAdded = false;
            for(int k = 0; k < menuItems3.size(); k++) {
                MenuItem extra;
                MenuItem candidate = (MenuItem)menuItems3.get(k);
                boolean found = false;
                int n2 = 0;
                do {
                    if(n2 >= menuItems.size()) {
                        break;
                    }
                    MenuItem existing = (MenuItem)menuItems.get(n2);
                    // Matching is by slot against every line already in the list, including the
                    // header and rank lines.
                    if(candidate.slot == existing.slot) {
                        found = true;
                        break;
                    }
                    n2++;
                } while(true);
                if(!found) {
                    if(!separatorAdded) {
                        // A MenuItem with null text serves as the blank separator; it is added at
                        // most once, just before the first line that only other has.
                        menuItems.add(new MenuItem(null, 0));
                        separatorAdded = true;
                    }
                    (extra = (MenuItem)menuItems3.get(k)).compareMark = 3;
                    menuItems.add(extra);
                }
            }
        }
        return menuItems;
    }

    /**
     * Draws the full-size cell centred on x, y: a 25-pixel backing square from colorImage chosen
     * by direction2, then the icon or a placeholder frame, the stack count, the coin mark and the
     * dot row. direction2 1 to 5 maps to rows 0 to 4, so 3 reads source y 50; 0 or any other value
     * draws no backing.
     */
    public final void drawFull(ScaledGraphics g, int x, int y, boolean b) {
        int n = -1;
        if(direction2 == 0) {
            n = -1;
        } else if(direction2 == 1) {
            n = 0;
        } else if(direction2 == 2) {
            n = 1;
        } else if(direction2 == 3) {
            n = 2;
        } else if(direction2 == 4) {
            n = 3;
        } else if(direction2 == 5) {
            n = 4;
        }
        if(n >= 0) {
            g.drawRegion(GameScreen2.colorImage, 0, n * 25, 25, 25, 0, x - 1, y, 3);
        }
        ImageHolder i;
        // The icon id is MathUtil2.iconOffset plus itemId, cast to short. When no image is
        // available, the bar frame at GameCanvas.frozen % 12 is drawn instead; for example, frozen
        // 14 reads frame 2 at source y 2 * imgBar_h.
        if((i = DataCache.getIcon((short) (MathUtil2.iconOffset + itemId))) != null && i.image != null) {
            g.drawImage(i.image, x, y, 3);
            if(stackCount > 1) {
                TextRenderer.numberFont.drawString(g, (new StringBuffer(String.valueOf(stackCount))).toString(), x + 13 - 3, y + 13 - TextRenderer.numberFont.getHeight(), 1, b);
            }
        } else {
            g.drawRegion(GameScreen2.imgBarBg, 0, (GameCanvas.frozen % 12) * BarSize.imgBar_h, BarSize.imgBar_w, BarSize.imgBar_h, 0, x, y, 3);
        }
        if(marked == 1) {
            g.drawImage(GameScreen2.coinIcon, x - 13, y + 6, 0);
        }
        byte n1 = frame;
        // direction2 0 gets the plain dot row, and any other value gets the shadowed one.
        if(direction2 == 0) {
            dotRenderer.drawDots(x, y + 1, n1, 24, g, 1);
        } else {
            dotRenderer.drawDotsShadowed(x, y + 1, n1, 22, g, 1);
        }
    }

    /**
     * Draws the same icon, count and coin mark as drawFull, but with no backing square and with
     * top-left placement offset by 5 and 3.
     */
    public final void drawIcon(ScaledGraphics g, int x, int y) {
        ImageHolder i;
        if((i = DataCache.getIcon((short) (MathUtil2.iconOffset + itemId))) != null && i.image != null) {
            g.drawImage(i.image, x + 5, y + 3, 0);
            if(stackCount > 1) {
                TextRenderer.numberFont.drawString(g, (new StringBuffer(String.valueOf(stackCount))).toString(), x + 23, y + 20 - Fonts.countFont.height, 1, false);
            }
        } else {
            g.drawRegion(GameScreen2.imgBarBg, 0, (GameCanvas.frozen % 12) * BarSize.imgBar_h, BarSize.imgBar_w, BarSize.imgBar_h, 0, x + 5, y + 5, 0);
        }
        if(marked == 1) {
            g.drawImage(GameScreen2.coinIcon, x - 13, y + 6, 0);
        }
    }

    /**
     * Compact layout: backing rows in color1Image are 19 pixels high, so direction2 4 reads source
     * y 57. The coin mark sits at the lower right instead of the left.
     */
    public final void drawSelected(ScaledGraphics g, int x, int y) {
        int n = -1;
        if(direction2 == 0) {
            n = -1;
        } else if(direction2 == 1) {
            n = 0;
        } else if(direction2 == 2) {
            n = 1;
        } else if(direction2 == 3) {
            n = 2;
        } else if(direction2 == 4) {
            n = 3;
        } else if(direction2 == 5) {
            n = 4;
        }
        if(n >= 0) {
            g.drawRegion(GameScreen2.color1Image, 0, n * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        ImageHolder i;
        if((i = DataCache.getIcon((short) (MathUtil2.iconOffset + itemId))) != null && i.image != null) {
            g.drawImage(i.image, x + 5, y + 4, 0);
        } else {
            g.drawRegion(GameScreen2.imgBarBg, 0, (GameCanvas.frozen % 12) * BarSize.imgBar_h, BarSize.imgBar_w, BarSize.imgBar_h, 0, x + 5, y + 5, 0);
        }
        if(marked == 1) {
            g.drawImage(GameScreen2.coinIcon, x + 15, y + 15, 0);
        }
    }

    /**
     * Same as drawSelected, except the icon sits one pixel higher and the coin mark is on the
     * left.
     */
    public final void drawSmall(ScaledGraphics g, int x, int y) {
        int n = -1;
        if(direction2 == 0) {
            n = -1;
        } else if(direction2 == 1) {
            n = 0;
        } else if(direction2 == 2) {
            n = 1;
        } else if(direction2 == 3) {
            n = 2;
        } else if(direction2 == 4) {
            n = 3;
        } else if(direction2 == 5) {
            n = 4;
        }
        if(n >= 0) {
            g.drawRegion(GameScreen2.color1Image, 0, n * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        ImageHolder i;
        if((i = DataCache.getIcon((short) (MathUtil2.iconOffset + itemId))) != null && i.image != null) {
            g.drawImage(i.image, x + 5, y + 3, 0);
        } else {
            g.drawRegion(GameScreen2.imgBarBg, 0, (GameCanvas.frozen % 12) * BarSize.imgBar_h, BarSize.imgBar_w, BarSize.imgBar_h, 0, x + 5, y + 5, 0);
        }
        if(marked == 1) {
            g.drawImage(GameScreen2.coinIcon, x - 13, y + 6, 0);
        }
    }

    /**
     * Centred version of the compact layout that also draws the dot row; the dot row's size
     * argument depends on Utils.altFont.
     */
    public final void drawBadge(ScaledGraphics g, int x, int y) {
        int n = -1;
        if(direction2 == 0) {
            n = -1;
        } else if(direction2 == 1) {
            n = 0;
        } else if(direction2 == 2) {
            n = 1;
        } else if(direction2 == 3) {
            n = 2;
        } else if(direction2 == 4) {
            n = 3;
        } else if(direction2 == 5) {
            n = 4;
        }
        if(n >= 0) {
            g.drawRegion(GameScreen2.color1Image, 0, n * 19, 20, 19, 0, x, y - 1, 3);
        }
        ImageHolder i;
        if((i = DataCache.getIcon((short) (MathUtil2.iconOffset + itemId))) != null && i.image != null) {
            g.drawImage(i.image, x, y, 3);
        } else {
            g.drawRegion(GameScreen2.imgBarBg, 0, (GameCanvas.frozen % 12) * BarSize.imgBar_h, BarSize.imgBar_w, BarSize.imgBar_h, 0, x, y, 3);
        }
        if(marked == 1) {
            g.drawImage(GameScreen2.coinIcon, x - 13 + 3, y + 6 - 3, 0);
        }
        byte n1 = frame;
        dotRenderer.drawDots(x, y, n1, Utils.altFont ? 20 : 21, g, 1);
    }

    /**
     * Draws name 30 pixels above posX/posY, first in shadowFont one pixel down and to the right,
     * then in the direction2 font on top of it, and finally the icon or placeholder centred on the
     * position.
     */
    public final void drawNameplate(ScaledGraphics g) {
        Fonts.shadowFont.drawString(g, name, posX + 1, posY - 30 + 1, 2, false);
        Fonts font = getPrimaryType(direction2);
        font.drawString(g, name, posX, posY - 30, 2, false);
        ImageHolder i;
        if((i = DataCache.getIcon((short) (MathUtil2.iconOffset + itemId))) != null && i.image != null) {
            g.drawImage(i.image, posX, posY, 3);
            return;
        }
        g.drawRegion(GameScreen2.imgBarBg, 0, (GameCanvas.frozen % 12) * BarSize.imgBar_h, BarSize.imgBar_w, BarSize.imgBar_h, 0, posX, posY, 3);
    }

    /**
     * Called repeatedly. Each call first checks the deadline, then moves posX and posY toward the
     * target by a step that grows with distance. Reaching the deadline, or reaching the target on
     * both axes, sets finished and clears worldScreen.selectedUnit if it is this actor, but moving
     * stays true.
     */
    public final void moveTowardTarget() {
        long n;
        // The deadline check does not return, so the move below still runs in the same call.
        if((n = deadline - Utils.now()) <= 0L) {
            if(GameCanvas.worldScreen.selectedUnit != null) {
                if(GameCanvas.worldScreen.selectedUnit.equals(this)) {
                    GameCanvas.worldScreen.selectedUnit = null;
                }
            }
            finished = true;
        }
        if(moving) {
            boolean b = false;
            boolean b2 = false;
            int absInt = GameCanvas.absInt(posX - targetX);
            int absInt3 = GameCanvas.absInt(posY - targetY);
            int speed = speed22;
            // farther from the target means a bigger step
            if(absInt <= 100 && absInt3 <= 100) {
                if(absInt <= 70 && absInt3 <= 70) {
                    if(absInt <= 50 && absInt3 <= 50) {
                        if(absInt > 30 || absInt3 > 30) {
                            ++speed;
                        }
                    } else {
                        speed += 2;
                    }
                } else {
                    speed += 3;
                }
            } else {
                speed += 4;
            }
            // An axis closer than one step snaps to the target, so the step below cannot overshoot
            // it.
            if(absInt < speed) {
                posX = targetX;
                b = true;
            }
            if(absInt3 < speed) {
                posY = targetY;
                b2 = true;
            }
            if(b && b2) {
                if(GameCanvas.worldScreen.selectedUnit != null) {
                    if(GameCanvas.worldScreen.selectedUnit.equals(this)) {
                        GameCanvas.worldScreen.selectedUnit = null;
                    }
                }
                finished = true;
            }
            // After a snap the position equals the target, so these steps leave that axis
            // unchanged.
            if(posX < targetX) {
                posX += speed;
            } else if(posX > targetX) {
                posX -= speed;
            }
            if(posY > targetY) {
                posY -= speed;
            } else if(posY < targetY) {
                posY += speed;
            }
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the inherited direction field and returns true only when it is 4; it does not look at
     * finished.
     */
    public final boolean isFinished() {
        if(direction == 4) {
            return true;
        }
        return false;
    }

    public final int getRequiredLevel() {
        return requiredLevel;
    }

    public final int getUnusedId() {
        return -1;
    }

    public final String getDisplayName() {
        return name;
    }

    /**
     * Maps 0 to 7 to the matching font; any other value falls back to defaultFont.
     */
    public static Fonts getPrimaryType(int n) {
        Fonts font = Fonts.defaultFont;
        if(n == 0x0) {
            font = Fonts.defaultFont;
        } else if(n == 0x1) {
            font = Fonts.tierOneFont;
        } else if(n == 0x2) {
            font = Fonts.tierTwoFont;
        } else if(n == 0x3) {
            font = Fonts.tierThreeFont;
        } else if(n == 0x4) {
            font = Fonts.tierFourFont;
        } else if(n == 0x5) {
            font = Fonts.tierFiveFont;
        } else if(n == 0x6) {
            font = Fonts.tierSixFont;
        } else if(n == 0x7) {
            font = Fonts.tierSevenFont;
        }
        return font;
    }

    /**
     * Alternate version of the same lookup: 7 returns tierSevenFont, and out-of-range values
     * return altDefaultFont.
     */
    public static Fonts getSecondaryType(int n) {
        Fonts font = Fonts.altDefaultFont;
        if(n == 0x0) {
            font = Fonts.altDefaultFont;
        } else if(n == 0x1) {
            font = Fonts.altTierOneFont;
        } else if(n == 0x2) {
            font = Fonts.altTierTwoFont;
        } else if(n == 0x3) {
            font = Fonts.altTierThreeFont;
        } else if(n == 0x4) {
            font = Fonts.altTierFourFont;
        } else if(n == 0x5) {
            font = Fonts.altTierFiveFont;
        } else if(n == 0x6) {
            font = Fonts.altTierSixFont;
        } else if(n == 0x7) {
            font = Fonts.tierSevenFont;
        }
        return font;
    }

    /**
     * Releases the static state. levelNames and dotRenderer must be set again before
     * buildInfoLines adds a rank line or before the dot-drawing methods run.
     */
    public static void clears() {
        dotRenderer = null;
        levelNames = null;
        bodyFrame = 0;
        headFrame = 0;
    }
}
