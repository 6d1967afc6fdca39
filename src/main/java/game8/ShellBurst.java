package game8;

import javax.microedition.lcdui.Image;

// Rises from its launch point, then drops a ring of bullets back down onto it.
public final class ShellBurst extends DamageEffect {

    public byte timer;

    public short launchY;       // launch y, where the bullets land
    public short rise;       // upward step per tick, grows every tick
    public short spriteId;

    public short[] angles = {0, 90, 180, 270};

    public boolean showing;      // true while the shell is rising
    public Bullet shard;

    public ShellBurst(short x, short y,
                      Character player) {
        this.effectX = x;
        this.effectY = y;
        this.launchY = y;
        this.rise = 30;
        this.spriteId = 34;
        this.shard = null;

        this.target = player;
    }

    // Only drawn while rising: four sprites at radius 30 around the shell plus one at its centre.
    public final void render(ScaledGraphics graphics) {
        if (!this.showing) {
            return;
        }
        Image image = ImageBank.getImage(this.spriteId);
        if (image == null) {
            return;
        }
        for (int i = 0; i < this.angles.length; i++) {
            // The /1024 undoes the fixed-point scale of MathUtil's cos and sin, giving an offset
            // of 30 px.
            graphics.drawRegion(image, 0, 0, ImageBank.getWidth(this.spriteId), ImageBank.getHeight(this.spriteId), 3, this.effectX + (MathUtil.cos(this.angles[i]) *
                    30) / 1024, this.effectY + (MathUtil.sin(this.angles[i]) *
                    30) / 1024, 3);
        }
        // Centre sprite, drawn last so it sits on top.
        graphics.drawRegion(image, 0, 0, ImageBank.getWidth(this.spriteId), ImageBank.getHeight(this.spriteId), 3, this.effectX,
                this.effectY, 3);
    }

    // Every 10th frame starts the rise. Once the shell is four sprite heights above the top of
    // the screen, one bullet plus one per angle is fired down at the launch point and the
    // effect finishes.
    public final void update() {
        this.timer = (byte) (this.timer + 1);
        // Keyed to the global frame counter, so the rise starts on the next frame number divisible
        // by 10, not 10 ticks after creation.
        if (GameCanvas.frameCounter % 10 == 0) {
            this.showing = true;
            this.timer = 0;
            ImageBank.showEffect(this.effectX, this.launchY, 0);
        }
        if (this.showing) {
            this.effectY -= this.rise;
        }
        // Grows on every tick, even before `showing`, so the rise starts at more than 30 px per
        // tick.
        this.rise = (short) (this.rise + 1);
        // This is checked every tick, whether the shell is showing or not.
        if (this.effectY < BaseScreen.originY - (4 *
                ImageBank.getHeight(this.spriteId))) {
            this.showing = false;
            this.rise = 0;

            // The centre bullet falls straight down from the shell's current x to (x, launchY).
            this.shard = new Bullet((short) this.effectX, (short) this.effectY, (short) this.effectX, this.launchY, (byte) this.spriteId, (byte) 115, (byte) 0, (byte) 30);
            this.shard.target = this.target;
            this.shard.setAmount(this.amount);

            EntityPool.addAbove(this.shard);

            for (int i = 0; i < this.angles.length; i++) {

                // Each ring bullet starts 60*i px higher, so they land one after another. For
                // example, i=3 starts 180 px above the others. Each one lands 20 px from the
                // launch point.
                this.shard = new Bullet(
                        (short) (this.effectX + ((MathUtil.cos(this.angles[i]) * 20) / 1024)),
                        (short) ((this.effectY + ((MathUtil.sin(this.angles[i]) * 20) / 1024)) -
                                (60 * i)),
                        (short) (this.effectX + ((MathUtil.cos(this.angles[i]) * 20) / 1024)),
                        (short) (this.launchY + ((MathUtil.sin(this.angles[i]) * 20) / 1024)),
                        (byte) this.spriteId, (byte) 27,
                        (byte) 0, (byte) 35);

                this.shard.target = this.target;
                this.shard.setAmount(this.amount);

                EntityPool.addAbove(this.shard);
                this.shard = null;
            }

            this.finished = true;
        }
    }
}
