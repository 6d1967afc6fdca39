/*
 * One hotbar slot holding a skill (kind 1), an item (kind 2) or nothing (kind -1). assignSkill and
 * assignBuff fill it and set cooldown in milliseconds. startCooldown and startLock stamp absolute
 * deadlines that isReady, hasStock and draw compare with GameUtil.nowMillis. draw renders the
 * icon, a delay overlay and the countdown text, and also refreshes stock for item slots, so
 * hasStock sees the count from the last draw.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class QuickSlot {

    // Description: One hotbar slot tracking what is assigned to it (skill or item), its cooldown, and how to render the icon and timer.
    public short itemId;
    public short charSlot;
    public int stock;
    public int cooldown;
    public byte direction;
    public static Image delayIcon;
    public byte skillIndex;
    public boolean repeat;
    public byte kind;
    public byte slot;
    /**
     * Absolute end of the cooldown; it starts at 0, so a new slot is ready at once.
     */
    private long readyAt;
    /**
     * Absolute time before which isReady refuses a skill; startLock sets it apart from the
     * cooldown and draw shows no text for it.
     */
    private long lockUntil;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void cinitclone() {
        delayIcon = null;
    }

    public static void loadIcon() {
        if (delayIcon == null) delayIcon = MainCanvas.loadImage("/interface/delayskill.png");
    }

    public QuickSlot(int slot) {
        this.repeat = false;
        this.kind = -1;
        this.skillIndex = -1;
        this.kind = -1;
        this.slot = (byte) slot;
    }

    /**
     * Only skills with a positive count in Actor.skillCounts are accepted; otherwise an OK dialog
     * shows Labels.skillUnavailable and the slot stays as it was. The cooldown is the def's
     * duration for count - 1, e.g. count 3 uses getDuration(2), raised to at least 1000 ms; skill
     * 0 always gets 100 ms.
     */
    public final void assignSkill(int skill, boolean repeat) {
        if (Actor.skillCounts[skill] > 0) {
            kind = 1;
            skillIndex = (byte) skill;
            this.repeat = repeat;
            AnimationDef def = null;
            def = (AnimationDef) GameScreen.monsters.get(skillIndex);
            if (def != null && Actor.skillCounts != null) {
                itemId = (short) def.index;
                cooldown = def.getDuration(Actor.skillCounts[skillIndex] - 1);
            }
            if (cooldown < 1000) cooldown = 1000;

            if (skillIndex == 0) cooldown = 100;
        } else MainCanvas.showOk(Labels.skillUnavailable);
    }

    /**
     * Every character is scanned, so when several share imageId the last match sets charSlot and
     * direction. The cooldown is fixed at 2000 ms.
     */
    public final void assignBuff(short iid) {
        kind = 2;
        itemId = iid;
        Character c = null;
        for (int i = 0; i < Actor.characters.size(); i++) {
            c = (Character) Actor.characters.get(i);
            if (c != null) if (c.imageId == itemId) {
                charSlot = c.index;
                direction = c.direction;
            }
        }
        cooldown = 2000;
    }

    /**
     * repeat, skillIndex, stock and both deadlines keep their values.
     */
    public final void clearSlot() {
        charSlot = -1;
        cooldown = -1;
        direction = -1;
        kind = -1;
        itemId = -1;
    }

    /**
     * On touch screens x and y are the slot's corner, otherwise its centre (anchor 3); yadd shifts
     * only the touch countdown text.
     */
    public final void draw(ScaledGraphics g, int x, int y, int yadd) {
        try {
            if (kind == -1) return;
            else if (kind == 1) {
                CachedImage cached = null;
                // Skill icons are looked up at itemId + skillIconBase; a missing icon falls back
                // to one of 12 imageG frames chosen by frameCounter.
                if ((cached = Catalog.find((short) (itemId + RandomUtil.skillIconBase))) != null && cached.image != null) {
                    if (MainCanvas.touchEnabled) g.drawImage(cached.image, x, y, 0);
                    else g.drawImage(cached.image, x, y, 3);
                } else {
                    if (MainCanvas.touchEnabled) g.drawRegion(GameScreen.imageG, 0, MainCanvas.frameCounter % 12 * TileSize.tileW, TileSize.tileH, TileSize.tileW, 0, x + 3, y + 4, 0);
                    else g.drawRegion(GameScreen.imageG, 0, MainCanvas.frameCounter % 12 * TileSize.tileW, TileSize.tileH, TileSize.tileW, 0, x, y + 1, 3);
                }
            } else if (kind == 2) {
                Character c = null;
                for (int i = 0; i < Actor.characters.size(); i++) {
                    c = (Character) Actor.characters.get(i);
                    if (c != null) if (c.imageId == itemId) {
                        CachedImage cached = Catalog.find((short) (c.imageId + RandomUtil.itemIconBase));
                        stock = 0;
                        if (c != null) stock = c.stackCount;
                        if (MainCanvas.touchEnabled) {
                            Font2.damageFont.drawString(g, new StringBuffer().append(stock).toString(), x + 10, (y + 20) - 1, 2, false);
                            if (cached != null && cached.image != null) g.drawImage(cached.image, x + 5, y + 3, 0);
                            else g.drawRegion(GameScreen.imageG, 0, MainCanvas.frameCounter % 12 * TileSize.tileW, TileSize.tileH, TileSize.tileW, 0, x, y, 0);
                        } else if (cached != null && cached.image != null) {
                            if (!cached.loaded) g.drawImage(cached.image, x + 5 - 12, y + 3 - 10, 0);
                            else g.drawRegion(GameScreen.imageG, 0, MainCanvas.frameCounter % 12 * TileSize.tileW, TileSize.tileH, TileSize.tileW, 0, x - 12, y - 10, 0);
                        }
                    }
                }
            }
            // The delay overlay covers only skill slots while the player's isClearY is false; the
            // else pairs with the touch check and only changes the anchor.
            if (!GameScreen.player.isClearY()) if (kind == 1) if (MainCanvas.touchEnabled) g.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 0);
            else g.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 3);
            if (readyAt - GameUtil.nowMillis() <= 0L) return;
            int ay = 0;
            int ax = 0;
            if (MainCanvas.touchEnabled) {
                if (slot == 0) {
                    ax = 3;
                    ay = -11;
                }
                if (slot == 4) {
                    ay = -3;
                    ax = 2;
                }

                // altFontMode lifts the text by half the big font's height minus 2, raisedText
                // lifts it 1 pixel, and shiftedLayout moves it 24 pixels right.
                int off = 0;
                if (GameUtil.altFontMode) off = -Fonts.fontBig.height / 2 + 2;
                int v = 0;
                if (GameUtil.raisedText) v = -1;
                int n = 0;
                if (GameUtil.shiftedLayout) n = 24;
                Font2.countFont.drawString(g, cooldownText(), (x - 20) + ax + 7 + n, (y + ay + off + v) + yadd, 2, false);
            } else Font2.countFont.drawString(g, cooldownText(), x, y, 2, false);
            return;
        } catch (Exception e) {
            new StringBuffer().append("ERROR QUICKSLOT ").append(e.toString()).toString();
        }
    }

    public final void startLock(int delay) {
        lockUntil = GameUtil.nowMillis() + (long) delay;
    }

    public final void startCooldown(int extra) {
        readyAt = GameUtil.nowMillis() + (long) cooldown + extra;
    }

    public final boolean isReady() {
        if (readyAt - GameUtil.nowMillis() <= 0L && lockUntil - GameUtil.nowMillis() <= 0L && kind == 1) return true;
        return false;
    }

    /**
     * Item slots are usable once the cooldown has passed and the last draw saw stock above 0;
     * lockUntil is not checked.
     */
    public final boolean hasStock() {
        if (readyAt - GameUtil.nowMillis() <= 0L && kind == 2 && stock > 0) return true;
        return false;
    }

    /**
     * Shows whole seconds while at least 1 s remains, e.g. 2,700 ms gives 2. Below a second it
     * shows tenths, e.g. 700 ms gives 7; under 100 ms or past the deadline it returns an empty
     * string.
     */
    private String cooldownText() {
        long sec = (readyAt - GameUtil.nowMillis()) / 1000L;
        long millis = 0L;
        if (sec == 0L) {
            millis = (readyAt - GameUtil.nowMillis()) % 1000L;
            millis /= 100L;
            if (millis > 0L) return Long.toString(millis);
            return "";
        }
        if (sec > 0L) return Long.toString(sec);
        else return "";
    }

    public static void clears() {
        delayIcon = null;
    }
}
