/*
 * A hit effect on a target: six copies of one column image, spaced on a circle of radius 13, rise,
 * hold, then sink while turning. The first update shows the damage number from layer4. Once owner
 * is set, it applies the owner's effect to the target exactly once. After a delay the height grows
 * with a quickening step, clamps to the frame height, holds, and then falls until finished is set.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class RisingBurst extends Sprite2 {
    public int radius;
    public int height;
    public short[] angles = {0, 60, 120, 180, 240, 300};
    public int imageId;
    public int holdTicks;
    public int delay;
    public int step;
    public boolean started;
    public boolean notified;

    public RisingBurst(Actor target) {
        height = 0;
        delay = 5;
        this.target = target;
        this.x = target.posX;
        this.y = target.posY;
        this.radius = 13;
        this.holdTicks = 0;
        this.imageId = 44;
        SpriteSheet.place(target.posX + 5, target.posY, 14);
        GameScreen3.queueEffect(1, target.posX, target.posY + 10);
        this.step = 5;
        started = false;
        notified = false;
    }

    public final void paint(ScaledGraphics g) {
        int i = 0;
        while (i < this.angles.length) {
            Image image;
            if ((image = SpriteSheet.getImage(this.imageId)) != null) {
                // Only the top height rows are drawn. Anchor 36 is BOTTOM | LEFT, so the column
                // grows upward from its base point.
                g.drawRegion(image, 0, 0, SpriteSheet.getFrameWidth(this.imageId), height, 0, this.x + MathUtil.cos(this.angles[i]) * this.radius / 1024, this.y + MathUtil.sin(this.angles[i]) * this.radius / 1024, 36);
            }

            ++i;
        }
    }

    public final void update() {
        int i;
        if (!started) {
            if (layer4 == 0) removed = true;
            Sprite2.showDamageStyled(layer4, 0, this.x, this.y - 10, ((Actor)owner).posX > ((Actor)target).posX ? -1 : 1);
            started = true;
        }
        if (!notified && owner != null) {
            notified = true;
            // A target with no units left goes through Creature.applyItem with the owner's layer;
            // otherwise it gets onCollide.
            if (target.getUnits() <= 0) {
                Creature.applyItem(target, owner.layer);
            } else {
                target.onCollide(owner);
            }
        }
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay <= 0) {
            // Growth starts on the fifth update. step is raised after it is added, so the heights
            // go 5, 15, 30, 45 and so on. Once holdTicks is non-zero, the column never grows
            // again.
            if (height < SpriteSheet.getFrameHeight(this.imageId) && holdTicks == 0) {
                height += step;
            }
            // 当高度达到上限，开始计数保持的帧数
            if (height == SpriteSheet.getFrameHeight(this.imageId)) {
                ++holdTicks;
            }
            // 逐渐变快
            if (step < 15) {
                step += 5;
            }

            // 不会超过上限
            if (height >= SpriteSheet.getFrameHeight(this.imageId)) {
                height = SpriteSheet.getFrameHeight(this.imageId);
            }
            // 保持超过20帧后下落
            if (holdTicks > 20) {
                // When holdTicks reaches 21, the height falls below the cap and holdTicks stops
                // counting. It stays above 20, so the fall of 2 per update continues down to zero.
                height -= 2;
            }

            // 结束
            if (height <= 0) {
                finished = true;
            }

            i = 0;
            while (i < this.angles.length) {
                this.angles[i] += 36;
                if (this.angles[i] > 360) {
                    this.angles[i] -= 360;
                }
                ++i;
            }
        }
    }
}
