/*
 * Tracks a scrollable list or grid and turns pointer drags into scrolling, taps and long presses.
 * scrollX and scrollY hold the target offset, which drags and flings move and clamp to 0 through
 * the maximum. viewX and viewY are the displayed offset: step eases them toward the target when no
 * drag is running, and paintClip applies them as a translation. A caller sets the area with
 * setViewport or setViewportGrid and, each frame, calls getDragResult for the selection and step
 * for flings and easing. setBar, setBarOffset and paintBar draw a separate scrollbar.
 */
package game8;

public final class Scroller {
    // scroll state
    public int scrollX;      // target scroll X
    public int scrollY;      // target scroll Y
    public int viewX;        // current displayed viewX
    public int viewY;        // current displayed viewY
    public int velocityX;    // scroll velocity X
    public int velocityY;    // scroll velocity Y
    public int accumX;       // accumulated movement X
    public int accumY;       // accumulated movement Y
    public int areaX;        // scroll area left
    public int areaY;        // scroll area top
    public int areaW;        // scroll area width
    public int areaH;        // scroll area height
    public int maxScrollX;   // max scroll X
    public int maxScrollY;   // max scroll Y
    // drag state
    private int touchFrames;          // frames touch held
    private int touchStartPos;        // touch start position
    /**
     * Index 0 holds the latest pointer position; the differences across the three slots give the
     * release velocity.
     */
    public int[] dragHistory = new int[3];  // drag position history
    public boolean dragging;          // currently dragging
    public boolean flingBlocked;      // touch began while a fling was running
    /**
     * Measured in hundredths of a pixel per frame; step adds flingSpeed / 100 to the target.
     */
    private int flingSpeed;           // current fling speed
    public int selectedIndex;         // selected item index
    public int itemSize;              // item size (row height or col width)
    public int itemCount;             // total item count
    public int columns;               // columns per row (grid mode)
    // flags
    public boolean isVertical = true; // scroll direction: true=vertical
    public boolean bounce = true;     // vertical dragging moves the list
    public boolean tapped;            // tap released in area
    // scrollbar
    public int barX;                  // scrollbar x position
    public int barY;                  // scrollbar y position
    public int barLength;             // scrollbar length
    public int barColor;              // scrollbar color
    public int barOffset;             // scrollbar slider offset
    public int barRange;              // total scrollbar travel range

    /**
     * Zeroes the offsets, the easing values, the area size and the maxima. The area position, drag
     * and fling state, selection and bar settings are left as they were.
     */
    public final void reset() {
        this.scrollX = this.scrollY = 0;
        this.viewX = this.viewY = 0;
        this.velocityX = this.velocityY = 0;
        this.accumX = this.accumY = 0;
        this.areaW = this.areaH = 0;
        this.maxScrollX = this.maxScrollY = 0;
    }

    public final void paintClip(ScaledGraphics g, int x, int y, int w, int h) {
        // The clip is one pixel shorter than h. The translation is first returned to the origin,
        // so the view offset is applied once rather than added to an earlier one.
        g.setClipRect(x, y, w, h - 1);
        g.translate(-g.originX(), -g.originY());
        g.translate(-(this.viewX), -(this.viewY));
    }

    public final void paintFocus(ScaledGraphics g) {
        // The clip sits one pixel inside the area on every side.
        g.setClipRect(areaX + 1, areaY + 1, areaW - 2, areaH - 2);
        g.translate(-g.originX(), -g.originY());
        g.translate(-(this.viewX), -(this.viewY));
    }

    /**
     * Handles one frame of pointer input along the scroll axis. The result carries the selected
     * index, whether a selection completed this frame, and whether a drag is in progress.
     */
    public final InputResult getDragResult() {
        if (this.isVertical) {
            return this.dragVertical();
        }
        return this.dragHorizontal();
    }

    private InputResult dragVertical() {
        // Vertical drag: uses pointerY as the drag coordinate
        int areaLeft = this.areaX;
        int areaTop = this.areaY;
        int areaW = this.areaW;
        int areaH = this.areaH;
        if (GameCanvas.pointerPressed[0]) {
            // A drag starts only while pointer 0 is pressed and isPointerReleasedInRect reports
            // the area. Every history slot starts at the touch point, so the first delta is zero.
            if (!this.dragging && GameCanvas.isPointerReleasedInRect(areaLeft, areaTop, areaW, areaH, 0)) {
                // Start drag
                for (int i = 0; i < dragHistory.length; i++) {
                    this.dragHistory[i] = GameCanvas.pointerY[0];
                }
                this.touchStartPos = GameCanvas.pointerY[0];
                this.dragging = true;
                this.selectedIndex = -1;
                // A touch during a fling stops it and marks this touch as blocked. A blocked touch
                // can neither select nor start a new fling, so all it does is halt the scroll.
                this.flingBlocked = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.dragging) {
                // Continue drag
                ++this.touchFrames;
                // Long press: after more than 5 frames at exactly the start position, the item
                // under the pointer is selected once. Setting touchStartPos to -1000 stops repeats
                // and also fails the tap test on release, which sends that release to the
                // long-press branch.
                if (this.touchFrames > 5 && this.touchStartPos == GameCanvas.pointerY[0] && !this.flingBlocked) {
                    this.touchStartPos = -1000;
                    if (this.columns > 1) {
                        // With itemSize 40 and 4 columns, a content y of 130 and a content x of 90
                        // give row 3 and column 2, so index 14.
                        int row = (this.scrollY + GameCanvas.pointerY[0] - areaTop) / this.itemSize;
                        int col = (this.scrollX + GameCanvas.pointerX[0] - areaLeft) / this.itemSize;
                        this.selectedIndex = row * this.columns + col;
                    } else {
                        this.selectedIndex = (this.scrollY + GameCanvas.pointerY[0] - areaTop) / this.itemSize;
                    }
                }
                int delta = GameCanvas.pointerY[0] - this.dragHistory[0];
                // Any movement cancels a pending long-press selection.
                if (delta != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                // Shift history and record current position
                for (int i = this.dragHistory.length - 1; i > 0; i--) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                }
                this.dragHistory[0] = GameCanvas.pointerY[0];
                // scrollY follows the finger, clamped to 0 through maxScrollY. viewY is not
                // clamped, and once it is past either bound it moves only half as far, which gives
                // a stretch effect: a delta of 8 at viewY -5 moves viewY by 4.
                if (this.bounce) {
                    this.scrollY -= delta;
                }
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                }
                if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                }
                if (this.viewY < 0 || this.viewY > maxScrollY) {
                    delta /= 2;
                }
                if (this.bounce) {
                    this.viewY -= delta;
                }
            }
        }
        boolean shouldSelect = false;
        if (GameCanvas.pointerReleased[0] && this.dragging) {
            int delta = GameCanvas.pointerY[0] - this.dragHistory[0];
            GameCanvas.pointerReleased[0] = false;
            // Tap: the release is within 20 pixels of both the last sample and the start point,
            // and the touch is not blocked. The target jumps to the displayed offset so no easing
            // runs, then the item under the pointer is selected.
            if (Math.abs(delta) < 20 && Math.abs(GameCanvas.pointerY[0] - this.touchStartPos) < 20 && !this.flingBlocked) {
                this.flingSpeed = 0;
                this.scrollY = this.viewY;
                this.touchStartPos = -1000;
                if (this.columns > 1) {
                    int row = (this.scrollY + GameCanvas.pointerY[0] - areaTop) / this.itemSize;
                    int col = (this.scrollX + GameCanvas.pointerX[0] - areaLeft) / this.itemSize;
                    this.selectedIndex = row * this.columns + col;
                } else {
                    this.selectedIndex = (this.scrollY + GameCanvas.pointerY[0] - areaTop) / this.itemSize;
                }
                this.touchFrames = 0;
                shouldSelect = true;
            } else if (this.selectedIndex != -1 && this.touchFrames > 5) {
                this.touchFrames = 0;
                shouldSelect = true;
            } else if (this.selectedIndex == -1 && !this.flingBlocked) {
                // Snap back when released past the bounds, otherwise fling
                if (this.viewY < 0) {
                    this.scrollY = 0;
                } else if (this.viewY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                } else {
                    // Start fling
                    int velocity = GameCanvas.pointerY[0] - this.dragHistory[0] +
                            (this.dragHistory[0] - this.dragHistory[1]) +
                            (this.dragHistory[1] - this.dragHistory[2]);
                    int clamped = velocity > 10 ? 10 : (velocity < -10 ? -10 : 0);
                    this.flingSpeed = -clamped * 100;
                }
            }
            this.dragging = false;
            this.touchFrames = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        // Build InputResult from drag state
        InputResult result = new InputResult();
        result.index = this.selectedIndex;
        result.selected = shouldSelect;
        result.dragging = this.dragging;
        return result;
    }

    /**
     * Mirrors the vertical drag along pointerX, with these differences: selection is always a
     * single row of items, grid columns are not used, and the drag always moves the view because
     * bounce does not apply.
     */
    private InputResult dragHorizontal() {
        // Horizontal drag: same pattern but using pointerX as drag position
        int areaLeft = this.areaX;
        int areaTop = this.areaY;
        int areaW = this.areaW;
        int areaH = this.areaH;
        if (GameCanvas.pointerPressed[0]) {
            if (!this.dragging && GameCanvas.isPointerReleasedInRect(areaLeft, areaTop, areaW, areaH, 0)) {
                for (int i = 0; i < dragHistory.length; i++) {
                    this.dragHistory[i] = GameCanvas.pointerX[0];
                }
                this.touchStartPos = GameCanvas.pointerX[0];
                this.dragging = true;
                this.selectedIndex = -1;
                this.flingBlocked = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.dragging) {
                ++this.touchFrames;
                if (this.touchFrames > 5 && this.touchStartPos == GameCanvas.pointerX[0] && !this.flingBlocked) {
                    this.touchStartPos = -1000;
                    this.selectedIndex = (this.scrollX + GameCanvas.pointerX[0] - areaLeft) / this.itemSize;
                }
                int delta = GameCanvas.pointerX[0] - this.dragHistory[0];
                if (delta != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int i = this.dragHistory.length - 1; i > 0; i--) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                }
                this.dragHistory[0] = GameCanvas.pointerX[0];
                this.scrollX -= delta;
                if (this.scrollX < 0) this.scrollX = 0;
                if (this.scrollX > this.maxScrollX) this.scrollX = this.maxScrollX;
                if (this.viewX < 0 || this.viewX > this.maxScrollX) delta /= 2;
                this.viewX -= delta;
            }
        }
        boolean isTouchFinished = false;
        if (GameCanvas.pointerReleased[0] && this.dragging) {
            int deltaX = GameCanvas.pointerX[0] - this.dragHistory[0];
            GameCanvas.pointerReleased[0] = false;
            if (Math.abs(deltaX) < 20 && Math.abs(GameCanvas.pointerX[0] - this.touchStartPos) < 20 && !this.flingBlocked) {
                this.flingSpeed = 0;
                this.scrollX = this.viewX;
                this.touchStartPos = -1000;
                this.selectedIndex = (this.scrollX + GameCanvas.pointerX[0] - areaLeft) / this.itemSize;
                this.touchFrames = 0;
                isTouchFinished = true;
            } else if (this.selectedIndex != -1 && this.touchFrames > 5) {
                this.touchFrames = 0;
                isTouchFinished = true;
            } else if (this.selectedIndex == -1 && !this.flingBlocked) {
                if (this.viewX < 0) this.scrollX = 0;
                else if (this.viewX > this.maxScrollX) this.scrollX = this.maxScrollX;
                else {
                    int velocity = GameCanvas.pointerX[0] - this.dragHistory[0] +
                            (this.dragHistory[0] - this.dragHistory[1]) +
                            (this.dragHistory[1] - this.dragHistory[2]);
                    int clamped = velocity > 10 ? 10 : (velocity < -10 ? -10 : 0);
                    this.flingSpeed = -clamped * 100;
                }
            }
            this.dragging = false;
            this.touchFrames = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        InputResult result = new InputResult();
        result.index = this.selectedIndex;
        result.selected = isTouchFinished;
        result.dragging = this.dragging;
        return result;
    }

    public final void step() {
        // tapped is set by a still release inside the area and is not cleared here.
        if (GameCanvas.isPointerReleasedInRect(this.areaX, this.areaY, this.areaW, this.areaH, 0)) {
            if (GameCanvas.isPointerStill() && !this.tapped) {
                this.tapped = true;
            }
        }
        // Each frame a fling moves the target by flingSpeed / 100 and then decays by a tenth:
        // speeds 1000, 900, 810, 729 move it 10, 9, 8 and 7 pixels, until the speed drops under
        // 100 and is zeroed. Inside the bounds the view follows the target directly; at a bound
        // only the target is clamped, and the easing below brings the view there.
        if (this.flingSpeed != 0 && !this.dragging) {
            // Vertical fling
            if (this.isVertical) {
                this.scrollY += this.flingSpeed / 100;
                if (this.scrollY < 0) this.scrollY = 0;
                else if (this.scrollY > this.maxScrollY) this.scrollY = this.maxScrollY;
                else this.viewY = this.scrollY;
            } else {
                // Horizontal fling
                this.scrollX += this.flingSpeed / 100;
                if (this.scrollX < 0) this.scrollX = 0;
                else if (this.scrollX > this.maxScrollX) this.scrollX = this.maxScrollX;
                else {
                    this.viewX = this.scrollX;
                }
            }
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) this.flingSpeed = 0;
        }
        // Smooth scroll interpolation
        if (this.viewX != this.scrollX && !this.dragging) {
            // Easing moves the view about a quarter of the remaining gap per frame and keeps the
            // low four bits of accum as a remainder. Target 100 with view 0 gives velocity 400,
            // view 25 and accum 0; next, the gap of 75 gives 300, view 43 and accum 12.
            this.velocityX = this.scrollX - this.viewX << 2;
            this.accumX += this.velocityX;
            this.viewX += this.accumX >> 4;
            this.accumX &= 0xF;
        }
        if (this.viewY != this.scrollY && !this.dragging) {
            this.velocityY = this.scrollY - this.viewY << 2;
            this.accumY += this.velocityY;
            this.viewY += this.accumY >> 4;
            this.accumY &= 0xF;
        }
    }

    // Setup helpers

    public final void setViewport(int count, int itemH, int x, int y, int w, int h, boolean vertical, int cols) {
        this.areaX = x;
        this.areaY = y;
        this.itemSize = itemH;
        this.itemCount = count;
        this.areaW = w;
        this.areaH = h;
        this.isVertical = vertical;
        this.columns = cols;
        if (vertical) {
            this.maxScrollY = count * itemH - h;
        } else {
            this.maxScrollX = count * itemH - w;
        }
        if (this.maxScrollY < 0) this.maxScrollY = 0;
        if (this.maxScrollX < 0) this.maxScrollX = 0;
    }

    public final void setViewportGrid(int count, int itemW, int itemH, int x, int y, int w, int h, boolean vertical, int cols) {
        // Same as setup but with separate item width/height for grid mode
        this.areaX = x;
        this.areaY = y;
        // The vertical maximum below is computed from itemH, while itemSize keeps itemW.
        this.itemSize = itemW;  // item width is the step size
        this.itemCount = count;
        this.areaW = w;
        this.areaH = h;
        this.isVertical = vertical;
        this.columns = cols;
        if (vertical) {
            this.maxScrollY = count * itemH - h;
        } else {
            this.maxScrollX = count * itemW - w;
        }
        if (this.maxScrollY < 0) this.maxScrollY = 0;
        if (this.maxScrollX < 0) this.maxScrollX = 0;
    }

    /**
     * Places position near the middle of the area. Vertically it subtracts half of areaH minus two
     * items, so position 300 with areaH 200 and itemSize 30 targets 230 before clamping. Only the
     * target moves; step eases the view.
     */
    public final void scrollTo(int position) {
        if (this.isVertical) {
            this.scrollY = position - (this.areaH - this.itemSize * 2) / 2;
            if (this.scrollY < 0) this.scrollY = 0;
            if (this.scrollY > this.maxScrollY) this.scrollY = this.maxScrollY;
        } else {
            this.scrollX = position - (this.areaW - this.itemSize) / 2;
            if (this.scrollX < 0) this.scrollX = 0;
            if (this.scrollX > this.maxScrollX) this.scrollX = this.maxScrollX;
        }
    }

    /**
     * Down moves the target by itemSize and up by 20 pixels; a direction of 0 only clamps again.
     */
    public final void scrollBy(int direction) {
        // direction: positive scrolls down, negative scrolls up
        if (direction > 0) this.scrollY += this.itemSize;
        else if (direction < 0) this.scrollY -= 20;
        if (this.scrollY < 0) this.scrollY = 0;
        if (this.scrollY > this.maxScrollY) this.scrollY = this.maxScrollY;
    }

    /**
     * barRange is the travel left for a slider one cellSize long: a length of 100 with cellSize 10
     * gives 90.
     */
    public final void setBar(int x, int y, int len, int color) {
        this.barX = x;
        this.barY = y;
        this.barLength = len;
        this.barColor = color;
        this.barRange = len - GameCanvas.cellSize;
    }

    public final void paintBar(ScaledGraphics g) {
        g.setColor(this.barColor);
        // Draws a hollow track from four thin rectangles, then the slider barOffset pixels below
        // the top.
        g.fillRect(this.barX - 2, this.barY - 1, 3, 1);
        g.fillRect(this.barX - 3, this.barY, 1, this.barLength - 1);
        g.fillRect(this.barX + 1, this.barY, 1, this.barLength - 1);
        g.fillRect(this.barX - 2, this.barY + this.barLength - 1, 3, 1);
        g.fillRect(this.barX - 2, this.barY + this.barOffset, 3, GameCanvas.cellSize);
    }

    /**
     * Scales value from 0 through max onto 0 through barRange, so max must be nonzero: value 50 of
     * 200 with a range of 90 gives 22.
     */
    public final void setBarOffset(int value, int max) {
        this.barOffset = value * this.barRange / max;
    }
}
