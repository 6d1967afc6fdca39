/*
 * Models a homing projectile with fixed-point position and velocity. init sets the starting angle
 * from a direction code and the speed from speedTable. Each update steers toward the target,
 * speeds up to a cap, moves, and picks a frame and tile coordinates from Projectile2's tables.
 * expired is set when the target is null or within 16 units on both axes. Velocity is always speed
 * times cos or sin of the angle, shifted right by 10.
 */
package game4;

public final class Missile {
    public int frame;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int angle;
    public GameObject target;
    public int age;
    public short speed;
    public boolean accelerates;
    public int tileX;
    public int tileY;
    public static short[] speedTable;
    public boolean expired;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        // Indexed by kind in init. Kind 20 is remapped to 2 there, since it lies past the end.
        Missile.speedTable = new short[] { 1, 60, 60, 10, 1, 16, 60, 18, 60, 3,
                3, 3, 3, 3, 60, 60, 60, 70, 70, 70 };
    }

    public Missile() {
        super();
        this.frame = 0;
        this.accelerates = false;
        this.expired = false;
    }

    public final void setAngle(final int angle) {
        this.angle = angle;
        this.dx = this.speed * MathUtil.cos(angle) >> 10;
        this.dy = this.speed * MathUtil.sin(angle) >> 10;
    }

    public final void init(final int kind, final int x, final int y,
            final int direction, final GameObject target) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.expired = false;
        // Direction codes 0 to 3 map to 90, 270, 180 and 0 degrees. Any other code keeps the
        // previous angle.
        switch (direction) {
        case 1: {
            this.angle = 270;
            break;
        }
        case 3: {
            this.angle = 0;
            break;
        }
        case 0: {
            this.angle = 90;
            break;
        }
        case 2: {
            this.angle = 180;
            break;
        }
        }
        int kind2 = kind;
        if (kind2 == 20) {
            kind2 = 2;
        }
        // For example, kind 3 gives 10 << 8 = 2560. The largest entry gives 70 << 8 = 17920, which
        // still fits in a short.
        this.speed = (short) (Missile.speedTable[kind2] << 8);
        this.age = 0;
        this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
    }

    public final void update() {
        if (this.target == null) {
            this.expired = true;
            return;
        }
        final int dx = ((GameObject) this.target).posX - this.x;
        // Aims at the target's position raised by half its getCount.
        final int dy = ((GameObject) this.target).posY
                - (this.target.getCount() >> 1) - this.y;
        ++this.age;
        // Age is counted before this check, so a hit on this step still increments it.
        if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) {
            this.expired = true;
            return;
        }
        final int TargetAngle = MathUtil.angleOf(dx, dy);
        // turn toward the target by at most 15 degrees per step
        if (Math.abs(TargetAngle - this.angle) < 90
                || dx * dx + dy * dy > 4096) {
            if (Math.abs(TargetAngle - this.angle) < 15) {
                this.angle = TargetAngle;
            } else if ((TargetAngle - this.angle >= 0 && TargetAngle
                    - this.angle < 180)
                    || TargetAngle - this.angle < -180) {
                this.angle = MathUtil.wrapAngle(this.angle + 15);
            } else {
                this.angle = MathUtil.wrapAngle(this.angle - 15);
            }
        }
        // Speed grows by 1024 per step only while accelerates is false and speed is below 8192, so
        // it can overshoot. For example, from 2560 it rises to 8704 after six steps.
        if (!this.accelerates && this.speed < 8192) {
            this.speed += (short) (0x1 << 10);
        }
        this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
        // Each axis moves by the remaining offset to the target plus the velocity, shifted right
        // by 10.
        final int TargetX = (dx + this.dx) >> 10;
        this.x += TargetX;
        final int TargetY = (dy + this.dy) >> 10;
        this.y += TargetY;
        // The frame comes from the direction of this step with Y negated. tileX and tileY are then
        // read from Projectile2's tables at that frame.
        this.frame = Projectile2.indexForAngle(MathUtil.angleOf(TargetX, -TargetY));
        this.tileX = Projectile2.kindTable[this.frame];
        this.tileY = Projectile2.speedTable[this.frame];
    }

    public static void clears() {
        Missile.speedTable = null;
    }
}
