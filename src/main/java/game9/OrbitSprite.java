/*
 * Effect that keeps two sprite pairs, each a body frame and a head frame, circling its anchor, and
 * every 15th frame fires four Shot sprites from them at each stored entity. The constructors copy
 * the non-null entities of the given list into items. tick cycles the animation frame, spawns the
 * shots through spawnShot and turns both angles by 30 degrees. offsets, when given, supply each
 * shot's value, and a zero value sets done. After the second volley, tick sets moving.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class OrbitSprite extends DamageEffect {
    /**
     * Angles of the two orbiting points, starting at 0 and 180; each point sits at the anchor,
     * offset by cos and sin of its angle times 40/1024.
     */
    public int[] angles = new int[2];
    public int[] randomChoices;
    public byte frameIndex;
    public ObjectList items = new ObjectList();
    public int tickCount;
    public int bodyImageId;
    public int headImageId;

    public OrbitSprite(short x, short y, ObjectList list) {
        this.randomChoices = new int[]{9};
        this.angles[1] = 180;
        this.effectX = x;
        // The anchor sits 15 pixels above the given point.
        super.effectY = y - 15;
        load(list);
        EffectData2.playAt(x, y, 17);
        this.bodyImageId = 25;
        this.headImageId = 26;
    }

    public OrbitSprite(short x, short y, ObjectList list, int[] offsets) {
        this.randomChoices = new int[]{9};
        this.angles[1] = 180;
        this.effectX = x;
        super.effectY = y - 15;
        load(list);
        EffectData2.playAt(x, y, 17);
        this.bodyImageId = 25;
        this.headImageId = 26;
        super.offsets = offsets;
    }

    private void load(ObjectList list) {
        fillItems(list);
    }

    private void fillItems(ObjectList list) {
        // Clearing first makes a repeated call replace the set rather than extend it; null entries
        // are dropped.
        this.items.clear();
        for (int i = 0; i < list.size(); i++) {
            Entity entity = (Entity) list.get(i);
            if (entity != null) {
                this.items.add(entity);
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; i++) {
            Image image = EffectData2.getImage(this.bodyImageId);
            if (image != null) {
                // The source row is frameIndex frame heights down the strip; anchor 3 (HCENTER |
                // VCENTER) centers the frame on its orbit point.
                g.drawRegion(image, 0, this.frameIndex * EffectData2.getFrameHeight(this.bodyImageId), EffectData2.getFrameWidth(this.bodyImageId), EffectData2.getFrameHeight(this.bodyImageId), 0, Misc.cos(this.angles[i]) * 40 / 1024 + this.effectX, Misc.sin(this.angles[i]) * 40 / 1024 + this.effectY, 3);
            }
            Image image1 = EffectData2.getImage(this.headImageId);
            if (image1 != null) {
                // The head is drawn half a body-frame height below its body.
                g.drawRegion(image1, 0, this.frameIndex * EffectData2.getFrameHeight(this.headImageId), EffectData2.getFrameWidth(this.headImageId), EffectData2.getFrameHeight(this.headImageId), 0, Misc.cos(this.angles[i]) * 40 / 1024 + this.effectX, Misc.sin(this.angles[i]) * 40 / 1024 + this.effectY + (EffectData2.getFrameHeight(this.bodyImageId) / 2), 3);
            }
        }
    }

    private void spawnShot(short startX, short startY, short endX, short endY, byte kind, byte speed, Entity target, int value) {
        DamageEffect shot;
        // Every shot gets the fixed Shot arguments 68 and 0; it also carries this effect's linked
        // actor and takes the target entity as its source before it is registered as an enemy
        // sprite.
        shot = new Shot(startX, startY, endX, endY, kind, (byte) 68, (byte) 0, speed);
        shot.linkedActor = this.linkedActor;
        shot.setValue(value);
        shot.source = target;
        SpriteManager.addEnemySprite(shot);
    }

    @Override
    public final void tick() {
        // The frame index cycles 0, 1, 2 through the three-row sprite strip.
        this.frameIndex++;
        if (this.frameIndex >= 3) {
            this.frameIndex = 0;
        }
        // Volleys fire only on frames divisible by 15, and tickCount counts them.
        if (GameCanvas.frameCounter % 15 == 0 && this.items != null) {
            this.tickCount++;
            for (int i = 0; i < this.items.size(); i++) {
                Entity entity = (Entity) this.items.get(i);
                if (entity != null) {
                    int offset = 0;
                    // Entity i takes half of offsets[i] as its shot value, but only for i below
                    // offsets.length - 1; otherwise the value stays 0.
                    if (super.offsets != null && i < super.offsets.length - 1) {
                        offset = super.offsets[i] / 2;
                    }
                    // A zero value marks the effect done, while this volley still fires.
                    if (offset == 0) {
                        super.done = true;
                    }
                    spawnShot((short) (Misc.cos(this.angles[0]) * 40 / 1024 + this.effectX), (short) (Misc.sin(this.angles[0]) * 40 / 1024 + super.effectY), entity.posX, entity.posY, (byte) this.bodyImageId, (byte) 20, entity, offset);
                    // The head shot starts half a body-frame height lower and aims a quarter
                    // body-frame height above the entity.
                    spawnShot((short) (Misc.cos(this.angles[0]) * 40 / 1024 + this.effectX), (short) (Misc.sin(this.angles[0]) * 40 / 1024 + super.effectY + (EffectData2.getFrameHeight(this.bodyImageId) / 2)), entity.posX, (short) (entity.posY - (EffectData2.getFrameHeight(this.bodyImageId) / 4)), (byte) this.headImageId, (byte) 20, entity, offset);
                    Math.abs(GameCanvas.random.nextInt() % this.randomChoices.length);
                    spawnShot((short) (Misc.cos(this.angles[1]) * 40 / 1024 + this.effectX), (short) (Misc.sin(this.angles[1]) * 40 / 1024 + super.effectY), entity.posX, entity.posY, (byte) this.bodyImageId, (byte) 20, entity, offset);
                    spawnShot((short) (Misc.cos(this.angles[1]) * 40 / 1024 + this.effectX), (short) (Misc.sin(this.angles[1]) * 40 / 1024 + super.effectY + (EffectData2.getFrameHeight(this.bodyImageId) / 2)), entity.posX, (short) (entity.posY - (EffectData2.getFrameHeight(this.bodyImageId) / 4)), (byte) this.headImageId, (byte) 20, entity, offset);
                }
            }
        }
        // Once tickCount reaches 2, after the second volley, the effect sets moving.
        if (this.tickCount == 2) {
            super.moving = true;
        }
        for (int i2 = 0; i2 < this.angles.length; i2++) {
            // Angles grow by 30 per tick and reset to 0 once past 360, so each runs 0, 30, ...,
            // 360, 0; the pair starting at 0 and 180 reaches 360 on different ticks, so the gap
            // between them shifts.
            this.angles[i2] += 30;
            if (this.angles[i2] > 360) {
                this.angles[i2] = 0;
            }
        }
    }
}
