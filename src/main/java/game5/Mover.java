/*
 * Eases a point toward a target inside a box from 0 to maxX and 0 to maxY. setBounds fixes the box
 * and the start point, and setTarget changes the goal. Each update closes about an eighth of the
 * remaining gap on each axis and keeps the sub-step remainder in velXFrac and velYFrac.
 */
package game5;

public final class Mover {

    public int x, y;
    public int targetX, targetY;
    public int velX, velXFrac;
    public int velY, velYFrac;
    public int maxX, maxY;

    /**
     * Negative maxima become 0 and the start point is clamped into the box. The target is set to
     * the start, so update does nothing until setTarget is called.
     */
    public final void setBounds(int maxX, int maxY, int initX, int initY) {
        this.maxX = maxX;
        this.maxY = maxY;
        if(this.maxY < 0) this.maxY = 0;
        if(this.maxX < 0) this.maxX = 0;
        if(initX > maxX) initX = maxX;
        if(initX < 0) initX = 0;
        if(initY > maxY) initY = maxY;
        if(initY < 0) initY = 0;
        this.x = initX;
        this.y = initY;
        this.targetX = initX;
        this.targetY = initY;
    }

    /**
     * The target is not clamped; if it lies outside the box, update stops at the edge and keeps
     * pushing on every call.
     */
    public final void setTarget(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    // eases toward the target; the low 4 bits of the accumulated step carry over between calls
    public final void update() {
        if(x != targetX) {
            // Example: x=0 and targetX=80 give velX=160, dx=10 and remainder 0. Next, a gap of 70
            // gives 140, dx=8 and remainder 12. For a gap of -1, the arithmetic shift gives dx=-1
            // and the mask leaves 14, so small negative gaps still close.
            velX = (targetX - x) << 1;
            velXFrac += velX;
            int dx = velXFrac >> 4;
            velXFrac &= 15;
            x += dx;
            if(x < 0) x = 0;
            if(x > maxX) x = maxX;
        }
        if(y != targetY) {
            velY = (targetY - y) << 1;
            velYFrac += velY;
            int dy = velYFrac >> 4;
            velYFrac &= 15;
            y += dy;
            if(y < 0) y = 0;
            if(y > maxY) y = maxY;
        }
    }
}
