/*
 * Projectile3 subclass that keeps one path point on the aimed actor while looping its sprite
 * frames. When aim's flag is no longer 3 it finishes. When aim is triggered it finishes and queues
 * one FrameEffect per victim, starting from the aim point.
 */
package game4;

public final class Tower extends Projectile3 {
    public ScriptedActor aim;
    public ObjectList victims;

    public Tower() {
        super();
        this.victims = new ObjectList();
        // One slot each is enough, because computePath is empty and update writes only index 0.
        pathX = new int[1];
        pathY = new int[1];
    }

    public final void computePath() {
    }

    public final void update() {
        // Wraps to 0 when the frame reaches SpriteSheet.frameCount(kind7).
        if (++frame >= SpriteSheet.frameCount(kind7)) {
            frame = 0;
        }
        if (this.aim != null) {
            pathX[0] = this.aim.posX;
            pathY[0] = this.aim.posY - this.aim.getCount();
            if (this.aim.flag != 3) {
                finish();
                return;
            }
            if (this.aim.triggered) {
                finish();
                // Each victim's effect uses delays at the same index, so delays needs at least as
                // many entries as victims.
                for (int count = this.victims.size(), i = 0; i < count; ++i) {
                    final GameObject s = (GameObject) this.victims.get(i);
                    final FrameEffect fe = new FrameEffect(this.aim.posX,
                            (short) (this.aim.posY - this.aim.getCount()), s,
                            (byte) 119, (byte) 45, (byte) (-2),
                            (byte) 32,
                            -s.getCount() * 2 / 3);
                    fe.delay = delays[i];
                    fe.source = this.aim;
                    fe.extra = 233;
                    ObjectLists.addFront(fe);
                }
            }
        }
    }
}
