/*
 * Spawns a Behavior effect at the given point for owner and target with the value, then marks
 * itself finished at once.
 */
package game3;

public final class ThrowProjectile extends DamageText
{

    public ThrowProjectile(short x, short y, GameObject owner, GameObject target, int value)
    {
        posX2 = x;
        posY2 = y;
        this.owner = owner;
        Behavior behavior;
        EffectList.add(behavior = new Behavior(x, y, owner, (byte)71, (byte)-1, (byte)0, (byte)24, value, target));
        finished = true;
    }
}
