/*
 * Two orbs circle a point 15 pixels above the given position and fire bullets at a fixed set of
 * targets. The constructor copies the non-null targets. Every update advances the three-frame
 * sprite animation and turns both orbs 30 degrees. On each frame where MainCanvas.frameCounter is
 * a multiple of 15, it fires a volley of four bullets per target from both orbs, and finished is
 * set after the second volley.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class RotatingOrbs extends DamageText {

    /**
     * Opposite positions in degrees on a 40-pixel circle. An angle that passes 360 restarts at 0
     * instead of wrapping, so 360 + 30 becomes 0.
     */
    public int[] angles = new int[] {0, 180};
    public int tick;

    public int[] spawnWeights = new int[] {9};
    public ObjectList targets = new ObjectList();

    public int glowImageId;
    public int ringImageId;

    /**
     * Animation frame 0 to 2; it selects a vertical strip of the glow and ring sprite sheets.
     */
    public byte frame9;

    public RotatingOrbs(short x, short y, ObjectList targetList) {
        this.posX2 = x;
        this.posY2 = y - 15;
        this.setTargets(targetList);
        SpriteSheet.place(x, y, 17);
        this.glowImageId = 25;
        this.ringImageId = 26;
    }

    /**
     * damageValues supplies per-target damage, looked up by the target's index.
     */
    public RotatingOrbs(short x, short y, ObjectList targetList, int[] damageValues) {
        this.posX2 = x;
        this.posY2 = y - 15;
        this.setTargets(targetList);
        SpriteSheet.place(x, y, 17);
        this.glowImageId = 25;
        this.ringImageId = 26;
        this.damageValues = damageValues;
    }

    private void setTargets(ObjectList list) {
        loadTargets(list);
    }

    private void loadTargets(ObjectList list) {
        this.targets.clear();
        for (int i = 0; i < list.size(); i++) {
            GameObject target;
            if ((target = (GameObject) list.get(i)) != null) {
                this.targets.add(target);
            }
        }
    }

    /**
     * Each orb draws the current glow frame centered on its circle point (anchor 3 is
     * HCENTER|VCENTER) and the ring frame half a glow height lower.
     */
    public final void paint(ScaledGraphics graphics) {
        for (int i = 0; i < this.angles.length; i++) {
            Image glowImage;
            if ((glowImage = SpriteSheet.image(this.glowImageId)) != null) {
                graphics.drawRegion(glowImage, 0, this.frame9 * SpriteSheet.height(this.glowImageId), SpriteSheet.width(this.glowImageId), SpriteSheet.height(this.glowImageId), 0, this.posX2 + MathUtil.cos(this.angles[i]) * 40 / 1024, this.posY2 + MathUtil.sin(this
                        .angles[i]) * 40 / 1024, 3);
            }
            Image ringImage;
            if ((ringImage = SpriteSheet.image(this.ringImageId)) != null) {
                graphics.drawRegion(ringImage, 0, this.frame9 * SpriteSheet.height(this.ringImageId), SpriteSheet.width(this.ringImageId), SpriteSheet.height(this.ringImageId), 0, this.posX2 + MathUtil.cos(this.angles[i]) * 40 / 1024, this.posY2 + MathUtil.sin(
                        this.angles[i]) * 40 / 1024 + SpriteSheet.height(this.glowImageId) / 2, 3);
            }
        }
    }

    /**
     * Sends a Bullet from (x1, y1) to (x2, y2) that shares this effect's target and carries
     * damage, with the unit as its owner. Callers pass the glow or ring image id as action.
     */
    private void spawnSprite(short x1, short y1, short x2, short y2, byte action, byte speed, GameObject unit, int damage) {
        DamageText bullet;
        (bullet = new Bullet(x1, y1, x2, y2, action, (byte) 68, (byte) 0, speed)).target = this.target;
        bullet.setAmount(damage);
        bullet.owner = unit;
        EffectManager.addFront(bullet);
    }

    public final void update() {
        if (++this.frame9 >= 3) {
            this.frame9 = 0;
        }
        if (MainCanvas.frameCounter % 15 == 0 && this.targets != null) {
            this.tick++;
            for (int i = 0; i < this.targets.size(); i++) {
                GameObject unit;
                if ((unit = (GameObject) this.targets.get(i)) != null) {
                    int dmg = 0;
                    // Only targets below index damageValues.length - 1 get half their value: with
                    // {40, 30, 10}, targets 0 and 1 get 20 and 15, and target 2 gets 0.
                    if (this.damageValues != null && i < this.damageValues.length - 1) {
                        dmg = damageValues[i] / 2;
                    }

                    // Any zero-damage shot sets finished3.
                    if (dmg == 0) {
                        this.finished3 = true;
                    }
                    this.spawnSprite((short) (this.posX2 + MathUtil.cos(this.angles[0]) * 40 / 1024), (short) (this.posY2 + MathUtil.sin(this.angles[0]) * 40 / 1024), unit.posX, unit.posY, (byte) this.glowImageId, (byte) 20,
                            unit, dmg);
                    // The ring bullet starts half a glow height lower and aims a quarter glow
                    // height above the unit.
                    this.spawnSprite((short) (this.posX2 + MathUtil.cos(this.angles[0]) * 40 / 1024), (short) (this.posY2 + MathUtil.sin(this.angles[0]) * 40 / 1024 + SpriteSheet.height(this.glowImageId) / 2), unit.posX, (short) (unit.posY - SpriteSheet.height(this.glowImageId) / 4), (byte) this.ringImageId, (byte) 20, unit, dmg);
                    Math.abs(MainCanvas.random.nextInt() % this.spawnWeights.length);
                    this.spawnSprite((short) (this.posX2 + MathUtil.cos(this.angles[1]) * 40 / 1024), (short) (this.posY2 + MathUtil.sin(this.angles[1]) * 40 / 1024), unit.posX, unit.posY, (byte) this.glowImageId, (byte) 20,
                            unit, dmg);
                    this.spawnSprite((short) (this.posX2 + MathUtil.cos(this.angles[1]) * 40 / 1024), (short) (this.posY2 + MathUtil.sin(this.angles[1]) * 40 / 1024 + SpriteSheet.height(this.glowImageId) / 2), unit.posX, (short) (unit.posY - SpriteSheet.height(this.glowImageId) / 4), (byte) this.ringImageId, (byte) 20, unit, dmg);
                }
            }
        }
        // tick counts volleys, so the effect ends after two volleys, 15 frames apart.
        if (this.tick == 2) {
            this.finished = true;
        }
        for (int i = 0; i < this.angles.length; i++) {
            if ((this.angles[i] += 30) > 360) {
                this.angles[i] = 0;
            }
        }
    }
}
