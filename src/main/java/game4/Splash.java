/*
 * Shows six copies of an image circling the given object, growing upward and then shrinking away,
 * after applying a hit's results. On its first update it shows damage text, and once target is set
 * it either calls Actor2.pickUp, when the object's life is 0 or less, or passes target to the
 * object's onCollide. After a short delay, each update reveals more of the image; the image then
 * holds for about twenty updates and shrinks by 2 per update until finished is set.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Splash
extends Sprite2 {
    public int radius;
    public int pulse;
    public int imageId;
    public boolean hit;
    public boolean done;
    public int progress;
    public int speed;
    /**
     * Six angles 60 apart; each update turns all of them by 36.
     */
    public short[] angles;
    public int delay;

    public Splash(GameObject target) {
        this.angles = new short[]{0, 60, 120, 180, 240, 300};
        this.progress = 0;
        // Number of updates to wait: growth starts on the fifth update, when delay reaches 0;
        // afterwards delay stops decreasing at -1.
        this.delay = 5;
        this.parent = target;
        this.posX4 = target.posX;
        this.posY3 = target.posY;
        this.radius = 13;
        this.pulse = 0;
        this.imageId = 44;
        SpriteSheet.addEffect(target.posX + 5, target.posY, 14);
        GameScreen3.showEffect(1, target.posX, target.posY + 10);
        this.speed = 5;
        this.hit = false;
        this.done = false;
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // Only the top progress rows of the image are drawn, anchored BOTTOM|LEFT (36), at radius
        // 13 around the stored position.
        int frame = this.progress;
        for (int i = 0; i < this.angles.length; ++i) {
            Image img = SpriteSheet.getImage(this.imageId);
            if (img != null) {
                g.drawRegion(img, 0, 0, SpriteSheet.getWidth(this.imageId), frame, 0, this.posX4 + Geometry.cos(this.angles[i]) * this.radius / 1024, this.posY3 + Geometry.sin(this.angles[i]) * this.radius / 1024, 36);
            }
        }
    }

    @Override
    public final void update() {
        this.showNotifications();
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay > 0) {
            return;
        }
        // Growth adds speed, which is 5 at first, then 10, then 15, and stops once pulse has
        // started. Example with image height 30: progress runs 5, 15, 30. pulse then counts each
        // update at 30, and at pulse 21 progress drops to 28. After that pulse stays at 21 and
        // progress falls by 2 per update to 0, which sets finished.
        if (this.progress < SpriteSheet.getHeight(this.imageId) && this.pulse == 0) {
            this.progress = this.progress + this.speed;
        }
        if (this.progress == SpriteSheet.getHeight(this.imageId)) {
            ++this.pulse;
        }
        if (this.speed < 15) {
            this.speed += 5;
        }
        // The clamp holds an overshoot at exactly the height (30 + 15 for a height of 32, say), so
        // pulse can start on the next update.
        if (this.progress >= SpriteSheet.getHeight(this.imageId)) {
            this.progress = SpriteSheet.getHeight(this.imageId);
        }
        if (this.pulse > 20) {
            this.progress -= 2;
        }
        if (this.progress <= 0) {
            this.finished = true;
        }
        for (int i = 0; i < this.angles.length; ++i) {
            // Angles past 360 wrap by subtracting 360: 348 + 36 gives 384, which is stored as 24.
            this.angles[i] = (short)(this.angles[i] + 36);
            if (this.angles[i] <= 360) continue;
            this.angles[i] = (short)(this.angles[i] - 360);
        }
    }

    private void showNotifications() {
        int direction;
        // hit and done make each part run only once. The damage text direction is -1 when target
        // lies to the right of parent, otherwise 1.
        if (!this.hit) {
            if (this.layer == 0) {
                this.visible = true;
            }
            direction = ((GameObject)this.target).posX > ((GameObject)this.parent).posX ? -1 : 1;
            Sprite2.showDamageTextColored(this.layer, 0, this.posX4, this.posY3 - 10, direction);
            this.hit = true;
        }
        // Waits until target is set. It then hands target's tier to Actor2.pickUp if parent has no
        // life left, or otherwise reports the collision to parent.
        if (!this.done && this.target != null) {
            this.done = true;
            if (this.parent.getLife() <= 0) {
                Actor2.pickUp(this.parent, this.target.tier);
            } else {
                this.parent.onCollide(this.target);
            }
        }
    }
}
