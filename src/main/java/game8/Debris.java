package game8;

import javax.microedition.lcdui.Image;

// Falls from 100 px above the ground point after a random delay, then deals its damage there.
public final class Debris extends DamageEffect {

    // Ticks left before the fall starts; negative once falling.
    public int delay;

    // y where the fall ends.
    public int groundY;

    public int spriteId;


    // Angles of the four sprites circling the centre.
    public short[] angles = {0, 90, 180, 270};

    // Possible start delays.
    public int[] delayChoices = {15, 6, 9};
    public short velocity;


    public Debris(short x,
                  short groundY,
                  int impactDamage,
                  GameObject target,
                  GameObject victim) {
        this.effectX = x;
        this.effectY = groundY - 100;
        this.groundY = groundY;
        this.velocity = 20;
        this.life = 11;
        // abs(nextInt % 3) is 0 to 2, so the delay is 15, 6 or 9 ticks.
        this.delay = this.delayChoices[Math.abs(GameCanvas.random.nextInt() %
                this.delayChoices.length)];

        this.spriteId = 34;
        this.amount = impactDamage;
        this.target = target;
        this.owner = victim;
        ImageBank.showEffect(x, groundY, 26);
    }

    // Four sprites at radius 15 around the current position.
    public final void render(ScaledGraphics graphics) {
        for (int i = 0; i < this.angles.length; i++) {
            Image image = ImageBank.getImage(this.spriteId);
            if (image != null) {
                graphics.drawImage(image, this.effectX + ((MathUtil.cos(this.angles[i]) * 15) / 1024), this.effectY + ((MathUtil.sin(this.angles[i]) * 15) / 1024), 3);
            }
        }
    }

    // Spins the sprites by 36 per tick; once the delay has run out, falls with velocity
    // growing by 5 per tick until the ground point is reached.
    public final void update() {
        // Stops at -1, which the fall below treats as having started.
        if (this.delay >= 0) {
            this.delay--;
        }
        for (int i = 0; i < this.angles.length; i++) {
            // 360 itself is kept and the next step wraps to 0. For example, 324 goes to 360, then
            // 396 becomes 0.
            this.angles[i] = (short) (this.angles[i] + 36);
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }
        if (this.delay < 0) {
            this.effectY += this.velocity;
            this.velocity += 5;
        }
        // This looks one step ahead and snaps to groundY instead of overshooting. From 100 px
        // above: -80, -55, -25, and then it lands.
        if (this.effectY + this.velocity > this.groundY) {
            this.effectY = this.groundY;
            this.finished = true;
            EntityPool.spawnEffect(330, this.effectX, this.effectY);
            EntityPool.playSheetAbove(this.effectX, this.effectY, 115);
            // Damage is shown only when it is positive.
            if (this.amount > 0) {
                DamageEffect.showDamageAt(this.amount, 0, this.effectX, this.effectY, (this.target.posX > this.effectX) ? -1 : 1);
            }
            // `owner` must be non-null here.
            if (this.owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(this.owner, this.target.entityId);
            }
        }
    }
}
