package game8;

public final class ShotSpawner extends DamageEffect {

    /**
     * Queues one bullet and marks itself finished immediately.
     */
    public ShotSpawner(short p_x, short p_y, GameObject owner, GameObject target, int proj_number) {
        this.posX6 = p_x;
        this.posY5 = p_y;
        this.owner = owner;
        EntityPool.addBullet(new Bullet(p_x, p_y, owner, (byte) 71, (byte) -1, (byte) 0, (byte) 24, proj_number, target));
        finished = true;
    }
}
