/*
 * Steps through the inherited path one point per update and resolves the hit when the last point
 * is reached. It snaps that point to the end coordinates, passes a dead sourceUnit to useItem or
 * calls onHit on a living one, attaches a SkillEffect carrying damage, and shows the damage number
 * at the end point. Any exception removes the object.
 */
package game7;

public final class DelayedHit extends Arrow {

    public int damage;

    public DelayedHit(short a, short b, GameObject obj, byte c, byte d, byte e, byte f, int par) {
        super(a, b, obj, c, d, e, f, par);
    }

    public final void update() {
        try {
            animFrame++;
            if (animFrame >= ImageCache.getFrameCount(effectId)) {
                animFrame = 0;
            }
            if (step < pathX.length) {
                step++;
            }
            // step is capped at the last index, and that entry is overwritten with endX and endY
            // so the hit resolves on the exact end position.
            if (step >= pathX.length) {
                step = (short) (pathX.length - 1);
                pathX[step] = endX;
                pathY[step] = endY;
                done = true;
                if (sourceUnit.getHp() <= 0) {
                    Unit.useItem(sourceUnit, targetUnit.weaponId);
                } else {
                    sourceUnit.onHit();
                }
                SkillEffect obj = new SkillEffect(damage, originX, originY, 0L);
                obj.posX = ((GameObject)sourceUnit).posX;
                obj.posY = ((GameObject)sourceUnit).posY;
                sourceUnit.attachEffect(obj, ((GameObject)sourceUnit).posX , ((GameObject)sourceUnit).posY);
            }
            if (!done) {
                return;
            }
            if (this.value == 0) {
                this.ended = true;
            }
            FloatingText.showDamageColored(this.value, 0, this.endX, this.endY, ((GameObject)this.targetUnit).posX > this.endX ? -1 : 1);
        } catch (Exception ex) {
            remove();
        }
    }
}
