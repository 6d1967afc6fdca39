/*
 * Moves a homing projectile toward an Actor in fixed-point steps. launch places it, picks a
 * starting angle from a direction index and a speed from speedTable, and sets the velocity dx/dy.
 * update is then called each tick to steer toward the target, accelerate, move, and pick animation
 * frame indices from Projectile2's tables. The dead flag is set when the target is null or the
 * missile comes within 16 units of its aim point on both axes.
 */
package game6;

public final class Missile {
    public int posX;
    public int posY;
    public Actor target;
    public int angle;
    public int dx;
    public int dy;
    public int age;
    public boolean noAccel = false;
    public int frameCol;
    public int frameRow;
    public int angleIndex = 0;
    public short speed;

    /**
     * Base speeds per type index; launch shifts each left by 8, so 70 becomes 17920, which still
     * fits a short.
     */
    public static short[] speedTable;
    public boolean dead = false;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        speedTable = new short[]{
                1, 60, 60, 10, 1, 16, 60, 18, 60, 3,
                3, 3, 3, 3, 60, 60, 60, 70, 70, 70
        };
    }

    /**
     * Rebuilds dx/dy from the current speed using the same formula as launch and update.
     */
    public final void setAngle(int a) {
        this.angle = a;
        int vx = speed;
        this.dx = (vx * MathUtil.cos(a)) >> 10;
        this.dy = (vx * MathUtil.sin(a)) >> 10;
    }

    public final void launch(int typeIndex, int x, int y, int dirIndex, Actor target) {
        this.posX = x;
        this.posY = y;
        this.target = target;
        this.dead = false;
        // A dirIndex outside 0 to 3 leaves the previous angle in place.
        switch (dirIndex) {
            case 0:
                this.angle = 90;
                break;
            case 1:
                this.angle = 270;
                break;
            case 2:
                this.angle = 180;
                break;
            case 3:
                this.angle = 0;
                break;
        }
        // Index 20 lies past the table's last entry, so type 20 reuses the speed of type 2.
        if (typeIndex == 20) {
            typeIndex = 2;
        }
        this.speed = (short) (speedTable[typeIndex] << 8);
        this.age = 0;
        int vx = this.speed;
        this.dx = (vx * MathUtil.cos(this.angle)) >> 10;
        this.dy = (vx * MathUtil.sin(this.angle)) >> 10;
    }

    public final void update() {
        if (this.target == null) {
            this.dead = true;
            return;
        }
        int dx = this.target.posX - this.posX;
        // Aims at a point above the target's position by half of getHealth(); these locals shadow
        // the velocity fields.
        int dy = this.target.posY - (this.target.getHealth() >> 1) - this.posY;
        this.age++;
        if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) {
            this.dead = true;
            return;
        }
        int a = MathUtil.angleTo(dx, dy);
        // steer toward the target by at most 15 degrees per tick
        boolean turn = Math.abs(a - this.angle) < 90 || dx * dx + dy * dy > 4096;
        if (turn) {
            // A gap under 15 snaps exactly; otherwise the sign test plus the below -180 case picks
            // the shorter way round, e.g. angle 350 and a 10 give -340, so it turns +15.
            if (Math.abs(a - this.angle) < 15) {
                this.angle = a;
            } else if ((a - this.angle >= 0 && a - this.angle < 180) || a - this.angle < -180) {
                this.angle = MathUtil.normalize(this.angle + 15);
            } else {
                this.angle = MathUtil.normalize(this.angle - 15);
            }
        }
        // A missile launched at 256 passes 8192 after eight ticks of +1024; launch speeds of 8192
        // or more never accelerate.
        if (!this.noAccel && this.speed < 8192) {
            this.speed += 1024;
        }
        int vx = this.speed;
        this.dx = (vx * MathUtil.cos(this.angle)) >> 10;
        this.dy = (vx * MathUtil.sin(this.angle)) >> 10;
        // The offset to the aim point is added to the velocity before dividing by 1024, so the
        // step also pulls toward the target.
        int stepX = (dx + this.dx) >> 10;
        this.posX += stepX;
        int stepY = (dy + this.dy) >> 10;
        this.posY += stepY;
        // The frame direction comes from the actual step, with y negated before angleTo.
        this.angleIndex = Projectile2.indexForAngle(MathUtil.angleTo(stepX, -stepY));
        this.frameCol = Projectile2.animTable[this.angleIndex];
        this.frameRow = Projectile2.rangeTable[this.angleIndex];
    }

    public static void clears() {
        speedTable = null;
    }
}
