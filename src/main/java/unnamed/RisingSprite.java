/*
 * Drops a sprite onto a target's ground y with increasing speed, then plays a hit: a sound,
 * layered effects, a random killCount and a floating damage number, after which it marks itself
 * done. The two constructors differ in sprite (47 or 120), in start height and in the x used for
 * the number's direction. Each first waits Rand.nextInt(5) ticks before moving or drawing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class RisingSprite extends HitPopup {
    public int spriteId;
    public int delay;
    public int targetY;
    public int fallSpeed;
    public int frame;
    public int originX;
    public RisingSprite(GameObject ref, int dmg) {
        this.posX = ref.x;
        this.posY = UiScreen.activeIndex - 5;
        this.targetY = ref.y;
        this.value = dmg;
        this.fallSpeed = 5;
        this.source = ref;
        this.originX = ref.x;
        this.spriteId = 47;
        this.delay = Rand.nextInt(5);
    }

    public RisingSprite(GameObject ref, int dmg, int originX) {
        this.posX = ref.x;
        this.posY = ref.y - 170;
        this.targetY = ref.y;
        this.value = dmg;
        this.fallSpeed = 5;
        this.source = ref;
        this.originX = originX;
        this.spriteId = 120;
        this.delay = Rand.nextInt(5);
    }

    public final void paint(ScaledGraphics g) {
        Image img = null;
        if ((img = SpriteSheet.getImage(this.spriteId)) == null) return;
        if (this.delay > 0) return;
        // Frames are stacked vertically in the sheet, so frame selects the row.
        g.drawRegion(img, 0, this.frame * SpriteSheet.getFrameHeight(this.spriteId), SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0, this.posX, this.posY, 3);
    }

    public final void update() {
        if (this.delay > 0) { this.delay--; return; }
        // Speed grows by 4 per tick (5, 9, 13 and so on), so a 170-pixel fall lands on the eighth
        // moving tick.
        this.posY += this.fallSpeed;
        this.fallSpeed += 4;
        // Snap to the ground when the next step would pass it
        if (this.posY + this.fallSpeed >= this.targetY) this.posY = this.targetY; 
        if (this.posY >= this.targetY) {
            if (this.spriteId == 120) {
                GameScreen.playSound(3, ((GameObject)this.source).x, ((GameObject)this.source).y + 10);
                SpriteLayer.addLowEffect(this.posX, this.targetY, 14);
                SpriteLayer.addHighEffect(this.posX, this.targetY, 54);
                SpriteLayer.addLowEffect(this.posX, this.targetY - 10, 120);
                GameScreen.killCount = Rand.range(1, 5);
                // The last argument is -1 when the source is right of originX, and 1 otherwise.
                HitPopup.showWithColor(this.value, 0, ((GameObject)this.source).x, ((GameObject)this.source).y, (((GameObject)this.source).x > this.originX) ? -1 : 1);
            }
            if (this.spriteId == 47) {
                GameScreen.playSound(2, ((GameObject)this.source).x, ((GameObject)this.source).y + 10);
                SpriteLayer.addLowEffect(this.posX, this.targetY, 55);
                SpriteLayer.addHighEffect(this.posX, this.targetY, 50);
                GameScreen.killCount = Rand.range(1, 5);
                MainCanvas.mainScreen.addFloatingText("- " + String.valueOf(this.value), 2, this.posX, this.posY, 1, -2, 1);
            }
            markDone();
        }
    }
}
