/*
 * Advances a Bolt along its path one point per tick while cycling its sprite frame. At the end it
 * pins the last point to endX and endY, finishes, and resolves the source's death or hurt. It then
 * attaches a SkillEffect carrying hits at the source's position and shows the damage popup at the
 * end point. Any exception kills the effect.
 */
package unnamed;

public final class TimedEffect extends Bolt{

    public int hits;

    public TimedEffect(short s1, short s2, GameObject owner, byte b1, byte b2, byte b3, byte b4, int i){
        super(s1, s2, owner, b1, b2, b3, b4, i);
    }

    public final void update() {
        try {
            animFrame++;
            if (animFrame >= SpriteSheet.frameCount(spriteId)) {
                animFrame = 0;
            }
            // pathIndex runs up to the array length and is then clamped back to the last index.
            if (pathIndex < pathX.length) {
                pathIndex++;
            }
            if (pathIndex >= pathX.length) {
                pathIndex = (short) (pathX.length - 1);
                pathX[pathIndex] = endX;
                pathY[pathIndex] = endY;
                finished = true;
                if (source.getHp() <= 0) {
                    BattleUnit.handleDeath(source, target.colorImage);
                } else {
                    source.playHurt();
                }
                SkillEffect effect;
                (effect = new SkillEffect(hits, posX, posY, 0L)).x = ((GameObject) (source)).x;
                effect.y = ((GameObject) (source)).y;
                source.addEffect(effect, ((GameObject) (source)).x, ((GameObject) (source)).y);
            }
            if (!finished) {
                return;
            }
            if (value == 0) {
                done = true;
            }
            // The popup points -1 when the target lies right of the end point, else 1; a zero
            // value also sets done.
            HitPopup.show(value, 0, endX, endY, ((GameObject) (target)).x > endX ? -1 : 1);
            return;
        } catch (java.lang.Exception exception1) {
            kill();
            return;
        }
    }
}
