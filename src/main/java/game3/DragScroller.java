/*
 * Turns a vertical drag of pointer 0 inside a rectangle into a clamped scroll offset and an eased
 * target. update must run each frame to read pointer state: a press inside the rectangle starts a
 * drag, moves shift offset and target, and a release may start a fling. applyMomentum then decays
 * the fling and moves target toward offset in fixed-point steps, so target trails offset.
 */
package game3;

public final class DragScroller {

    public int width, height, originX, originY;

    public int direction, offset, target, range;

    /**
     * frames counts frames of the current drag; startValue is the pointer Y at press, set to -1000
     * once the pointer has held still for more than five frames.
     */
    private int frames, startValue;

    /**
     * The last three pointer Y samples, newest at index 0, used for per-frame deltas and for the
     * fling sum.
     */
    private int[] history;

    private boolean dragging, flinging;
    private int flingSpeed;
    public int velocity, momentum;

    /**
     * itemCount and itemSize are not stored; offset starts at 0 and range is the largest offset
     * allowed.
     */
    public DragScroller(int originX, int originY, int width, int height, int itemCount, int itemSize, int range) {
        history = new int[3];
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.range = range;
    }

    public final void update() {
        int v;
        if (MainCanvas.pointerPressed[0]) {
            if (!dragging && MainCanvas.isPointerInRect(originX, originY, width, height, 0)) {
                for (v = 0; v < history.length; v++) {
                    history[v] = MainCanvas.pointerY[0];
                }
                startValue = MainCanvas.pointerY[0];
                dragging = true;
                // Touching down while a fling runs stops it and marks this drag as one that halted
                // a fling.
                flinging = flingSpeed != 0;
                flingSpeed = 0;
            } else if (dragging) {
                ++frames;
                if (frames > 5 && startValue == MainCanvas.pointerY[0] && !flinging) {
                    startValue = -1000;
                }
                // v is the movement since the last frame: a pointer moving down 5 px gives v = 5,
                // and offset drops by 5 before clamping.
                if ((v = MainCanvas.pointerY[0] - history[0]) != 0 && direction != -1) {
                    direction = -1;
                }
                for (int index = history.length - 1; index > 0; --index) {
                    history[index] = history[index - 1];
                }
                history[0] = MainCanvas.pointerY[0];
                if ((offset -= v) < 0) {
                    offset = 0;
                }
                if (offset > range) {
                    offset = range;
                }

                // drag at half speed when outside the range
                if (target < 0 || target > range) {
                    // Integer division, so a 1-px move leaves target unchanged while it lies
                    // outside 0..range.
                    v /= 2;
                }
                target -= v;
            }
        }
        if (MainCanvas.pointerHeld[0] && dragging) {
            v = MainCanvas.pointerY[0] - history[0];
            MainCanvas.pointerHeld[0] = false;
            if (MathUtil.abs(v) < 20 && MathUtil.abs(MainCanvas.pointerY[0] - startValue) < 20 && !flinging && MainCanvas.pointerHeld[0]) {
                flingSpeed = 0;
                offset = target;
                startValue = -1000;
                frames = 0;
            } else {
                if (direction != -1 && frames > 5) {
                    frames = 0;
                } else if (direction == -1 && !flinging) {
                    if (target < 0) {
                        offset = 0;
                    } else if (target > range) {
                        offset = range;
                    } else {
                        // The three deltas add up to pointerY minus history[2]; a sum above 10
                        // gives speed 10, below -10 gives -10, otherwise 0, so slow releases do
                        // not fling. A sum of 14 gives flingSpeed -1000.
                        int i, speed = (i = MainCanvas.pointerY[0] - history[0] + (history[0] - history[1]) + (history[1] - history[2])) > 10 ? 10
                                : (i < -10 ? -10 : 0);
                        flingSpeed = -speed * 100;
                    }
                }
            }
            dragging = false;
            frames = 0;
            MainCanvas.pointerHeld[0] = false;
        }
    }

    public final void applyMomentum() {
        if (flingSpeed != 0 && !dragging) {
            // flingSpeed is scaled by 100, so -1000 moves offset by -10 per frame.
            offset += flingSpeed / 100;
            if (offset < 0) {
                offset = 0;
            } else if (offset > range) {
                offset = range;
            } else {
                target = offset;
            }
            // Decays by a tenth each frame (-1000, -900, -810, ...) until it falls inside
            // -100..100 and is zeroed.
            flingSpeed = flingSpeed * 9 / 10;
            if (flingSpeed < 100 && flingSpeed > -100) {
                flingSpeed = 0;
            }
        }
        if (target != offset && !dragging) {
            // Four times the gap builds up in momentum, target moves by momentum / 16, and the low
            // 4 bits carry over; with offset - target = 8, momentum gains 32, target moves 2 and 0
            // carries.
            velocity = offset - target << 2;
            momentum += velocity;
            target += momentum >> 4;
            momentum &= 15;
        }
    }

}
