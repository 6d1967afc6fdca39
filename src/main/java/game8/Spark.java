/*
 * tick places the spark on a circle around its base point, at its heading and radius, then grows
 * the radius. State 0 turns the heading and plays sheet 21 at the spark's position on every tick.
 * Other states speed up faster and toggle flicker every four canvas frames. Once the spark is more
 * than half a screen outside the view, or its 10-tick lifetime is used up, it removes itself from
 * both the ground and the upper effect lists.
 */
package game8;

/**
 * A particle flung from a base point. Its distance grows each tick by outwardSpeed, and it is
 * removed when it leaves the view or its lifetime runs out.
 */
public final class Spark extends Behavior {
    public int state;
    public int screenX;
    public int screenY;
    public int heading;
    public int radius;
    public int baseX;
    public int baseY;
    public int outwardSpeed;
    public int spin;
    public int lifetime;
    public int flicker;

    public Spark(int heading, int startRadius, GameObject anchor, int state, int offsetX, int offsetY, int x, int y) {
        int[] frameOrder = new int[]{0, 2, 1, 3, 7, 4};
        this.heading = heading;
        this.radius = startRadius;
        if (anchor != null) {
            // With an anchor, the base is the anchor's position minus the offsets, and x and y are
            // ignored.
            this.baseX = anchor.posX - offsetX;
            this.baseY = anchor.posY - offsetY;
        } else {
            this.baseX = x;
            this.baseY = y;
        }

        this.state = state;
        // spin starts at heading; on the first state-0 tick spin jumps 30 ahead.
        this.spin = heading;
        this.lifetime = 10;
    }

    public final void draw(ScaledGraphics g) {
    }

    public final void configure(int x, int y, int targetX, int targetY, byte kind, GameObject owner, GameObject target) {
    }

    public final void setState(int state) {
    }

    @Override
    public final void tick() {
        // Fixed-point trig is divided by 1024, so position = base + radius * cos / 1024.
        this.screenX = this.baseX + MathUtil.cos(this.heading) * this.radius / 1024;
        this.screenY = this.baseY + MathUtil.sin(this.heading) * this.radius / 1024;
        if (this.state == 0) {
            this.spin += 30;
            if (this.spin > 360) {
                this.spin -= 360;
            }

            // heading moves 10 per tick while it differs from spin. spin moves 30 per tick, so
            // heading keeps falling further behind.
            if (this.heading != this.spin) {
                this.heading += 10;
                if (this.heading > 360) {
                    this.heading -= 360;
                }
            }

            // In state 0, outwardSpeed climbs by 2 from 0 to 16 and stops there; other states
            // climb by 8 to 24.
            if (this.outwardSpeed < 15) {
                this.outwardSpeed += 2;
            }

            EntityPool.playSheetAbove(this.screenX, this.screenY, 21);
        } else {
            if (this.outwardSpeed < 24) {
                this.outwardSpeed += 8;
            }

            if (GameCanvas.frameCounter % 4 == 0) {
                if (this.flicker < 1) {
                    ++this.flicker;
                } else {
                    this.flicker = 0;
                }
            }
        }

        --this.lifetime;
        // The radius grows after the position is computed, so the new radius shows on the next
        // tick.
        this.radius += this.outwardSpeed;
        // The view bounds are widened by half a screen on each side, measured from BaseScreen's
        // origin.
        if (this.screenX < BaseScreen.originX - GameCanvas.screenWidth / 2 || this.screenX > BaseScreen.originX + GameCanvas.screenWidth + GameCanvas.screenWidth / 2 || this.screenY < BaseScreen.originY - GameCanvas.screenHeight / 2 || this.screenY > BaseScreen.originY + GameCanvas.screenHeight + GameCanvas.screenHeight / 2 || this.lifetime <= 0) {
            if (GameCanvas.gameScreen.groundEffects.contains(this)) {
                GameCanvas.gameScreen.groundEffects.remove(this);
            }

            if (GameScreen.upperEffects.contains(this)) {
                GameScreen.upperEffects.remove(this);
            }
        }

    }

    @Override
    public final void configureArea(int x, int y, int width, int height, GameObject owner, GameObject target, int kind) {
    }
}
