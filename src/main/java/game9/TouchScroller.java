/*
 * Turns single-pointer drags inside a view rectangle into scrolling and item picks for a list or
 * grid. setup or setupWithIndex fixes the view, item size and scroll limit. resolveTouch reads
 * pointer 0 along the active axis, moving the wanted offset (targetX/Y) and the drawn offset
 * (currentX/Y); on release it reports a tap as the item index under the pointer, snaps back or
 * starts a fling. updateScroll advances the fling and eases the drawn offset toward the target.
 * drawClipped and drawClipFrame clip and translate by the drawn offset, and drawLabel paints a
 * small position indicator.
 */
package game9;

public final class TouchScroller {
    /**
     * targetX/Y are the offsets the view moves toward; currentX/Y are the offsets used when
     * drawing, which may briefly pass the limits while dragging.
     */
    public int targetX;
    public int targetY;
    public int currentX;
    public int currentY;
    /**
     * Scaled gap fed into the easing step; momentumX/Y keep the leftover fraction, in 1/16 units,
     * from one frame to the next.
     */
    public int velocityX;
    public int velocityY;
    public int momentumX;
    public int momentumY;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int maxX;
    public int maxY;
    /**
     * Frames the pointer has been held since the press; more than 5 counts as a long press.
     */
    private int pressFrames;
    /**
     * Pointer coordinate at the press, set to -1000 once an item is picked so the long-press test
     * cannot match again.
     */
    private int pressStartPos;
    /**
     * The last three pointer positions on the scroll axis, newest first, used for the drag delta
     * and the fling decision.
     */
    public int[] positionHistory;
    public boolean pressed;
    /**
     * True when a press interrupted a running fling. Such a press never picks an item and does not
     * start a new fling on release.
     */
    public boolean wasFlinging;
    /**
     * Fling speed in hundredths of a scroll unit per frame.
     */
    private int flingSpeed;
    /**
     * -1 while nothing is picked.
     */
    public int selectedItem;
    public int itemSize;
    public int pageCount;
    public int columns;
    public boolean vertical;
    /**
     * Read only by the vertical path; when false, a vertical drag moves neither targetY nor
     * currentY.
     */
    public boolean bounce;
    /**
     * Set once a settled press lands inside the view; nothing in this class clears it.
     */
    public boolean tapped;
    /**
     * labelX through labelMaxWidth describe the indicator that drawLabel paints.
     */
    public int labelX;
    public int labelY;
    public int labelWidth;
    public int labelHeight;
    public int labelOffset;
    public int labelMaxWidth;

    /**
     * History has three slots because the fling formula reads all three.
     */
    public TouchScroller() {
        this.positionHistory = new int[3];
        this.vertical = true;
        this.bounce = true;
    }

    /**
     * Zeroes offsets, easing state, limits and view size, but keeps the view position, item size,
     * axis, press state and any running fling.
     */
    public final void reset() {
        this.targetX = 0;
        this.targetY = 0;
        this.currentX = 0;
        this.currentY = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.momentumX = 0;
        this.momentumY = 0;
        this.maxX = 0;
        this.maxY = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
    }

    /**
     * Clips to the given rectangle minus its bottom row, cancels the current translation, then
     * shifts by the drawn scroll offset, so content can be drawn at its own list coordinates.
     */
    public final void drawClipped(ScaledGraphics scaledGraphics, int x, int y, int width, int height) {
        scaledGraphics.setClip(x, y, width, height - 1);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-this.currentX, -this.currentY);
    }

    /**
     * Same as drawClipped for the stored view rectangle, with the clip inset by one pixel on each
     * side.
     */
    public final void drawClipFrame(ScaledGraphics scaledGraphics) {
        scaledGraphics.setClip(this.viewX + 1, this.viewY + 1, this.viewWidth - 2, this.viewHeight - 2);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-this.currentX, -this.currentY);
    }

    /**
     * Processes one frame of pointer 0 and returns the picked index, whether this frame completed
     * a pick, and whether the pointer is still held. The two axis branches match, except that only
     * the vertical one handles grids and the bounce flag.
     */
    public final InputResult resolveTouch() {
        if (this.vertical) {

            int x = this.viewX;
            int y = this.viewY;
            int width = this.viewWidth;
            int height = this.viewHeight;
            if (MainCanvas.pointerDown[0]) {
                // A press starts only inside the view. The history is filled with the press
                // position, so the first drag delta is measured from there.
                if (!this.pressed && MainCanvas.isPointerPressedIn(x, y, width, height, 0)) {
                    for (int i = 0; i < this.positionHistory.length; ++i) {
                        this.positionHistory[i] = MainCanvas.pointerY[0];
                    }
                    this.pressStartPos = MainCanvas.pointerY[0];
                    this.pressed = true;
                    this.selectedItem = -1;
                    this.wasFlinging = this.flingSpeed != 0;
                    this.flingSpeed = 0;
                } else if (this.pressed) {
                    ++this.pressFrames;
                    // Long press: after more than 5 held frames with the pointer exactly at its
                    // start, the item under it is picked. Example with itemSize 40, viewY 100,
                    // targetY 80 and the pointer at y 150: (80 + 150 - 100) / 40 = 3.
                    if (this.pressFrames > 5 && this.pressStartPos == MainCanvas.pointerY[0] && !this.wasFlinging) {
                        this.pressStartPos = -1000;
                        if (this.columns > 1) {
                            // In a grid, row and column use the same formula on each axis; with 3
                            // columns, row 2 and column 1 give item 2 * 3 + 1 = 7.
                            int row = (this.targetY + MainCanvas.pointerY[0] - y) / this.itemSize;
                            int col = (this.targetX + MainCanvas.pointerX[0] - x) / this.itemSize;
                            this.selectedItem = row * this.columns + col;
                        } else {
                            this.selectedItem = (this.targetY + MainCanvas.pointerY[0] - y) / this.itemSize;
                        }
                    }
                    int delta;
                    // Any movement cancels a pending pick.
                    if ((delta = MainCanvas.pointerY[0] - this.positionHistory[0]) != 0 && this.selectedItem != -1) {
                        this.selectedItem = -1;
                    }
                    for (int j = this.positionHistory.length - 1; j > 0; --j) {
                        this.positionHistory[j] = this.positionHistory[j - 1];
                    }
                    this.positionHistory[0] = MainCanvas.pointerY[0];
                    // targetY follows the finger and is clamped to 0..maxY. currentY moves by the
                    // same delta without clamping, so the drawn view can pass the ends; once it is
                    // beyond them, the delta is halved for a resistance effect.
                    if (this.bounce) {
                        this.targetY -= delta;
                    }
                    if (this.targetY < 0) {
                        this.targetY = 0;
                    }
                    if (this.targetY > this.maxY) {
                        this.targetY = this.maxY;
                    }
                    if (this.currentY < 0 || this.currentY > this.maxY) {
                        delta /= 2;
                    }
                    if (this.bounce) {
                        this.currentY -= delta;
                    }
                }
            }
            boolean released = false;
            // A release has three outcomes. A short tap (under 20 units since the last frame and
            // since the press, and not interrupting a fling) picks the item under the pointer. A
            // pick already made by a long press is confirmed. Otherwise the view snaps back if it
            // is overscrolled, or a fling starts.
            if (MainCanvas.pointerUp[0] && this.pressed) {
                int releaseDelta = MainCanvas.pointerY[0] - this.positionHistory[0];
                MainCanvas.pointerUp[0] = false;
                if (Math.abs(releaseDelta) < 20 && Math.abs(MainCanvas.pointerY[0] - this.pressStartPos) < 20 && !this.wasFlinging) {
                    this.flingSpeed = 0;
                    // targetY is set to currentY first, so the pick uses the offset the user sees
                    // and easing stops there.
                    this.targetY = this.currentY;
                    this.pressStartPos = -1000;
                    if (this.columns > 1) {
                        int row = (this.targetY + MainCanvas.pointerY[0] - y) / this.itemSize;
                        int col = (this.targetX + MainCanvas.pointerX[0] - x) / this.itemSize;
                        this.selectedItem = row * this.columns + col;
                    } else {
                        this.selectedItem = (this.targetY + MainCanvas.pointerY[0] - y) / this.itemSize;
                    }
                    this.pressFrames = 0;
                    released = true;
                } else if (this.selectedItem != -1 && this.pressFrames > 5) {
                    this.pressFrames = 0;
                    released = true;
                } else if (this.selectedItem == -1 && !this.wasFlinging) {
                    if (this.currentY < 0) {
                        this.targetY = 0;
                    } else if (this.currentY > this.maxY) {
                        this.targetY = this.maxY;
                    } else {
                        // movement over the last three frames decides the fling
                        int recentDelta = MainCanvas.pointerY[0] - this.positionHistory[0] + (this.positionHistory[0] - this.positionHistory[1]) + (this.positionHistory[1] - this.positionHistory[2]);
                        int step = 0;
                        if (recentDelta > 10) {
                            step = 10;
                        } else if (recentDelta < -10) {
                            step = -10;
                        }
                        this.flingSpeed = -step * 100;
                    }
                }
                this.pressed = false;
                this.pressFrames = 0;
                MainCanvas.pointerUp[0] = false;
            }
            InputResult inputResult = new InputResult();
            inputResult.index = this.selectedItem;
            inputResult.released = released;
            inputResult.pressed = this.pressed;
            return inputResult;
        }

        // Horizontal mode: the same steps on pointerX with targetX and currentX, always applying
        // the drag and treating the content as a single row.
        int x = this.viewX;
        int y = this.viewY;
        int width = this.viewWidth;
        int height = this.viewHeight;
        if (MainCanvas.pointerDown[0]) {
            if (!this.pressed && MainCanvas.isPointerPressedIn(x, y, width, height, 0)) {
                for (int i = 0; i < this.positionHistory.length; ++i) {
                    this.positionHistory[i] = MainCanvas.pointerX[0];
                }
                this.pressStartPos = MainCanvas.pointerX[0];
                this.pressed = true;
                this.selectedItem = -1;
                this.wasFlinging = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.pressed) {
                ++this.pressFrames;
                if (this.pressFrames > 5 && this.pressStartPos == MainCanvas.pointerX[0] && !this.wasFlinging) {
                    this.pressStartPos = -1000;
                    this.selectedItem = (this.targetX + MainCanvas.pointerX[0] - x) / this.itemSize;
                }
                int delta;
                if ((delta = MainCanvas.pointerX[0] - this.positionHistory[0]) != 0 && this.selectedItem != -1) {
                    this.selectedItem = -1;
                }
                for (int j = this.positionHistory.length - 1; j > 0; --j) {
                    this.positionHistory[j] = this.positionHistory[j - 1];
                }
                this.positionHistory[0] = MainCanvas.pointerX[0];
                this.targetX -= delta;

                if (this.targetX < 0) {
                    this.targetX = 0;
                }
                if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                }
                if (this.currentX < 0 || this.currentX > this.maxX) {
                    delta /= 2;
                }
                this.currentX -= delta;
            }
        }
        boolean released = false;
        if (MainCanvas.pointerUp[0] && this.pressed) {
            int releaseDelta = MainCanvas.pointerX[0] - this.positionHistory[0];
            MainCanvas.pointerUp[0] = false;
            if (Math.abs(releaseDelta) < 20 && Math.abs(MainCanvas.pointerX[0] - this.pressStartPos) < 20 && !this.wasFlinging) {
                this.flingSpeed = 0;
                this.targetX = this.currentX;
                this.pressStartPos = -1000;
                this.selectedItem = (this.targetX + MainCanvas.pointerX[0] - x) / this.itemSize;
                this.pressFrames = 0;
                released = true;
            } else if (this.selectedItem != -1 && this.pressFrames > 5) {
                this.pressFrames = 0;
                released = true;
            } else if (this.selectedItem == -1 && !this.wasFlinging) {
                if (this.currentX < 0) {
                    this.targetX = 0;
                } else if (this.currentX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    int recentDelta = MainCanvas.pointerX[0] - this.positionHistory[0] + (this.positionHistory[0] - this.positionHistory[1]) + (this.positionHistory[1] - this.positionHistory[2]);
                    int step = 0;
                    if (recentDelta > 10) {
                        step = 10;
                    } else if (recentDelta < -10) {
                        step = -10;
                    }
                    this.flingSpeed = -step * 100;
                }
            }
            this.pressed = false;
            this.pressFrames = 0;
            MainCanvas.pointerUp[0] = false;
        }
        InputResult inputResult = new InputResult();
        inputResult.index = this.selectedItem;
        inputResult.released = released;
        inputResult.pressed = this.pressed;
        return inputResult;
    }

    /**
     * A fling runs only while the pointer is up: it adds flingSpeed/100 to the target and clamps
     * at the ends, leaving current to ease there. The speed then decays by 9/10 and stops below
     * 100; a fling of 1000 moves the target 81 units over 22 frames.
     */
    public final void updateScroll() {
        if (MainCanvas.isPointerPressedIn(this.viewX, this.viewY, this.viewWidth, this.viewHeight, 0) && MainCanvas.isTouchSettled() && !this.tapped) {
            this.tapped = true;
        }
        if (this.flingSpeed != 0 && !this.pressed) {
            if (vertical) {
                this.targetY += this.flingSpeed / 100;
                if (this.targetY < 0) {
                    this.targetY = 0;
                } else if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                } else {
                    // Inside the limits, current jumps to the target, so the fling moves the drawn
                    // view directly instead of through easing.
                    this.currentY = this.targetY;
                }
            } else {
                this.targetX += this.flingSpeed / 100;

                if (this.targetX < 0) {
                    this.targetX = 0;
                } else if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    this.currentX = this.targetX;
                }
            }

            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }
        // ease the view toward the target in 1/16 fixed-point steps
        if (this.currentX != this.targetX && !this.pressed) {
            // Adding 4 times the gap to the 1/16 accumulator moves the view by a quarter of the
            // gap, and the low 4 bits carry the fraction. Example: gap 10 gives 40, which moves 2
            // and keeps 8; a following gap of 8 gives 32 + 8 = 40 and moves 2 again.
            this.velocityX = this.targetX - this.currentX << 2;
            this.momentumX += this.velocityX;
            this.currentX += this.momentumX >> 4;
            this.momentumX &= 0xF;
        }
        if (this.currentY != this.targetY && !this.pressed) {
            this.velocityY = this.targetY - this.currentY << 2;
            this.momentumY += this.velocityY;
            this.currentY += this.momentumY >> 4;
            this.momentumY &= 0xF;
        }
    }

    /**
     * Stores the view and sets the scroll limit on the chosen axis to content length minus view
     * length, floored at 0. Example: 10 items of 40 in a 300-high vertical view give maxY 100. The
     * other axis keeps its previous limit, also floored at 0.
     */
    public final void setup(int pageCount, int itemSize, int x, int y, int width, int height, boolean vertical, int columns) {
        this.viewX = x;
        this.viewY = y;
        this.itemSize = itemSize;
        this.pageCount = pageCount;
        this.viewWidth = width;
        this.viewHeight = height;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            this.maxY = pageCount * itemSize - height;
        } else {
            this.maxX = pageCount * itemSize - width;
        }
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
    }

    /**
     * Like setup, but the vertical limit uses rowHeight per entry, while picks still divide by
     * itemSize.
     */
    public final void setupWithIndex(int pageCount, int itemSize, int rowHeight, int x, int y, int width, int height, boolean vertical, int columns) {
        this.viewX = x;
        this.viewY = y;
        this.itemSize = itemSize;
        this.pageCount = pageCount;
        this.viewWidth = width;
        this.viewHeight = height;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            this.maxY = pageCount * rowHeight - height;
        } else {
            this.maxX = pageCount * itemSize - width;
        }
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
    }

    /**
     * Targets an offset that puts position near the middle of the view, clamped to the limits.
     * Vertical example: viewHeight 200 and itemSize 40 give (200 - 80) / 2 = 60, so position 300
     * targets 240. The horizontal path centers a single item width instead.
     */
    public final void scrollToCenter(int position) {
        if (this.vertical) {
            this.targetY = position - (this.viewHeight - this.itemSize * 2) / 2;
            if (this.targetY < 0) {
                this.targetY = 0;
            }
            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }
        } else {
            this.targetX = position - (this.viewWidth - this.itemSize) / 2;

            if (this.targetX < 0) {
                this.targetX = 0;
            }
            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }
        }
    }

    /**
     * Moves only the vertical target: one itemSize forward for a positive direction, 20 back for a
     * negative one, then clamps. Zero only re-clamps.
     */
    public final void scrollBy(int direction) {
        if (direction > 0) {
            this.targetY += this.itemSize;
        } else if (direction < 0) {
            this.targetY -= 20;
        }
        if (this.targetY < 0) {
            this.targetY = 0;
        }
        if (this.targetY > this.maxY) {
            this.targetY = this.maxY;
        }
    }

    /**
     * The length argument becomes labelWidth, the indicator's vertical extent, and the color
     * argument is stored in labelHeight. The thumb can travel labelMaxWidth, which is the length
     * minus one cell.
     */
    public final void setLabelBounds(int x, int y, int length, int color) {
        this.labelX = x;
        this.labelY = y;
        this.labelWidth = length;
        this.labelHeight = color;
        this.labelMaxWidth = length - MainCanvas.cellSize;
    }

    /**
     * Draws a narrow track: 3-wide caps at the top and bottom, one-pixel sides at labelX - 3 and
     * labelX + 1, and a thumb one cellSize tall at labelOffset below labelY.
     */
    public final void drawLabel(ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(this.labelHeight);
        scaledGraphics.fillRect(this.labelX - 2, this.labelY - 1, 3, 1);
        scaledGraphics.fillRect(this.labelX - 3, this.labelY, 1, this.labelWidth - 1);
        scaledGraphics.fillRect(this.labelX + 1, this.labelY, 1, this.labelWidth - 1);
        scaledGraphics.fillRect(this.labelX - 2, this.labelY + this.labelWidth - 1, 3, 1);
        scaledGraphics.fillRect(this.labelX - 2, this.labelY + this.labelOffset, 3, MainCanvas.cellSize);
    }

    /**
     * Maps position out of total onto 0..labelMaxWidth; labelMaxWidth 90 with position 50 of 200
     * gives 22. total must be nonzero.
     */
    public final void computeLabelOffset(int position, int total) {
        this.labelOffset = position * this.labelMaxWidth / total;
    }
}
