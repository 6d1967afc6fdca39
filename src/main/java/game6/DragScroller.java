/*
 * Turns pointer drags into scrolling of a list or grid inside a rectangular view, and reports taps
 * and long presses as an item index. resolveInput reads MainCanvas pointer state and moves the
 * target offset (offsetX/offsetY) and the drawn position (displayX/displayY). tickScroll then runs
 * any fling and eases the drawn position toward the target. setup or setupGrid must run first,
 * since they set the view, item size and scroll limits that both paths clamp against. The title
 * members draw a separate scroll-position bar whose thumb is placed by setTitleShift.
 */
package game6;

// Drag scroller: supports vertical/horizontal scrolling with pointer input.
public final class DragScroller {
	/**
	 * Counts input ticks in the current drag; more than 5 with the pointer unmoved counts as a
	 * long press.
	 */
	private int dragTicks;
	/**
	 * Pointer coordinate where the drag began, set to -1000 once a press has picked an item so the
	 * long-press test no longer matches it.
	 */
	private int dragStartPos;
	public int itemSize;
	public int columns;
	/**
	 * Last three pointer samples on the scroll axis, newest at index 0, used for drag deltas and
	 * release speed.
	 */
	public int[] recentPositions = new int[3];
	public int itemCount;
	public int viewLeft;
	public int viewTop;
	/**
	 * True when the current drag began while a fling was still running; such a drag never selects
	 * an item.
	 */
	public boolean fromFling;
	/**
	 * Target scroll offsets, kept within 0 to maxOffsetX/maxOffsetY.
	 */
	public int offsetX;
	public int offsetY;
	public boolean dragging;
	/**
	 * Drawn scroll offsets; during a drag they may pass the limits, and tickScroll springs them
	 * back to the target.
	 */
	public int displayX;
	public int displayY;
	public int velocityX;
	public int velocityY;
	/**
	 * Sixteenths of a pixel left over by the easing step, carried into the next tick.
	 */
	public int springX;
	public int springY;
	public int maxOffsetX;
	public int maxOffsetY;
	public boolean vertical = true;
	public int selectedIndex;
	public int viewWidth;
	public int viewHeight;
	public boolean bounce = true;
	public boolean clicked;
	/**
	 * Fling speed in hundredths of a pixel per tick; zero when no fling is running.
	 */
	private int flingVelocity;
	public int titleX;
	public int titleY;
	public int titleWidth;
	public int titleColor;
	public int titleShift;
	public int titleRoom;

	/**
	 * Leaves the view origin, item size, columns and selection as they are, so setup must run
	 * again before the next drag.
	 */
	public void reset() {
		this.offsetX = 0;
		this.offsetY = 0;
		this.displayX = 0;
		this.displayY = 0;
		this.velocityX = 0;
		this.velocityY = 0;
		this.springX = 0;
		this.springY = 0;
		this.maxOffsetX = 0;
		this.maxOffsetY = 0;
		this.viewWidth = 0;
		this.viewHeight = 0;
	}

	/**
	 * The rectangle is one pixel shorter than requested; the translation is first cancelled by the
	 * negated getOffsetX/Y, then shifted by the drawn scroll.
	 */
	public void applyClip(Graphics2 g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h - 1);
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(-this.displayX, -this.displayY);
	}

	public void clipView(Graphics2 g) {
		// Insets the clip by one pixel on every side of the view.
		g.setClip(this.viewLeft + 1, this.viewTop + 1, this.viewWidth - 2, this.viewHeight - 2);
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(-this.displayX, -this.displayY);
	}

	public InputState resolveInput() {
		return this.vertical ? this.updateVertical() : this.updateHorizontal();
	}

	private InputState updateVertical() {
		int clipLeft = this.viewLeft;
		int clipTop = this.viewTop;
		int clipWidth = this.viewWidth;
		int clipHeight = this.viewHeight;
		boolean dragStarted;
		int dragDelta;
		int idx;
		if (MainCanvas.pointerDown[0]) {
			// A new drag needs the pointer inside the view; all three samples are filled with the
			// start position so the first deltas are zero.
			if (!this.dragging && MainCanvas.isHeldIn(clipLeft, clipTop, clipWidth, clipHeight, 0)) {
				for (dragDelta = 0; dragDelta < this.recentPositions.length; ++dragDelta) {
					this.recentPositions[dragDelta] = MainCanvas.pointerY[0];
				}

				this.dragStartPos = MainCanvas.pointerY[0];
				this.dragging = true;
				this.selectedIndex = -1;
				// Touching during a fling stops it and marks this gesture so it cannot select.
				this.fromFling = this.flingVelocity != 0;
				this.flingVelocity = 0;
			} else if (this.dragging) {
				++this.dragTicks;
				if (this.dragTicks > 5 && this.dragStartPos == MainCanvas.pointerY[0]
					&& !this.fromFling) {
					this.dragStartPos = -1000;
					if (this.columns > 1) {
						// Grid hit test: with itemSize 40, offsetY 100 and pointer 30 below the
						// view top, the row is 130 / 40 = 3, giving index 3 * columns + col.
						idx = (this.offsetY + MainCanvas.pointerY[0] - clipTop) / this.itemSize;
						int col = (this.offsetX + MainCanvas.pointerX[0] - clipLeft) / this.itemSize;
						this.selectedIndex = idx * this.columns + col;
					} else {
						this.selectedIndex = (this.offsetY + MainCanvas.pointerY[0] - clipTop)
							/ this.itemSize;
					}
				}

				dragDelta = MainCanvas.pointerY[0] - this.recentPositions[0];
				// Any movement cancels a long-press selection made earlier in this drag.
				if (dragDelta != 0 && this.selectedIndex != -1) {
					this.selectedIndex = -1;
				}

				for (idx = this.recentPositions.length - 1; idx > 0; --idx) {
					this.recentPositions[idx] = this.recentPositions[idx - 1];
				}

				this.recentPositions[0] = MainCanvas.pointerY[0];
				// The target offset follows the finger only when bounce is set.
				if (this.bounce) {
					this.offsetY -= dragDelta;
				}

				if (this.offsetY < 0) {
					this.offsetY = 0;
				}

				if (this.offsetY > this.maxOffsetY) {
					this.offsetY = this.maxOffsetY;
				}

				// Past either end, the drawn position moves half as far as the finger, so it drags
				// with resistance.
				if (this.displayY < 0 || this.displayY > this.maxOffsetY) {
					dragDelta /= 2;
				}

				if (this.bounce) {
					this.displayY -= dragDelta;
				}
			}
		}

		dragStarted = false;
		if (MainCanvas.pointerUp[0] && this.dragging) {
			// Three distances on release: the latest move, and the two moves before it from the
			// sample history.
			idx = MainCanvas.pointerY[0] - this.recentPositions[0];
			dragDelta = this.recentPositions[0] - this.recentPositions[1];
			int olderDelta = this.recentPositions[1] - this.recentPositions[2];
			MainCanvas.pointerUp[0] = false;
			// A tap is less than 20 pixels of latest movement and of total travel from the start;
			// offsetY is first set to displayY so the index matches what is on screen.
			if (Math.abs(idx) < 20 && Math.abs(MainCanvas.pointerY[0] - this.dragStartPos) < 20
				&& !this.fromFling) {
				this.flingVelocity = 0;
				this.offsetY = this.displayY;
				this.dragStartPos = -1000;
				if (this.columns > 1) {
					int row = (this.offsetY + MainCanvas.pointerY[0] - clipTop) / this.itemSize;
					int col = (this.offsetX + MainCanvas.pointerX[0] - clipLeft) / this.itemSize;
					this.selectedIndex = row * this.columns + col;
				} else {
					this.selectedIndex = (this.offsetY + MainCanvas.pointerY[0] - clipTop)
						/ this.itemSize;
				}

				this.dragTicks = 0;
				dragStarted = true;
			} else if (this.selectedIndex != -1 && this.dragTicks > 5) {
				dragStarted = true;
				this.dragTicks = 0;
			} else if (this.selectedIndex == -1 && !this.fromFling) {
				// Released past an end: the target snaps to that limit and tickScroll springs the
				// drawn position back.
				if (this.displayY < 0) {
					this.offsetY = 0;
				} else if (this.displayY > this.maxOffsetY) {
					this.offsetY = this.maxOffsetY;
				} else {
					// Total movement over the last three samples; only beyond ±10 does it fling,
					// always at speed 10 (1000), opposite to the finger as in dragging.
					idx += dragDelta + olderDelta;
					if (idx > 10) {
						idx = 10;
					} else if (idx < -10) {
						idx = -10;
					} else {
						idx = 0;
					}

					this.flingVelocity = -idx * 100;
				}
			}

			this.dragging = false;
			this.dragTicks = 0;
			// Clearing pointerUp consumes the release so other handlers do not see it.
			MainCanvas.pointerUp[0] = false;
		}

		InputState result;
		(result = new InputState()).selectedIndex = this.selectedIndex;
		result.dirty = dragStarted;
		result.active = this.dragging;
		return result;
	}

	/**
	 * Mirrors updateVertical on the X axis, except that the offsets always move and hit tests use
	 * only the item index along X.
	 */
	private InputState updateHorizontal() {
		int clipLeft = this.viewLeft;
		int clipTop = this.viewTop;
		int clipWidth = this.viewWidth;
		int clipHeight = this.viewHeight;
		if (MainCanvas.pointerDown[0]) {
			if (!this.dragging && MainCanvas.isHeldIn(clipLeft, clipTop, clipWidth, clipHeight,
				0)) {
				for (int i = 0; i < this.recentPositions.length; ++i) {
					this.recentPositions[i] = MainCanvas.pointerX[0];
				}

				this.dragStartPos = MainCanvas.pointerX[0];
				this.dragging = true;
				this.selectedIndex = -1;
				this.fromFling = this.flingVelocity != 0;
				this.flingVelocity = 0;
			} else if (this.dragging) {
				++this.dragTicks;
				if (this.dragTicks > 5 && this.dragStartPos == MainCanvas.pointerX[0]
					&& !this.fromFling) {
					this.dragStartPos = -1000;
					this.selectedIndex = (this.offsetX + MainCanvas.pointerX[0] - clipLeft)
						/ this.itemSize;
				}

				int dragDelta = MainCanvas.pointerX[0] - this.recentPositions[0];
				if (dragDelta != 0 && this.selectedIndex != -1) {
					this.selectedIndex = -1;
				}

				for (int i = this.recentPositions.length - 1; i > 0; --i) {
					this.recentPositions[i] = this.recentPositions[i - 1];
				}

				this.recentPositions[0] = MainCanvas.pointerX[0];
				this.offsetX -= dragDelta;
				if (this.offsetX < 0) {
					this.offsetX = 0;
				}

				if (this.offsetX > this.maxOffsetX) {
					this.offsetX = this.maxOffsetX;
				}

				if (this.displayX < 0 || this.displayX > this.maxOffsetX) {
					dragDelta /= 2;
				}

				this.displayX -= dragDelta;
			}
		}

		boolean dirty = false;
		if (MainCanvas.pointerUp[0] && this.dragging) {
			int dragDelta = MainCanvas.pointerX[0] - this.recentPositions[0];
			MainCanvas.pointerUp[0] = false;
			if (Math.abs(dragDelta) < 20 && Math.abs(MainCanvas.pointerX[0] - this.dragStartPos)
				< 20 && !this.fromFling) {
				this.flingVelocity = 0;
				this.offsetX = this.displayX;
				this.dragStartPos = -1000;
				this.selectedIndex = (this.offsetX + MainCanvas.pointerX[0] - clipLeft)
					/ this.itemSize;
				this.dragTicks = 0;
				dirty = true;
			} else if (this.selectedIndex != -1 && this.dragTicks > 5) {
				dirty = true;
				this.dragTicks = 0;
			} else if (this.selectedIndex == -1 && !this.fromFling) {
				if (this.displayX < 0) {
					this.offsetX = 0;
				} else if (this.displayX > this.maxOffsetX) {
					this.offsetX = this.maxOffsetX;
				} else {
					// Sums to pointerX minus the oldest sample, the same three-sample speed as the
					// vertical path.
					int clampedVel = MainCanvas.pointerX[0] - this.recentPositions[0]
						+ (this.recentPositions[0] - this.recentPositions[1])
						+ (this.recentPositions[1] - this.recentPositions[2]);
					int velocity;
					if (clampedVel > 10) {
						velocity = 10;
					} else if (clampedVel < -10) {
						velocity = -10;
					} else {
						velocity = 0;
					}

					this.flingVelocity = -velocity * 100;
				}
			}

			this.dragging = false;
			this.dragTicks = 0;
			MainCanvas.pointerUp[0] = false;
		}

		InputState result;
		(result = new InputState()).selectedIndex = this.selectedIndex;
		result.dirty = dirty;
		result.active = this.dragging;
		return result;
	}

	public void tickScroll() {
		if (MainCanvas.isHeldIn(this.viewLeft, this.viewTop, this.viewWidth, this.viewHeight, 0)
			&& MainCanvas.isStill() && !this.clicked) {
			this.clicked = true;
		}

		if (this.flingVelocity != 0 && !this.dragging) {
			if (this.vertical) {
				// With fling 1000 the offset moves 10, then 9, 8, and so on as the speed decays by
				// a tenth each tick until under 100 it stops.
				this.offsetY += this.flingVelocity / 100;
				if (this.offsetY < 0) {
					this.offsetY = 0;
				} else if (this.offsetY > this.maxOffsetY) {
					this.offsetY = this.maxOffsetY;
				} else {
					// Inside the limits the drawn position jumps with the fling; at a limit only
					// the target is clamped and the spring below closes the gap.
					this.displayY = this.offsetY;
				}
			} else {
				this.offsetX += this.flingVelocity / 100;
				if (this.offsetX < 0) {
					this.offsetX = 0;
				} else if (this.offsetX > this.maxOffsetX) {
					this.offsetX = this.maxOffsetX;
				} else {
					this.displayX = this.offsetX;
				}
			}

			this.flingVelocity = this.flingVelocity * 9 / 10;
			if (this.flingVelocity < 100 && this.flingVelocity > -100) {
				this.flingVelocity = 0;
			}
		}

		if (this.displayX != this.offsetX && !this.dragging) {
			// Easing moves the drawn position a quarter of the gap per tick: gap 100 gives 400, so
			// 25 pixels; gap 75 gives 300, so 18 pixels with 12 sixteenths carried.
			this.velocityX = this.offsetX - this.displayX << 2;
			this.springX += this.velocityX;
			this.displayX += this.springX >> 4;
			this.springX &= 15;
		}

		if (this.displayY != this.offsetY && !this.dragging) {
			this.velocityY = this.offsetY - this.displayY << 2;
			this.springY += this.velocityY;
			this.displayY += this.springY >> 4;
			this.springY &= 15;
		}

	}

	/**
	 * Only the limit for the chosen axis is recomputed, from the content length minus the view: 10
	 * items of 30 in a 200-high view give maxOffsetY 100. Both limits are then floored at zero.
	 */
	public void setup(int itemCount, int itemSize, int x, int y, int width, int height,
		boolean vertical, int columns) {
		this.viewLeft = x;
		this.viewTop = y;
		this.itemSize = itemSize;
		this.itemCount = itemCount;
		this.viewWidth = width;
		this.viewHeight = height;
		this.vertical = vertical;
		this.columns = columns;
		if (vertical) {
			this.maxOffsetY = itemCount * itemSize - height;
		} else {
			this.maxOffsetX = itemCount * itemSize - width;
		}

		if (this.maxOffsetY < 0) {
			this.maxOffsetY = 0;
		}

		if (this.maxOffsetX < 0) {
			this.maxOffsetX = 0;
		}

	}

	/**
	 * Same as setup, but vertical content length uses itemHeight while hit tests still divide by
	 * itemSize.
	 */
	public void setupGrid(int itemCount, int itemSize, int itemHeight, int x, int y, int width,
		int height, boolean vertical, int columns) {
		this.viewLeft = x;
		this.viewTop = y;
		this.itemSize = itemSize;
		this.itemCount = itemCount;
		this.viewWidth = width;
		this.viewHeight = height;
		this.vertical = vertical;
		this.columns = columns;
		if (vertical) {
			this.maxOffsetY = itemCount * itemHeight - height;
		} else {
			this.maxOffsetX = itemCount * itemSize - width;
		}

		if (this.maxOffsetY < 0) {
			this.maxOffsetY = 0;
		}

		if (this.maxOffsetX < 0) {
			this.maxOffsetX = 0;
		}

	}

	public void scrollToCenter(int offset) {
		if (this.vertical) {
			// Vertical: puts the given offset so that two item sizes sit centred in the view,
			// clamped to the limits.
			this.offsetY = offset - (this.viewHeight - this.itemSize * 2) / 2;
			if (this.offsetY < 0) {
				this.offsetY = 0;
			}

			if (this.offsetY > this.maxOffsetY) {
				this.offsetY = this.maxOffsetY;
			}
		} else {
			this.offsetX = offset - (this.viewWidth - this.itemSize) / 2;
			if (this.offsetX < 0) {
				this.offsetX = 0;
			}

			if (this.offsetX > this.maxOffsetX) {
				this.offsetX = this.maxOffsetX;
			}
		}

	}

	/**
	 * Only the sign of dy matters: positive advances one item, negative goes back 20 pixels, both
	 * clamped.
	 */
	public void scrollBy(int dy) {
		if (dy > 0) {
			this.offsetY += this.itemSize;
		} else if (dy < 0) {
			this.offsetY -= 20;
		}

		if (this.offsetY < 0) {
			this.offsetY = 0;
		}

		if (this.offsetY > this.maxOffsetY) {
			this.offsetY = this.maxOffsetY;
		}

	}

	public void setTitle(int x, int y, int width, int barHeight) {
		this.titleX = x;
		this.titleY = y;
		this.titleWidth = width;
		this.titleColor = barHeight;
		// Travel length for the thumb: the bar length less one cell, since the thumb is cellSize
		// tall.
		this.titleRoom = width - MainCanvas.cellSize;
	}

	public void drawTitle(Graphics2 g) {
		g.setColor(this.titleColor);
		// Draws a three-pixel-wide outlined track titleWidth long, then the solid thumb at
		// titleShift.
		g.fillRect(this.titleX - 2, this.titleY - 1, 3, 1);
		g.fillRect(this.titleX - 3, this.titleY, 1, this.titleWidth - 1);
		g.fillRect(this.titleX + 1, this.titleY, 1, this.titleWidth - 1);
		g.fillRect(this.titleX - 2, this.titleY + this.titleWidth - 1, 3, 1);
		g.fillRect(this.titleX - 2, this.titleY + this.titleShift, 3, MainCanvas.cellSize);
	}

	public void setTitleShift(int scrollPos, int totalItems) {
		// Maps a position to thumb travel: position 50 of 200 with room 100 gives 25. A totalItems
		// of zero throws ArithmeticException.
		this.titleShift = scrollPos * this.titleRoom / totalItems;
	}
}
