/*
 * Drops a sprite from y 0 toward endY, cycling three frames and accelerating. While showTrail is
 * false it spawns two trail effects above itself each update. On arrival it clamps to endY,
 * finishes, and shows "-hitValue" text with impact effects 112 and 30 at the start x.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class RisingSprite extends Sprite2 {

    public int startX;
    public int endY;
    public int speed;
    public int imageIndex = 32;
    public boolean showTrail;
    private int hitValue;
    private byte frame;

    public RisingSprite(int x, int endY, int a3) {
        this.x = x;
        this.y = 0;
        this.speed = 20;
        this.startX = x;
        this.endY = endY;
        this.angle = 3;
        this.hitValue = a3;
    }
    
    public final void paint(Graphics2 g) {
        Image image = SpriteSheet.getImage(imageIndex);
        if (image != null) {
            g.drawRegion(image, 0, this.frame * SpriteSheet.getFrameWidth(imageIndex), SpriteSheet.getFrameY(imageIndex), SpriteSheet.getFrameWidth(imageIndex), 0, this.x, this.y, 3);
        }
    }
    
    public final void update() {
        this.frame++;
        // The frame cycles 0, 1, 2.
        if(frame > 2) {
            frame = 0;
        }
        // Speed grows by 2 per update up to 30, so y runs 22, 46, 72, 100, 130, then rises 30 per
        // call.
        if (this.speed < 30) {
            this.speed += 2;
        }
        this.y += this.speed;
        if (!showTrail) {
            SpriteSheet.spawnEffect(x, y - 10, 10);
            SpriteSheet.spawnEffect(x, y - 10, 49);
        }
        if (this.y >= this.endY) {
            // Clamping keeps the last drawn position on endY even when the final step overshoots.
            this.y = this.endY;
            finished = true;
            MainCanvas.worldScreen.addText("-" + this.hitValue, 2, this.startX, this.endY - 35, -1, -2);
            EffectManager.enqueueAddEp(112, startX, endY);
            SpriteSheet.spawnEffect(startX, endY, 30);

        }
    }
}
