/*
 * A shot that moves in straight steps toward a target Entity and resolves its hit on arrival.
 * onEvent must run first: it builds pathX and pathY and picks the sprite frame and transform from
 * the direction. Each update advances one step and calls applyHit at the path end, and draw
 * renders the current frame at the current step. Setting the inherited visible flag marks the shot
 * as finished.
 */
package game9;

public final class Projectile extends BaseComponent {

    public int frame;
    public int step;
    private int[] pathX;
    private int[] pathY;
    private int transform;
    private int effectId;
    private Entity source;                                        // Entity that fired this projectile.
    private Entity target;                                        // Tracks the entity being targeted by this projectile.
    public int damage;                                        // Damage dealt when the projectile hits its target.

    public Projectile(int effId) {
        effectId = effId;
    }

    public final void draw(ScaledGraphics g) {
        if (EffectData2.getImage(effectId) != null) {
            g.drawRegion(EffectData2.getImage(effectId), 0, frame * EffectData2.getFrameHeight(effectId), EffectData2.getFrameWidth(effectId), EffectData2.getFrameHeight(effectId), transform, pathX[step], pathY[step], 3);
        }
    }

    public final void onEvent(int gid, int sx, int sy, int dmg, byte mode, Entity src, Entity tgt) {
        target = tgt;
        damage = dmg;
        source = src;
        int stp = 0;
        int x = 0;
        int y = 0;
        x = target.posX - sx;
        y = target.posY + target.getHeight() - sy - target.getState();
        // One step per 20 pixels of Manhattan distance, at least 2; e.g. x 30 and y 40 give 3
        // steps. Point i lies i/stp of the way, so the last point stops one step short of the
        // target.
        stp = (Math.abs(x) + Math.abs(y)) / 20;
        if (stp < 2) stp = 2;
        pathX = new int[stp];
        pathY = new int[stp];
        for (int i = 1; i < stp; i++) {
            pathX[i] = sx + (i * x) / stp;
            pathY[i] = sy + (i * y) / stp;
        }
        // ProjectilePath maps the angle to a table index that gives both the frame row and the
        // draw transform.
        int angle = AngleUtil.atan2(x, -y);
        int index = ProjectilePath.findAngleIndex(angle);
        frame = ProjectilePath.kindTable[index];
        transform = ProjectilePath.speedTable[index];
    }

    /**
     * A dead target triggers Creature.useItem with source.frame instead of a hit. Otherwise kinds
     * other than 8 and 5 receive onHit and a second onCollide, effect 133 spawns at the target's
     * mid-height, and positive damage shows as floating text.
     */
    private void applyHit() {
        if (target.getHp() <= 0) {
            Creature.useItem(target, source.frame);
            visible = true;
            return;
        }
        target.onCollide(source);
        if (target != null) {
            if (target.getKind() != 8 && target.getKind() != 5) {
                target.onHit(source);
                target.onCollide(source);
            }
            SpriteManager.spawnPlayerShot(133, (target).posX, (target).posY - target.getSize() / 2);
            visible = true;
            if (damage > 0) MainCanvas.gameMenu.showFloatingText(new StringBuffer().append("- ").append(damage).toString(), 0, (target).posX, (target).posY, -1, 2); // damage text over the target
        } else {
            SpriteManager.spawnPlayerShot(133, pathX[step], pathY[step]);
        }
    }

    /**
     * step is capped at pathX.length, so applyHit runs again on every later call after arrival.
     */
    public final void update() {
        if (target == null) {
            visible = true;
            applyHit();
        }
        step++;
        if (step >= pathX.length) step = pathX.length;
        if (step == pathX.length) applyHit();
    }

    public final void onKey(int actions) {
    }

    public final void onDrag(int startX, int startY, int curX, int curY, Entity primary, Entity secondary, int mode) {
    }

}
