/*
 * Effect that shows damage on a source entity and applies the hit once. It then draws six copies
 * of one image, spread 60 degrees apart around the entity, which grow upward from zero height,
 * hold, and shrink again while they rotate. tick drives the whole life cycle and sets moving once
 * the height is back to zero.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class RisingSpinner extends DamageEffect {
    public int height;
    public int holdTimer;
    public int scale;
    public boolean started;
    public int imageId;
    public boolean linked;
    public int step;
    public int delay;
    /**
     * Six spin angles, 0 to 300 in 60-degree steps, set in the constructor.
     */
    public short[] angles = new short[6];

    public RisingSpinner(Entity source) {
        this.angles[1] = 60;
        this.angles[2] = 120;
        this.angles[3] = 180;
        this.angles[4] = 240;
        this.angles[5] = 300;
        this.height = 0;
        this.delay = 5;
        super.source = source;
        this.effectX = source.posX;
        super.effectY = source.posY;
        this.scale = 13;
        this.holdTimer = 0;
        this.imageId = 44;
        EffectData2.playAt(source.posX + 5, source.posY, 14);
        GameWorld.spawnEffect(1, source.posX, source.posY + 10);
        this.step = 5;
        this.started = false;
        this.linked = false;
    }

    public final void draw(ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; i++) {
            Image img;
            if ((img = EffectData2.getImage(this.imageId)) != null) {
                // Only the top height rows of the image are drawn, anchored at BOTTOM | LEFT (36),
                // so each copy rises from its base as height grows.
                g.drawRegion(img, 0, 0, EffectData2.getFrameWidth(this.imageId), this.height, 0, Misc.cos(this.angles[i]) * this.scale / 1024 + this.effectX, Misc.sin(this.angles[i]) * this.scale / 1024 + super.effectY, 36);
            }
        }
    }

    public final void tick() {
        if (!this.started) {
            if (super.value == 0) {
                super.done = true;
            }
            // linkedActor must be set before the first tick, since its position is read here; the
            // number faces -1 when that actor is right of the source, else 1.
            DamageEffect.showDamageStyled(super.value, 0, this.effectX, super.effectY - 10, ((Entity)super.linkedActor).posX > ((Entity)super.source).posX ? -1 : 1);
            this.started = true;
        }
        if (!this.linked && super.linkedActor != null) {
            this.linked = true;
            // This runs once: a living source takes onCollide from the actor, otherwise
            // Creature.useItem is called with the actor's frame.
            if (super.source.getHealth() > 0) {
                super.source.onCollide(super.linkedActor);
            } else {
                Creature.useItem(super.source, super.linkedActor.frame);
            }
        }
        if (this.delay >= 0) {
            this.delay--;
        }
        // Growth begins on the fifth tick, when delay reaches 0.
        if (this.delay <= 0) {
            if (this.height < EffectData2.getFrameHeight(this.imageId) && this.holdTimer == 0) {
                // Height grows by step only while holdTimer is 0, and step goes 5, 10, 15, giving
                // heights 5, 15, 30, 45 and so on until clamped to the frame height.
                this.height += this.step;
            }
            if (this.height == EffectData2.getFrameHeight(this.imageId)) {
                this.holdTimer++;
            }
            if (this.step < 15) {
                this.step += 5;
            }
            if (this.height >= EffectData2.getFrameHeight(this.imageId)) {
                this.height = EffectData2.getFrameHeight(this.imageId);
            }
            // Once holdTimer passes 20 at full height, the image sinks two pixels per tick; height
            // then no longer equals the frame height, so holdTimer stays above 20.
            if (this.holdTimer > 20) {
                this.height -= 2;
            }
            if (this.height <= 0) {
                super.moving = true;
            }
            for (int i = 0; i < this.angles.length; i++) {
                // Copies turn 36 degrees per tick, wrapping back once above 360.
                this.angles[i] += 36;
                if (this.angles[i] > 360) {
                    this.angles[i] -= 360;
                }
            }
        }
    }
}
