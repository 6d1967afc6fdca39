/*
 * A damage number effect that falls from the top edge and speeds up toward a landing line. On
 * landing it posts the damage as scrolling text, spawns impact effects and finishes.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Bounce extends DamageEffect {

    public int originX;
    public int landY;
    public int imageId;
    public int fallSpeed;
    public boolean hideTrail;
    /**
     * Row in a vertical strip of three frames, cycling 0, 1, 2.
     */
    private byte animFrame;

    /**
     * Drops from y 0 to groundY and shows the damage when it lands. With the hideTrail default of
     * false, it sheds two particles every tick on the way down.
     */
    public Bounce(int x, int groundY, int damage) {
        this.effectX = x;
        this.effectY = 0;
        this.fallSpeed = 20;
        this.originX = x;
        this.landY = groundY;
        this.life = 3;
        this.imageId = 32;
        this.amount = damage;
    }

    public final void render(ScaledGraphics g) {
        Image image;
        if((image = ImageBank.getImage(this.imageId)) != null) {
            g.drawRegion(image, 0, this.animFrame * ImageBank.getHeight(this.imageId), ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), 0, this.effectX, this.effectY, 3);
        }
    }

    public final void update() {
        ++this.animFrame;
        if(this.animFrame > 2) {
            this.animFrame = 0;
        }

        // Speed grows by 2 up to 30. With groundY 100, y goes 22, 46, 72, then 100, so it lands on
        // the fourth update.
        if(this.fallSpeed < 30) {
            this.fallSpeed += 2;
        }

        this.effectY += this.fallSpeed;
        if(!this.hideTrail) {
            ImageBank.showEffect(this.effectX, this.effectY - 10, 10);
            ImageBank.showEffect(this.effectX, this.effectY - 10, 49);
        }

        // Clamped so the last position is exactly the landing line.
        if(this.effectY >= this.landY) {
            this.effectY = this.landY;
            this.finished = true;
            GameCanvas.gameScreen.addScrollText("-" + this.amount, 2, this.originX, this.landY - 35, -1, -2);
            EntityPool.spawnEffect(112, this.originX, this.landY);
            ImageBank.showEffect(this.originX, this.landY, 30);
        }

    }
}
