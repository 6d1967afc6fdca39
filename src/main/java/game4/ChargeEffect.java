/*
 * Plays a charge-up animation, fires a burst of ChargeShot sprites, then ends. update counts loops
 * of frame A; after two loops it switches to sheet B and spawns a shot on every odd B frame until
 * the counter reaches 15. The shot spawned at counter 14 gets a different last argument. draw
 * shows sheet B while active and sheet A otherwise.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ChargeEffect extends GameSprite {
    public short imageIdA;
    public short imageIdB;
    public byte frameA;
    public byte frameB;
    public boolean active;
    public int counter;

    public ChargeEffect(final short posX, final short posY, final Actor parent) {
        this.posX = posX;
        this.posY = posY;
        this.parent = parent;
        this.imageIdA = 31;
        this.imageIdB = 33;
    }

    /**
     * The shot takes this effect's layer and goes into the front object list, so it is updated and
     * drawn with the other front sprites.
     */
    private void spawnChild(final short n, final short n2, final Actor actor, final byte b, final byte b2) {
        final GameSprite element = new ChargeShot(n, n2, actor, b, b2, (byte) 0, (byte) 20);
        if (this.layer == 0) {
            this.visible = true;
        }
        element.setLayer(this.layer);
        ObjectLists.addFront(element);
    }

    public final void draw(final ScaledGraphics scaledGraphics) {
        if (this.active) {
            final Image imageB;
            if ((imageB = SpriteSheet.getImage(this.imageIdB)) != null) {
                scaledGraphics.drawRegion(imageB, 0, this.frameB * SpriteSheet.getFrameHeight(this.imageIdB), SpriteSheet.getFrameWidth(this.imageIdB), SpriteSheet.getFrameHeight(this.imageIdB), 0, this.posX, this.posY, 3);
            }
        } else {
            final Image imageA;
            if ((imageA = SpriteSheet.getImage(this.imageIdA)) != null) {
                scaledGraphics.drawRegion(imageA, 0, this.frameA * SpriteSheet.getFrameHeight(this.imageIdA), SpriteSheet.getFrameWidth(this.imageIdA), SpriteSheet.getFrameHeight(this.imageIdA), 0, this.posX, this.posY, 3);
            }
        }
    }

    /**
     * counter counts both A loops and shots. Two A loops start the firing, and shots at counters 2
     * to 14 raise it to 15, which stops the firing. Four more A loops then reach 19 and finish the
     * effect; each loop is five A frames, advanced on every other game frame.
     */
    public final void update() {
        if (!this.active && Game.frameCount % 2 == 0) {
            ++this.frameA;
        }
        if (this.frameA > 4) {
            this.frameA = 0;
            ++this.counter;
        }
        if (this.counter == 2) {
            this.active = true;
        }
        if (this.active) {
            ++this.frameB;
            if (this.frameB % 2 != 0 && this.counter < 15) {
                if (this.counter == 14) {
                    this.spawnChild((short) (this.posX + SpriteSheet.getFrameWidth(this.imageIdB) / 2), (short) (this.posY + 5), (Actor) this.parent, (byte) 32, (byte) 21);
                } else {
                    this.spawnChild((short) (this.posX + SpriteSheet.getFrameWidth(this.imageIdB) / 2), (short) (this.posY + 5), (Actor) this.parent, (byte) 32, (byte) 50);
                }
                ++this.counter;
            }
            if (this.frameB > 3) {
                this.frameB = 0;
            }
        }
        if (this.counter == 15) {
            this.active = false;
        }
        if (this.counter == 19) {
            this.finished = true;
        }
    }
}
