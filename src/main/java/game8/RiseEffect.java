/*
 * update first counts the delay down and then moves effectY by a velocity that grows by 4 each
 * tick. It clamps effectY to targetY, the owner's y captured at construction, and picks the impact
 * actions by animId. render draws only after the delay, using frame to pick the row of the animId
 * sheet. finished is set on the same tick as the impact.
 */
package game8;

import javax.microedition.lcdui.Image;

// Falls from above onto its owner's position after a short random delay,
// then spawns impact effects and shows the damage number. Sprite 120 starts
// 170 px above the owner, sprite 47 starts just above the view.
public final class RiseEffect extends DamageEffect {

    public  int originX;
    public  int animId;
    public  int delay;
    public  int velocity;
    /**
     * Hides DamageEffect.frame; render uses this field for the row offset frame × sprite height.
     */
    public  int frame;
    /**
     * Fixed at construction, so the effect lands where the owner stood then.
     */
    public  int targetY;

    /**
     * damage is shown on impact. originX is compared with the owner's x to pick which side the
     * text drifts.
     */
    public RiseEffect(GameObject owner, int damage, int originX) {
        this.effectX  = owner.posX;
        this.effectY  = owner.posY - 170;
        this.targetY = owner.posY;
        this.amount  = damage;
        this.velocity = 5;
        this.owner    = owner;
        this.originX  = originX;
        this.animId   = 120;
        this.delay    = RandomUtil.nextInt(5);
    }

    public RiseEffect(GameObject owner, int damage) {
        this.effectX  = owner.posX;
        // Starts 5 px above the view origin. originX equals the owner's x; the 47 impact does not
        // use it.
        this.effectY  = BaseScreen.originY - 5;
        this.targetY = owner.posY;
        this.amount  = damage;
        this.velocity = 5;
        this.owner    = owner;
        this.originX  = owner.posX;
        this.animId   = 47;
        this.delay    = RandomUtil.nextInt(5);
    }

    public final void render(ScaledGraphics c) {
        Image img = ImageBank.getImage(this.animId);
        if (img != null && this.delay <= 0) {
            c.drawRegion(img, 0, this.frame * ImageBank.getHeight(this.animId), ImageBank.getWidth(this.animId),
                ImageBank.getHeight(this.animId), 0, this.effectX, this.effectY, 3);
        }
    }

    public final void update() {
        if (this.delay > 0) {
            this.delay--;
            return;
        }
        // Starting at 5 px per tick, a 170 px drop goes 5, 9, 13 … 33. After eight ticks it is 18
        // px short with velocity 37, so the check below snaps it to targetY on that tick.
        this.effectY += this.velocity;
        this.velocity += 4;
        if (this.effectY + this.velocity >= this.targetY) {
            this.effectY = this.targetY;
        }
        if (this.effectY < this.targetY)  {
            return;
        }
        if (this.animId == 120) {
            GameScreen.addHighlight(3, this.owner.posX, this.owner.posY + 10);
            EntityPool.playSheetBelow(this.effectX, this.targetY, 14);
            EntityPool.playSheetAbove(this.effectX, this.targetY, 54);
            EntityPool.playSheetBelow(this.effectX, this.targetY - 10, 120);
            GameScreen.screenShakeTicks = RandomUtil.randomBetween(1, 5);
            // Text drifts with direction -1 when the owner's x is greater than originX, and with 1
            // otherwise.
            DamageEffect.showDamageAt(this.amount, 0, this.owner.posX, this.owner.posY, this.owner.posX > this.originX ? -1 : 1);
        }
        if (this.animId == 47) {
            GameScreen.addHighlight(2, this.owner.posX, this.owner.posY + 10);
            EntityPool.playSheetBelow(this.effectX, this.targetY, 55);
            EntityPool.playSheetAbove(this.effectX, this.targetY, 50);
            GameScreen.screenShakeTicks = RandomUtil.randomBetween(1, 5);
            // Posts the text at the landing point with style 2 and direction 1. It skips
            // showDamageAt, so there is no check for amounts of 0 or below.
            GameCanvas.gameScreen.addScrollTextScaled("- " + this.amount, 2, this.effectX, this.effectY, 1, -2, 1);
        }
        this.finished = true;
    }
}
