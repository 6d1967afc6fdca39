package game8;

// Drag-based scroller with simple inertia + elastic edges

public final class DragScroller {

    // size of the drag hit rectangle
    public int areaWidth, areaHeight;
    /**
     * Holds the hit-rectangle origin; areaWidth and areaHeight are passed as its width and height.
     */
    public int areaX, areaY;

    // set to -1 once the pointer has moved during a drag
    public int selectedIndex;

    // current scroll offset and target
    public int offset;
    public int viewOffset;

    // max allowed offset
    public int maxOffset;

    // spring/physics variables
    public int springForce;
    public int springVelocity;

    // pointer state
    private int heldFrames;
    private int touchStartY;

    // recent pointer history for velocity calc
    private int[] history = new int[3];

    private boolean dragging;
    private boolean flingBlocked;

    private int flingSpeed;

    /**
     * offset is kept within 0..maxOffset; viewOffset may overshoot it while dragging.
     */
    public DragScroller(int x, int y, int w, int h, int a, int b, int contentHeight) {
        areaX = x;
        areaY = y;
        areaWidth = w;
        areaHeight = h;
        maxOffset = contentHeight;
    }

    // handle pointer input and update drag state
    public final void update() {
        // start dragging or capture initial position
        if (GameCanvas.pointerPressed[0]) {
            if (!dragging && GameCanvas.isPointerHeldInRect(areaX, areaY, areaWidth, areaHeight, 0)) {
                // History starts filled with the press position so the first delta is 0.
                for (int i = 0; i < history.length; i++) { history[i] = GameCanvas.pointerY[0]; }

                touchStartY = GameCanvas.pointerY[0];
                dragging = true;

                // remember whether a fling was interrupted
                flingBlocked = flingSpeed != 0;
                flingSpeed = 0;
            } else if (dragging) {
                ++heldFrames;

                // After more than 5 still frames, touchStartY is set to -1000.
                if (heldFrames > 5 && touchStartY == GameCanvas.pointerY[0] && !flingBlocked) { touchStartY = -1000; }

                int delta = GameCanvas.pointerY[0] - history[0];

                if (delta != 0 && selectedIndex != -1) { selectedIndex = -1; }

                // shift history and insert current position
                int i = history.length - 1;

                while (i > 0) {
                    history[i] = history[i - 1];
                    i--;
                }

                history[0] = GameCanvas.pointerY[0];

                offset -= delta;

                if (offset < 0) { offset = 0; }
                if (offset > maxOffset) { offset = maxOffset; }

                // Past either edge the target moves at half speed, which gives the elastic pull.
                if (viewOffset < 0 || viewOffset > maxOffset) { delta /= 2; }

                viewOffset -= delta;
            }
        }

        // on release detect if user flicked and start fling if appropriate
        if (GameCanvas.pointerHeld[0] && dragging) {
            int delta = GameCanvas.pointerY[0] - history[0];

            GameCanvas.pointerHeld[0] = false;

            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerY[0] - touchStartY) < 20 && !flingBlocked && GameCanvas.pointerHeld[0]) {
                flingSpeed = 0;
                offset = viewOffset;
                touchStartY = -1000;
                heldFrames = 0;
            } else if (selectedIndex != -1 && heldFrames > 5) {
                heldFrames = 0;
            } else if (selectedIndex == -1 && !flingBlocked) {
                // compute fling direction and speed
                if (viewOffset < 0) {
                    offset = 0;
                } else if (viewOffset > maxOffset) {
                    offset = maxOffset;
                } else {
                    // Movement summed over the last three frames; beyond ±10 it is capped at ±10.
                    int velocity = (GameCanvas.pointerY[0] - history[0]) + (history[0] - history[1]) + (history[1] - history[2]);
                    int step;

                    if (velocity > 10) {
                        step = 10;
                    } else if (velocity < -10) {
                        step = -10;
                    } else {
                        step = 0;
                    }

                    // flingSpeed is in hundredths of a pixel: a velocity of -15 gives step -10, so
                    // 1000, which is 10 px per frame.
                    flingSpeed = -step * 100;
                }
            }

            dragging = false;
            heldFrames = 0;
            GameCanvas.pointerHeld[0] = false;
        }
    }

    // apply inertia and simple spring wobble
    public final void settle() {
        // fling inertia
        if (flingSpeed != 0 && !dragging) {
            offset += flingSpeed / 100;

            if (offset < 0) { offset = 0; }
            else if (offset > maxOffset) { offset = maxOffset; }
            else { viewOffset = offset; }

            // Decays 10% per frame and stops below 100, so 1000 fades out in about 22 frames.
            flingSpeed = flingSpeed * 9 / 10;

            if (flingSpeed < 100 && flingSpeed > -100) { flingSpeed = 0; }
        }

        // ease target offset toward offset
        if (viewOffset != offset && !dragging) {
            // The spring pulls viewOffset toward offset. A gap of 10 gives force 40, so the
            // target moves 2 and velocity keeps only its low 4 bits.
            springForce = (offset - viewOffset) << 2;
            springVelocity += springForce;
            viewOffset += springVelocity >> 4;
            springVelocity &= 15;
        }
    }
}
