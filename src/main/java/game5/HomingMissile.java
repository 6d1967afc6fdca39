/*
 * Steers a projectile toward a target object in fixed-point steps. launch sets the position, a
 * starting heading from one of four directions, and a speed from a per-type table. update then
 * runs each step: it turns toward the point at the target's y minus half its getHealth(), speeds
 * up unless steady, moves, and picks a sprite band from the step direction. finished becomes true
 * when the target is null or within 16 units on both axes.
 */
package game5;

public final class HomingMissile {

    public static short speedTable[];

    public int age;

    public int turnIndex = 0;

    /**
     * Shifting right by 10 divides the speed-times-trig product by 1024.
     */
    public final void setAngle(int a) {
        angle = a;
        vx = (speed * MathUtil.cos(a)) >> 10;
        vy = (speed * MathUtil.sin(a)) >> 10;
    }

    public final void launch(int type, int srcX, int srcY, int dir, GameObject target) {
        posX = srcX;
        posY = srcY;
        this.target = target;
        finished = false;
        switch (dir) {
            case 0:
                angle = 90;
                break;

            case 1:
                angle = 270;
                break;

            case 2:
                angle = 180;
                break;

            case 3:
                angle = 0;
                break;
        }
        // Type 20 falls past the 20-entry table (indices 0-19), so it borrows type 2's speed.
        if (type == 20) {
            type = 2;
        }
        // The table value is shifted left by 8 into a short. For example, 60 becomes 15360 and 70
        // becomes 17920, both within short range.
        speed = (short) (speedTable[type] << 8);
        age = 0;
        vx = (speed * MathUtil.cos(angle)) >> 10;
        vy = (speed * MathUtil.sin(angle)) >> 10;
    }

    public final void update() {
        if (target == null) {
            finished = true;
            return;
        }
        int dx = ((GameObject) target).x - posX;
        int dy = (((GameObject) target).y - (target.getHealth() >> 1)) - posY;
        age++;
        // Being within 16 units on both axes counts as arrival, and the missile stops without
        // moving this step.
        if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) {
            finished = true;
            return;
        }
        int aimAngle = MathUtil.atan2(dx, dy);
        // turn toward the target by at most 15 degrees per step
        if (Math.abs(aimAngle - angle) < 90 || dx * dx + dy * dy > 0x1000) {
            if (Math.abs(aimAngle - angle) < 15) {
                angle = aimAngle;
            } else
            if (aimAngle - angle >= 0 && aimAngle - angle < 180
            || aimAngle - angle < -180) {
                // A difference in [0,180) or below -180 means the shorter turn is positive. For
                // example, aim 10 and angle 350 differ by -340, so the heading goes up by 15.
                angle = MathUtil.normalizeAngle(angle + 15);
            } else {
                angle = MathUtil.normalizeAngle(angle - 15);
            }
        }
        // Speed grows by 1024 per step up to 0x2000 (8192). Types whose table value is 32 or more
        // already start at or above this cap.
        if (!steady && speed < 0x2000) {
            speed = (short) (speed + 1024);
        }
        vx = (speed * MathUtil.cos(angle)) >> 10;
        vy = (speed * MathUtil.sin(angle)) >> 10;
        // dx and dy are reused: distance to target plus velocity, shifted down by 10, becomes the
        // step added to the position.
        dx += vx;
        dy += vy;
        dx >>= 10;
        posX += dx;
        dy >>= 10;
        posY += dy;
        // The band comes from the atan2 of this step with y negated, and it indexes Arrow's frame
        // and speed tables.
        turnIndex = Arrow.angleToBand(MathUtil.atan2(dx, -dy));
        dirX = Arrow.frameIndex[turnIndex];
        dirY = Arrow.speeds[turnIndex];
    }

    public int angle;
    public GameObject target;
    public int posX;
    public int posY;
    public int vx;
    public int vy;
    public int dirX;
    public int dirY;
    public short speed;
    public boolean finished = false;
    public boolean steady = false;

    public static void clears() {
        speedTable = null;
    }

    /**
     * Fills the per-type speeds that launch reads. clears nulls the table, so launch needs this to
     * have run again after clears.
     */
    public static void cinitclone() {
        short[] table = new short[20];
        table[0] = 1;
        table[1] = 60;
        table[2] = 60;
        table[3] = 10;
        table[4] = 1;
        table[5] = 16;
        table[6] = 60;
        table[7] = 18;
        table[8] = 60;
        table[9] = 3;
        table[10] = 3;
        table[11] = 3;
        table[12] = 3;
        table[13] = 3;
        table[14] = 60;
        table[15] = 60;
        table[16] = 60;
        table[17] = 70;
        table[18] = 70;
        table[19] = 70;
        speedTable = table;
    }

    static {
        Static.regClass(7);
        cinitclone();
    }
}
