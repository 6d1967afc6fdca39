/*
 * Shows two orbit points, each drawing imageA with imageB below it, circling a point 15 pixels
 * above the given position, and fires shots at a copied set of targets. Each update advances the
 * strip frame and turns both orbit angles by 30. On every frame where Game.frameCount is a
 * multiple of 15, each non-null target gets four Projectile3 shots: one per image from each orbit
 * point. The effect sets finished once two such volleys have fired.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class OrbitEffect3
extends Sprite2 {
    public int imageA;
    public int imageB;
    public byte frame;
    /**
     * The two angles start 180 apart and both turn by the same step, so the points stay opposite
     * each other.
     */
    public int[] angles;
    /**
     * This effect's own list, filled from the constructor argument with its null entries left out.
     */
    public ObjectList targets;
    /**
     * Counts fired volleys; reaching 2 ends the effect.
     */
    public int ticks;
    public int[] steps;

    public OrbitEffect3(short x, short y, ObjectList targetList) {
        this.angles = new int[]{0, 180};
        this.steps = new int[]{9};
        this.targets = new ObjectList();
        this.posX4 = x;
        this.posY3 = y - 15;
        this.setTargets(targetList);
        SpriteSheet.addEffect(x, y, 17);
        this.imageA = 25;
        this.imageB = 26;
    }

    public OrbitEffect3(short x, short y, ObjectList targetList, int[] effectData) {
        this.angles = new int[]{0, 180};
        this.steps = new int[]{9};
        this.targets = new ObjectList();
        this.posX4 = x;
        this.posY3 = y - 15;
        this.setTargets(targetList);
        SpriteSheet.addEffect(x, y, 17);
        this.imageA = 25;
        this.imageB = 26;
        // Per-target values: entry i, halved, becomes the layer of the shots at target i (see
        // update).
        this.data = effectData;
    }

    private void setTargets(ObjectList objectList) {
        this.rebuildTargets(objectList);
    }

    /**
     * Clears before copying, so a repeat call replaces the list instead of appending to it; the
     * caller's list is only read.
     */
    private void rebuildTargets(ObjectList objectList) {
        this.targets.clear();
        for (int i = 0; i < objectList.size(); ++i) {
            GameObject object;
            if ((object = (GameObject)objectList.get(i)) == null) continue;
            this.targets.add(object);
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // For each orbit angle, imageA is drawn centered at the orbit point (anchor 3 is
        // HCENTER|VCENTER) and imageB half an imageA height below it. frame selects the source row
        // of the vertical image strip.
        for (int i = 0; i < this.angles.length; ++i) {
            Image image;
            if ((image = SpriteSheet.getImage(this.imageA)) != null) {
                g.drawRegion(image, 0, this.frame * SpriteSheet.getHeight(this.imageA), SpriteSheet.getWidth(this.imageA), SpriteSheet.getHeight(this.imageA), 0, this.posX4 + Geometry.cos(this.angles[i]) * 40 / 1024, this.posY3 + Geometry.sin(this.angles[i]) * 40 / 1024, 3);
            }
            if ((image = SpriteSheet.getImage(this.imageB)) != null) {
                g.drawRegion(image, 0, this.frame * SpriteSheet.getHeight(this.imageB), SpriteSheet.getWidth(this.imageB), SpriteSheet.getHeight(this.imageB), 0, this.posX4 + Geometry.cos(this.angles[i]) * 40 / 1024, this.posY3 + Geometry.sin(this.angles[i]) * 40 / 1024 + SpriteSheet.getHeight(this.imageA) / 2, 3);
            }
        }
    }

    private void spawnShot(short fromX, short fromY, short toX, short toY, byte imageId, byte speed, GameObject lockTarget, int queue) {
        Sprite2 shot;
        (shot = new Projectile3(fromX, fromY, toX, toY, imageId, (byte)68, (byte)0, speed)).target = this.target;
        shot.setLayer(queue);
        shot.parent = lockTarget;
        ObjectLists.addBack(shot);
    }

    @Override
    public final void update() {
        // frame cycles 0, 1, 2 and picks the source row in draw.
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
        }
        if (Game.frameCount % 15 == 0 && this.targets != null) {
            ++this.ticks;
            for (int i = 0; i < this.targets.size(); ++i) {
                GameObject target;
                if ((target = (GameObject)this.targets.get(i)) == null) continue;
                int queue = 0;
                // The layer comes from data[i] / 2 only for i below data.length - 1. Other
                // targets, and all targets when data is null, use layer 0, which also sets
                // visible. Example with data {4, 6, 8}: targets 0 and 1 get layers 2 and 3, and
                // target 2 gets 0.
                if (this.data != null && i < this.data.length - 1) {
                    queue = this.data[i] / 2;
                }
                if (queue == 0) {
                    this.visible = true;
                }
                this.spawnShot((short)(this.posX4 + Geometry.cos(this.angles[0]) * 40 / 1024), (short)(this.posY3 + Geometry.sin(this.angles[0]) * 40 / 1024), target.posX, target.posY, (byte)this.imageA, (byte)20, target, queue);
                // imageB shots start half an imageA height lower and aim a quarter of that height
                // above the target's position.
                this.spawnShot((short)(this.posX4 + Geometry.cos(this.angles[0]) * 40 / 1024), (short)(this.posY3 + Geometry.sin(this.angles[0]) * 40 / 1024 + SpriteSheet.getHeight(this.imageA) / 2), target.posX, (short)(target.posY - SpriteSheet.getHeight(this.imageA) / 4), (byte)this.imageB, (byte)20, target, queue);
                // draws and discards a random step index
                Math.abs(Game.random.nextInt() % this.steps.length);
                this.spawnShot((short)(this.posX4 + Geometry.cos(this.angles[1]) * 40 / 1024), (short)(this.posY3 + Geometry.sin(this.angles[1]) * 40 / 1024), target.posX, target.posY, (byte)this.imageA, (byte)20, target, queue);
                this.spawnShot((short)(this.posX4 + Geometry.cos(this.angles[1]) * 40 / 1024), (short)(this.posY3 + Geometry.sin(this.angles[1]) * 40 / 1024 + SpriteSheet.getHeight(this.imageA) / 2), target.posX, (short)(target.posY - SpriteSheet.getHeight(this.imageA) / 4), (byte)this.imageB, (byte)20, target, queue);
            }
        }
        // ticks rises by one per volley, so this equality is met on the update of the second
        // volley.
        if (this.ticks == 2) {
            this.finished = true;
        }
        for (int i = 0; i < this.angles.length; ++i) {
            // Angles return to 0 only once they pass 360, so a turn runs 0, 30, ..., 360 and then
            // 0, with both 360 and 0 shown.
            this.angles[i] = this.angles[i] + 30;
            if (this.angles[i] <= 360) continue;
            this.angles[i] = 0;
        }
    }
}
