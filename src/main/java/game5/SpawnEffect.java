/*
 * Hands an effect to an actor as soon as it is built. The constructor places an Effect at the
 * owner's x and y plus half of getHealth, passes it to onEffect, resets the owner and kills
 * itself. update shows level3 as damage text at the owner's position while active.
 */
package game5;

public final class SpawnEffect
        extends BaseActor
{
    public SpawnEffect(final Actor2 actor, final int n)
    {
        this.owner6 = actor;
        final Effect effect = new Effect(n, x3, y3, 0L);
        effect.posX = ((Actor2) (this.owner6)).x;
        effect.posY = (short) (((Actor2) (this.owner6)).y + this.owner6.getHealth() / 2);
        this.owner6.onEffect(effect, ((Actor2) (this.owner6)).x, ((Actor2) (this.owner6)).y + this.owner6.getHealth() / 2);
        this.owner6.reset();
        this.kill();
    }
    
    public final void update()
    {
        super.update();
        if (this.active && this.owner6 != null)
        {
            if (this.level3 == 0) visible = true;
            BaseActor.showDamageText(this.level3, 0, ((Actor2) (this.owner6)).x, ((Actor2) (this.owner6)).y, 1);
        }
    }
}
