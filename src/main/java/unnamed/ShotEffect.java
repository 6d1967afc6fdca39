/*
 * Spawns a skill effect of the given count at the source object's x, half of getHalfHeight below
 * its y. It makes the source jump and, once dead, shows its value at the source on each update.
 */
package unnamed;

public final class ShotEffect extends HitPopup {

    public ShotEffect(GameObject data, int count) {
        this.source = data;

        SkillEffect attackEffect = new SkillEffect(count, this.posX, this.posY, 0L);
        attackEffect.posX8 = ((GameObject) this.source).x;
        attackEffect.posY7 = (short) (((GameObject) this.source).y + this.source.getHalfHeight() / 2);
        this.source.placeEffect(attackEffect, ((GameObject) this.source).x, ((GameObject) this.source).y + this.source.getHalfHeight() / 2);

        this.source.initJump();
        this.markDone();
    }

    public final void update() {
        super.update();

        if (this.dead && this.source != null) {
            // A zero value marks the effect done.
            if (this.value == 0) {
                this.done = true;
            }

            showWithColor(this.value, 0, ((GameObject) this.source).x, ((GameObject) this.source).y, 1);
        }

    }
}
