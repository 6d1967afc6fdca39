/*
 * One-shot controller that queues a single projectile from the owner toward the target and then
 * removes itself. The launch point is offset by the owner's facing direction (0–3). The angle
 * comes from a table indexed by facing and shot number.
 */
package game5;

public final class SpinAI extends BaseActor {
    public Actor owner8;
    public int mode;
    public byte[] offsetX = new byte[]{(byte)-2, (byte)2, (byte)-8, (byte)8};
    public byte[] offsetY = new byte[]{(byte)-10, (byte)-30, (byte)-10, (byte)-10};
    public byte frame = 0;
    public byte spinCounter = 0;
    public byte frameCount = 1;

    public SpinAI(Actor owner, Actor2 target) {
        this.owner8 = owner;
        this.owner6 = target;
    }

    public final void update() {
        // launch angle per facing direction and shot number
        short[][] angles = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225}, {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45}, {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315},
                {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}};
        // The owner's delay is split across `frameCount` shots, except the 2000000 value, which is
        // passed unchanged. With `frameCount` 1 the delay is unchanged either way.
        GameScreen.queueProjectile(3, this.owner8, this.owner6, this.owner8.x + (int)this.offsetX[this.owner8.direction], this.owner8.y + this.offsetY[this.owner8.direction], this.owner8.delay != 2000000 ? this.owner8.delay / (int)this.frameCount : this.owner8.delay, (byte)0, (int)angles[this.owner8.direction][this.frame]);
        ++this.frame;
        // `frame` becomes 1 after the first shot, so with `frameCount` 1 the owner's `subKind` is
        // left alone.
        if (this.frame < this.frameCount) {
            this.owner8.subKind = 0;
        }

        if (this.mode == 1) {
            ++this.spinCounter;
        }

        this.removed = true;
    }
}
