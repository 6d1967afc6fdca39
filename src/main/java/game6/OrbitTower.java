/*
 * An effect sprite with two orbs circling its anchor 40 units out, each drawn as a body frame with
 * a cap frame below it. update steps a three-frame cycle and turns the orbs 30 degrees per call.
 * Every 15th canvas frame it fires four Shots at each target in its own copy of the list, two from
 * each orb, with power taken from params. It sets finished once the second volley has fired. y is
 * stored 15 above the given point, while SpriteSheet.place gets the unshifted point.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class OrbitTower extends Sprite2 {
    public byte frame;
    public int tick;
    /**
     * Angles are in degrees. The two orbs start half a turn apart, and both paint and the volley
     * origins read them.
     */
    public int[] angles = {0, 180};
    public int[] speeds = {9};
    public ObjectList targets = new ObjectList();
    public int bodyImageId;
    public int capImageId;

    public OrbitTower(short x, short y, ObjectList targets) {
        this.x = x;
        this.y = y - 15;

        this.loadTargets(targets);
        SpriteSheet.place(x, y, 17);
        this.bodyImageId = 25;
        this.capImageId = 26;
    }

    public OrbitTower(short x, short y, ObjectList targets, int[] extra) {
        this.x = x;
        this.y = y - 15;

        this.loadTargets(targets);
        SpriteSheet.place(x, y, 17);
        this.bodyImageId = 25;
        this.capImageId = 26;
        this.params = extra;
    }

    private void loadTargets(ObjectList targets) {
        this.rebuildTargets(targets);
    }

    /**
     * Clearing first means a repeat call replaces the list rather than appending to it. Only
     * non-null entries are kept, and they go into this tower's own list, so later edits to the
     * caller's list do not change who is shot.
     */
    private void rebuildTargets(ObjectList targets) {
        this.targets.clear();
        for (int i = 0; i < targets.size(); ++i) {
            Actor target;
            if ((target = (Actor)targets.get(i)) == null) continue;
            this.targets.add(target);
        }
    }

    public final void paint(ScaledGraphics g) {
        int i = 0;
        while (i < this.angles.length) {
            Image image;
            int width;
            int height;
            int offsetX;
            if ((image = SpriteSheet.getImage(this.bodyImageId)) != null) {
                width = SpriteSheet.getFrameWidth(this.bodyImageId);
                height = SpriteSheet.getFrameHeight(this.bodyImageId);
                // sin and cos are treated as fixed point with 1024 as one, so this places the orb
                // 40 units from the anchor. At angle 0 this gives x + 40 when cos(0) is 1024.
                offsetX = MathUtil.cos(this.angles[i]) * 40 / 1024 + this.x;
                int offsetY = MathUtil.sin(this.angles[i]) * 40 / 1024 + this.y;
                // frame selects a row of a vertical strip (source y = frame * height). Anchor 3 is
                // HCENTER | VCENTER, so the frame is centred on the orb.
                g.drawRegion(image, 0, this.frame * height, width, height, 0, offsetX, offsetY, 3);
            }
            if ((image = SpriteSheet.getImage(this.capImageId)) != null) {
                width = SpriteSheet.getFrameWidth(this.capImageId);
                height = SpriteSheet.getFrameHeight(this.capImageId);
                offsetX = MathUtil.cos(this.angles[i]) * 40 / 1024 + this.x;
                // The cap is centred half a body height below the body's centre.
                int offsetY2 = MathUtil.sin(this.angles[i]) * 40 / 1024 + this.y + SpriteSheet.getFrameHeight(this.bodyImageId) / 2;
                g.drawRegion(image, 0, this.frame * height, width, height, 0, offsetX, offsetY2, 3);
            }
            ++i;
        }
    }

    /**
     * Builds a Shot with the fixed arguments 68 and 0 and gives it this tower's owner, the power
     * through setLayer and the target. It then passes the shot to EntityLists.enqueueRemove.
     */
    private void spawnShot(short x, short y, short tx, short ty, byte imageId, byte speed, Actor target, int power) {
        Shot shot = new Shot(x, y, tx, ty, imageId, (byte)68, (byte)0, speed);
        shot.owner = this.owner;
        shot.setLayer(power);
        shot.target = target;
        EntityLists.enqueueRemove(shot);
    }

    public final void update() {
        ++this.frame;
        if (this.frame >= 3) this.frame = 0;
        int i;
        int power;
        // Volleys happen once every 15 canvas frames, and tick counts them for the finish check
        // below.
        if (MainCanvas.frameCount % 15 == 0 && this.targets != null) {
            ++this.tick;
            i = 0;
            while (i < this.targets.size()) {
                Actor target;
                if ((target = (Actor)this.targets.get(i)) != null) {
                    power = 0;
                    // The power for target i is params[i] / 2, and the last params entry is never
                    // read. For example, params {10, 7} with two targets gives 5, then 0. Zero
                    // power sets removed, yet that target's four shots are still spawned in this
                    // volley.
                    if (this.params != null && i < this.params.length - 1) {
                        power = this.params[i] / 2;
                    }
                    if (power == 0) {
                        this.removed = true;
                    }
                    this.spawnShot((short)(this.x + MathUtil.cos(this.angles[0]) * 40 / 1024), 
                                  (short)(this.y + MathUtil.sin(this.angles[0]) * 40 / 1024), 
                                  target.posX, 
                                  target.posY, 
                                  (byte)this.bodyImageId, 
                                  (byte)20, 
                                  target, 
                                  power);
                    // The second shot from the same orb starts at the cap and aims a quarter body
                    // height above the target's position.
                    this.spawnShot((short)(this.x + MathUtil.cos(this.angles[0]) * 40 / 1024), 
                                  (short)(this.y + MathUtil.sin(this.angles[0]) * 40 / 1024 + SpriteSheet.getFrameHeight(this.bodyImageId) / 2), 
                                  target.posX, 
                                  (short)(target.posY - SpriteSheet.getFrameHeight(this.bodyImageId) / 4), 
                                  (byte)this.capImageId, 
                                  (byte)20, 
                                  target, 
                                  power);
                    Math.abs(MainCanvas.random.nextInt() % this.speeds.length);
                    // These two shots mirror the first pair from the other orb, using angles[1].
                    this.spawnShot((short)(this.x + MathUtil.cos(this.angles[1]) * 40 / 1024), 
                                  (short)(this.y + MathUtil.sin(this.angles[1]) * 40 / 1024), 
                                  target.posX, 
                                  target.posY, 
                                  (byte)this.bodyImageId, 
                                  (byte)20, 
                                  target, 
                                  power);
                    this.spawnShot((short)(this.x + MathUtil.cos(this.angles[1]) * 40 / 1024), 
                                  (short)(this.y + MathUtil.sin(this.angles[1]) * 40 / 1024 + SpriteSheet.getFrameHeight(this.bodyImageId) / 2), 
                                  target.posX, 
                                  (short)(target.posY - SpriteSheet.getFrameHeight(this.bodyImageId) / 4), 
                                  (byte)this.capImageId, 
                                  (byte)20, 
                                  target, 
                                  power);
                }
                ++i;
            }
        }
        // This becomes true in the same update that fires the second volley, and nothing here
        // clears finished again.
        if (this.tick == 2) {
            this.finished = true;
        }
        i = 0;

        while (i < this.angles.length) {
            // A value of exactly 360 is kept for one step, then 390 resets to 0. Each wrap
            // therefore drops 30 degrees instead of carrying them over.
            this.angles[i] += 30;
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }

            ++i;
        }

    }
}
