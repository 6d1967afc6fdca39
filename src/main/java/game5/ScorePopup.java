/*
 * Falling damage marker that starts above its owner, waits a random delay, then drops with growing
 * speed until it reaches the owner's y. imageId picks the variant. With 120 it starts 170 above
 * the owner and on landing queues event 3, spawns three effects, shakes the camera and shows
 * damage text. With 47 it starts near the screen centre and on landing queues event 2, spawns two
 * effects, shakes the camera and shows a "- level" label.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ScorePopup extends BaseActor {
    public int imageId;
    public int frame;
    public int speedY;
    public int sourceX;
    public int delay;
    public int maxY;

    public ScorePopup(Actor2 owner, int level, int sourceX) {
        this.x3 = owner.x;
        this.y3 = owner.y - 170;
        this.maxY = owner.y;
        this.level3 = level;
        this.speedY = 5;
        this.owner6 = owner;
        this.sourceX = sourceX;
        this.imageId = 120;
        this.delay = RandomUtil.randomBelow(5);
    }

    public ScorePopup(Actor2 owner, int level) {
        this.x3 = owner.x;
        this.y3 = BaseScreen.centerY - 5;
        this.maxY = owner.y;
        this.level3 = level;
        this.speedY = 5;
        this.owner6 = owner;
        this.sourceX = owner.x;
        this.imageId = 47;
        this.delay = RandomUtil.randomBelow(5);
    }

    public final void draw(ScaledGraphics g) {
        Image img;
        // Nothing is drawn while the start delay is still counting down.
        if ((img = ImageBank.getImage(imageId)) != null && delay <= 0) {
            g.drawRegion(img, 0, frame * ImageBank.getFrameHeight(imageId),
                    ImageBank.getFrameWidth(imageId),
                    ImageBank.getFrameHeight(imageId),
                    0, x3, y3, 3);
        }
    }

    public final void update() {
        if (delay > 0) {
            delay--;
            return;
        }
        // The step grows by 4 per tick: 5, 9, 13 and so on. From 170 above, the popup is at 18
        // above after seven ticks. On the eighth tick the next step would pass maxY, so it snaps
        // there and lands.
        y3 += speedY;
        speedY += 4;
        // This checks one step ahead so the popup lands exactly on maxY instead of overshooting.
        if (y3 + speedY >= maxY) {
            y3 = maxY;
        }
        if (y3 >= maxY) {
            if (imageId == 120) {
                GameScreen.queueEvent(3, ((Actor2) owner6).x, ((Actor2) owner6).y + 10);
                EffectManager.spawnQueued(x3, maxY, 14);
                EffectManager.spawnActive(x3, maxY, 54);
                EffectManager.spawnQueued(x3, maxY - 10, 120);
                GameScreen.cameraY = RandomUtil.randomInRange(1, 5);
                BaseActor.showDamageText(level3, 0, ((Actor2) owner6).x, ((Actor2) owner6).y,
                        ((Actor2) owner6).x > sourceX ? -1 : 1);
            }
            if (imageId == 47) {
                GameScreen.queueEvent(2, ((Actor2) owner6).x, ((Actor2) owner6).y + 10);
                EffectManager.spawnQueued(x3, maxY, 55);
                EffectManager.spawnActive(x3, maxY, 50);
                GameScreen.cameraY = RandomUtil.randomInRange(1, 5);
                GameCanvas.screen.addScaledLabel("- " + level3, 2, x3, y3, 1, -2, 1);
            }
            removed = true;
        }
    }
}
