/*
 * One quick-use slot that holds an inventory item (state 1), a skill (state 2) or nothing (state
 * -1). assignItem and assignSkill fill it and set duration. startCooldown and startLock set
 * absolute times from GameUtil.now, and isReady and isSkillReady compare against those times.
 * paint draws the icon or an animated placeholder, a charge count for skills and the remaining
 * cooldown text. paint also refreshes charges from the inventory, which isSkillReady reads. The
 * shared overlay image is loaded by loadIcon.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class QuickSlot {

    /**
     * Cooldown length in milliseconds that startCooldown adds; clearSlot sets it to -1.
     */
    public int duration;
    /**
     * Absolute times in milliseconds. isReady requires both readyAt and lockUntil to have passed;
     * isSkillReady checks only readyAt.
     */
    private long readyAt;
    private long lockUntil;
    public byte slotIndex;
    /**
     * Inventory index of the item; -1 until assignItem stores one, and clearSlot leaves it alone.
     */
    public byte slot;
    public short skillTypeId;
    public short skillId;
    public int charges;
    public byte level;

    public boolean enabled = false;
    /**
     * -1 means empty, 1 an item and 2 a skill; paint and both readiness checks branch on it.
     */
    public byte state = -1;
    public static Image cooldownIcon;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void cinitclone() {
        cooldownIcon = null;
    }

    /**
     * Loads the image only while it is null; clears nulls it, so the next call reloads it.
     */
    public static void loadIcon() {
        if (cooldownIcon == null) {
            cooldownIcon = MainCanvas.loadImage("/interface/delayskill.png");
        }
    }

    public QuickSlot(int i) {
        slot = -1;
        state = -1;
        slotIndex = (byte) i;
    }

    /**
     * When the count at that index is zero, the only effect is a not-enough message. Otherwise the
     * slot becomes an item slot and takes its icon and cooldown from the ItemInfo in
     * GameScreen.messageList.
     */
    public void assignItem(int slot, boolean enabled) {
        if (CharacterEntry.itemCounts[slot] > 0) {
            this.state = 1;
            this.slot = (byte) slot;
            this.enabled = enabled;

            ItemInfo itemInfo;

            if ((itemInfo = (ItemInfo) GameScreen.messageList.get(this.slot)) != null && CharacterEntry.itemCounts != null) {
                this.skillId = (short) itemInfo.iconId;
                // The cooldown is looked up for the count minus one, so a count of 3 passes 2.
                this.duration = itemInfo.getCooldown(CharacterEntry.itemCounts[this.slot] - 1);
            }
            // The cooldown is at least one second, except for slot 0, which is forced to 100 ms.
            // If no ItemInfo was found, the previous duration is kept before this clamp.
            if (duration < 1000) {
                duration = 1000;
            }
            if (this.slot == 0) {
                this.duration = 100;
            }
        } else {
            MainCanvas.showOk(Strings.notEnough);
        }

    }

    /**
     * Type and level come from the last inventory unit whose itemId matches; with no match, they
     * keep their previous values. Skill slots always get a two-second cooldown.
     */
    public void assignSkill(short id) {
        this.state = (byte) 2;
        this.skillId = id;
        for (int index = 0; index < CharacterEntry.inventory.size(); ++index) {
            Unit unit;
            if ((unit = (Unit) CharacterEntry.inventory.get(index)) != null && unit.itemId == this.skillId) {
                this.skillTypeId = unit.typeId;
                this.level = unit.gridX;
            }
        }
        this.duration = 2000;
    }

    public void clearSlot() {
        this.skillTypeId = (short) -1;
        this.duration = -1;
        this.level = -1;
        this.state = -1;
        this.skillId = -1;
    }

    public void paint(ScaledGraphics scaledgraphics, int i, int j, int offsetY) {
        try {
            if (this.state == -1) {
                return;
            }
            if (this.state == 1) {
                ImageSlot iconslot;
                // Item icons are looked up by skillId plus Rand.itemIconOffset. When the icon is
                // missing, a region of borderLeftImage chosen by MainCanvas.frameCounter modulo 12
                // is drawn instead. Non-pointer devices pass anchor 3.
                if ((iconslot = IconRegistry.findIcon((short) (this.skillId + Rand.itemIconOffset))) != null && iconslot.image != null) {
                    if (MainCanvas.hasPointerEvents) {
                        scaledgraphics.drawImage(iconslot.image, i, j, 0);
                    } else {
                        scaledgraphics.drawImage(iconslot.image, i, j, 3);
                    }
                } else if (MainCanvas.hasPointerEvents) {
                    scaledgraphics.drawRegion(GameScreen.borderLeftImage, 0, MainCanvas.frameCounter % 12 * Controller.cellWidth, Controller.cellHeight, Controller.cellWidth, 0, i + 3, j + 4, 0);
                } else {
                    scaledgraphics.drawRegion(GameScreen.borderLeftImage, 0, MainCanvas.frameCounter % 12 * Controller.cellWidth, Controller.cellHeight, Controller.cellWidth, 0, i, j + 1, 3);
                }
            } else {
                if (this.state == 2) {
                    // charges is reset and refilled from stackCount only inside a match, so with
                    // no matching unit it keeps its old value.
                    for (int index = 0; index < CharacterEntry.inventory.size(); ++index) {
                        Unit inventory;
                        if ((inventory = (Unit) CharacterEntry.inventory.get(index)) != null && inventory.itemId == this.skillId) {
                            final ImageSlot iconslot = IconRegistry.findIcon((short) (inventory.itemId + Rand.skillIconOffset));
                            this.charges = 0;
                            if (inventory != null) {
                                this.charges = inventory.stackCount;
                            }
                            if (MainCanvas.hasPointerEvents) {
                                AltFontSet.numberFont.draw(scaledgraphics, new StringBuffer(String.valueOf(this.charges)).toString(), i + 10, j + 20 - 1, 2, false);
                                if (iconslot != null && iconslot.image != null) {
                                    scaledgraphics.drawImage(iconslot.image, i + 9 - 4, j + 2 + 1, 0);
                                } else {
                                    scaledgraphics.drawRegion(GameScreen.borderLeftImage, 0, MainCanvas.frameCounter % 12 * Controller.cellWidth, Controller.cellHeight, Controller.cellWidth, 0, i, j, 0);
                                }
                            } else {
                                if (iconslot != null && iconslot.image != null) {
                                    // On non-pointer devices the icon image is drawn while its
                                    // loaded flag is false; when loaded is true, the animated
                                    // region is drawn instead.
                                    if (!iconslot.loaded) {
                                        scaledgraphics.drawImage(iconslot.image, i + 9 - 4 - 12, j + 2 + 1 - 10, 0);
                                    } else {
                                        scaledgraphics.drawRegion(GameScreen.borderLeftImage, 0, MainCanvas.frameCounter % 12 * Controller.cellWidth, Controller.cellHeight, Controller.cellWidth, 0, i - 12, j - 10, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The 28 by 28 overlay goes only on item slots, and only while the player is not
            // untargetable.
            if (!GameScreen.player.isUntargetable()) {
                if (this.state == 1) {
                    if (MainCanvas.hasPointerEvents) {
                        scaledgraphics.drawRegion(QuickSlot.cooldownIcon, 0, 0, 28, 28, 0, i, j, 0);
                    } else {
                        scaledgraphics.drawRegion(QuickSlot.cooldownIcon, 0, 0, 28, 28, 0, i, j, 3);
                    }
                }
            }
            // On pointer devices, the cooldown text gets per-slot offsets for slots 0 and 4.
            // altLayout raises it by half a metrics line minus 2, wideScreen by 1 more, and
            // compactLayout moves it 24 pixels right.
            if (this.readyAt - GameUtil.now() > 0L) {
                if (MainCanvas.hasPointerEvents) {
                    int dx = 0;
                    int dy = 0;
                    if (this.slotIndex == 0) {
                        dx = 3;
                        dy = -11;
                    }
                    if (this.slotIndex == 4) {
                        dx = 2;
                        dy = -3;
                    }
                    int altShift = 0;
                    if (GameUtil.altLayout) {
                        altShift = -Assets.metricsFont.lineHeight / 2 + 2;
                    }
                    int wideShift = 0;
                    if (GameUtil.wideScreen) {
                        wideShift = -1;
                    }
                    int compactShift = 0;
                    if (GameUtil.compactLayout) {
                        compactShift = 24;
                    }
                    AltFontSet.countFont.draw(scaledgraphics, this.cooldownText(), i - 20 + dx + 7 + compactShift, j + dy + altShift + wideShift + offsetY, 2, false);
                } else {
                    AltFontSet.countFont.draw(scaledgraphics, this.cooldownText(), i, j, 2, false);
                }
            }
        } catch (Exception ex) {
            // Any exception ends painting of this slot for the current call.
            new StringBuffer("ERROR QUICKSLOT ").append(ex.toString()).toString();
        }
    }

    /**
     * The lock is checked only by isReady, so it holds back item slots alone.
     */
    public void startLock(int i) {
        this.lockUntil = GameUtil.now() + i;
    }

    /**
     * The extra i milliseconds are added to duration. For example, duration 2000 and i 500 make
     * the slot ready 2.5 s from now.
     */
    public void startCooldown(int i) {
        this.readyAt = GameUtil.now() + this.duration + i;
    }

    public boolean isReady() {
        return this.readyAt - GameUtil.now() <= 0L && this.lockUntil - GameUtil.now() <= 0L && this.state == 1;
    }

    /**
     * Needs charges above zero, which only paint updates. The lock time is not checked.
     */
    public boolean isSkillReady() {
        return this.readyAt - GameUtil.now() <= 0L && this.state == 2 && this.charges > 0;
    }

    /**
     * Shows whole seconds while at least one remains, otherwise tenths of a second. For example,
     * 2400 ms left gives "2", 700 ms gives "7", and under 100 ms gives an empty string.
     */
    private String cooldownText() {
        long seconds = (this.readyAt - GameUtil.now()) / 1000L;
        if (seconds == 0L) {
            final long tenths = (this.readyAt - GameUtil.now()) % 1000L / 100L;
            if (tenths > 0L) {
                return new StringBuffer(String.valueOf(tenths)).toString();
            }
        } else {
            if (seconds > 0L) {
                return new StringBuffer().append(seconds).toString();
            }
        }
        return "";
    }

    public static void clears() {
        QuickSlot.cooldownIcon = null;
    }
}
