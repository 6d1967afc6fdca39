/*
 * Turns pointer drags inside a viewport into scrolling, tap and long-press selection and flings,
 * and eases the drawn offset toward a target offset. setup or setupWithOffset must run first to
 * set the viewport, item size and scroll limits. resolveTouch then reads the pointer and reports
 * the hovered item, and step applies fling momentum and easing. drawFrame or drawFocus sets the
 * graphics clip and translation from drawX/drawY before content is drawn, while setItemBounds,
 * setSelectionOffset and drawItem lay out and draw a separate track with a thumb.
 */
package game4;

public final class ScrollController {
	/**
	 * scrollX/scrollY are the target offsets, clamped to 0..maxX/maxY; drawX/drawY are the offsets
	 * actually drawn, which step eases toward the targets and which may pass the limits during a
	 * drag.
	 */
	public int scrollX;

	public int scrollY;

	public int drawX;

	public int drawY;

	/**
	 * velocityX/Y hold four times the remaining distance; accelX/Y carry the leftover sixteenths
	 * between steps.
	 */
	public int velocityX;

	public int velocityY;

	public int accelX;

	public int accelY;

	public int viewX;

	public int viewY;

	public int viewWidth;

	public int viewHeight;

	public int maxX;

	public int maxY;

	/**
	 * dragTicks counts moves since the press; dragStart is the press coordinate, or -1000 once a
	 * long press or tap has set a hover.
	 */
	private int dragTicks;

	private int dragStart;
	/**
	 * Last three pointer coordinates on the scroll axis, newest at index 0.
	 */
	public int[] positionHistory = new int[3];

	public boolean dragging;

	/**
	 * True when the press landed while a fling was running; such a press stops the fling without
	 * selecting anything.
	 */
	public boolean wasFlinging;

	/**
	 * Fling speed in hundredths of a pixel per step; its sign is opposite to the finger's motion.
	 */
	private int flingSpeed;

	/**
	 * Index of the item under the pointer, or -1 for none.
	 */
	public int hoverIndex;

	public int itemSize;

	public int itemCount;

	public int columns;

	public boolean vertical = true;

	public boolean canScroll = true;
	public boolean tapped;

	public int itemX;

	public int itemY;

	public int itemWidth;

	public int itemColor;

	public int selectionOffset;

	public int itemSpan;

	/**
	 * Leaves the viewport position, item setup, drag state and fling state as they are.
	 */
	public final void reset() {
		this.scrollX = 0;
		this.scrollY = 0;
		this.drawX = 0;
		this.drawY = 0;
		this.velocityX = 0;
		this.velocityY = 0;
		this.accelX = 0;
		this.accelY = 0;
		this.maxX = 0;
		this.maxY = 0;
		this.viewWidth = 0;
		this.viewHeight = 0;
	}

	/**
	 * Clips to the given box and replaces the current translation with -drawX, -drawY, so content
	 * drawn at its own coordinates appears scrolled.
	 */
	public final void drawFrame(ScaledGraphics scaledGraphics, int x, int y,
			int width, int height) {
		scaledGraphics.setClip(x, y, width, height - 1);
		scaledGraphics.translate(-scaledGraphics.getOffsetX(),
				-scaledGraphics.getOffsetY());
		scaledGraphics.translate(-this.drawX, -this.drawY);
	}

	/**
	 * Same as drawFrame, but clips to the viewport inset by one pixel on each side.
	 */
	public final void drawFocus(ScaledGraphics scaledGraphics) {
		scaledGraphics.setClip(this.viewX + 1, this.viewY + 1,
				this.viewWidth - 2, this.viewHeight - 2);
		scaledGraphics.translate(-scaledGraphics.getOffsetX(),
				-scaledGraphics.getOffsetY());
		scaledGraphics.translate(-this.drawX, -this.drawY);
	}

	public final SelectionState resolveTouch() {
		return (this.vertical) ? resolveVerticalTouch()
				: resolveHorizontalTouch();
	}

	/**
	 * A press inside the viewport starts a drag. A press held still for more than 5 moves selects
	 * the item under it, and any motion clears that hover. While dragging, scrollY follows the
	 * finger clamped to 0..maxY, while drawY follows it freely but at half speed once outside that
	 * range.
	 */
	private SelectionState resolveVerticalTouch() {
		int x = this.viewX;
		int y = this.viewY;
		int width = this.viewWidth;
		int height = this.viewHeight;
		boolean selectionChanged = false;
		if (Game.pointerDown[0]) {
			if (!this.dragging && Game.isPointerIn(x, y, width, height, 0)) {
				for (int i = 0; i < this.positionHistory.length; i++) {
					this.positionHistory[i] = Game.pointerY[0];
				}
				this.dragStart = Game.pointerY[0];
				this.dragging = true;
				this.hoverIndex = -1;
				this.wasFlinging = this.flingSpeed != 0;
				this.flingSpeed = 0;
			} else if (this.dragging) {
				this.dragTicks++;
				if (this.dragTicks > 5 && this.dragStart == Game.pointerY[0]
						&& !this.wasFlinging) {
					this.dragStart = -1000;
					if (this.columns > 1) {
						// Item index from content coordinates: with itemSize 20, columns 3,
						// scrollY 40 and the pointer 30 below and 45 right of the view origin, row
						// (40 + 30) / 20 = 3 and column 45 / 20 = 2 give 3 * 3 + 2 = 11.
						this.hoverIndex = (this.scrollY + Game.pointerY[0] - y)
								/ this.itemSize
								* this.columns
								+ (this.scrollX + Game.pointerX[0] - x)
								/ this.itemSize;
					} else {
						this.hoverIndex = (this.scrollY + Game.pointerY[0] - y)
								/ this.itemSize;
					}
				}
				int dragDy = Game.pointerY[0] - this.positionHistory[0];
				if (dragDy != 0 && this.hoverIndex != -1) {
					this.hoverIndex = -1;
				}
				for (int i = this.positionHistory.length - 1; i > 0; i--) {
					this.positionHistory[i] = this.positionHistory[i - 1];
				}
				this.positionHistory[0] = Game.pointerY[0];
				if (this.canScroll) {
					this.scrollY -= dragDy;
				}
				if (this.scrollY < 0) {
					this.scrollY = 0;
				}
				if (this.scrollY > this.maxY) {
					this.scrollY = this.maxY;
				}
				if (this.drawY < 0 || this.drawY > this.maxY) {
					dragDy /= 2;
				}
				if (this.canScroll) {
					this.drawY -= dragDy;
				}
			}
		}
		// On release, a move under 20 both in the last step and from the start, made without
		// stopping a fling, is a tap. A long-pressed hover is a selection. Any other drag either
		// snaps back from an overshoot or flings.
		if (Game.pointerReleased[0] && this.dragging) {
			int dragVelocity = Game.pointerY[0] - this.positionHistory[0];
			Game.pointerReleased[0] = false;
			if (Math.abs(dragVelocity) < 20
					&& Math.abs(Game.pointerY[0] - this.dragStart) < 20
					&& !this.wasFlinging) {
				this.flingSpeed = 0;
				// Setting the target to the drawn offset stops any easing before the tapped item
				// is worked out.
				this.scrollY = this.drawY;
				this.dragStart = -1000;
				if (this.columns > 1) {
					this.hoverIndex = (this.scrollY + Game.pointerY[0] - y)
							/ this.itemSize
							* this.columns
							+ (this.scrollX + Game.pointerX[0] - x)
							/ this.itemSize;
				} else {
					this.hoverIndex = (this.scrollY + Game.pointerY[0] - y)
							/ this.itemSize;
				}
				this.dragTicks = 0;
				selectionChanged = true;
			} else if (this.hoverIndex != -1 && this.dragTicks > 5) {
				this.dragTicks = 0;
				selectionChanged = true;
			} else if (this.hoverIndex == -1 && !this.wasFlinging) {
				if (this.drawY < 0) {
					this.scrollY = 0;
				} else if (this.drawY > this.maxY) {
					this.scrollY = this.maxY;
				} else {
					// The sum of the last three deltas equals pointerY - positionHistory[2]; only
					// beyond ±10 does it fling, always at ∓1000. A rise of 15 in pointerY gives
					// flingSpeed -1000, moving the target back 10 per step.
					int vpt = Game.pointerY[0] - this.positionHistory[0]
							+ (this.positionHistory[0] - this.positionHistory[1])
							+ (this.positionHistory[1] - this.positionHistory[2]);
					int velocity = vpt > 10 ? 10 : ((vpt < -10) ? -10 : 0);
					this.flingSpeed = -velocity * 100;
				}
			}
			this.dragging = false;
			this.dragTicks = 0;
			Game.pointerReleased[0] = false;
		}
		// enabled reports whether a drag is still in progress.
		SelectionState selectionState = new SelectionState();
		selectionState.selected = this.hoverIndex;
		selectionState.changed = selectionChanged;
		selectionState.enabled = this.dragging;
		return selectionState;
	}

	/**
	 * Horizontal twin of the vertical resolver: it uses X only, ignores columns when working out
	 * the hover, and scrolls even when canScroll is false.
	 */
	private SelectionState resolveHorizontalTouch() {
		int x = this.viewX;
		int y = this.viewY;
		int width = this.viewWidth;
		int height = this.viewHeight;
		boolean selectionChanged = false;
		if (Game.pointerDown[0]) {
			if (!this.dragging && Game.isPointerIn(x, y, width, height, 0)) {
				for (int i = 0; i < this.positionHistory.length; i++) {
					this.positionHistory[i] = Game.pointerX[0];
				}
				this.dragStart = Game.pointerX[0];
				this.dragging = true;
				this.hoverIndex = -1;
				this.wasFlinging = this.flingSpeed != 0;
				this.flingSpeed = 0;
			} else if (this.dragging) {
				this.dragTicks++;
				if (this.dragTicks > 5 && this.dragStart == Game.pointerX[0]
						&& !this.wasFlinging) {
					this.dragStart = -1000;
					this.hoverIndex = (this.scrollX + Game.pointerX[0] - x)
							/ this.itemSize;
				}
				int dragDx = Game.pointerX[0] - this.positionHistory[0];
				if (dragDx != 0 && this.hoverIndex != -1) {
					this.hoverIndex = -1;
				}
				for (int i = this.positionHistory.length - 1; i > 0; i--) {
					this.positionHistory[i] = this.positionHistory[i - 1];
				}
				this.positionHistory[0] = Game.pointerX[0];
				this.scrollX -= dragDx;
				if (this.scrollX < 0) {
					this.scrollX = 0;
				}
				if (this.scrollX > this.maxX) {
					this.scrollX = this.maxX;
				}
				if (this.drawX < 0 || this.drawX > this.maxX) {
					dragDx /= 2;
				}
				this.drawX -= dragDx;
			}
		}
		if (Game.pointerReleased[0] && this.dragging) {
			int dragVelocity = Game.pointerX[0] - this.positionHistory[0];
			Game.pointerReleased[0] = false;
			if (Math.abs(dragVelocity) < 20
					&& Math.abs(Game.pointerX[0] - this.dragStart) < 20
					&& !this.wasFlinging) {
				this.flingSpeed = 0;
				this.scrollX = this.drawX;
				this.dragStart = -1000;
				this.hoverIndex = (this.scrollX + Game.pointerX[0] - x)
						/ this.itemSize;
				this.dragTicks = 0;
				selectionChanged = true;
			} else if (this.hoverIndex != -1 && this.dragTicks > 5) {
				this.dragTicks = 0;
				selectionChanged = true;
			} else if (this.hoverIndex == -1 && !this.wasFlinging) {
				if (this.drawX < 0) {
					this.scrollX = 0;
				} else if (this.drawX > this.maxX) {
					this.scrollX = this.maxX;
				} else {
					int vpt = Game.pointerX[0] - this.positionHistory[0]
							+ (this.positionHistory[0] - this.positionHistory[1])
							+ (this.positionHistory[1] - this.positionHistory[2]);
					int velocity = vpt > 10 ? 10 : ((vpt < -10) ? -10 : 0);
					this.flingSpeed = -velocity * 100;
				}
			}
			this.dragging = false;
			this.dragTicks = 0;
			Game.pointerReleased[0] = false;
		}
		SelectionState selectionState = new SelectionState();
		selectionState.selected = this.hoverIndex;
		selectionState.changed = selectionChanged;
		selectionState.enabled = this.dragging;
		return selectionState;
	}

	/**
	 * Sets tapped once the pointer is active inside the viewport; nothing in this class clears it.
	 */
	public final void step() {
		if (Game.isPointerIn(this.viewX, this.viewY,
				this.viewWidth, this.viewHeight, 0)
				&& Game.isPointerActive()) {
			if (!this.tapped) {
				this.tapped = true;
			}
		}

		// A fling moves the target by flingSpeed/100 and cuts the speed by a tenth per step,
		// stopping below 100, so 1000 gives moves of 10, 9, 8, 7 and so on. On reaching a limit
		// the drawn offset is not copied and eases back instead.
		if (this.flingSpeed != 0 && !this.dragging) {
			if (this.vertical) {
				this.scrollY += this.flingSpeed / 100;
				if (this.scrollY < 0) {
					this.scrollY = 0;
				} else if (this.scrollY > this.maxY) {
					this.scrollY = this.maxY;
				} else {
					this.drawY = this.scrollY;
				}
			} else {
				this.scrollX += this.flingSpeed / 100;
				if (this.scrollX < 0) {
					this.scrollX = 0;
				} else if (this.scrollX > this.maxX) {
					this.scrollX = this.maxX;
				} else {
					this.drawX = this.scrollX;
				}
			}
			this.flingSpeed = this.flingSpeed * 9 / 10;
			if (this.flingSpeed < 100 && this.flingSpeed > -100) {
				this.flingSpeed = 0;
			}
		}
		// Eases the drawn offset a quarter of the gap per step, counted in sixteenths: a gap of 40
		// gives 160, a move of 10 and no remainder; the next gap of 30 gives 120, a move of 7 and
		// 8 carried in accelX.
		if (this.drawX != this.scrollX && !this.dragging) {
			this.velocityX = this.scrollX - this.drawX << 2;
			this.accelX += this.velocityX;
			this.drawX += this.accelX >> 4;
			this.accelX &= 0xf;
		}
		if (this.drawY != this.scrollY && !this.dragging) {
			this.velocityY = this.scrollY - this.drawY << 2;
			this.accelY += this.velocityY;
			this.drawY += this.accelY >> 4;
			this.accelY &= 0xf;
		}
	}

	/**
	 * Only the limit for the chosen axis is recomputed; the other keeps its previous value. With
	 * 10 items of 20 and a view 120 high, maxY is 80; a list shorter than the view gives 0.
	 */
	public final void setup(int count, int size, int x, int y, int width,
			int height, boolean isVertical, int cols) {
		this.viewX = x;
		this.viewY = y;
		this.itemSize = size;
		this.itemCount = count;
		this.viewWidth = width;
		this.viewHeight = height;
		this.vertical = isVertical;
		this.columns = cols;
		if (this.vertical) {
			this.maxY = this.itemCount * size - height;
		} else {
			this.maxX = this.itemCount * size - width;
		}
		if (this.maxY < 0) {
			this.maxY = 0;
		}
		if (this.maxX < 0) {
			this.maxX = 0;
		}
	}

	/**
	 * Like setup, but the vertical extent uses rowSize per item, while itemSize, used for working
	 * out the hover, stays size.
	 */
	public final void setupWithOffset(int count, int size, int rowSize, int x,
			int y, int width, int height, boolean isVertical, int cols) {
		this.viewX = x;
		this.viewY = y;
		this.itemSize = size;
		this.itemCount = count;
		this.viewWidth = width;
		this.viewHeight = height;
		this.vertical = isVertical;
		this.columns = cols;
		if (this.vertical) {
			this.maxY = this.itemCount * rowSize - height;
		} else {
			this.maxX = this.itemCount * size - width;
		}
		if (this.maxY < 0) {
			this.maxY = 0;
		}
		if (this.maxX < 0) {
			this.maxX = 0;
		}
	}

	/**
	 * Sets only the target, which step then eases the drawn offset toward. Vertically, position i
	 * is placed (viewHeight - 2 * itemSize) / 2 below the top: viewHeight 120, itemSize 20 and i
	 * 100 give 60.
	 */
	public final void scrollTo(int i) {
		if (this.vertical) {
			this.scrollY = i - (this.viewHeight - this.itemSize * 2) / 2;
			if (this.scrollY < 0) {
				this.scrollY = 0;
			}
			if (this.scrollY > this.maxY) {
				this.scrollY = this.maxY;
			}
		} else {
			this.scrollX = i - (this.viewWidth - this.itemSize) / 2;
			if (this.scrollX < 0) {
				this.scrollX = 0;
			}
			if (this.scrollX > this.maxX) {
				this.scrollX = this.maxX;
			}
		}
	}

	/**
	 * Positive i moves down one itemSize, negative i moves up a fixed 20, and zero only clamps;
	 * only the vertical target changes.
	 */
	public final void scrollBy(int i) {
		if (i > 0) {
			this.scrollY += this.itemSize;
		} else if (i < 0) {
			this.scrollY -= 20;
		}
		if (this.scrollY < 0) {
			this.scrollY = 0;
		}
		if (this.scrollY > this.maxY) {
			this.scrollY = this.maxY;
		}
	}

	/**
	 * Lays out a vertical track of the given length; itemSpan is how far the thumb can travel, the
	 * length minus the thumb size.
	 */
	public final void setItemBounds(int x, int y, int length, int color) {
		this.itemX = x;
		this.itemY = y;
		this.itemWidth = length;
		this.itemColor = color;
		this.itemSpan = length - Game.scrollThumbSize;
	}

	/**
	 * Draws a 3-pixel-wide outlined track with top and bottom caps, then a filled thumb
	 * selectionOffset below the top.
	 */
	public final void drawItem(ScaledGraphics scaledGraphics) {
		scaledGraphics.setColor(this.itemColor);
		scaledGraphics.fillRect(this.itemX - 2, this.itemY - 1, 3, 1);
		scaledGraphics.fillRect(this.itemX - 3, this.itemY, 1,
				this.itemWidth - 1);
		scaledGraphics.fillRect(this.itemX + 1, this.itemY, 1,
				this.itemWidth - 1);
		scaledGraphics.fillRect(this.itemX - 2, this.itemY + this.itemWidth - 1,
				3, 1);
		scaledGraphics.fillRect(this.itemX - 2, this.itemY
				+ this.selectionOffset, 3, Game.scrollThumbSize);
	}

	/**
	 * Maps i out of total onto the thumb's travel: span 80, i 5 and total 20 give 20. A total of 0
	 * throws ArithmeticException.
	 */
	public final void setSelectionOffset(int i, int total) {
		this.selectionOffset = this.itemSpan * i / total;
	}
}
