/*
 * Turns vertical drags of MainCanvas's first pointer into a scroll position. trackDrag must run
 * every frame. It follows the finger, keeps offset within 0..maxOffset and starts a fling when the
 * finger is released. applyInertia then runs every frame to advance the fling and to spring
 * targetOffset back toward offset. Both methods share the pressed flag, the three-sample history
 * and pendingFling.
 */
package game9;

public final class DragScroller {
    public int width;
    public int height;
    public int x;
    public int y;
    /**
     * A value of -1 means no snap. Any finger movement sets it to -1, and on release any other
     * value skips the fling.
     */
    public int snapTarget;
    public int offset;
    /**
     * During a drag this may leave 0..maxOffset, where movement counts half. applyInertia springs
     * it back toward offset.
     */
    public int targetOffset;
    public int maxOffset;
    private int frames;
    private int startPos;
    /**
     * The last three pointer Y samples, newest at index 0. Their differences give the swipe
     * measured on release.
     */
    private int[] history = new int[3];
    private boolean pressed;
    private boolean flung;
    /**
     * Fling speed in hundredths of a pixel per frame, so 1000 moves offset 10 pixels.
     */
    private int pendingFling;
    /**
     * Spring state for applyInertia. Between frames, velocity keeps only its low four bits, a
     * sub-pixel remainder.
     */
    public int delta;
    public int velocity;

    /**
     * The fifth and sixth arguments are not stored.
     */
    public DragScroller(int x, int y, int width, int height, int unusedFirst, int unusedSecond, int maxOffset) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxOffset = maxOffset;
    }

    public final void trackDrag() {
        if (MainCanvas.pointerDown[0]) {
            // A new press counts only inside this scroller's rectangle. Filling every history slot
            // with the current Y makes the first swipe sum zero. A fling still running at press
            // time is stopped and remembered in flung.
            if (!this.pressed && MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height, 0)) {
                for(int slot = 0; slot < this.history.length; ++slot) {
                    this.history[slot] = MainCanvas.pointerY[0];
                }

                this.startPos = MainCanvas.pointerY[0];
                this.pressed = true;
                this.flung = this.pendingFling != 0;
                this.pendingFling = 0;
            } else if (this.pressed) {
                ++this.frames;
                // After five frames with the finger still on its starting row, startPos is moved
                // far away, so a later release no longer measures as near the start.
                if (this.frames > 5 && this.startPos == MainCanvas.pointerY[0] && !this.flung) {
                    this.startPos = -1000;
                }

                int moved;
                if ((moved = MainCanvas.pointerY[0] - this.history[0]) != 0 && this.snapTarget != -1) {
                    this.snapTarget = -1;
                }

                for(int slot = this.history.length - 1; slot > 0; --slot) {
                    this.history[slot] = this.history[slot - 1];
                }

                this.history[0] = MainCanvas.pointerY[0];
                this.offset -= moved;
                if (this.offset < 0) {
                    this.offset = 0;
                }

                if (this.offset > this.maxOffset) {
                    this.offset = this.maxOffset;
                }

                // Past either bound the drag counts half, which gives resistance. For example,
                // with targetOffset at -10 and a finger step of 8 downward, moved becomes 4 and
                // targetOffset becomes -14.
                if (this.targetOffset < 0 || this.targetOffset > this.maxOffset) {
                    moved /= 2;
                }

                this.targetOffset -= moved;
            }
        }

        if (MainCanvas.pointerDrag[0] && this.pressed) {
            int moved = MainCanvas.pointerY[0] - this.history[0];
            MainCanvas.pointerDrag[0] = false;
            if (AngleUtil.abs(moved) < 20 && AngleUtil.abs(MainCanvas.pointerY[0] - this.startPos) < 20 && !this.flung && MainCanvas.pointerDrag[0]) {
                this.pendingFling = 0;
                this.offset = this.targetOffset;
                this.startPos = -1000;
                this.frames = 0;
            } else if (this.snapTarget != -1 && this.frames > 5) {
                this.frames = 0;
            } else if (this.snapTarget == -1 && !this.flung) {
                // A release during overscroll pins offset to the nearer bound, and applyInertia
                // then springs targetOffset back to it.
                if (this.targetOffset < 0) {
                    this.offset = 0;
                } else if (this.targetOffset > this.maxOffset) {
                    this.offset = this.maxOffset;
                } else {
                    int swipe;
                    int step;
                    // The three differences telescope to pointerY minus history[2], the travel
                    // over the last three samples. For example, 15 pixels upward gives -15, so
                    // step is -10 and pendingFling is 1000, which scrolls toward maxOffset.
                    if ((swipe = MainCanvas.pointerY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                        step = 10;
                    } else if (swipe < -10) {
                        step = -10;
                    } else {
                        step = 0;
                    }

                    this.pendingFling = -step * 100;
                }
            }

            // Clearing pointerDrag[0] consumes the release flag.
            this.pressed = false;
            this.frames = 0;
            MainCanvas.pointerDrag[0] = false;
        }
    }

    public final void applyInertia() {
        if (this.pendingFling != 0 && !this.pressed) {
            this.offset += this.pendingFling / 100;
            if (this.offset < 0) {
                this.offset = 0;
            } else if (this.offset > this.maxOffset) {
                this.offset = this.maxOffset;
            } else {
                this.targetOffset = this.offset;
            }

            // Each frame keeps nine tenths of the speed. Starting from 1000 the steps are 10, 9,
            // 8, 7, 6, 5, 5, 4 pixels and so on, and the fling stops once it falls under one pixel
            // per frame.
            this.pendingFling = this.pendingFling * 9 / 10;
            if (this.pendingFling < 100 && this.pendingFling > -100) {
                this.pendingFling = 0;
            }
        }

        if (this.targetOffset != this.offset && !this.pressed) {
            // The spring adds four times the gap to velocity and moves targetOffset by
            // velocity/16. For example, offset 0 with targetOffset -20 gives velocity 80, a step
            // of 5 to -15, and remainder 0. The masked low bits carry sub-pixel motion, also when
            // velocity is negative, because >> rounds down.
            this.delta = this.offset - this.targetOffset << 2;
            this.velocity += this.delta;
            this.targetOffset += this.velocity >> 4;
            this.velocity &= 15;
        }

    }
}
