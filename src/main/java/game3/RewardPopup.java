/*
 * Drops a sprite from above an owner object onto the owner's y position and then triggers an
 * impact. After a random wait of a few frames, update moves it down with a speed that grows by 4
 * each frame. It snaps the sprite to the target once the next step would reach or pass it. On
 * landing it queues a screen event, spawns effect sprites, sets GameScreen.randomTimer, shows the
 * amount as text and marks itself finished. The effectId chosen by the constructor (120 or 47)
 * selects which set of landing effects runs.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class RewardPopup extends DamageText {
    public int targetY;
    public int speed;

    public int animFrame;
    public int originX;
    public int effectId;
    public int delay;


    /**
     * Starts 170 pixels above the owner and remembers originX, which later decides the text
     * direction.
     */
    public RewardPopup(final GameObject owner, final int amount, final int originX) {
        this.posX2 = owner.posX;
        this.posY2 = owner.posY - 170;
        this.targetY = owner.posY ;
        this.amount = amount;
        this.speed = 5;
        this.owner = owner;
        this.originX = originX;
        this.effectId = 120;
        this.delay = MathUtil3.randomBelow(5);
    }

    /**
     * Starts just above BaseScreen.offsetY and uses the owner's own x as origin.
     */
    public RewardPopup(final GameObject owner, final int amount) {
        this.posX2 = owner.posX;
        this.posY2 = BaseScreen.offsetY - 5;
        this.targetY = owner.posY ;
        this.amount = amount;
        this.speed = 5;
        this.owner = owner;
        this.originX = owner.posX;
        this.effectId = 47;
        this.delay = MathUtil3.randomBelow(5);
    }

    /**
     * Draws nothing while the sprite is missing or the start delay is still running; animFrame
     * picks a row of the sheet, each row one sprite height tall.
     */
    public final void paint(final ScaledGraphics g) {
        final Image image;
        if ((image = SpriteSheet.getImage(effectId)) == null) {
            return;
        }
        if (delay > 0) {
            return;
        }
        g.drawRegion(image, 0, this.animFrame * SpriteSheet.getHeight(effectId), SpriteSheet.getWidth(effectId), SpriteSheet.getHeight(effectId), 0, this.posX2, this.posY2, 3);
    }
    
    public final void update() {
        if (delay > 0) {
            delay--;
            return;
        }
        // fall with increasing speed until the target is reached
        this.posY2 += this.speed;
        this.speed += 4;
        // Example from the first constructor with target t: moves of 5, 9, 13, 17, 21, 25 and 29
        // leave the sprite at t-51. The next move of 33 puts it at t-18, and with speed then 37
        // this check snaps it to t on that same frame.
        if (this.posY2 + this.speed >= this.targetY) {
            this.posY2 = this.targetY;
        }
        if (this.posY2 >= this.targetY) {
            if (effectId == 120) {
                GameScreen.queueEvent(3, ((GameObject) this.owner).posX, ((GameObject) this.owner).posY + 10);
                EffectList.addSpriteFront(this.posX2, this.targetY,14);
                EffectList.addSpriteBack(this.posX2, this.targetY,54);
                EffectList.addSpriteFront(this.posX2, this.targetY - 10,120);
                GameScreen.randomTimer = MathUtil3.randomRange(1, 5);
                // The text direction is -1 when the owner is right of originX, otherwise 1.
                DamageText.showDamageColored(this.amount, 0, ((GameObject) this.owner).posX, ((GameObject) this.owner).posY, ((GameObject) this.owner).posX > this.originX ? -1 : 1);
            }
            if (effectId == 47) {
                GameScreen.queueEvent(2, ((GameObject) this.owner).posX, ((GameObject) this.owner).posY + 10);
                EffectList.addSpriteFront(this.posX2, this.targetY,55);
                EffectList.addSpriteBack(this.posX2, this.targetY,50);
                GameScreen.randomTimer = MathUtil3.randomRange(1, 5);
                MainCanvas.gameScreen.showText(new StringBuffer("- ").append(amount).toString(), 2, this.posX2, posY2, 1, -2,1);
            }
            this.finished = true;
        }
    }
}
