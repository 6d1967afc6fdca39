/*
 * An animated sprite that drops and bounces. The constructor picks a random drift dx, bounce
 * speed, floor offset and start delay. Each update advances the animation and, once the delay has
 * passed, moves the sprite, adds gravity and bounces it off floorY, dividing bounceSpeed by 3 per
 * bounce; a speed of 15 gives bounces of 15, 5 and 1. Image 72 instead plays
 * ImageBank.sequences[72] once and finishes at its end.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Effect extends DamageEffect {
    public int dx;
    public int dy;
    public int bounceSpeed;
    public int floorY;
    public int delay;
    public int frame;
    public int imageId;
    public int bounceCount;
    public int[] floorOffsets = {-10, 12, 0};
    public int[] delayChoices = {0, 1};
    public short index = 0;

    public Effect(int x, int y, int kind) {
        this.effectX = x;
        this.effectY = y;
        this.dx = GameCanvas.randomBetween(-1, 3);
        this.bounceSpeed = GameCanvas.randomBetween(10, 20);
        // Math.abs of the remainder gives an index from 0 to length minus 1.
        this.floorY = this.effectY + this.floorOffsets[Math.abs(GameCanvas.random.nextInt() % this.floorOffsets.length)];
        this.delay = this.delayChoices[Math.abs(GameCanvas.random.nextInt() % this.delayChoices.length)];
        this.imageId = kind;
        if (kind == 72) {
            // A start speed of 3 falls to 1 and then 0 after two bounces.
            this.bounceSpeed = 3;
        }
    }

    public final void render(ScaledGraphics g) {
        Image img = ImageBank.getImage(this.imageId);
        if (img != null) {
            g.drawRegion(img, 0, this.frame * ImageBank.getHeight(this.imageId),
                    ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId),
                    0, this.effectX, this.effectY, 3);
        }
    }

    public final void update() {
        if (this.imageId != 72) {
            this.frame++;
            // Frames run from 0 to the frame count minus 2 before wrapping.
            if (this.frame >= ImageBank.getFrameCount(this.imageId) - 1) {
                this.frame = 0;
            }
        } else {
            this.frame = ImageBank.sequences[72][this.index];
            this.index++;
            if (this.index >= ImageBank.sequences[72].length - 1) {
                this.index = 0;
                this.finished = true;
            }
        }

        if (this.delay >= 0) {
            this.delay--;
        }

        if (this.delay < 0) {
            this.effectX += this.dx;
            this.effectY += this.dy;
            // Gravity adds 2 per update until dy reaches 10 or more.
            if (this.dy < 10) {
                this.dy += 2;
            }

            // bounce off the floor, losing two thirds of the speed each time
            if (this.effectY >= this.floorY) {
                this.dy = -this.bounceSpeed;
                this.bounceSpeed /= 3;
            }

            // bounceCount counts updates spent at zero speed, with drift stopped, so the sprite
            // finishes on the 11th such update.
            if (this.bounceSpeed == 0) {
                this.bounceCount++;
                this.dx = 0;
            }

            if (this.bounceCount > 10) {
                this.finished = true;
            }
        }
    }
}
