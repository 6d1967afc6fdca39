/*
 * Runs a pop-up menu drawn as a row of icon items that slides up from the bottom edge, scrolls by
 * keys or by touch drag and fling, and fires the chosen item's event; event 6 turns it into a
 * four-tab settings panel. update reads input and sets selectedIndex, scrollX and the
 * pendingAction countdown. tick animates itemY, eases the scroll through smoothScroll and acts
 * when the countdown ends. paint draws the row shifted by scrollTarget and, while inDetail, the
 * panel. open must run first, since it allocates itemY and itemFlags, and the static fields are
 * shared by every instance until clears resets them.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen implements ActionHandler {

	public MenuScreen() {
		new MenuItem2("Đóng", 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - MenuItem2.defaultWidth + 1);
		// With no focused button, the select key in update schedules pendingAction 2 instead of
		// firing an event directly.
		this.focusedButton = null;

		// Slider steps are shown as value * 10 percent; key and touch edits floor a decrement at 1
		// and cap an increment at 9.
		this.leftValue = 51;
		this.rightValue = 5;
		this.selectedRow = -1;
		// toggles holds the six tab-0 row states and highlighted the key focus on those rows;
		// enabled holds the five tab-3 option states and checked the key focus on the first four
		// of them.
		this.toggles = new boolean[6];
		this.highlighted = new boolean[6];
		this.enabled = new boolean[5];
		this.checked = new boolean[4];
		this.togglePos = new int[6][];
		this.rowPos = new int[3][];
		this.optionPos = new int[5][];
		this.slotPos = new int[3][];
		this.sliderPos = new int[4][];
		this.slotData = new int[4][];
		this.stamps = new long[9];
		// The panel is centred: on a 240 by 320 screen originX is 120 - 90 = 30 and originY is 160
		// - 75 = 85.
		this.width = 180;
		this.height = 150;
		this.originX = GameCanvas.screenWidth / 2 - this.width / 2;
		this.originY = GameCanvas.screenHeight / 2 - this.height / 2;
		this.listView = new ScrollBar();
		this.sideList = new ScrollBar();
		this.pending = false;
		this.touchHistory = new int[3];
		// Each item's third argument is the event type that onEvent switches on. Its position in
		// items is the index paint uses into icons, so the add order must match the image order
		// built by loadImages: ten items and ten icons normally, eleven of each when
		// GameUtils.soundOff adds ninthButton.
		this.thirdButton = new MenuItem2(Strings.backLabel, this, 0);
		this.items.add(this.thirdButton);
		this.secondButton = new MenuItem2(Strings.helpTitle, this, 1);
		this.items.add(this.secondButton);
		this.fifthButton = new MenuItem2(Strings.stateActionLabel, this, 2);
		this.items.add(this.fifthButton);
		this.fourthButton = new MenuItem2(Strings.quickRequestLabel, this, 4);
		this.items.add(this.fourthButton);
		this.seventhButton = new MenuItem2(Strings.settingsTitle, this, 6);
		this.items.add(this.seventhButton);
		this.sixthButton = new MenuItem2(Strings.slotActionLabel, this, 9);
		this.items.add(this.sixthButton);
		this.eighthButton = new MenuItem2(Strings.logoutLabel, this, 8);
		this.items.add(this.eighthButton);
		this.tenthButton = new MenuItem2(Strings.hudLabel, this, 10);
		this.items.add(this.tenthButton);
		if (GameUtils.soundOff) {
			// The label depends on the current MainCanvas.mode; event 13 asks for confirmation and
			// event 14 then flips the mode between 1 and 2.
			if (MainCanvas.mode == 1) {
				this.ninthButton = new MenuItem2(Strings.modeOneLabel, this, 13);
			} else {
				this.ninthButton = new MenuItem2(Strings.modeTwoLabel, this, 13);
			}

			this.items.add(this.ninthButton);
		}

		this.eleventhButton = new MenuItem2(Strings.partyLabel, this, 15);
		this.items.add(this.eleventhButton);
		this.firstButton = new MenuItem2(Strings.commandLabel, this, 16);
		this.items.add(this.firstButton);

		int i;
		// Six tab-0 rows sit 20 px apart from originY + 30, so row 2 is at originY + 70 and row 4
		// at originY + 110.
		for(i = 0; i < this.togglePos.length; ++i) {
			this.togglePos[i] = new int[2];
			this.togglePos[i][0] = this.originX + 14;
			this.togglePos[i][1] = this.originY + 30 + i * 20;
		}

		for(i = 0; i < this.rowPos.length; ++i) {
			this.rowPos[i] = new int[2];
		}

		for(i = 0; i < this.optionPos.length; ++i) {
			this.optionPos[i] = new int[2];
			this.optionPos[i][0] = this.originX + 14;
			this.optionPos[i][1] = this.originY + 36 + i * 20;
		}

		for(i = 0; i < this.enabled.length; ++i) {
			this.enabled[i] = true;
		}

		// Options 3 and 4 start off. The last option has no label or key row; on, it makes
		// hasOption answer true for every id.
		this.enabled[3] = false;
		this.enabled[4] = false;
		// Only rowPos[0] is read, by drawCheckList, which offsets it by 20 * i for each list
		// entry.
		this.rowPos[0][0] = this.originX + 14;
		this.rowPos[0][1] = this.originY + 36;
		this.rowPos[1][0] = this.originX + 14;
		this.rowPos[1][1] = this.originY + 56;
		this.rowPos[2][0] = this.originX + 14;
		this.rowPos[2][1] = this.originY + 76;

		for(i = 0; i < this.sliderPos.length; ++i) {
			this.sliderPos[i] = new int[2];
		}

		// Entries 0 and 1 are the decrement and increment ends of the first slider, on tab-0 row
		// 2, and entries 2 and 3 the ends of the second, on row 4; handleTap maps a hit on each
		// end to the matching change.
		this.sliderPos[0][0] = this.originX + 14;
		this.sliderPos[0][1] = this.togglePos[2][1] + 5;
		this.sliderPos[1][0] = this.originX + this.width - 14;
		this.sliderPos[1][1] = this.togglePos[2][1] + 5;
		this.sliderPos[2][0] = this.originX + 14;
		this.sliderPos[2][1] = this.togglePos[4][1] + 5;
		this.sliderPos[3][0] = this.originX + this.width - 14;
		this.sliderPos[3][1] = this.togglePos[4][1] + 5;
		// Event 1000 leaves the settings panel through onEvent.
		this.okButton = new MenuItem2("Đóng", this, 1000);
		if (GameCanvas.touchScreen) {
			// Placed centred just below the panel only on touch screens, the same condition under
			// which paint draws it.
			this.okButton.setPosition(this.originX + this.width / 2 - MenuItem2.defaultHeight / 2, this.originY + this.height + 2);
		}

		// Each slot row holds an npcList index in column 0 and that sprite's maxFrame in column 1,
		// both -1 when empty, and a delay in column 3 once tick assigns a sprite.
		for(i = 0; i < this.slotData.length; ++i) {
			this.slotData[i] = new int[4];
			this.slotData[i][0] = -1;
			this.slotData[i][1] = -1;
			this.slotData[i][2] = 0;
			this.slotData[i][3] = 0;
		}

		for(i = 0; i < this.slotPos.length; ++i) {
			this.slotPos[i] = new int[2];
			// Slot centres: (width - 90) / 4 is 22 with integer division, so x is originX + 37, +
			// 89 and + 141 for slots 0, 1 and 2, all at originY + 45; drawSlotPanel repeats this
			// formula.
			this.slotPos[i][0] = this.originX + (this.width - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
			this.slotPos[i][1] = this.originY + 15 + 30;
		}

	}

	public final void open() {
		// Does nothing while already active; otherwise resets the slide flags and lays out the
		// row.
		if (!this.active) {
			this.returning = false;
			this.closing = false;
			this.exiting = false;
			this.idleTicks = 0;
			// A lone item whose text equals the literal below is activated at once and the menu
			// never becomes active.
			if (this.items.size() == 1) {
				this.selectedIndex = 0;
				MenuItem2 item;
				if ((item = (MenuItem2)this.items.get(0)) != null && item.text.equals("Nói chuyện")) {
					item.activate();
					this.active = false;
					return;
				}
			}

			MenuFeedback.trigger();
			// All flags start false, so when tick's pendingAction countdown ends the row slides
			// out first and finish then activates the item.
			this.itemFlags = new boolean[this.items.size()];

			for(int i = 0; i < this.itemFlags.length; ++i) {
				this.itemFlags[i] = false;
			}

			this.locked = false;
			if (this.items.size() != 0) {
				this.itemWidth = 34;
				this.itemHeight = 40;

				for(int i = 0; i < this.items.size(); ++i) {
					this.items.get(i);
				}

				this.itemY = new int[this.items.size()];
				// Centres the row; ten 34 px items on a 240 px screen give (240 - 340) / 2 = -50,
				// clamped to 1.
				this.startX = (GameCanvas.screenWidth - this.items.size() * this.itemWidth) / 2;
				if (this.startX < 1) {
					this.startX = 1;
				}

				// Net bottomY is screenHeight - 39, or screenHeight - 42 on touch screens; 281 on
				// a 320 px screen without touch.
				this.bottomY = GameCanvas.screenHeight - this.itemHeight - 15 - 1;
				if (GameCanvas.touchScreen) {
					this.bottomY -= 3;
				}

				this.bottomY += 17;

				// Items start below the screen and slide up to bottomY.
				for(int i = 0; i < this.itemY.length; ++i) {
					this.itemY[i] = GameCanvas.screenHeight;
				}

				this.active = true;
				this.selectedIndex = 0;
				// The scroll range is the row width beyond the screen: 340 - 240 = 100 in the
				// example above, 0 when the row fits.
				this.maxScroll = this.items.size() * this.itemWidth - GameCanvas.screenWidth;
				if (this.maxScroll < 0) {
					this.maxScroll = 0;
				}

				this.scrollX = 0;
				this.scrollTarget = 0;
				this.slideSpeed = 50;
				// maxX is the width of the touch strip, the row width less one, capped at
				// screenWidth - 2: 339 becomes 238 on a 240 px screen.
				this.maxX = this.items.size() * this.itemWidth - 1;
				if (this.maxX > GameCanvas.screenWidth - 2) {
					this.maxX = GameCanvas.screenWidth - 2;
				}

				// No item is selected until a key steps or a touch lands on one.
				this.selectedIndex = -1;
			}
		}
	}

	// True while the item row is still sliding in or out.
	private boolean isAtEnd() {
		// Only the last item is checked because tick starts item i moving only after idleTicks
		// exceeds i, so it is always the last to land or to leave.
		return !this.returning && this.itemY[this.itemY.length - 1] > this.bottomY || this.returning && this.itemY[this.itemY.length - 1] < GameCanvas.screenHeight;
	}

	public final void update() {
		// While inDetail all input goes to handleSubmenu; otherwise nothing is read until the row
		// has finished sliding.
		if (this.active) {
			if (this.inDetail) {
				this.handleSubmenu();
			} else {
				if (this.isAtEnd()) {
					return;
				}

				boolean isKeyNavigated = false;
				// Keys 2 or 4 step back and keys 8 or 6 step forward through the row, wrapping at
				// both ends; key 5 fires focusedButton or schedules pendingAction, 12 fires
				// selectButton and 13 starts the slide-out.
				if (!GameCanvas.keyDown[2] && !GameCanvas.keyDown[4]) {
					if (!GameCanvas.keyDown[8] && !GameCanvas.keyDown[6]) {
						if (GameCanvas.keyDown[5]) {
							if (this.focusedButton != null) {
								(new StringBuffer(" ressedz[5]  center.idAction ")).append(this.focusedButton.type).toString();
								// Events go to onEvent only for positive types whose handler is
								// not the GameScreen instance.
								if (this.focusedButton.type > 0 && this.focusedButton.handler != GameScreen.getInstance()) {
									this.onEvent(this.focusedButton.type, this.focusedButton.data);
								}
							} else {
								// tick decrements pendingAction each frame and acts on the
								// selection when it reaches 0, two ticks from now.
								this.pendingAction = 2;
							}
						} else if (GameCanvas.keyDown[12]) {
							if (this.isAtEnd()) {
								return;
							}

							if (this.selectButton.type > 0) {
								this.onEvent(this.selectButton.type, this.selectButton.data);
							} else {
								this.pendingAction = 2;
							}

							MenuFeedback.trigger();
						} else if (!this.locked && GameCanvas.keyDown[13]) {
							if (this.isAtEnd()) {
								return;
							}

							if (!this.exiting) {
								this.exiting = true;
							}

							// returning makes tick slide the row down; finish runs when the last
							// item has left the screen.
							this.returning = true;
							MenuFeedback.trigger();
						}
					} else {
						isKeyNavigated = true;
						++this.selectedIndex;
						if (this.selectedIndex > this.items.size() - 1) {
							this.selectedIndex = 0;
						}
					}
				} else {
					isKeyNavigated = true;
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.items.size() - 1;
					}
				}

				if (isKeyNavigated) {
					// Centres the selected item: index 5 gives 5 * 34 + 34 - 120 = 84 on a 240 px
					// screen, then clamped to 0..maxScroll.
					this.scrollX = this.selectedIndex * this.itemWidth + this.itemWidth - GameCanvas.screenWidth / 2;
					if (this.scrollX > this.maxScroll) {
						this.scrollX = this.maxScroll;
					}

					if (this.scrollX < 0) {
						this.scrollX = 0;
					}

					// At either end, which wrapping can also reach, the drawn offset jumps instead
					// of easing across the whole row.
					if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
						this.scrollTarget = this.scrollX;
					}
				}

				// A release outside the item strip while not dragging closes the menu without
				// selecting anything.
				if (!this.locked && GameCanvas.pointerReleased[0] && !GameCanvas.hitTest(this.startX, this.bottomY, this.maxX, this.itemHeight, 0) && !this.dragging) {
					if (this.isAtEnd()) {
						return;
					}

					this.holdTicks = 0;
					this.pressedX = 0;
					this.dragging = false;
					GameCanvas.clearPointer();
					this.returning = true;
					this.exiting = true;
					MenuFeedback.trigger();
				} else {
					if (GameCanvas.pointerDown[0]) {
						// A press in the strip starts a drag. touchHistory is filled with the
						// press x so the first delta is 0, and flicked records that a fling was
						// still running, which makes this touch only stop it.
						if (!this.dragging && GameCanvas.hitTest(this.startX, this.bottomY, this.maxX, this.itemHeight, 0)) {
							for(int i = 0; i < this.touchHistory.length; ++i) {
								this.touchHistory[i] = GameCanvas.pointerX[0];
							}

							this.pressedX = GameCanvas.pointerX[0];
							this.dragging = true;
							this.flicked = this.momentum != 0;
							this.momentum = 0;
						} else if (this.dragging) {
							++this.holdTicks;
							// Holding still for more than five frames selects the item under the
							// finger: with scrollX 84, x 100 and startX 1 that is 183 / 34 = 5;
							// pressedX -1000 keeps it from repeating.
							if (this.holdTicks > 5 && this.pressedX == GameCanvas.pointerX[0] && !this.flicked) {
								this.pressedX = -1000;
								this.selectedIndex = (this.scrollX + GameCanvas.pointerX[0] - this.startX) / this.itemWidth;
							}

							int delta;
							// Any movement since the last frame drops the selection.
							if ((delta = GameCanvas.pointerX[0] - this.touchHistory[0]) != 0 && this.selectedIndex != -1) {
								this.selectedIndex = -1;
							}

							// After the shift, touchHistory[0] is last frame's x and [2] the
							// oldest of three.
							for(int i = this.touchHistory.length - 1; i > 0; --i) {
								this.touchHistory[i] = this.touchHistory[i - 1];
							}

							this.touchHistory[0] = GameCanvas.pointerX[0];
							this.scrollX -= delta;
							if (this.scrollX < 0) {
								this.scrollX = 0;
							}

							if (this.scrollX > this.maxScroll) {
								this.scrollX = this.maxScroll;
							}

							// Dragging past either edge moves at half speed.
							if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
								delta /= 2;
							}

							// scrollTarget, the offset paint uses, is left unclamped so the row
							// can be pulled past its ends; smoothScroll eases it back to scrollX
							// after release.
							this.scrollTarget -= delta;
						}
					}

					if (GameCanvas.pointerReleased[0] && this.dragging) {
						int delta = GameCanvas.pointerX[0] - this.touchHistory[0];
						GameCanvas.pointerReleased[0] = false;
						// A release within 20 px of both the last frame and the press point counts
						// as a tap: it selects the item under the finger and schedules
						// pendingAction 5.
						if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX[0] - this.pressedX) < 20 && !this.flicked) {
							this.momentum = 0;
							this.scrollX = this.scrollTarget;
							this.pressedX = -1000;
							this.selectedIndex = (this.scrollX + GameCanvas.pointerX[0] - this.startX) / this.itemWidth;
							this.holdTicks = 0;
							this.pendingAction = 5;
						} else if (this.selectedIndex != -1 && this.holdTicks > 5) {
							this.holdTicks = 0;
							this.pendingAction = 1;
						} else if (this.selectedIndex == -1 && !this.flicked) {
							// A release past either end snaps scrollX back and leaves the return
							// to smoothScroll's easing.
							if (this.scrollTarget < 0) {
								this.scrollX = 0;
							} else if (this.scrollTarget > this.maxScroll) {
								this.scrollX = this.maxScroll;
							} else {
								int swipe;
								int step;
								// The three summed steps telescope to pointerX - touchHistory[2],
								// the travel over the last three frames; more than 10 px either
								// way starts a fling.
								if ((swipe = GameCanvas.pointerX[0] - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2])) > 10) {
									step = 10;
								} else if (swipe < -10) {
									step = -10;
								} else {
									step = 0;
								}

								// momentum is in hundredths of a pixel per frame and opposite the
								// swipe: a rightward swipe gives -1000, scrolling 10 px the other
								// way in the first frame.
								this.momentum = -step * 100;
							}
						}

						this.dragging = false;
						this.holdTicks = 0;
						GameCanvas.pointerReleased[0] = false;
					}

					GameCanvas.flushInput();
					GameCanvas.updateInput();
				}
			}
		}
	}

	// Applies fling momentum, then eases the drawn offset toward scrollX.
	private void smoothScroll() {
		if (this.momentum != 0 && !this.dragging) {
			// Each frame moves scrollX by momentum / 100 and keeps 9/10 of it: -1000 moves 10,
			// then 9, and so on, stopping once its size drops under 100, after 22 frames.
			this.scrollX += this.momentum / 100;
			if (this.scrollX < 0) {
				this.scrollX = 0;
			} else if (this.scrollX > this.maxScroll) {
				this.scrollX = this.maxScroll;
			} else {
				// Inside the bounds the drawn offset follows directly; at an edge the clamp leaves
				// it for the easing below.
				this.scrollTarget = this.scrollX;
			}

			this.momentum = this.momentum * 9 / 10;
			if (this.momentum < 100 && this.momentum > -100) {
				this.momentum = 0;
			}
		}

		if (this.scrollTarget != this.scrollX && !this.dragging) {
			// Moves the drawn offset a quarter of the gap per frame, keeping the low four bits of
			// velocityFrac as a fraction: a gap of 40 moves 10, a gap of 3 moves 0 and then 1 on
			// the next frame. The arithmetic shift and mask keep this consistent for negative
			// gaps.
			this.velocity = this.scrollX - this.scrollTarget << 2;
			this.velocityFrac += this.velocity;
			this.scrollTarget += this.velocityFrac >> 4;
			this.velocityFrac &= 15;
		}

	}

	public final void paint(GameGraphics g) {
		// Resets the translation, then shifts by -scrollTarget so the whole row scrolls together.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-this.scrollTarget, 0);

		for(int i = 0; i < this.items.size(); ++i) {
			if (i == this.selectedIndex) {
				// Each icon is a 34 px square taken from y 34 of its image; the selected one is
				// drawn 10 px higher.
				g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.startX + i * this.itemWidth + 1, this.itemY[i] + 1 - 10, 0);
			} else {
				g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.startX + i * this.itemWidth + 1, this.itemY[i] + 1, 0);
			}

			String[] lines;
			// Items without a lines array show their text as one line.
			if ((lines = ((MenuItem2)this.items.get(i)).lines) == null) {
				lines = new String[]{((MenuItem2)this.items.get(i)).text};
			}

			// For one line baseY is itemY + 13 + 1 + 10 = itemY + 24; three lines add 3 * 4 = 12
			// instead of 10.
			int baseY = this.itemY[i] + (this.itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length * 4 : 10);

			for(int line = 0; line < lines.length; ++line) {
				// Only the selected item's label is drawn, and not while sliding out; a single
				// line lands above the icon at itemY + 24 - 14 - 2 - 20 - 10 = itemY - 22.
				if (i == this.selectedIndex && !this.returning) {
					GameScreen.drawLabeledSprite(g, lines[line], 4 + this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, baseY + line * 14 - 14 - lines.length * 2 - this.itemHeight / 2 - 10, 2, Fonts.labelFont);
				}
			}
		}

		// The panel is drawn in screen coordinates, unaffected by the row's scroll.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		if (this.inDetail) {
			RandomUtil.drawPanel(g, this.originX, this.originY, this.width, this.height, 60, 60, GameScreen.backgroundImages[0], false);
			g.setColor(-9751532);
			// A 28 px title bar sits above originY, outlined by three nested rectangles.
			g.fillRect(this.originX, this.originY - 28, this.width, 28);

			for(int i = 0; i < 3; ++i) {
				g.setColor(RandomUtil.panelColors[i]);
				g.drawRect(this.originX + i, this.originY - 28 + i, this.width - i * 2, 28 - i * 2);
			}

			g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, this.originX + this.width + 1, this.originY + 1, 40);
			g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, this.originX, this.originY + 1, 36);
			g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, this.originX, this.originY - 28, 20);
			g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, this.originX + this.width + 1, this.originY - 28, 24);

			for(int i = 0; i < 7; ++i) {
				g.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, this.originX + this.width / 2 - 42 + i * 12, this.originY - 14, 6);
			}

			g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, this.originX + this.width / 2 - 44, this.originY - 14, 6);
			int offsetY = 0;
			if (!GameUtils.firstRun) {
				offsetY = -1;
			}

			g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, this.originX + this.width / 2 + 44 + 1, this.originY - 14 + 1 + offsetY, 10);
			FontSet.title.drawString(g, Strings.settingsTitle, this.originX + this.width / 2, this.originY - 19, 2, false);
			g.setColor(RandomUtil.panelColors[1]);
			g.drawLine(this.originX + 1, this.originY + 22, this.originX + this.width - 2, this.originY + 22);

			// The current tab's fill shows once the panel has run 20 ticks or a row is expanded;
			// before that every tab looks the same.
			for(int i = 0; i < Strings.settingsTabs.length; ++i) {
				if (i != this.currentTab || !this.expanded && this.tick < 20) {
					g.setColor(-9751532);
				} else {
					g.setColor(-6725831);
				}

				// columnWidth is set by event 6 to width / 4, 45 px, so tab i starts at originX +
				// 45 * i.
				g.fillRect(this.originX + i * this.columnWidth, this.originY + 1, this.columnWidth - 1, 21);
			}

			g.setColor(RandomUtil.panelColors[1]);

			for(int i = 0; i < Strings.settingsTabs.length; ++i) {
				g.drawRect(this.originX + i * this.columnWidth, this.originY + 1, this.columnWidth - 1, 21);
			}

			switch(this.currentTab) {
			case 0:
				this.drawToggles(g);
				break;
			case 1:
				this.drawCheckList(g);
				break;
			case 2:
				this.drawSlotPanel(g);
				break;
			case 3:
				this.drawOptionList(g);
			}

			if (GameCanvas.touchScreen) {
				this.okButton.paint(g);
			}

			// Outlines and labels are drawn again after the tab content so the content cannot
			// cover them; the current tab's label uses the active font.
			for(int i = 0; i < Strings.settingsTabs.length; ++i) {
				g.setColor(RandomUtil.panelColors[1]);
				g.drawRect(this.originX + i * this.columnWidth, this.originY + 1, this.columnWidth - 1, 21);
				if (i != this.currentTab) {
					Fonts.plainFont.drawString(g, Strings.settingsTabs[i], this.originX + i * this.columnWidth + 21 + 1, this.originY + 7, 2, false);
				} else {
					Fonts.activeFont.drawString(g, Strings.settingsTabs[i], this.originX + i * this.columnWidth + 21 + 1, this.originY + 7, 2, false);
				}
			}
		}

		super.draw(g);
	}

	public final void paint(GameGraphics g, int x, int y, int anchor, Object data) {
	}

	public final void finish() {
		// Closes the menu unless item 4 is selected, then runs the selected item when closing was
		// set by the pendingAction countdown. tick calls this once the row has left the screen;
		// onEvent 1000 sets selectedIndex to -1 first so no item runs.
		if (this.selectedIndex != 4) {
			this.returning = false;
			this.active = false;
			MenuFeedback.trigger();
		}

		MenuItem2 item;
		if (this.closing && this.selectedIndex >= 0 && (item = (MenuItem2)this.items.get(this.selectedIndex)) != null) {
			MenuFeedback.trigger();
			item.activate();
		}

	}

	private void drawToggles(GameGraphics g) {
		// The condition reduces to highlighted[0] && frameCount % 4 != 0, so a focused label falls
		// back to the plain font one frame in four; the same pattern repeats below. Rows 0, 1 and
		// 3 are checkboxes, rows 2 and 4 sliders.
		if (this.highlighted[0] && (!this.highlighted[0] || GameCanvas.frameCount % 4 != 0)) {
			Fonts.activeFont.drawString(g, Strings.toggleLabels[0][0], this.togglePos[0][0] + 10, this.togglePos[0][1], 0, false);
		} else {
			Fonts.plainFont.drawString(g, Strings.toggleLabels[0][0], this.togglePos[0][0] + 10, this.togglePos[0][1], 0, false);
		}

		if (this.highlighted[1] && (!this.highlighted[1] || GameCanvas.frameCount % 4 != 0)) {
			Fonts.activeFont.drawString(g, Strings.toggleLabels[0][1], this.togglePos[1][0] + 10, this.togglePos[1][1], 0, false);
		} else {
			Fonts.plainFont.drawString(g, Strings.toggleLabels[0][1], this.togglePos[1][0] + 10, this.togglePos[1][1], 0, false);
		}

		if (this.highlighted[3] && (!this.highlighted[3] || GameCanvas.frameCount % 4 != 0)) {
			Fonts.activeFont.drawString(g, Strings.toggleLabels[0][2], this.togglePos[3][0] + 10, this.togglePos[3][1], 0, false);
		} else {
			Fonts.plainFont.drawString(g, Strings.toggleLabels[0][2], this.togglePos[3][0] + 10, this.togglePos[3][1], 0, false);
		}

		// false draws the top half of checkImage, true the bottom half.
		g.drawRegion(GameScreen.checkImage, 0, this.toggles[0] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.togglePos[0][0], this.togglePos[0][1] + 5, 3);
		g.drawRegion(GameScreen.checkImage, 0, this.toggles[1] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.togglePos[1][0], this.togglePos[1][1] + 5, 3);
		g.drawRegion(GameScreen.checkImage, 0, this.toggles[3] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.togglePos[3][0], this.togglePos[3][1] + 5, 3);
		if (this.highlighted[2] && (!this.highlighted[2] || GameCanvas.frameCount % 4 != 0)) {
			g.setColor(-16777216);
		} else {
			g.setColor(-9751532);
		}

		g.fillRect(this.originX + 9, this.sliderPos[0][1] - 5, this.width - 18, 10);
		if (this.highlighted[4] && (!this.highlighted[4] || GameCanvas.frameCount % 4 != 0)) {
			g.setColor(-16777216);
		} else {
			g.setColor(-9751532);
		}

		g.fillRect(this.originX + 9, this.sliderPos[2][1] - 5, this.width - 18, 10);
		g.setColor(-12772608);
		g.drawRect(this.originX + 10, this.sliderPos[0][1] - 5, this.width - 20, 10);
		g.drawRect(this.originX + 10, this.sliderPos[2][1] - 5, this.width - 20, 10);
		// The top half of imgChest is drawn at each slider's decrement end and the bottom half at
		// its increment end.
		g.drawRegion(GameScreen.imgChest, 0, 0, GameScreen.imgChest.getWidth(), GameScreen.imgChest.getHeight() / 2, 0, this.sliderPos[0][0], this.sliderPos[0][1], 3);
		g.drawRegion(GameScreen.imgChest, 0, GameScreen.imgChest.getHeight() / 2, GameScreen.imgChest.getWidth(), GameScreen.imgChest.getHeight() / 2, 0, this.sliderPos[1][0], this.sliderPos[1][1], 3);
		g.drawRegion(GameScreen.imgChest, 0, 0, GameScreen.imgChest.getWidth(), GameScreen.imgChest.getHeight() / 2, 0, this.sliderPos[2][0], this.sliderPos[2][1], 3);
		g.drawRegion(GameScreen.imgChest, 0, GameScreen.imgChest.getHeight() / 2, GameScreen.imgChest.getWidth(), GameScreen.imgChest.getHeight() / 2, 0, this.sliderPos[3][0], this.sliderPos[3][1], 3);
		g.setColor(-4347277);
		// Knob x is originX + 20 + value * 14 - 5, since (180 - 40) / 10 is 14; value 5 puts it at
		// originX + 85.
		g.fillRect(this.originX + 20 + this.leftValue * ((this.width - 40) / 10) - 5, this.sliderPos[0][1] - 4, 10, 9);
		g.fillRect(this.originX + 20 + this.rightValue * ((this.width - 40) / 10) - 5, this.sliderPos[2][1] - 4, 10, 9);
		Fonts.plainFont.drawString(g, (new StringBuffer(String.valueOf(this.leftValue * 10))).append("%").toString(), this.originX + this.width / 2, this.sliderPos[0][1] - 5, 2, false);
		Fonts.plainFont.drawString(g, (new StringBuffer(String.valueOf(this.rightValue * 10))).append("%").toString(), this.originX + this.width / 2, this.sliderPos[2][1] - 5, 2, false);
	}

	private void drawCheckList(GameGraphics g) {
		GameCanvas.applyPanelClip(g);
		// The list is reconfigured every frame from nameList.length with 20 px rows, so it follows
		// changes to that array; checkedItems and listChecked are indexed by the same i and must
		// be at least that long.
		this.sideList.configure(GameScreen.nameList.length, 20, this.originX, this.originY + 30, this.width, this.height - 30, true, 1);
		this.sideList.paint(g, this.originX, this.originY + 30, this.width, this.height - 30);

		for(int i = 0; i < GameScreen.nameList.length; ++i) {
			if (!GameCanvas.touchScreen) {
				// Without touch, the key-focused entry in listChecked blinks; with touch every
				// name uses the plain font.
				if (listChecked[i] && (!listChecked[i] || GameCanvas.frameCount % 4 != 0)) {
					Fonts.activeFont.drawString(g, GameScreen.nameList[i], this.originX + 25, this.originY + 30 + 20 * i, 0, true);
				} else {
					Fonts.plainFont.drawString(g, GameScreen.nameList[i], this.originX + 25, this.originY + 30 + 20 * i, 0, true);
				}
			} else {
				Fonts.plainFont.drawString(g, GameScreen.nameList[i], this.originX + 25, this.originY + 30 + 20 * i, 0, true);
			}

			g.drawRegion(GameScreen.checkImage, 0, checkedItems[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.rowPos[0][0], this.rowPos[0][1] + 20 * i, 3);
		}

		GameCanvas.applyPanelClip(g);
	}

	private void drawOptionList(GameGraphics g) {
		for(int i = 0; i < Strings.optionLabels.length; ++i) {
			// checked marks key focus and blinks like the other tabs, while enabled holds the
			// option state shown by the checkbox.
			if (this.checked[i] && (!this.checked[i] || GameCanvas.frameCount % 4 != 0)) {
				Fonts.activeFont.drawString(g, Strings.optionLabels[i], this.originX + 25, this.originY + 30 + 20 * i, 0, false);
			} else {
				Fonts.plainFont.drawString(g, Strings.optionLabels[i], this.originX + 25, this.originY + 30 + 20 * i, 0, false);
			}

			g.drawRegion(GameScreen.checkImage, 0, this.enabled[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.optionPos[i][0], this.optionPos[i][1], 3);
		}

	}

	private void activateItem() {
		if (this.selectedIndex >= 0) {
			// With pending set, the selection is sent with roomId and slotId instead of running
			// the item, and pending is cleared so only one send happens.
			if (this.pending) {
				PacketSender.getInstance().sendShortBytePair((short)this.roomId, (byte)this.slotId, (byte)this.selectedIndex);
				this.pending = false;
			} else {
				MenuItem2 item;
				if ((item = (MenuItem2)this.items.get(this.selectedIndex)) != null) {
					item.activate();
				}
			}
		}

	}

	private void drawSlotPanel(GameGraphics g) {
		// Slot backgrounds use the lower half of the fourth action frame image.
		int frameHeight = GameGraphics.getImageHeight(GameScreen.imgActionFrames[3]) / 2;
		int frameWidth = GameGraphics.getImageWidth(GameScreen.imgActionFrames[3]);
		g.setColor(-11262464);
		// The strip along the bottom of the panel holds the picker list.
		g.drawRect(this.originX + 19, this.originY + this.height - 30 - 11, this.width - 39, 38);
		g.setColor(-15850710);
		g.fillRect(this.originX + 20, this.originY + this.height - 30 - 10, this.width - 40, 38);

		SpriteData sprite;
		ImageSlot icon;
		for(int slot = 0; slot < 3; ++slot) {
			// The cursor marks the slot chosen by selectedRow.
			if (slot == this.selectedRow) {
				Copier.getInstance();
				Copier.drawCursor(g, this.slotPos[slot][0], this.slotPos[slot][1], 1, true);
			}

			g.drawRegion(GameScreen.imgActionFrames[3], 0, frameHeight, frameWidth, frameHeight, 0, this.originX + (this.width - 90) / 4 * (slot + 1) + 15 + 30 * (slot % 3), this.originY + 15 + 30, 3);

			for(int i = 0; i < GameScreen.npcList.size(); ++i) {
				// Draws the sprite assigned to this slot; the i == slotData check comes first, so
				// Actor.levels is never indexed with -1.
				if ((sprite = (SpriteData)GameScreen.npcList.get(i)) != null && i == this.slotData[slot][0] && Actor.levels[this.slotData[slot][0]] >= 0 && (icon = EffectPlayer.find((short)(sprite.frameCount + RandomUtil.seedOffset))) != null && icon.image != null) {
					g.drawImage(icon.image, this.originX + (this.width - 90) / 4 * (slot + 1) + 15 + 30 * (slot % 3), this.originY + 15 + 30, 3);
				}
			}
		}

		// shown counts only entries that pass the filter below, so listView.selected is a visible
		// position; tick maps it back to an npcList index with the same filter, and the two must
		// stay in step.
		int shown = 0;
		this.listView.configure(2, 35, this.originX + 20, this.originY + this.height - 30 - 10, this.width - 40, 40, false, 1);
		this.listView.paint(g, this.originX + 20, this.originY + this.height - 30 - 10, this.width - 40, 40);

		for(int i = 0; i < GameScreen.npcList.size(); ++i) {
			sprite = (SpriteData)GameScreen.npcList.get(i);
			if ((icon = EffectPlayer.find((short)(sprite.frameCount + RandomUtil.seedOffset))) != null && icon.image != null && sprite.mode == 1 && Actor.levels[i] >= 0) {
				int offset = 0;

				// Horizontal wobble applied to the selected entry.
				int[] wobble;
				(wobble = new int[8])[0] = -2;
				// The eight offsets run -2, -1, 0, 1, 2, 1, 0, -1, one per frame by frameCount %
				// 8.
				wobble[1] = -1;
				wobble[3] = 1;
				wobble[4] = 2;
				wobble[5] = 1;
				wobble[7] = -1;
				int[] shifts;
				if (shown == this.listView.selected) {
					offset = (shifts = wobble)[GameCanvas.frameCount % 8];
				}

				// Entries sit 35 px apart: the first centre is originX + 20 + 35 - 15 = originX +
				// 40.
				g.drawRegion(GameScreen.imgActionFrames[3], 0, frameHeight, frameWidth, frameHeight, 0, this.originX + 20 + 35 * (shown + 1) - 15 + offset, this.originY + this.height - 15 - 5, 3);
				g.drawImage(icon.image, this.originX + 20 + 35 * (shown + 1) - 15 + offset, this.originY + this.height - 15 - 5, 3);
				++shown;
			}
		}

		GameCanvas.applyPanelClip(g);
	}

	public final void tick() {
		// Runs smoothScroll every frame, then either the settings panel logic or the row slide and
		// the pendingAction countdown.
		++this.tick;
		this.smoothScroll();
		// On touch screens tab 1 handles its own taps here, toggling the tapped row of
		// checkedItems unless the list was dragged.
		if (this.currentTab == 1 && GameCanvas.touchScreen) {
			if (GameCanvas.pointerPressed[0] && this.isTouched(this.okButton)) {
				GameCanvas.pointerReleased[0] = false;
				this.okButton.activate();
				return;
			}

			this.sideList.beginFrame();
			this.sideList.endFrame();
			if (GameCanvas.pointerPressed[0] && this.sideList.selected != -1 && !this.sideList.dragged) {
				if (checkedItems[this.sideList.selected]) {
					checkedItems[this.sideList.selected] = false;
				} else {
					checkedItems[this.sideList.selected] = true;
				}
			}

			for(int i = 0; i < Strings.settingsTabs.length; ++i) {
				if (GameCanvas.pointerPressed[0] && i != this.currentTab && GameCanvas.hitTest(this.originX + i * 40 + 1, this.originY + 1, 40, 21, 0)) {
					this.currentTab = i;
				}
			}
		}

		if (this.inDetail) {
			this.listView.beginFrame();
			this.listView.endFrame();
			if (this.currentTab == 2) {
				SpriteData sprite;
				ImageSlot icon;
				// On tab 2 a picked list entry together with a chosen slot assigns or clears that
				// slot.
				if (this.listView.selected != -1 && this.selectedRow != -1) {
					int visibleIndex = 0;

					for(int i = 0; i < GameScreen.npcList.size(); ++i) {
						// Same filter as drawSlotPanel, so visibleIndex counts the same entries
						// the list shows.
						if ((sprite = (SpriteData)GameScreen.npcList.get(i)) != null && sprite.mode == 1 && Actor.levels[i] >= 0 && (icon = EffectPlayer.find((short)(sprite.frameCount + RandomUtil.seedOffset))) != null && icon.image != null) {
							if (visibleIndex != this.listView.selected) {
								++visibleIndex;
							} else {
								// An empty slot, or one holding another sprite, takes this sprite
								// unless some slot already has the same maxFrame; picking the
								// sprite a slot already holds empties it. Each change is saved.
								if (this.slotData[this.selectedRow][0] == -1 || this.slotData[this.selectedRow][1] != sprite.maxFrame) {
									boolean taken = false;

									for(int slot = 0; slot < this.slotData.length; ++slot) {
										if (this.slotData[slot][1] == sprite.maxFrame) {
											taken = true;
											break;
										}
									}

									if (!taken) {
										this.slotData[this.selectedRow][0] = i;
										this.slotData[this.selectedRow][1] = sprite.maxFrame;
										// Column 3 gets the sprite's delay for index levels[i] -
										// 1.
										this.slotData[this.selectedRow][3] = sprite.getDelay(Actor.levels[i] - 1);
										AssetLoader.save();
									}
								} else if (this.slotData[this.selectedRow][1] == sprite.maxFrame) {
									this.slotData[this.selectedRow][0] = -1;
									this.slotData[this.selectedRow][1] = -1;
									AssetLoader.save();
								}

								// Clearing the selection makes each pick act once.
								this.listView.selected = -1;
								break;
							}
						}
					}
				}
			}

			// handleTap runs every frame while the panel is open, after the tab-2 assignment.
			this.handleTap();
		} else {
			if (!this.returning) {
				// Item i moves only once idleTicks exceeds i, so items start one frame apart. Each
				// step is half the remaining gap, at least 1: from 320 to a bottomY of 281 the
				// positions run 301, 291, 286, 284, 283, 282, 281.
				++this.idleTicks;

				for(int i = 0; i < this.itemY.length; ++i) {
					if (this.itemY[i] > this.bottomY) {
						int step;
						if ((step = this.itemY[i] - this.bottomY >> 1) < 1) {
							step = 1;
						}

						if (this.idleTicks > i) {
							this.itemY[i] -= step;
						}
					}
				}

				// idleTicks restarts at 0 once the last item has landed, ready for the slide-out
				// stagger.
				if (this.itemY[this.itemY.length - 1] <= this.bottomY) {
					this.idleTicks = 0;
				}
			} else {
				// Sliding out steps half the distance to the bottom edge plus 2: from 281 on a 320
				// px screen the positions run 302, 313, 318, 321.
				++this.idleTicks;

				for(int i = 0; i < this.itemY.length; ++i) {
					if (this.itemY[i] < GameCanvas.screenHeight) {
						int step;
						if ((step = (GameCanvas.screenHeight - this.itemY[i] >> 1) + 2) < 1) {
							step = 1;
						}

						if (this.idleTicks > i) {
							this.itemY[i] += step;
						}
					}
				}

				// Once the last item is off screen the menu is closed through finish.
				if (this.itemY[this.itemY.length - 1] >= GameCanvas.screenHeight) {
					this.idleTicks = 0;
					if (!this.inDetail) {
						this.finish();
					}
				}
			}

			// Halves from 50 each frame: 25, 12, 6, 3, 1, 0.
			if (this.slideSpeed != 0) {
				this.slideSpeed >>= 1;
				if (this.slideSpeed < 0) {
					this.slideSpeed = 0;
				}
			}

			if (this.isAtEnd()) {
				return;
			}

			// The countdown set by update ends here, so a tap's 5 fires on the fifth tick. A false
			// itemFlags entry slides the row out and lets finish run the item; a true one runs it
			// at once.
			if (this.pendingAction > 0) {
				--this.pendingAction;
				if (this.pendingAction == 0 && this.selectedIndex >= 0) {
					if (!this.itemFlags[this.selectedIndex]) {
						this.returning = true;
						this.closing = true;
					} else {
						this.activateItem();
					}
				}
			}

			super.onPause();
		}

	}

	private void handleSubmenu() {
		// With selectedRow at -1 focus is on the tab bar and keys 4 and 6 change tab; once key 8
		// moves into the rows, expanded is set and each tab handles its own keys.
		if (GameCanvas.keyDown[13]) {
			this.okButton.activate();
		}

		int moved = 0;
		if (!this.expanded) {
			if (GameCanvas.keyDown[4]) {
				// Tab changes clamp at the first and last tab rather than wrapping.
				this.currentTab = this.currentTab - 1 < 0 ? 0 : this.currentTab - 1;
				moved = 1;
			}

			if (GameCanvas.keyDown[6]) {
				this.currentTab = this.currentTab + 1 > Strings.settingsTabs.length - 1 ? Strings.settingsTabs.length - 1 : this.currentTab + 1;
				moved = 1;
			}
		}

		// On tab 2 key 2 is handled inside that tab's case instead.
		if (GameCanvas.keyDown[2] && this.currentTab != 2) {
			if (this.selectedRow > -1) {
				--this.selectedRow;
			}

			// Moving up past the first row returns focus to the tab bar.
			if (this.selectedRow == -1) {
				this.expanded = false;
				this.highlighted[0] = false;
				listChecked[0] = false;
			}

			if (this.currentTab == 1 && this.selectedRow != -1) {
				this.sideList.scrollTo(this.selectedRow * 20);
			}

			moved = 1;
		}

		if (GameCanvas.keyDown[8] && (this.currentTab != 2 || this.currentTab == 2 && this.selectedRow == -1)) {
			++this.selectedRow;
			if (this.currentTab == 1) {
				// Tab 1 wraps from the last entry back to the first and keeps the row in view by
				// scrolling 20 px per row.
				if (this.selectedRow > checkedItems.length - 1) {
					this.selectedRow = 0;
				}

				this.sideList.scrollTo(this.selectedRow * 20);
			}

			if (this.selectedRow >= 0) {
				this.expanded = true;
			}

			moved = 1;
		}

		if (this.expanded) {
			boolean[] target;
			boolean value;
			int index;
			switch(this.currentTab) {
			case 0:
				// Rows are clamped to the six tab-0 rows, and after a move only the focused row
				// stays highlighted.
				if (this.selectedRow > this.highlighted.length - 1) {
					this.selectedRow = this.highlighted.length - 1;
				}

				if (moved != 0) {
					for(int i = 0; i < this.highlighted.length; ++i) {
						this.highlighted[i] = false;
					}
				}

				this.highlighted[this.selectedRow] = true;
				// Each slider responds to keys 4 and 6 only while focused and while its toggle is
				// on: toggle 1 for the first slider, toggle 3 for the second.
				if (this.highlighted[2] && this.toggles[1]) {
					if (GameCanvas.keyDown[4]) {
						this.leftValue = this.leftValue - 1 <= 1 ? 1 : this.leftValue - 1;
					}

					if (GameCanvas.keyDown[6]) {
						this.leftValue = this.leftValue + 1 >= 9 ? 9 : this.leftValue + 1;
					}
				}

				if (this.highlighted[4] && this.toggles[3]) {
					if (GameCanvas.keyDown[4]) {
						this.rightValue = this.rightValue - 1 <= 1 ? 1 : this.rightValue - 1;
					}

					if (GameCanvas.keyDown[6]) {
						this.rightValue = this.rightValue + 1 >= 9 ? 9 : this.rightValue + 1;
					}
				}

				// The select key flips the focused row among 0, 1, 3 and 5; rows 2 and 4 are
				// sliders.
				if (GameCanvas.keyDown[5]) {
					if (this.highlighted[0]) {
						this.toggles[0] = !this.toggles[0];
					}

					if (this.highlighted[1]) {
						this.toggles[1] = !this.toggles[1];
					}

					if (this.highlighted[3]) {
						this.toggles[3] = !this.toggles[3];
					}

					if (this.highlighted[5]) {
						this.toggles[5] = !this.toggles[5];
					}
				}
				break;
			case 1:
				if (this.selectedRow > listChecked.length - 1) {
					this.selectedRow = listChecked.length - 1;
				}

				if (moved != 0) {
					for(int i = 0; i < listChecked.length; ++i) {
						listChecked[i] = false;
					}

					listChecked[this.selectedRow] = true;
				}

				if (GameCanvas.keyDown[5] && this.selectedRow >= 0) {
					if (checkedItems[this.selectedRow]) {
						target = checkedItems;
						index = this.selectedRow;
						value = false;
					} else {
						target = checkedItems;
						index = this.selectedRow;
						value = true;
					}

					target[index] = value;
				}
				break;
			case 2:
				// Keys 6 and 4 move between the three slots until the select key gives focus to
				// the picker list, which then starts at its first entry and takes the same keys.
				if (GameCanvas.keyDown[6] && !this.listFocused) {
					this.selectedRow = this.selectedRow + 1 > 2 ? 2 : this.selectedRow + 1;
				}

				if (GameCanvas.keyDown[4] && !this.listFocused) {
					this.selectedRow = this.selectedRow - 1 < 0 ? 0 : this.selectedRow - 1;
				}

				if (GameCanvas.keyDown[5]) {
					this.listFocused = !this.listFocused;
					if (this.listFocused) {
						this.listView.selected = 0;
					} else {
						this.listView.selected = -1;
					}
				}

				if (this.listFocused) {
					if (GameCanvas.keyDown[6]) {
						++this.listView.selected;
					}

					if (GameCanvas.keyDown[4]) {
						--this.listView.selected;
					}
				}

				// Key 2 leaves the slot row and returns focus to the tab bar.
				if (GameCanvas.keyDown[2]) {
					this.selectedRow = -1;
					this.expanded = false;
				}
				break;
			case 3:
				// Rows clamp to the four entries of checked, so keys reach options 0 to 3; the
				// fifth entry of enabled changes only by touch in handleTap.
				if (this.selectedRow > this.checked.length - 1) {
					this.selectedRow = this.checked.length - 1;
				}

				if (moved != 0) {
					for(int i = 0; i < this.checked.length; ++i) {
						this.checked[i] = false;
					}

					this.checked[this.selectedRow] = true;
				}

				if (GameCanvas.keyDown[5]) {
					target = this.enabled;
					index = this.selectedRow;
					if (this.enabled[this.selectedRow]) {
						value = false;
					} else {
						value = true;
					}

					target[index] = value;
				}
			}
		}

		GameCanvas.flushInput();
		GameCanvas.updateInput();
	}

	private void handleTap() {
		// Touch input for the settings panel, run every frame from tick.
		if (this.isTouched(this.okButton)) {
			GameCanvas.pointerReleased[0] = false;
			if (this.okButton != null) {
				this.okButton.activate();
			}
		}

		if (this.currentTab == 1) {
			this.sideList.beginFrame();
			this.sideList.endFrame();
		}

		int i;
		for(i = 0; i < Strings.settingsTabs.length; ++i) {
			// A press on another tab's column switches to it.
			if (GameCanvas.pointerPressed[0] && i != this.currentTab && GameCanvas.hitTest(this.originX + i * this.columnWidth + 1, this.originY + 1, this.columnWidth, 21, 0)) {
				this.currentTab = i;
			}
		}

		switch(this.currentTab) {
		case 0:
			for(i = 0; i < this.togglePos.length; ++i) {
				// Each tab-0 row has a 20 px tall hit box across the panel; only rows 0, 1 and 3
				// are stored through AssetLoader.put.
				if (GameCanvas.pointerPressed[0] && GameCanvas.hitTest(this.togglePos[i][0] - 10, this.togglePos[i][1] - 10, this.width - 20, 20, 0)) {
					this.toggles[i] = !this.toggles[i];
					if (i == 0) {
						AssetLoader.put(AssetLoader.firstToggleKey, this.toggles[i] ? 1 : 0);
					}

					if (i == 1) {
						AssetLoader.put(AssetLoader.leftEnabledKey, this.toggles[i] ? 1 : 0);
					}

					if (i == 3) {
						AssetLoader.put(AssetLoader.rightEnabledKey, this.toggles[i] ? 1 : 0);
					}
				}
			}

			for(i = 0; i < this.sliderPos.length; ++i) {
				// Each slider end has a 20 px square hit box; after any hit both slider values are
				// stored.
				if (GameCanvas.pointerPressed[0] && GameCanvas.hitTest(this.sliderPos[i][0] - 10, this.sliderPos[i][1] - 10, 20, 20, 0)) {
					if (i == 0) {
						this.leftValue = this.leftValue - 1 <= 1 ? 1 : this.leftValue - 1;
					}

					if (i == 1) {
						this.leftValue = this.leftValue + 1 >= 9 ? 9 : this.leftValue + 1;
					}

					if (i == 2) {
						this.rightValue = this.rightValue - 1 <= 1 ? 1 : this.rightValue - 1;
					}

					if (i == 3) {
						this.rightValue = this.rightValue + 1 >= 9 ? 9 : this.rightValue + 1;
					}

					AssetLoader.put(AssetLoader.leftValueKey, this.leftValue);
					AssetLoader.put(AssetLoader.rightValueKey, this.rightValue);
				}
			}
			break;
		case 1:
			break;
		case 2:
			if (GameCanvas.frameCount % 2 == 0) {
				// buttonA cycles 0, 1, 2, advancing every second frame.
				Copier.getInstance().buttonA++;
				if (Copier.getInstance().buttonA > 2) {
					Copier.getInstance().buttonA = 0;
				}
			}

			for(i = 0; i < this.slotPos.length; ++i) {
				// A tap within 15 px of a slot centre selects that slot.
				if (GameCanvas.pointerPressed[0] && GameCanvas.hitTest(this.slotPos[i][0] - 15, this.slotPos[i][1] - 15, 30, 30, 0)) {
					this.selectedRow = i;
				}
			}
			break;
		case 3:
			if (GameCanvas.pointerPressed[0]) {
				for(i = 0; i < this.optionPos.length; ++i) {
					// Each tap flips the option under it, including the fifth, which the keys
					// cannot reach.
					if (GameCanvas.pointerPressed[0] && GameCanvas.hitTest(this.optionPos[i][0] - 10, this.optionPos[i][1] - 10, this.width - 20, 20, 0)) {
						this.enabled[i] = !this.enabled[i];
					}
				}
			}
		}

	}

	public final void onEvent(int type, Object data) {
		// Dispatches on the event type carried by the buttons; selectedIndex is cleared after
		// every case.
		switch(type) {
		case 0:
			// Event 0 shows a dialog when ScreenHistory is empty and otherwise hands back to the
			// current screen; alertLevel is reset either way.
			if (ScreenHistory.entries.size() == 0) {
				GameCanvas.showDialog(Strings.noHistoryMessage, (byte)0);
			} else if (GameCanvas.currentScreen != null) {
				GameCanvas.currentScreen.onTick();
				GameCanvas.currentScreen.setPrevious(GameCanvas.gameScreen);
			}

			GameScreen.alertLevel = 0;
			break;
		case 1:
			Holder menuHost = new Holder();

			// Event 1 lists each help topic in a new menu.
			for(int i = 0; i < Strings.helpTopics.length; ++i) {
				menuHost.add(new MenuItem2(Strings.helpTopics[i], GameCanvas.menuHost, -1));
			}

			GameCanvas.menuHost.openMenu(menuHost, 1, Strings.helpTitle);
			break;
		case 2:
			// Event 2 asks for confirmation when hero.stateId is -1, and the confirm button sends
			// event 30; otherwise it sends the request directly.
			if (GameScreen.hero.stateId == -1) {
				GameCanvas.showConfirm(Strings.stateConfirmMessage, new MenuItem2(Strings.stateConfirmButton, this, 30));
			} else {
				PacketSender.getInstance().sendByteOnly((byte)-1);
			}
			break;
		case 3:
			Copier.getInstance().setPrevious(GameCanvas.gameScreen);
			Copier.getInstance().finish();
			break;
		case 4:
			PacketSender.getInstance().sendByteStringRequest((byte)4, "");
			break;
		case 5:
			GameCanvas.gameScreen.mode3 = 2;
			PacketSender.getInstance().sendRequestMinus56();
			break;
		case 6:
			// Event 6 opens the settings panel at its first tab with four columns of 45 px.
			this.inDetail = true;
			this.currentTab = 0;
			this.columnWidth = this.width / 4;
			break;
		case 8:
			// Event 8 stops sound, resets and releases the game state and shows the login screen.
			GameCanvas.reloadScreen();
			SoundPlayer.getInstance().stop();
			GameScreen.resetState();
			GameScreen.releaseResources();
			LoginScreen.getInstance().show();
			break;
		case 9:
			// Event 9 sends its request only when the hero has a slotIndex.
			if (GameScreen.hero.slotIndex != -1) {
				GameCanvas.gameScreen.mode3 = 2;
				PacketSender.getInstance().sendBranchedRequest((byte)0, (short)-1, (short)-1, "");
			} else {
				GameCanvas.showDialog(Strings.noSlotMessage, (byte)0);
			}
			break;
		case 10:
			GameCanvas.gameScreen.isBusy = true;
			GameCanvas.gameScreen.hudBottom.refresh();
			if (GameUtils.soundOff) {
				GameCanvas.gameScreen.hudBottom.dirty = true;
			}
			break;
		case 12:
			GameCanvas.gameScreen.dragEnabled = !GameCanvas.gameScreen.dragEnabled;
			break;
		case 13:
			GameCanvas.showConfirm(Strings.modeSwitchMessage, new MenuItem2(Strings.modeSwitchButton, this, 14));
			break;
		case 14:
			// Event 14 toggles MainCanvas.mode between 1 and 2 and reloads the screen.
			if (MainCanvas.mode == 1) {
				MainCanvas.mode = 2;
			} else {
				MainCanvas.mode = 1;
			}

			GameCanvas.reloadScreen();
			break;
		case 15:
			// Event 15 needs a party and PlayScreen.labels: touch screens send a request, others
			// open a menu of those labels.
			if (GameScreen.hero.partyId != -1 && PlayScreen.labels != null) {
				if (GameCanvas.touchScreen) {
					PacketSender.getInstance().sendByteInt((byte)-1, -1);
				} else {
					menuHost = new Holder();

					for(int i = 0; i < PlayScreen.labels.length; ++i) {
						menuHost.add(new MenuItem2(PlayScreen.labels[i], GameCanvas.menuHost, 6));
					}

					GameCanvas.menuHost.openMenu(menuHost, 0, Strings.partyLabel);
				}
			} else {
				GameCanvas.showNotice(Strings.noPartyMessage);
			}
			break;
		case 16:
			PacketSender.getInstance().sendShortBytePair((short)39, (byte)0, (byte)0);
			break;
		case 30:
			PacketSender.getInstance().sendByteOnly((byte)0);
			GameCanvas.reloadScreen();
			break;
		case 1000:
			// Event 1000 clears selectedIndex before finish so no item runs, leaves the panel,
			// then sends the indices of the checked entries, each as a UnitStats count, when there
			// is at least one.
			this.selectedIndex = -1;
			this.inDetail = false;
			this.finish();
			menuHost = new Holder();
			for(int i = 0; i < checkedItems.length; ++i) {
				if (checkedItems[i]) {
					UnitStats item = new UnitStats();
					item.count = i;
					menuHost.add(item);
				}
			}
			if (menuHost.size() > 0) {
				PacketSender.getInstance().sendItemFlags(0, menuHost);
			}
			break;
		default:
			break;
		}

		this.selectedIndex = -1;
	}

	// The last option enables every category.
	public final boolean hasOption(byte optionId) {
		if (this.enabled[this.enabled.length - 1]) {
			return true;
		} else if (optionId == 0 && this.enabled[0]) {
			return true;
		} else if (optionId == 1 && this.enabled[1]) {
			return true;
		} else if (optionId == 2 && this.enabled[2]) {
			return true;
		} else if ((optionId == 14 || optionId == 3) && this.enabled[3]) {
			return true;
		} else {
			return false;
		}
	}

	public static void loadImages() {
		try {
			// Loads only while icons is null. The order table maps row position to file number:
			// ten icons use files 0 to 7, 9 and 10, while GameUtils.soundOff gives eleven icons,
			// files 0 to 10.
			if (icons == null) {
				icons = new Image[10];
				int[] order = new int[10];
				order[1] = 1;
				order[2] = 2;
				order[3] = 3;
				order[4] = 4;
				order[5] = 5;
				order[6] = 6;
				order[7] = 7;
				order[8] = 9;
				order[9] = 10;
				int[] indices = order;
				if (GameUtils.soundOff) {
					(indices = new int[11])[1] = 1;
					indices[2] = 2;
					indices[3] = 3;
					indices[4] = 4;
					indices[5] = 5;
					indices[6] = 6;
					indices[7] = 7;
					indices[8] = 8;
					indices[9] = 9;
					indices[10] = 10;
					icons = new Image[11];
				}

				for(int i = 0; i < icons.length; ++i) {
					if (icons[i] == null) {
						// An exception ends the loop without notice, leaving the remaining entries
						// null.
						icons[i] = GameCanvas.loadImage((new StringBuffer("/hd/menu/c")).append(indices[i]).append(".png").toString());
					}
				}
			}

		} catch (Exception e) {
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// Resets the static state shared by every instance; open must run again before tick or
		// paint reads itemY, and checkedItems and listChecked must be reassigned before tab 1 is
		// used.
		itemY = null;
		scrollX = 0;
		scrollTarget = 0;
		maxScroll = 0;
		slideSpeed = 0;
		icons = null;
		currentTab = 0;
		checkedItems = null;
		listChecked = null;
	}
	public Holder items = new Holder();
	public int selectedIndex;
	public boolean active;
	public int startX;
	public int bottomY;
	public int itemWidth;
	public int itemHeight;
	/**
	 * Static, so every instance shares the row positions and the scroll state below.
	 */
	public static int[] itemY;
	/**
	 * scrollX is the wanted offset; scrollTarget is the offset paint draws, eased toward scrollX
	 * by smoothScroll.
	 */
	public static int scrollX;
	public static int scrollTarget;
	public static int maxScroll;
	public static int slideSpeed;
	public MenuItem2 selectButton = new MenuItem2("Chọn", 0);
	public MenuItem2 focusedButton;
	public static Image[] icons;
	public static int currentTab;
	public boolean inDetail;
	public int leftValue;
	public int rightValue;
	public int tick;
	public boolean expanded;
	/**
	 * -1 means focus is on the tab bar rather than a row.
	 */
	public int selectedRow;
	public boolean[] toggles;
	public boolean[] highlighted;
	public boolean[] enabled;
	public static boolean[] checkedItems;
	public static boolean[] listChecked;
	public boolean[] checked;
	public int[][] togglePos;
	public int[][] rowPos;
	public int[][] optionPos;
	public int[][] slotPos;
	public int[][] sliderPos;
	public int[][] slotData;
	public long[] stamps;
	public int width;
	public int height;
	public int originX;
	public int originY;
	public ScrollBar listView;
	public ScrollBar sideList;
	public boolean locked;
	public boolean pending;
	public boolean listFocused;
	public int columnWidth;
	public MenuItem2 okButton;
	public MenuItem2 firstButton;
	public MenuItem2 secondButton;
	public MenuItem2 sixthButton;
	public MenuItem2 thirdButton;
	public MenuItem2 fourthButton;
	public MenuItem2 eleventhButton;
	public MenuItem2 fifthButton;
	public MenuItem2 seventhButton;
	public MenuItem2 eighthButton;
	public MenuItem2 ninthButton;
	public MenuItem2 tenthButton;
	public int roomId;
	public int slotId;
	public int idleTicks;
	public int maxX;
	public boolean returning;
	/**
	 * Per-item switch read when the pendingAction countdown ends; open sets all of them false.
	 */
	public boolean[] itemFlags;
	private int holdTicks;
	private int pressedX;
	private int[] touchHistory;
	private boolean dragging;
	private boolean flicked;
	/**
	 * Frames left before tick acts on the selection; 0 means nothing is pending.
	 */
	private int pendingAction;
	private int momentum;
	/**
	 * Set when the countdown ends on an item, so finish runs that item after the slide-out.
	 */
	private boolean closing;
	private boolean exiting;
	public int velocity;
	public int velocityFrac;

	static {
		Static.regClass(40);
		cinitclone();
	}
}
