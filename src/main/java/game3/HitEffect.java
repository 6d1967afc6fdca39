/*
 * Shows a damage popup tied to a game object. The constructor places a skill effect at the owner's
 * position, shifted in Y by half of owner.getCount(), and update keeps drawing the amount at the
 * owner after the base update finishes.
 */
package game3;

public final class HitEffect extends DamageText {

    public HitEffect(GameObject obj, int type) {
        owner = obj;
        SkillEffect se = new SkillEffect(type, posX2, posY2, 0L);
        se.posX = ((GameObject) owner).posX;
        se.posY = (short) (((GameObject) owner).posY + owner.getCount() / 2);
        owner.drawAt(se, ((GameObject) owner).posX, ((GameObject) owner).posY + owner.getCount() / 2);
        owner.onEnter();
        markDone();
    }

    public final void update() {
        super.update();
        if (finished && owner != null) {
            if (amount == 0) {
                done = true;
            }
            showDamageColored(amount, 0, ((GameObject) owner).posX, ((GameObject) owner).posY, 1);
        }
    }

}
