/*
 * Damage effect bound to a source entity. Construction places a visual effect at the source's x
 * and vertical middle, then calls the source's onDeath and marks itself done. Each tick after that
 * shows a damage number at the source while it is moving, and flags it done when the value is
 * zero.
 */
package game9;

public final class SpellProjectile extends DamageEffect {
    public SpellProjectile(Entity source, int effectId) {
        this.source = source;
        Effect effect = new Effect(effectId, this.posX7, this.posY6, 0L);
        effect.posX = ((Entity)this.source).posX;
        effect.posY = (short)(((Entity)this.source).posY + this.source.getHeight() / 2);
        this.source.placeEffect(effect, ((Entity)this.source).posX, ((Entity)this.source).posY + this.source.getHeight() / 2);
        this.source.onDeath();
        this.markDone();
    }

    public final void tick() {
        super.tick();
        if (this.moving && this.source != null) {
            if (this.value == 0) {
                this.done = true;
            }

            showDamageStyled(this.value, 0, ((Entity)this.source).posX, ((Entity)this.source).posY, 1);
        }

    }
}
