/*
 * Turns vertical drags of the first pointer inside a rectangle into a scroll position clamped to
 * 0..maxPos, with a fling after release. update keeps the last three pointer Y samples and moves
 * scrollPos by each drag step. It moves targetPos as well, but only half as far while targetPos
 * lies outside the range. applyMomentum advances scrollPos by the fling speed and eases targetPos
 * toward scrollPos.
 */
package unnamed;

public final class ScrollPhysics {

    public int x;
    public int y;
    public int width;
    public int height;
    public int maxPos;
    public int scrollPos;
    public int momentum;
    /**
     * Last three pointer Y values, newest first, used for the drag step and the fling speed.
     */
    private int[] history = new int[3];
    private int lastPos;
    /**
     * Fling speed in hundredths of a pixel per applyMomentum call.
     */
    private int flingSpeed;
    private boolean pressed;
    private int idleFrames;
    private boolean wasMoving;
    public int velocity;
    public int targetPos;
    public int lockedAxis;

    /**
     * Stores the rectangle and maxPos; scrolling starts at 0 with no fling.
     */
    public ScrollPhysics(int x, int y, int w, int h, int lockedAxis, int scrollPos, int maxPos) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.maxPos = maxPos;
    }

    public final void update() {
        if (MainCanvas.pointerPressed[0]) {
            if (!this.pressed && MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height, 0)) {
                for (int i = 0; i < this.history.length; ++i) {
                    this.history[i] = MainCanvas.pointerY[0];
                }

                this.lastPos = MainCanvas.pointerY[0];
                this.pressed = true;
                // A press during a running fling stops it, and is recorded so that this press does
                // not start a new fling on release.
                this.wasMoving = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.pressed) {
                ++this.idleFrames;
                // Holding still for more than five frames at the press point sets lastPos to
                // -1000, far from any pointer Y, so the release no longer counts as within 20
                // pixels of it.
                if (this.idleFrames > 5 && this.lastPos == MainCanvas.pointerY[0] && !this.wasMoving) {
                    this.lastPos = -1000;
                }

                int delta = MainCanvas.pointerY[0] - this.history[0];
                if (delta != 0 && this.lockedAxis != -1) {
                    this.lockedAxis = -1;
                }

                for (int i = this.history.length - 1; i > 0; --i) {
                    this.history[i] = this.history[i - 1];
                }

                this.history[0] = MainCanvas.pointerY[0];
                this.scrollPos -= delta;
                if (this.scrollPos < 0) {
                    this.scrollPos = 0;
                }

                if (this.scrollPos > this.maxPos) {
                    this.scrollPos = this.maxPos;
                }

                // Past either end, targetPos follows at half the drag speed, and applyMomentum
                // later pulls it back toward the clamped scrollPos.
                if (this.targetPos < 0 || this.targetPos > this.maxPos) {
                    delta /= 2;
                }

                this.targetPos -= delta;
            }
        }

        if (MainCanvas.pointerActive[0] && this.pressed) {
            int delta = MainCanvas.pointerY[0] - this.history[0];
            MainCanvas.pointerActive[0] = false;
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerY[0] - this.lastPos) < 20 && !this.wasMoving && MainCanvas.pointerActive[0]) {
                this.flingSpeed = 0;
                this.scrollPos = this.targetPos;
                this.lastPos = -1000;
                this.idleFrames = 0;
            } else if (this.lockedAxis != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
            } else if (this.lockedAxis == -1 && !this.wasMoving) {
                // Releasing past an end snaps scrollPos to that end.
                if (this.targetPos < 0) {
                    this.scrollPos = 0;
                } else if (this.targetPos > this.maxPos) {
                    this.scrollPos = this.maxPos;
                } else {
                    // Fling only when the movement over the last frames exceeds 10 pixels
                    int travel = MainCanvas.pointerY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    int step;
                    if (travel > 10) {
                        step = 10;
                    } else if (travel < -10) {
                        step = -10;
                    } else {
                        step = 0;
                    }

                    this.flingSpeed = -step * 100;
                }
            }

            this.pressed = false;
            this.idleFrames = 0;
            MainCanvas.pointerActive[0] = false;
        }
    }

    public final void applyMomentum() {
        if (this.flingSpeed != 0 && !this.pressed) {
            this.scrollPos += this.flingSpeed / 100;
            if (this.scrollPos < 0) {
                this.scrollPos = 0;
            } else if (this.scrollPos > this.maxPos) {
                this.scrollPos = this.maxPos;
            } else {
                this.targetPos = this.scrollPos;
            }

            // Each call keeps 9/10 of the speed (1000, 900, 810, 729...) until it drops below 100,
            // so a fling moves about 10, 9, 8, 7 pixels per call.
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }

        if (this.targetPos != this.scrollPos && !this.pressed) {
            // Works in sixteenths: with scrollPos 100 and targetPos 90 the gap gives 40, targetPos
            // moves 40 >> 4 = 2 to 92, and the remainder 8 stays in momentum for the next call.
            this.velocity = this.scrollPos - this.targetPos << 2;
            this.momentum += this.velocity;
            this.targetPos += this.momentum >> 4;
            this.momentum &= 15;
        }
    }
}
