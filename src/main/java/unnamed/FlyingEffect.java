/*
 * A projectile widget that moves in straight steps from a start point to a target object, drawn
 * with a sprite frame and rotation chosen from its heading. onTouchDown must run before anything
 * else: it stores the target, the source and the damage, builds the path arrays and picks the
 * frame and rotation. Each onTick advances one step. When the step reaches the end of the path,
 * onArrive applies the hit, spawns a particle, shows the damage number and sets the inherited
 * active flag.
 */
package unnamed;

public final class FlyingEffect extends Widget {

    private int spriteId, rotation;
    public int frame;
    public int damage;
    private GameObject target;
    private GameObject source;
    private int pathX[];
    private int pathY[];
    public int step;

    public FlyingEffect(int i) {
        spriteId = i;
    }

    public void draw(ScaledGraphics scaledgraphics) {
        if (SpriteSheet.image(spriteId) != null) {
            // Draws at the current step's path point. The source row is frame times the sprite
            // height, so the frames are stacked vertically in the sheet.
            scaledgraphics.drawRegion(SpriteSheet.image(spriteId), 0, frame * SpriteSheet.height(spriteId), SpriteSheet.width(spriteId), SpriteSheet.height(spriteId), rotation, pathX[step], pathY[step], 3);
        }
    }

    public void onKey(int i) {
    }

    public void onTouchDown(int i, int startX, int startY, int amount, byte type, GameObject from, GameObject to) {
        target = to;
        damage = amount;
        source = from;
        int offsetX = 0;
        int offsetY = 0;
        int dx = to.x - startX;
        // The aim point is the target's y plus its height minus its vertical offset, not its raw
        // y.
        int dy = to.y + to.getHeight() - startY - to.getOffsetY();
        int steps;
        // One step per 20 units of Manhattan distance, with a minimum of 2. For example, dx 30 and
        // dy 40 give 70 / 20 = 3 steps.
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            steps = 2;
        }

        pathX = new int[steps];
        pathY = new int[steps];
        // Fills indices 1 to steps-1 by truncated linear interpolation. With 3 steps and dx 30,
        // the x offsets are 10 and 20.
        for (int n = 1; n < steps; n++) {
            pathX[n] = (int) (startX + (n * dx) / steps);
            pathY[n] = (int) (startY + (n * dy) / steps);
        }

        // The angle is taken with -dy. The resulting index selects both the sprite frame and the
        // rotation.
        i = Missile2.findAngleIndex(MathUtil.angle(dx, -dy));
        frame = (int) Missile2.directionFlags[i];
        rotation = (int) Missile2.cornerWeights[i];
    }

    public void onTouchUp(int i, int j, int k, int l, GameObject head, GameObject head1, int i1) {
    }

    private void onArrive() {
        // A target already at zero HP takes no hit; the source's speed goes to
        // BattleUnit.linkTarget instead.
        if (target.getCurrentHp() <= 0) {
            BattleUnit.linkTarget(target, source.speed);
            active = true;
            return;
        } else {
            target.onCollide(source);
            if (target != null) {
                if (target.getState() != 8 && target.getState() != 5) {
                    target.bindTo(source);
                    target.onCollide(source);
                }

                SpriteLayer.addHighParticle(133, (int) target.x, (int) target.y - target.getHalfHeight() / 2);
                active = true;
                if (damage > 0) {
                    MainCanvas.mainScreen.addTextEntry((new StringBuffer("- ")).append(damage).toString(), 0, (int) target.x, (int) target.y, -1, 2);
                }
            } else {
                SpriteLayer.addHighParticle(133, (int) pathX[step], (int) pathY[step]);
            }
            return;
        }
    }

    public void onTick() {
        if (target == null) {
            active = true;
            onArrive();
        }
        // step is clamped to the path length, so the arrival branch below fires as soon as the
        // last point is passed.
        if (++step >= pathX.length) {
            step = pathX.length;
        }
        if (step == pathX.length) {
            onArrive();
            return;
        }
    }
}
