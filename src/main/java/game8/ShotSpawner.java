/*
 * The constructor records position and owner, adds a Bullet toward target carrying amount, and
 * marks the effect finished immediately.
 */
package game8;

public final class ShotSpawner extends DamageEffect {

    public ShotSpawner(short x, short y, GameObject owner, GameObject target, int amount) {
        this.effectX = x;
        this.effectY = y;
        this.owner = owner;
        EntityPool.addAbove(new Bullet(x, y, owner, (byte) 71, (byte) -1, (byte) 0, (byte) 24, amount, target));
        finished = true;
    }
}
