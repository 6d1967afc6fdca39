/*
 * Plays a timed attack from a fixed spot. While idle, a counter advances every other global frame,
 * and each time it passes 4 the stage advances. At stage 2 the shooter turns active and fires a
 * Shot at the target on each odd phase until stage 15; the shot at stage 14 uses a different speed
 * byte. It then returns to idle counting and finishes at stage 19.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Shooter extends Sprite2 {

    public boolean active;
    public short idleSpriteId;
    public short activeSpriteId;
    public int stage;
    public byte counter;
    public byte phase;

    public Shooter(short x, short y, Actor target) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.idleSpriteId = 31;
        this.activeSpriteId = 33;
    }

    public final void paint(ScaledGraphics g) {
        Image img;
        if (this.active) {
            if ((img = SpriteSheet.getImage(this.activeSpriteId)) != null) {
                g.drawRegion(img, 0, this.phase * SpriteSheet.frameHeight(this.activeSpriteId), SpriteSheet.frameWidth(this.activeSpriteId), SpriteSheet.frameHeight(this.activeSpriteId), 0, this.x, this.y, 3);
            }
        } else if ((img = SpriteSheet.getImage(this.idleSpriteId)) != null) {
            g.drawRegion(img, 0, this.counter * SpriteSheet.frameHeight(this.idleSpriteId), SpriteSheet.frameWidth(this.idleSpriteId), SpriteSheet.frameHeight(this.idleSpriteId), 0, this.x, this.y, 3);
        }
    }

    private void spawnShot(short x, short y, Actor target, byte id, byte shotSpeed) {
        Sprite2 shot = new Shot(x, y, target, id, shotSpeed, (byte) 0, (byte) 20);
        // A layer4 of 0 marks this shooter removed, but the shot is still given that layer and
        // queued.
        if (this.layer4 == 0) {
            this.removed = true;
        }
        shot.setLayer(this.layer4);
        EntityLists.enqueueAdd(shot);
    }

    public final void update() {
        if (!this.active && MainCanvas.frameCount % 2 == 0) {
            ++this.counter;
        }
        // The counter only moves while idle, so this advances the stage only before firing and
        // during the wind-down from 15 to 19.
        if (this.counter > 4) {
            this.counter = 0;
            ++this.stage;
        }
        if (this.stage == 2) {
            this.active = true;
        }
        if (this.active) {
            ++this.phase;
            // Shots fire at phases 1 and 3 of each four-phase cycle; stages 2 through 14 give 13
            // shots in all.
            if (this.phase % 2 != 0 && this.stage < 15) {
                if (this.stage == 14) {
                    this.spawnShot((short)(this.x + SpriteSheet.frameWidth(this.activeSpriteId) / 2), (short)(this.y + 5), this.target, (byte) 32, (byte) 21);
                } else {
                    this.spawnShot((short)(this.x + SpriteSheet.frameWidth(this.activeSpriteId) / 2), (short)(this.y + 5), this.target, (byte) 32, (byte) 50);
                }
                ++this.stage;
            }
            if (this.phase > 3) {
                this.phase = 0;
            }
        }
        if (this.stage == 15) {
            this.active = false;
        }
        if (this.stage == 19) {
            this.finished = true;
        }
    }
}
