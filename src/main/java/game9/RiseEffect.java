/*
 * Drops a damage effect from above onto an actor with growing speed after a short random delay. On
 * landing it spawns impact effects, sets GameScreen.effectTimer, shows the damage as text and sets
 * moving to mark completion. The imageId chosen by the constructor, 120 or 47, selects both the
 * sprite drawn and which impact sequence runs. tick must run each frame for the fall to advance,
 * and draw shows nothing while the delay counts down.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class RiseEffect extends DamageEffect {
    public int targetY;
    public int speed;
    public int frameIndex;
    public int originX;
    public int imageId;
    public int delay;

    // starts 170 pixels above the actor and falls onto it
    public RiseEffect(Entity actor, int value, int actorTransform) {
        this.effectX = actor.posX;
        this.effectY = actor.posY - 170;
        this.targetY = actor.posY;
        this.value = value;
        this.speed = 5;
        this.source = actor;
        this.originX = actorTransform;
        this.imageId = 120;
        // A random start delay staggers effects created in the same frame so they do not all land
        // together.
        this.delay = RandomUtil.nextInt(5);
    }

    // starts just above BaseScreen.panelY and falls onto the actor
    public RiseEffect(Entity actor, int value) {
        this.effectX = actor.posX;
        this.effectY = BaseScreen.panelY - 5;
        this.targetY = actor.posY;
        this.value = value;
        this.speed = 5;
        this.source = actor;
        this.originX = ((Entity) actor).posX;
        this.imageId = 47;
        this.delay = RandomUtil.nextInt(5);
    }

    public final void tick() {
        if (this.delay > 0) {
            this.delay--;
            return;
        }

        // Position advances by the current speed before speed grows by 4, so steps are 5, 9, 13,
        // 17 and so on; a 170-pixel drop totals 5, 14, 27, 44, 65, 90, 119, 152 and snaps on the
        // eighth active tick.
        this.effectY += this.speed;
        this.speed += 4;

        // Looks one step ahead: if the next step would reach the target the effect snaps there
        // now, so it never passes below the actor.
        if (this.effectY + this.speed >= this.targetY) {
            this.effectY = this.targetY;
        }

        if (this.effectY >= this.targetY) {
            if (this.imageId == 120) {
                
                GameScreen.addEffect(3, ((Entity) (this.source)).posX, ((Entity) (this.source)).posY + 10);
                SpriteManager.spawnEnemyEffect(this.effectX, this.targetY, 14);
                
                SpriteManager.spawnEffect(this.effectX, this.targetY, 54);
                SpriteManager.spawnEnemyEffect(this.effectX, this.targetY - 10, 120);
                GameScreen.effectTimer = RandomUtil.between(1, 5);
                // The direction argument is -1 when the source's current posX is greater than
                // originX, otherwise 1.
                showDamageStyled(this.value, 0, ((Entity) (this.source)).posX, ((Entity) (this.source)).posY, ((Entity) (this.source)).posX > this.originX ? -1 : 1);
            }

            if (this.imageId == 47) {
                
                GameScreen.addEffect(2, ((Entity) (this.source)).posX, ((Entity) (this.source)).posY + 10);
                SpriteManager.spawnEnemyEffect(this.effectX, this.targetY, 55);
                
                SpriteManager.spawnEffect(this.effectX, this.targetY, 50);
                GameScreen.effectTimer = RandomUtil.between(1, 5);
                MainCanvas.gameMenu.showText(new StringBuffer("- ").append(this.value).toString(), 2, this.effectX, this.effectY, 1, -2, 1);
            }

            // Setting moving marks the effect finished, the same way markDone does.
            this.moving = true;
        }
    }

    public final void draw(ScaledGraphics graphics) {
        Image image = EffectData2.getImage(this.imageId);
        if (image == null) {
            return;
        }
        // The frame row starts at frameIndex times the frame height within the strip image.
        if (this.delay <= 0) {
            graphics.drawRegion(image, 0, this.frameIndex * EffectData2.getFrameHeight(this.imageId),
                    EffectData2.getFrameWidth(this.imageId), EffectData2.getFrameHeight(this.imageId),
                    0, this.effectX, this.effectY, 3);
        }
    }
}
