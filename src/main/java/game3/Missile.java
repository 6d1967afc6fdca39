/*
 * Moves a homing projectile in fixed point toward a target object. launch sets the start point, a
 * heading from a four-way direction and a speed from the SPEEDS table. Each update call then turns
 * the heading toward the target, may speed up, and moves the missile. update also picks a sprite
 * frame from ArrowProjectile's tables. The missile is marked dead once it has no target or comes
 * within 16 units of the target on both axes.
 */
package game3;

public final class Missile {
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int frameIndex;
    public GameObject target;
    public int angle;
    public short speed;
    public int age;
    public boolean fixedSpeed;
    public int frameWidth;
    public int frameHeight;

    public Missile() {
        this.frameIndex = 0;
        this.fixedSpeed = false;
    }

    /**
     * Base speeds indexed by launch type; launch multiplies each by 256, so the values must stay
     * small enough for the result to fit in a short.
     */
    public static short[] SPEEDS;
    public boolean dead = false;

    /**
     * Recomputes the step vector from the current speed; the shift by 10 divides the
     * speed-times-trig product by 1024.
     */
    public final void setAngle(int angle) {
        this.angle = angle;
        this.dx = (this.speed * MathUtil.cos(angle)) >> 10;
        this.dy = (this.speed * MathUtil.sin(angle)) >> 10;
    }

    public final void launch(int type, int x, int y, int dir, GameObject gameObject) {
        this.x = x;
        this.y = y;
        this.target = gameObject;
        this.dead = false;
        
        // Direction 0 maps to 90 degrees, 1 to 270, 2 to 180 and 3 to 0; any other value keeps the
        // previous angle.
        switch (dir) {
            case 0: this.angle = 90; break;
            case 1: this.angle = 270; break;
            case 2: this.angle = 180; break;
            case 3: this.angle = 0; break;
        }

        if (type == 20) {
            type = 2;
        }

        // Type 1 gives 60 * 256 = 15360; type 20 shares the entry for type 2.
        this.speed = (short)(SPEEDS[type] * 256);
        this.age = 0;
        this.dx = (this.speed * MathUtil.cos(this.angle)) >> 10;
        this.dy = (this.speed * MathUtil.sin(this.angle)) >> 10;
    }

    public final void update() {
        if (this.target == null) {
            this.dead = true;
            return;
        }
        int dx = ((GameObject)this.target).posX - this.x;
        // The missile aims at the target's vertical middle, which is posY minus half of
        // getCount().
        int dy = (((GameObject)this.target).posY - (this.target.getCount() >> 1)) - this.y;
        this.age++;
        
        if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) {
            this.dead = true;
            return;
        }

        // Turn toward the target by at most 15 degrees per step.
        int targetAngle = MathUtil.angleTo(dx, dy);
        // Steering only happens when the heading is within 90 degrees of the bearing or the target
        // is more than 64 units away, since 64 squared is 4096.
        if ((Math.abs(targetAngle - this.angle) < 90) || (dx * dx) + (dy * dy) > 4096) {
            if (Math.abs(targetAngle - this.angle) < 15) {
                this.angle = targetAngle;
            } else if ((targetAngle - this.angle >= 0 && targetAngle - this.angle < 180) || (targetAngle - this.angle < -180)) {
                this.angle = MathUtil.wrapAngle(this.angle + 15);
            } else {
                this.angle = MathUtil.wrapAngle(this.angle - 15);
            }
        }
        
        // Speed grows by 1024 per step while below 8192; type 0 starts at 256 and reaches 8448
        // after eight steps, while type 1 at 15360 never grows.
        if (!this.fixedSpeed && this.speed < 8192) {
            this.speed += 1024;
        }
        
        this.dx = (this.speed * MathUtil.cos(this.angle)) >> 10;
        this.dy = (this.speed * MathUtil.sin(this.angle)) >> 10;
        this.x += (dx + this.dx) >> 10;
        this.y += (dy + this.dy) >> 10;
        // The frame follows the direction of this step's move, with y negated before the angle is
        // taken.
        this.frameIndex = ArrowProjectile.bandIndex(MathUtil.angleTo((dx + this.dx) >> 10, -((dy + this.dy) >> 10)));
        this.frameWidth = ArrowProjectile.spriteTable[this.frameIndex];
        this.frameHeight = ArrowProjectile.speedTable[this.frameIndex];
    }

    public static void clears() {
        SPEEDS = null;
    }

    public static void cinitclone() {
        SPEEDS = new short[]{
            1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 
            3, 3, 3, 3, 60, 60, 60, 70, 70, 70
		};
    }

    static {
        Static.regClass(7);
        cinitclone();
    }
}
