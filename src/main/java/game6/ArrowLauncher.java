/*
 * Queues one Shot at the given position aimed at the actor, carrying the amount and owner, and
 * marks itself finished at once.
 */
package game6;

public final class ArrowLauncher extends Sprite2 {
    public ArrowLauncher(final short shotX, final short shotY, final Actor actor, final Actor owner, final int amount) {
        this.x = shotX;
        this.y = shotY;
        this.target = actor;
        EntityLists.enqueueAdd(new Shot(shotX, shotY,
                actor, (byte) 71, (byte) (-1), (byte) 0,
                (byte) 24, amount, owner));
        this.finished = true;
    }
}
