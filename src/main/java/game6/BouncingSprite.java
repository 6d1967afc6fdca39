/*
 * Animates a short-lived sprite that falls under gravity and rebounds off its own floor line, each
 * rebound a third as strong as the last. The constructor picks horizontal speed and bounce
 * strength through MainCanvas.chooseScale, and randomly picks a floor offset and a start delay.
 * Each update advances the animation frame and then the physics, and paint draws the current frame
 * at x, y. The sprite ends after enough updates at zero strength or, for id 72, when its frame
 * sequence wraps.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class BouncingSprite extends Sprite2 {

    public int velocityX;
    public int velocityY;
    public short frameIndex = 0;
    public int bounceCount;
    public int bounceStrength;
    public int targetY;
    /**
     * Candidate offsets added to the start y to place the floor; the constructor picks one at
     * random.
     */
    public int[] jitterOffsets = new int[] { -10, 12, 0 };
    public int delay;
    public int[] jitterDelays = new int[] { 0, 1 };
    public int frame;
    public int spriteId;

    public BouncingSprite(int x, int y, int id) {
        this.x = x;
        this.y = y;
        this.velocityX = MainCanvas.chooseScale(-1, 3);
        this.bounceStrength = MainCanvas.chooseScale(10, 20);
        // Math.abs keeps the index non-negative because nextInt() % length can be negative; for
        // example -7 % 3 is -1, giving index 1.
        this.targetY = y + this.jitterOffsets[Math.abs(MainCanvas.random.nextInt() % this.jitterOffsets.length)];
        this.delay = this.jitterDelays[Math.abs(MainCanvas.random.nextInt() % this.jitterDelays.length)];
        this.spriteId = id;
        if (this.spriteId == 72) {
            this.bounceStrength = 3;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image img;
        if ((img = SpriteSheet.getImage(this.spriteId)) != null) {
            g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.spriteId), SpriteSheet.frameWidth(this.spriteId), SpriteSheet.frameHeight(this.spriteId), 0, this.x, this.y, 3);
        }
    }

    public final void update() {
        if (this.spriteId != 72) {
            ++this.frame;
            // Frames run from 0 to frameCount - 2 before wrapping to 0.
            if (this.frame >= SpriteSheet.frameCount(this.spriteId) - 1) {
                this.frame = 0;
            }
        } else {
            this.frame = SpriteSheet.sequences[72][this.frameIndex];
            ++this.frameIndex;
            if (this.frameIndex >= SpriteSheet.sequences[72].length - 1) {
                this.frameIndex = 0;
                this.finished = true;
            }
        }
        // The delay counts down to -1 before movement starts, so a delay of 1 holds the sprite
        // still for one update and a delay of 0 lets it move on the first.
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay < 0) {
            this.x += this.velocityX;
            this.y += this.velocityY;
            if (this.velocityY < 10) {
                this.velocityY += 2;
            }
            // On reaching the floor the sprite is sent upward with the current strength, which is
            // then divided by three; a strength of 20 gives rebounds of 20, 6 and 2, then 0.
            if (this.y >= this.targetY) {
                this.velocityY = -this.bounceStrength;
                this.bounceStrength /= 3;
            }
            // Once strength is zero, every later update adds to bounceCount and stops drift, so
            // the sprite ends 11 updates later.
            if (this.bounceStrength == 0) {
                ++this.bounceCount;
                this.velocityX = 0;
            }
            if (this.bounceCount > 10) {
                this.finished = true;
            }
        }
    }
}
