/*
 * Effect particle that flies outward from an origin along `angle`, speeding up every tick. In
 * phase 0 its angle turns and it leaves a trail effect each tick. In other phases it toggles
 * between two frames. It removes itself from the world effect list and `GameScreen.tradeList` once
 * its 10-tick lifetime ends or it leaves a band around the view. Painting and input methods do
 * nothing.
 */
package game5;

public final class Particle extends Widget {
    public int phase;
    public int screenX;
    public int screenY;
    public int angle;
    public int speed;
    public int originX;
    public int originY;
    public int fadeLevel;
    public int targetAngle;
    public int lifetime;
    public int frameIndex;

    public Particle(int angle, int speed, Actor2 origin, int phase, int offsetX, int offsetY, int originX, int originY) {
        int[] directionMap = new int[6];
        directionMap[1] = 2;
        directionMap[2] = 1;
        directionMap[3] = 3;
        directionMap[4] = 7;
        directionMap[5] = 4;
        this.angle = angle;
        this.speed = speed;
        // With an origin actor, the start point is the actor position minus the offsets; otherwise
        // the explicit coordinates are used.
        if (origin != null) {
            this.originX = origin.x - offsetX;
            this.originY = origin.y - offsetY;
        } else {
            this.originX = originX;
            this.originY = originY;
        }

        this.phase = phase;
        this.targetAngle = angle;
        this.lifetime = 10;
    }

    public final void paint(ScaledGraphics g) {
    }

    public final void onTouch(int x1, int y1, int x2, int y2, byte button, Actor2 source, Actor2 target) {
    }

    public final void onKey(int key) {
    }

    public final void tick() {
        // The distance from the origin is `speed` along `angle`, using 1024-scaled trig. For
        // example, angle 0 and speed 100 put screenX at originX + 100.
        this.screenX = this.originX + MathUtil.cos(this.angle) * this.speed / 1024;
        this.screenY = this.originY + MathUtil.sin(this.angle) * this.speed / 1024;
        if (this.phase == 0) {
            // `targetAngle` runs ahead by 30 degrees per tick while `angle` follows at 10, so the
            // particle curls as it flies out.
            this.targetAngle += 30;
            if (this.targetAngle > 360) {
                this.targetAngle -= 360;
            }

            if (this.angle != this.targetAngle) {
                this.angle += 10;
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }

            // Acceleration grows 0, 2, … up to 16 in phase 0, and 0, 8, 16, 24 in other phases. It
            // is added to `speed` every tick.
            if (this.fadeLevel < 15) {
                this.fadeLevel += 2;
            }

            EffectManager.spawnActive(this.screenX, this.screenY, 21);
        } else {
            if (this.fadeLevel < 24) {
                this.fadeLevel += 8;
            }

            if (GameCanvas.tickCount % 4 == 0) {
                if (this.frameIndex < 1) {
                    ++this.frameIndex;
                } else {
                    this.frameIndex = 0;
                }
            }
        }

        --this.lifetime;
        this.speed += this.fadeLevel;
        // The kept area reaches half a view beyond the left and top edges, measured from the
        // centre point, and 1.5 views to the right and bottom.
        if (this.screenX < BaseScreen.centerX - GameCanvas.viewWidth / 2 || this.screenX > BaseScreen.centerX + GameCanvas.viewWidth + GameCanvas.viewWidth / 2 || this.screenY < BaseScreen.centerY - GameCanvas.viewHeight / 2 || this.screenY > BaseScreen.centerY + GameCanvas.viewHeight + GameCanvas.viewHeight / 2 || this.lifetime <= 0) {
            if (GameCanvas.world.effects.contains(this)) {
                GameCanvas.world.effects.remove(this);
            }

            if (GameScreen.tradeList.contains(this)) {
                GameScreen.tradeList.remove(this);
            }
        }

    }

    public final void launch(int x1, int y1, int x2, int y2, Actor2 source, Actor2 target, int value) {
    }
}
