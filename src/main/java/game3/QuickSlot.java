/*
 * One hotkey slot of the HUD, in one of three states: -1 empty, 1 bound to an entry of
 * Actor.itemCounts through use, or 2 bound to an inventory template id through assign.
 * startCooldown sets readyAt to now plus durationMs plus an extra amount, and lock sets a separate
 * lockedUntil. isReady and isCountReady compare these times with Helper.now() for their own state.
 * draw renders the icon or a spinner, an overlay and the cooldown text, and in state 2 it also
 * refreshes count, which isCountReady then reads.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class QuickSlot {
    public byte state = -1;
    /**
     * Keys 0 and 4 get their own cooldown-text nudges in pointer layout.
     */
    public byte keyIndex;
    public byte slot;
    public short itemId;
    public short level;
    public int count;
    /**
     * Absolute millisecond times: a slot is cooling down while readyAt is in the future and locked
     * while lockedUntil is.
     */
    private long readyAt;
    public int durationMs;
    public byte slotGroup;
    private long lockedUntil;
    public boolean toggled = false;
    /**
     * One overlay image shared by all slots, loaded once by loadIcon and set back to null by
     * initStatics and resetStatics.
     */
    public static Image icon;

    static {
        Static.regClass(45);
        initStatics();
    }

    public static void initStatics() {
        icon = null;
    }

    public static void loadIcon() {
        if (icon == null) {
            icon = MainCanvas.loadImage("/interface/delayskill.png");
        }
    }

    /**
     * slot and state start at -1, meaning nothing is bound yet.
     */
    public QuickSlot(int key) {
        slot = -1;
        state = -1;
        keyIndex = (byte)key;
    }

    /**
     * When the count at slotNum is zero or less, shows Strings.noItemMessage and leaves the slot
     * unchanged. Otherwise the duration comes from that slot's StageData at index count - 1, or
     * keeps its previous value when no entry exists. It is then raised to at least 1000 ms, and
     * slot 0 is forced to 100 ms.
     */
    public final void use(int slotNum, boolean loc) {
        if (Actor.itemCounts[slotNum] <= 0) {
            MainCanvas.showInfo(Strings.noItemMessage);
            return;
        }
        state = 1;
        slot = (byte)slotNum;
        toggled = loc;
        StageData sub;
        if ((sub = (StageData)GameScreen.itemTable.get(slot)) != null && Actor.itemCounts != null) {
            itemId = (short)sub.width;
            durationMs = sub.getDuration(Actor.itemCounts[slot] - 1);
        }
        if (durationMs < 1000) {
            durationMs = 1000;
        }
        if (slot == 0) {
            durationMs = 100;
            return;
        }
    }

    /**
     * When several inventory entries share the id, the last match sets level and slotGroup; with
     * no match both keep their old values. The cooldown is fixed at 2000 ms.
     */
    public final void assign(short id) {
        state = 2;
        itemId = id;
        Mob mob;
        for (int i = 0; i < Actor.inventory.size(); ++i) {
            if ((mob = (Mob)Actor.inventory.get(i)) != null && mob.templateId == itemId) {
                level = mob.level;
                slotGroup = mob.phase;
            }
        }
        durationMs = 2000;
    }

    /**
     * Sets state, itemId, level, durationMs and slotGroup to -1, leaving slot, count and both
     * timers untouched.
     */
    public final void clear() {
        level = -1;
        durationMs = -1;
        slotGroup = -1;
        state = -1;
        itemId = -1;
    }

    public final void draw(ScaledGraphics v, int x, int y, int yOff) {
        try {
            if (state == -1) {
                return;
            }
            ImageHolder ih;
            // Pointer layouts draw the icon with anchor 0 and key layouts with anchor 3. A missing
            // icon is replaced by one of 12 spinner frames, chosen by frameCounter modulo 12.
            if (state == 1) {
                if ((ih = ItemRegistry.getIcon((short)(MathUtil3.iconBase + itemId))) != null && ih.image != null) {
                    if (MainCanvas.hasPointer) {
                        v.drawImage(ih.image, x, y, 0);
                    } else {
                        v.drawImage(ih.image, x, y, 3);
                    }
                } else if (MainCanvas.hasPointer) {
                    v.drawRegion(GameScreen.spinnerImage, 0, MainCanvas.frameCounter % 12 * TileSize.spriteWidth, TileSize.spriteY, TileSize.spriteWidth, 0, x + 3, y + 4, 0);
                } else {
                    v.drawRegion(GameScreen.spinnerImage, 0, MainCanvas.frameCounter % 12 * TileSize.spriteWidth, TileSize.spriteY, TileSize.spriteWidth, 0, x, y + 1, 3);
                }
            } else if (state == 2) {
                // Each inventory entry matching itemId redraws and overwrites count with its
                // stackCount, so the last match wins; with no match count keeps its previous
                // value.
                for (int i = 0; i < Actor.inventory.size(); ++i) {
                    Mob mob;
                    if ((mob = (Mob)Actor.inventory.get(i)) != null && mob.templateId == itemId) {
                        ih = ItemRegistry.getIcon((short)(MathUtil3.itemIconBase + mob.templateId));
                        count = 0;
                        if (mob != null) {
                            count = mob.stackCount;
                        }
                        if (MainCanvas.hasPointer) {
                            FontSet.fontCount.drawString(v, "" + count, x + 10, y + 20 - 1, 2, false);
                            if (ih != null && ih.image != null) {
                                v.drawImage(ih.image, x + 5, y + 3, 0);
                            } else {
                                v.drawRegion(GameScreen.spinnerImage, 0, MainCanvas.frameCounter % 12 * TileSize.spriteWidth, TileSize.spriteY, TileSize.spriteWidth, 0, x, y, 0);
                            }
                        } else if (ih != null && ih.image != null) {
                            if (!ih.loaded) {
                                v.drawImage(ih.image, x + 5 - 12, y + 3 - 10, 0);
                            } else {
                                v.drawRegion(GameScreen.spinnerImage, 0, MainCanvas.frameCounter % 12 * TileSize.spriteWidth, TileSize.spriteY, TileSize.spriteWidth, 0, x - 12, y - 10, 0);
                            }
                        }
                    }
                }
            }
            // The 28x28 overlay is drawn on state 1 slots whenever the hero is not calm.
            if (!GameScreen.hero.isCalm() && state == 1) {
                if (MainCanvas.hasPointer) {
                    v.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 0);
                } else {
                    v.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 3);
                }
            }
            // No cooldown text is drawn once readyAt has passed.
            if (readyAt - Helper.now() <= 0L) {
                return;
            }
            // Pointer layout offsets work as follows: keys 0 and 4 get their own nudges,
            // wideLayout lifts the text by half a fontBig line minus 2, lowMemory lifts it 1 more,
            // and compactHud moves it 24 px right. Key 0 with no flags draws at x - 10, y - 11 +
            // yOff.
            if (MainCanvas.hasPointer) {
                int px = 0;
                int py = 0;
                if (keyIndex == 0) {
                    px = 3;
                    py = -11;
                }
                if (keyIndex == 4) {
                    py = -3;
                    px = 2;
                }
                int yExtra = 0;
                if (Helper.wideLayout) {
                    yExtra = -Fonts.fontBig.lineHeight / 2 + 2;
                }
                int yExtra2 = 0;
                if (Helper.lowMemory) {
                    yExtra2 = -1;
                }
                int xExtra = 0;
                if (Helper.compactHud) {
                    xExtra = 24;
                }
                FontSet.fontTimer.drawString(v, this.getTimerText(), x - 20 + px + 7 + xExtra, y + (py + yExtra + yExtra2) + yOff, 2, false);
            } else {
                FontSet.fontTimer.drawString(v, this.getTimerText(), x, y, 2, false);
            }
        }
        catch (Exception ex) {
            new StringBuffer().append("ERROR QUICKSLOT ").append(ex.toString()).toString();
        }
        return;
    }

    /**
     * Blocks isReady for duration milliseconds from now, separately from the cooldown.
     */
    public final void lock(int duration) {
        lockedUntil = Helper.now() + duration;
    }

    /**
     * extra is added on top of durationMs: durationMs 1000 and extra 500 make the slot ready 1.5 s
     * from now.
     */
    public final void startCooldown(int extra) {
        readyAt = Helper.now() + durationMs + extra;
    }

    public final boolean isReady() {
        if (readyAt - Helper.now() <= 0L && lockedUntil - Helper.now() <= 0L && state == 1) {
            return true;
        }
        return false;
    }

    /**
     * Because count is refreshed only by draw, this check uses the stack size seen at the last
     * draw.
     */
    public final boolean isCountReady() {
        if (readyAt - Helper.now() <= 0L && state == 2 && count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows whole seconds while at least 1 s remains, otherwise tenths of a second. 2300 ms left
     * gives "2" and 450 ms gives "4"; under 100 ms, or a time already passed, gives an empty
     * string.
     */
    private String getTimerText() {
        long seconds = (readyAt - Helper.now()) / 1000L;
        long millis = 0L;
        if (seconds == 0L) {
            millis = (readyAt - Helper.now()) % 1000L / 100L;
            if (millis > 0L) {
                return millis + "";
            }
        } else if (seconds > 0L) {
            return seconds + "";
        }
        return "";
    }

    public static void resetStatics() {
        icon = null;
    }
}
