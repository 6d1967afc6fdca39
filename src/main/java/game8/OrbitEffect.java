/*
 * A damage effect in which two sprites circle a point 15 pixels above its origin, 180 degrees
 * apart, while shooting at a fixed list of targets. Each update advances the animation frame and
 * both angles. On every 15th global frame, it sends four Bullet shots at each stored target
 * through EntityPool: a front and a back image from each orbit position. After the second volley
 * the effect marks itself finished. render draws both images at each angle, offset by
 * MathUtil.cos/sin times 40 / 1024.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class OrbitEffect extends DamageEffect {

    public int imageFront;

    /**
     * Angles in degrees, starting at 0 and 180. Each position is offset from effectX/effectY by
     * MathUtil.cos(angle)*40/1024 and MathUtil.sin(angle)*40/1024.
     */
    public int[] angles;

    /**
     * Sprite row cycling 0, 1, 2. render reads the source rectangle frame times the image height
     * down the strip.
     */
    public byte frame;

    /**
     * Counts volleys; the effect finishes once this reaches 2.
     */
    public int volleyCount;

    public int imageBack;

    public int[] steps;

    /**
     * Holds the non-null entries of the list given to the constructor; volleys aim only at these.
     */
    public ObjectList shotTargets;

    public OrbitEffect(short x, short y, ObjectList targets) {
        this.angles = new int[2];
        this.angles[1] = 180;
        this.steps = new int[]{9};
        this.shotTargets = new ObjectList();
        this.effectX = x;
        // The orbit is centered 15 pixels above the given point.
        this.effectY = y - 15;
        this.initTargets(targets);
        ImageBank.showEffect(x, y, 17);
        this.imageFront = 25;
        this.imageBack = 26;
    }

    public OrbitEffect(short x, short y, ObjectList targets, int[] offsets) {
        this.angles = new int[2];
        this.angles[1] = 180;
        this.steps = new int[]{9};
        this.shotTargets = new ObjectList();
        this.effectX = x;
        this.effectY = y - 15;
        this.initTargets(targets);
        ImageBank.showEffect(x, y, 17);
        this.imageFront = 25;
        this.imageBack = 26;
        // Only this constructor sets damageAmounts; without them every shot amount is 0, which also sets
        // hitWithoutAmount.
        this.damageAmounts = offsets;
    }

    private void initTargets(ObjectList targets) {
        this.fillTargets(targets);
    }

    /**
     * Clears first, so a repeated call replaces the targets instead of appending. Null entries are
     * dropped.
     */
    private void fillTargets(ObjectList targets) {
        this.shotTargets.clear();

        for (int i = 0; i < targets.size(); ++i) {
            GameObject target;
            if ((target = (GameObject)targets.get(i)) != null) {
                this.shotTargets.add(target);
            }
        }

    }

    public final void render(ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; ++i) {
            Image front;
            if ((front = ImageBank.getImage(this.imageFront)) != null) {
                // In MIDP Graphics, anchor 3 is HCENTER|VCENTER, so each sprite is centered on its
                // orbit point.
                g.drawRegion(front, 0, this.frame * ImageBank.getHeight(this.imageFront), ImageBank.getWidth(this.imageFront), ImageBank.getHeight(this.imageFront), 0, this.effectX + MathUtil.cos(this.angles[i]) * 40 / 1024, this.effectY + MathUtil.sin(this.angles[i]) * 40 / 1024, 3);
            }

            Image back;
            if ((back = ImageBank.getImage(this.imageBack)) != null) {
                // The back image is drawn at the same angle, half the front image's height lower.
                g.drawRegion(back, 0, this.frame * ImageBank.getHeight(this.imageBack), ImageBank.getWidth(this.imageBack), ImageBank.getHeight(this.imageBack), 0, this.effectX + MathUtil.cos(this.angles[i]) * 40 / 1024, this.effectY + MathUtil.sin(this.angles[i]) * 40 / 1024 + ImageBank.getHeight(this.imageFront) / 2, 3);
            }
        }

    }

    private void spawnShot(short fromX, short fromY, short toX, short toY, byte image, byte speed, GameObject owner, int amount) {
        DamageEffect shot;
        (shot = new Bullet(fromX, fromY, toX, toY, image, (byte) 68, (byte) 0, speed)).target = super.target;
        shot.setAmount(amount);
        shot.owner = owner;
        EntityPool.addBelow(shot);
    }

    public final void update() {
        // The frame wraps after 2, giving three sprite rows.
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
        }

        // A volley fires on every 15th global frame; volleyCount counts volleys, and reaching 2 marks the
        // effect finished.
        if (GameCanvas.frameCounter % 15 == 0 && this.shotTargets != null) {
            ++this.volleyCount;

            for (int i = 0; i < this.shotTargets.size(); ++i) {
                GameObject target;
                if ((target = (GameObject)this.shotTargets.get(i)) != null) {
                    int amount = 0;
                    // Amount is half the damageAmounts entry for this index, e.g. 50 gives 25.
                    if (this.damageAmounts != null && i < this.damageAmounts.length) {
                        amount = this.damageAmounts[i] / 2;
                    }

                    if (amount == 0) {
                        super.hitWithoutAmount = true;
                    }

                    this.spawnShot((short) (this.effectX + MathUtil.cos(this.angles[0]) * 40 / 1024), (short) (this.effectY + MathUtil.sin(this.angles[0]) * 40 / 1024), target.posX, target.posY, (byte) this.imageFront, (byte) 20, target, amount);
                    // Back-image shots leave half an image height lower and aim a quarter image
                    // height above the target's position.
                    this.spawnShot((short) (this.effectX + MathUtil.cos(this.angles[0]) * 40 / 1024), (short) (this.effectY + MathUtil.sin(this.angles[0]) * 40 / 1024 + ImageBank.getHeight(this.imageFront) / 2), target.posX, (short) (target.posY - ImageBank.getHeight(this.imageFront) / 4), (byte) this.imageBack, (byte) 20, target, amount);
                    Math.abs(GameCanvas.random.nextInt() % this.steps.length);
                    this.spawnShot((short) (this.effectX + MathUtil.cos(this.angles[1]) * 40 / 1024), (short) (this.effectY + MathUtil.sin(this.angles[1]) * 40 / 1024), target.posX, target.posY, (byte) this.imageFront, (byte) 20, target, amount);
                    this.spawnShot((short) (this.effectX + MathUtil.cos(this.angles[1]) * 40 / 1024), (short) (this.effectY + MathUtil.sin(this.angles[1]) * 40 / 1024 + ImageBank.getHeight(this.imageFront) / 2), target.posX, (short) (target.posY - ImageBank.getHeight(this.imageFront) / 4), (byte) this.imageBack, (byte) 20, target, amount);
                }
            }
        }

        // Checked after firing, so finished is set in the same update as the second volley.
        if (this.volleyCount == 2) {
            super.finished = true;
        }

        for (int i = 0; i < this.angles.length; ++i) {
            // Both angles gain 30 degrees per update. A value reaches 360, and only the next step,
            // 390, resets it to 0.
            this.angles[i] += 30;
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }

    }
}
