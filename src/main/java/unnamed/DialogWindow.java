/*
 * A modal dialog window, centred on screen, that one of five setup methods configures before
 * update and draw use it each frame. The chosen menuType decides which element class sits in items
 * and how rows are laid out, driven and drawn. The five kinds are a plain item list, a five-slot
 * picker, an option or character list, a party member list, wrapped info text and a bottom bar of
 * MenuItem2 buttons. Every button and popup action is built with this window and a numeric id, and
 * onMessage switches on those same numbers to send packets and usually to hide the window by
 * clearing visible. A setup call must come first, because it creates closeButton, slotX and
 * actionButton and sets visible.
 */
package unnamed;

/**
 * Handles action ids in onMessage; onRender is left empty, so all painting goes through draw.
 */
public final class DialogWindow implements EventListener {

	/**
	 * The list area's top-left corner; the title bar is drawn 28 px above top and the buttons 2 px
	 * below top + height.
	 */
	public int left;
	public int top;
	public int width;
	public int height;

	/**
	 * Row pitch in pixels, shared by scroll layout, highlights, row text and key scrolling; each
	 * setup resets it to 40 before any type-specific value.
	 */
	public int itemHeight = 40;

	/**
	 * Index of the highlighted row or slot, with -1 meaning none; onMessage sends it to the server
	 * as the chosen value.
	 */
	public int selected = -1;
	/**
	 * Read only by draw for menuType 4, where -1 means no icon and no 20 px shift of the text; no
	 * setup method assigns it.
	 */
	public short iconId;
	public String title;
	/**
	 * Row count for menuType 4, used both for its scroll layout and for wrapping its up and down
	 * keys.
	 */
	public int itemCount;
	/**
	 * Set only by setupTrade and sent back, together with action, when the id 3 message arrives.
	 */
	public int target;
	public int action;

	/**
	 * Element class depends on menuType: MenuItem2 for 0 and 5, CharacterEntry or TitleEntry for
	 * 2, LabelState for 3 and InfoEntry for 4.
	 */
	public ObjectList items = new ObjectList();
	/**
	 * Action entries offered for a row in option and party lists; with exactly one entry it fires
	 * directly, otherwise it is handed to MainCanvas.particles.showMenu.
	 */
	public ObjectList menuItems = new ObjectList();
	public byte menuType;
	public byte subType;

	public MenuItem2 closeButton;
	public MenuItem2 actionButton;
	public MenuItem2 secondButton;

	public boolean visible;

	public ScrollList scroll = new ScrollList();
	/**
	 * X centres of the five picker slots, filled only when menuType is 1.
	 */
	public int[] slotX;

	/**
	 * Builds a centred list; type 1 becomes a 170 px five-slot picker, type 4 is 200 px wide
	 * capped to the screen, and types 2 and 4 grow itemCount from p_count by the number of wrapped
	 * text lines.
	 */
	public final void setupList(ObjectList p_items, int p_type, String p_title, int p_count) {
		secondButton = null;
		scroll.setPosition(0);
		itemHeight = 40;
		itemCount = p_count;

		menuType = (byte) p_type;
		items = p_items;

		width = 140;
		height = 130;

		if (p_type == 1) {
			width = 170;
			height = MainCanvas.screenHeight / 4;
		}

		if (p_type == 4) {
			width = 200;
			if (width > MainCanvas.screenWidth) {
				width = MainCanvas.screenWidth;
			}
		}

		// Centres the box. With a 240 x 320 screen and type 1: width 170 gives left 120 - 85 = 35;
		// height 80 gives top 160 - 40 = 120.
		left = MainCanvas.screenWidth / 2 - width / 2;
		top = MainCanvas.screenHeight / 2 - height / 2;

		closeButton = new MenuItem2(Strings.closeLabel, this, 200);

		// MenuItem2.defaultHeight acts as the button's horizontal extent here and in every hit
		// test in update, so this centres the close button under the box.
		int closeX = left + width / 2 - MenuItem2.defaultHeight / 2;

		selected = -1;
		if (p_type == 1) {
			closeX = left;
			slotX = new int[5];

			for (int i = 0; i < slotX.length; i++) {
				// Slots sit 33 px apart from left + 18; with left 35 they land at 53, 86, 119, 152
				// and 185.
				slotX[i] = left + 18 + i * 33;
			}

			actionButton = new MenuItem2(Strings.selectLabel, this, 1);
			actionButton.setPosition(left + width / 2 + 5, top + height + 2);
			// Player index 1..5 becomes slot 0..4; onMessage adds 1 back when sending the choice.
			selected = GameScreen.player.index - 1;
		}

		closeButton.setPosition(closeX, top + height + 2);
		title = p_title;

		if (p_type == 2) {
			// Type 2 adds the full wrapped line count of every text line, so a line wrapped into
			// three pieces adds 3.
			for (int entryIndex = 0; entryIndex < p_items.size(); entryIndex++) {
				InfoEntry infoEntry = (InfoEntry) p_items.get(entryIndex);
				if (infoEntry != null) {
					for (int i = 0; i < infoEntry.lines.length; i++) {
						int extraWidth = 0;
						if (!MainCanvas.hasPointerEvents) {
							extraWidth = 20;
						}
						// Wrap width is width - 20, or width when there are no pointer events; a
						// 140 px box wraps at 120 or 140.
						String[] wrapped = Assets.bodyFont.wrap(infoEntry.lines[i], width + extraWidth - 20);
						itemCount = itemCount + wrapped.length;
					}
				}

			}
			itemHeight = 50;
		}

		visible = true;

		if (p_type == 4) {
			// count the extra lines produced by wrapping
			for (int entryIndex = 0; entryIndex < p_items.size(); entryIndex++) {
				InfoEntry infoEntry = (InfoEntry) p_items.get(entryIndex);
				if (infoEntry != null) {
					for (int i = 0; i < infoEntry.lines.length; i++) {
						int extraWidth = 0;
						if (!MainCanvas.hasPointerEvents) {
							extraWidth = 20;
						}
						String[] wrapped = Assets.bodyFont.wrap(infoEntry.lines[i], width + extraWidth - 20);
						if (wrapped != null && wrapped.length > 1) {
							itemCount = itemCount + wrapped.length - 1;
						}
					}

				}
			}
		}
	}

	/**
	 * Same layout as setupList without the wrapping pass, so itemCount keeps whatever value it
	 * already had.
	 */
	public final void setupClose(ObjectList p_items, int p_type, String p_title) {
		secondButton = null;
		scroll.setPosition(0);
		itemHeight = 40;

		menuType = (byte) p_type;
		items = p_items;

		width = 140;
		height = 130;

		if (p_type == 1) {
			width = 170;
			height = MainCanvas.screenHeight / 4;
		}

		if (p_type == 4) {
			width = 200;
			if (width > MainCanvas.screenWidth) {
				width = MainCanvas.screenWidth;
			}
		}

		left = MainCanvas.screenWidth / 2 - width / 2;
		top = MainCanvas.screenHeight / 2 - height / 2;

		closeButton = new MenuItem2("Đóng", this, 200);

		int closeX = left + width / 2 - MenuItem2.defaultHeight / 2;

		selected = -1;
		if (p_type == 1) {
			closeX = left;
			slotX = new int[5];

			for (int i = 0; i < slotX.length; i++) {
				slotX[i] = left + 18 + i * 33;
			}

			actionButton = new MenuItem2(Strings.selectLabel, this, 1);
			actionButton.setPosition(left + width / 2 + 5, top + height + 2);
			selected = GameScreen.player.index - 1;
		}

		closeButton.setPosition(closeX, top + height + 2);
		title = p_title;

		if (p_type == 2) {
			itemHeight = 50;
		}

		visible = true;
	}

	/**
	 * Stores action and target for the id 3 message; type 5 becomes a bar of item buttons along
	 * the bottom edge.
	 */
	public final void setupTrade(ObjectList p_items, int p_type, String p_title, int p_action, int p_target) {
		secondButton = null;
		scroll.setPosition(0);
		itemHeight = 40;

		menuType = (byte) p_type;
		items = p_items;

		width = 140;
		height = 130;
		action = p_action;
		target = p_target;

		if (p_type == 1) {
			width = 170;
			height = MainCanvas.screenHeight / 4;
		}
		if (p_type == 5) {
			// lay the items out in a row along the bottom of the screen
			width = p_items.size() * 65 + 10;
			height = 79;
			left = MainCanvas.screenWidth / 2 - width / 2;
			// Leaves 5 px between the bar and the bottom edge; a 320 px screen gives top 236.
			top = MainCanvas.screenHeight - height - 5;
			for (int i = 0; i < p_items.size(); i++) {
				MenuItem2 member = (MenuItem2) p_items.get(i);
				if (member != null) {
					member.setStyle(2);
					member.setPosition2(left + 7 + i * 65, top + 11);
				}
			}
		}
		if (p_type == 4) {
			width = 200;
			if (width > MainCanvas.screenWidth) {
				width = MainCanvas.screenWidth;
			}
		}

		closeButton = new MenuItem2("Đóng", this, 200);

		int closeX = left + width / 2 - MenuItem2.defaultHeight / 2;

		selected = -1;
		if (p_type == 1) {
			closeX = left;
			slotX = new int[5];

			for (int i = 0; i < slotX.length; i++) {
				slotX[i] = left + 18 + i * 33;
			}

			actionButton = new MenuItem2(Strings.selectLabel, this, 1);
			actionButton.setPosition(left + width / 2 + 5, top + height + 2);
			selected = GameScreen.player.index - 1;
		}

		closeButton.setPosition(closeX, top + height + 2);
		title = p_title;

		if (p_type == 2) {
			itemHeight = 50;
		}

		visible = true;

		if (p_type == 5) {
			// The bar has no close button, so every `closeButton != null` check in update and draw
			// skips it for type 5.
			closeButton = null;
		}

	}

	/**
	 * Party list: every player gets the ids 2 and 4, and only the player whose name equals
	 * theLeader also gets ids 1 and 3, so menuItems holds two or four entries.
	 */
	public final void setupPartyMenu(ObjectList p_items, int p_type, String p_title, String theLeader) {
		secondButton = null;
		scroll.setPosition(0);
		itemHeight = 40;

		menuType = (byte) p_type;
		items = p_items;

		width = 140;
		height = 130;

		left = MainCanvas.screenWidth / 2 - width / 2;
		top = MainCanvas.screenHeight / 2 - height / 2;

		closeButton = new MenuItem2("Đóng", this, 200);
		closeButton.setPosition(left + width / 2 - MenuItem2.defaultHeight / 2, top + height + 2);

		// Clearing first keeps entries from an earlier setup out of the popup.
		menuItems.clear();
		menuItems.add(new MenuItem2("Rời đội", this, 2));

		if (GameScreen.player.getName().equals(theLeader)) {
			menuItems.add(new MenuItem2("Trục xuất", this, 1));
			menuItems.add(new MenuItem2("Giải tán", this, 3));
		}

		menuItems.add(new MenuItem2("Chát nhóm", this, 4));

		title = p_title;

		selected = -1;

		visible = true;
	}

	/**
	 * Always sets menuType 2 and keeps p_type as subType; each option string becomes an action
	 * whose id is its array index, and onMessage sends that index back.
	 */
	public final void setupOptions(ObjectList p_items, int p_type, String p_title, String[] options) {
		secondButton = null;
		scroll.setPosition(0);
		subType = (byte) p_type;
		menuType = (byte) 2;
		items = p_items;

		menuItems.clear();

		if (options != null) {
			for (int idx = 0; idx < options.length; idx++) {
				menuItems.add(new MenuItem2(options[idx], this, idx));
			}
		}

		itemHeight = 40;

		width = 140;
		height = 130;
		if (menuType == 2 && subType == 1) {
			width = 170;
		}
		left = MainCanvas.screenWidth / 2 - width / 2;
		top = MainCanvas.screenHeight / 2 - height / 2;

		closeButton = new MenuItem2("Đóng", this, 200);
		closeButton.setPosition(left + width / 2 - MenuItem2.defaultHeight / 2, top + height + 2);

		title = p_title;

		selected = -1;
		if (menuType == 2 && subType == 0) {
			itemHeight = 40;
		}
		if (menuType == 2 && subType == 1) {
			// subType 1 adds a confirm button with id 2 on the right, labelled with the first
			// option when one exists, and moves the close button to the left edge.
			secondButton = new MenuItem2(Strings.confirmLabel, this, 2);
			if (options != null && options.length > 0) {
				secondButton.text = options[0];
			}
			secondButton.setPosition(left + width - MenuItem2.defaultHeight, top + height + 2);

			// Preselects gold - 1; with gold 3 the selection is row 2 and the scroll offset is 2 *
			// 40 = 80, computed before the 35 px pitch set below takes effect.
			selected = GameScreen.gold - 1;
			scroll.setPosition(selected * itemHeight);

			closeButton.x = left;
		}
		if (subType == 1) {
			itemHeight = 35;
		}

		visible = true;
	}

	/**
	 * Per-frame input handling; it does nothing while hidden and returns early after handling a
	 * close or an activation.
	 */
	public final void update() {
		if (!visible) return;

		// Back (12), and key 5 outside subType 0 options, party lists and the bar, are handled before
		// anything else and end the frame, so no pointer handling runs on that tick. Key 5 fires the
		// selected type 0 item, then the second button, then close, each if present.
		if (MainCanvas.consumeKey(12)) {
			// Back does nothing else when there is no close button, as on the type 5 bar.
			if (closeButton != null) {
				closeButton.activate();
			}
			return;
		} else if (!(menuType == 2 && subType == 0) && menuType != 3 && menuType != 5 && MainCanvas.consumeKey(5)) {
			MenuItem2 item;
			if (menuType == 0 && (item = (MenuItem2) items.get(selected)) != null) {
				item.activate();
			}
			if (secondButton != null) {
				secondButton.activate();
			}
			if (closeButton != null) {
				closeButton.activate();
			}
			return;
		}

		// Press highlights the button; a release near the start point activates it and clears the
		// pointer flags so no later check handles the same tap. Pointer input is ignored while
		// MainCanvas.particles is busy.
		if (closeButton != null && MainCanvas.wasPointerInRect(closeButton.x, closeButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0) && !MainCanvas.particles.busy) {
			if (MainCanvas.pointerPressed[0]) {
				closeButton.selected = true;
			}

			if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && MainCanvas.isPointerNearStart()) {
				closeButton.activate();

				MainCanvas.pointerReleased[0] = false;
				MainCanvas.pointerActive[0] = false;

				return;
			}
		} else {
			if (closeButton != null) {
				closeButton.selected = false;
			}
		}

		// The five-slot picker handles all of its own input and returns at the end, so none of the
		// list logic below runs for it.
		if (menuType == 1) {
			for (int i = 0; i < slotX.length; i++) {
				// Hovering over a 30 x 30 box centred on a slot selects that slot.
				if (MainCanvas.isPointerInRect(slotX[i] - 15, top + height / 2 - 15, 30, 30, 0)) {
					if (selected != i) {
						selected = i;
					}
				}
			}
			if (MainCanvas.wasPointerInRect(actionButton.x, actionButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0)) {
				if (MainCanvas.pointerPressed[0]) {
					actionButton.selected = true;
				}

				if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && MainCanvas.isPointerNearStart()) {
					actionButton.activate();

					MainCanvas.pointerReleased[0] = false;
					MainCanvas.pointerActive[0] = false;
				}
			} else {
				actionButton.selected = false;
			}
			// Keys 4 and 6 cycle through the slots with wrap, so 4 from slot 0 goes to slot 4.
			if (MainCanvas.consumeKey(4)) {
				selected--;

				if (selected < 0) {
					selected = 4;
				}
			}

			if (MainCanvas.consumeKey(6)) {
				selected++;

				if (selected > 4) {
					selected = 0;
				}
			}

			if (MainCanvas.consumeKey(13)) {
				actionButton.activate();
			}

			if (MainCanvas.consumeKey(12)) {
				closeButton.activate();
			}
			if (MainCanvas.consumeKey(5)) {
				closeButton.activate();
			}

			if (closeButton != null && MainCanvas.wasPointerInRect(closeButton.x, closeButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0) && !MainCanvas.particles.busy) {
				if (MainCanvas.pointerPressed[0]) {
					closeButton.selected = true;
				}

				if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && MainCanvas.isPointerNearStart()) {
					closeButton.activate();

					MainCanvas.pointerReleased[0] = false;
					MainCanvas.pointerActive[0] = false;

					return;
				}
			} else {
				if (closeButton != null) {
					closeButton.selected = false;
				}
			}
			return;
		}

		MenuItem2 item = null;

		// Types 4 and 5 skip this reset; type 4 resets just before its own scroll.update further
		// down.
		if (menuType != 4 && menuType != 5) {
			scroll.reset();
		}

		// Same press-and-release pattern as the close button, used for the confirm button of
		// subType 1 option lists.
		if (secondButton != null) if (MainCanvas.wasPointerInRect(secondButton.x, secondButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0)) {
			if (MainCanvas.pointerPressed[0]) {
				secondButton.selected = true;
			}

			if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && MainCanvas.isPointerNearStart()) {
				secondButton.activate();

				MainCanvas.pointerReleased[0] = false;
				MainCanvas.pointerActive[0] = false;
			}
		} else {
			secondButton.selected = false;
		}

		if (closeButton != null && MainCanvas.wasPointerInRect(closeButton.x, closeButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0) && !MainCanvas.particles.busy) {
			if (MainCanvas.pointerPressed[0]) {
				closeButton.selected = true;
			}

			if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && MainCanvas.isPointerNearStart()) {
				closeButton.activate();

				MainCanvas.pointerReleased[0] = false;
				MainCanvas.pointerActive[0] = false;
			}
		} else {
			if (closeButton != null) {
				closeButton.selected = false;
			}
		}

		// a first tap selects a row, a second tap on the same row activates it
		if (MainCanvas.pointerActive[0] && scroll.hitIndex != -1 && !scroll.dragged && menuType != 1 && menuType != 5 && MainCanvas.isPointerInRect(left, top, width, height, 0)) {
			// Returning here keeps the first tap to selecting only, so neither that tap nor any
			// key this frame activates anything.
			if (selected != scroll.hitIndex) {
				selected = scroll.hitIndex;
				return;
			} else {

				// Plain lists activate the tapped item; option lists of subType 0 and party lists
				// run their single action or open the action popup; subType 1 confirms through
				// secondButton.
				if (menuType == 0) {
					item = (MenuItem2) items.get(selected);
					if (item != null) {
						item.activate();
					}
				} else if (menuType == 2) {
					if (subType == 0) {
						if (menuItems.size() == 1) {
							item = (MenuItem2) menuItems.get(0);
							if (item != null) {
								item.activate();
							}
						} else {
							MainCanvas.particles.showMenu(menuItems);
						}
					} else if (subType == 1) {
						secondButton.activate();
					}
				} else if (menuType == 3) {
					if (menuItems.size() == 1) {
						item = (MenuItem2) menuItems.get(0);
						if (item != null) {
							item.activate();
						}
					} else {
						MainCanvas.particles.showMenu(menuItems);
					}
				}
			}
		}

		// Info text moves line by line over itemCount rows, 15 px each to match draw's line
		// advance. With itemCount 6, pressing up from 0 wraps to 5 and scrolls to 75.
		if (menuType == 4) {
			if (MainCanvas.consumeKey(2)) {
				selected--;

				if (selected < 0) {
					selected = itemCount - 1;
				}
				scroll.setPosition(selected * 15);
			}

			if (MainCanvas.consumeKey(8)) {
				selected++;
				if (selected > itemCount - 1) {
					selected = 0;
				}
				scroll.setPosition(selected * 15);
			}

			if (MainCanvas.consumeKey(5)) {
				closeButton.activate();
			}

			scroll.reset();
			scroll.update();

			if (MainCanvas.consumeKey(13)) {
				closeButton.activate();
			}

		}

		// Arrow keys wrap over items.size() and scroll to selected * itemHeight; with 4 rows of 40
		// px, pressing down from row 3 goes to 0 and scrolls to 0.
		if (menuType != 1 && menuType != 4 && menuType != 5) {
			if (MainCanvas.consumeKey(2)) {
				selected--;

				if (selected < 0) {
					selected = items.size() - 1;
				}
				scroll.setPosition(selected * itemHeight);
			}

			if (MainCanvas.consumeKey(8)) {
				selected++;
				if (selected > items.size() - 1) {
					selected = 0;
				}
				scroll.setPosition(selected * itemHeight);
			}

			// Only subType 0 option lists and party lists still have key 5 pending here, because
			// the branch at the top consumed it for the other kinds.
			if (MainCanvas.consumeKey(5)) {
				if (menuType == 0) {
					item = (MenuItem2) items.get(selected);
					if (item != null) {
						item.activate();
					}
				} else if (menuType == 2) {
					if (menuItems.size() == 1) {
						item = (MenuItem2) menuItems.get(0);
						if (item != null) {
							item.activate();
						}
					} else {
						MainCanvas.particles.showMenu(menuItems);
					}
				} else if (menuType == 3) {
					if (menuItems.size() == 1) {
						item = (MenuItem2) menuItems.get(0);
						if (item != null) {
							item.activate();
						}
					} else {
						MainCanvas.particles.showMenu(menuItems);
					}
				}
			}
			scroll.update();

			if (MainCanvas.consumeKey(13)) {
				closeButton.activate();
			}
		}

		// The bar neither reacts nor draws while chat input, a confirmation, the options screen or
		// an overlay is active.
		if (menuType == 5) {
			if (MainCanvas.mainScreen.chatInputActive || MainCanvas.mainScreen.confirmPending || MainCanvas.currentScreen == GameOptions.getInstance()
					|| MainCanvas.overlay != null) {
				return;
			}
			if (MainCanvas.hasPointerEvents) {
				for (int j = 0; j < items.size(); j++) {
					MenuItem2 atom = (MenuItem2) items.get(j);
					if (atom != null) {
						// Each bar button is hit-tested as a 60 x 59 box; a completed tap records
						// its index, activates it and hides the bar.
						if (MainCanvas.wasPointerInRect(atom.x, atom.y, 60, 59, 0)) {
							if (MainCanvas.pointerPressed[0]) {
								atom.selected = true;
							}

							if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0] && MainCanvas.isPointerNearStart()) {
								selected = j;
								atom.activate();

								MainCanvas.pointerReleased[0] = false;
								MainCanvas.pointerActive[0] = false;
								visible = false;
							}
						} else {
							atom.selected = false;
						}
					}
				}
			} else {
				if (MainCanvas.consumeKey(4)) {
					selected--;

					if (selected < 0) {
						selected = items.size() - 1;
					}

					// Clearing every highlight before setting one keeps exactly the selected
					// button marked.
					for (int j = 0; j < items.size(); j++) {
						MenuItem2 atom = (MenuItem2) items.get(j);
						if (atom != null) {
							atom.selected = false;
						}
					}
					MenuItem2 atom;
					if ((atom = (MenuItem2) items.get(selected)) != null) {
						atom.selected = true;
					}
				}

				if (MainCanvas.consumeKey(6)) {
					selected++;
					if (selected > items.size() - 1) {
						selected = 0;
					}

					for (int j = 0; j < items.size(); j++) {
						MenuItem2 atom = (MenuItem2) items.get(j);
						if (atom != null) {
							atom.selected = false;
						}
					}
					MenuItem2 atom;
					if ((atom = (MenuItem2) items.get(selected)) != null) {
						atom.selected = true;
					}
				}
				if (MainCanvas.consumeKey(5)) {
					MenuItem2 atom;
					if ((atom = (MenuItem2) items.get(selected)) != null) {
						atom.activate();
						visible = false;
					}
				}
			}
		}
	}

	/**
	 * Paints the frame and title bar, then the slots, the bar or the scrolling rows for the
	 * current kind, and finally the decorations, buttons and icon.
	 */
	public final void draw(ScaledGraphics g) {
		if (!visible) {
			return;
		}
		if (menuType == 5) {
			if (MainCanvas.mainScreen.chatInputActive || MainCanvas.mainScreen.confirmPending || MainCanvas.currentScreen == GameOptions.getInstance()
					|| MainCanvas.overlay != null) {
				return;
			}
		}
		Rand.drawFrame(g, left, top, width, height, 60, 60, GameScreen.backgroundFrames[0], false);

		// title bar background
		g.setColor(0xff6b3414);
		g.fillRect(left, top - 28, width, 28);

		// Three nested outlines, each 1 px further inside, take their colours from
		// Rand.colors[0..2].
		for (int i = 0; i < 3; i++) {
			g.setColor(Rand.colors[i]);
			g.drawRect(left + i, top - 28 + i, width - i * 2, 28 - i * 2);
		}
		MainCanvas.resetViewport(g);
		if (menuType == 1 || menuType == 5) {
			if (menuType == 1) {
				drawSlots(g);
			} else if (menuType == 5) {
				drawMembers(g);
			}
		} else {

			int listHeight = height - 10;
			int listOffset = 0;

			// When an icon is shown, the text area loses 20 px of height and starts 20 px lower to
			// make room for it.
			if (menuType == 4) {
				listHeight = height - 10 + 3;
				if (iconId != -1) {
					listHeight -= 20;
				}
				if (iconId != -1) {
					listOffset = 20;
				}
				// Info text uses itemCount rows of 16 px, while other kinds use one row of
				// itemHeight per item.
				scroll.setLayout(itemCount, 16, left + 6, top, width - 12, height - 12, true, 1);
			} else {
				scroll.setLayout(items.size(), itemHeight, left + 6, top, width - 12, height - 12, true, 1);
			}

			scroll.draw(g, left + 6, top + 5 + listOffset, width - 12, listHeight);

			// Running y position for type 4 only: each entry advances it 15 px for the title and
			// 15 px for each wrapped line.
			int linePos = top + 10;

			for (int i = 0; i < items.size(); i++) {
				if (i == selected && menuType != 4) {
					g.setColor(0xff0d5167);

					if (menuType == 2 && (subType == 1 || subType == 0)) {
						if (subType == 1) {
							Rand.drawHighlight(g, left + 8, top + 6 + i * itemHeight, width - 10);
						}
						if (subType == 0) {
							Rand.drawHighlight(g, left + 8, top + 8 + i * itemHeight, width - 10);
						}
					} else {
						if (menuType == 0) {
							Rand.drawHighlight(g, left + 8, top + 8 + i * itemHeight, width - 10);
						} else {
							g.fillRect(left + 8, top + 8 + i * itemHeight, width - 10, itemHeight - 1 - 5);
						}
					}
				}

				switch (menuType) {
					case 2:
						if (subType == 0) {
							CharacterEntry character = (CharacterEntry) items.get(i);
							if (character != null) {
								// Row i's contents are placed relative to (i + 1) * itemHeight,
								// that is relative to the row's bottom edge; for i = 0 and a 50 px
								// pitch the name is drawn at top + 20.
								character.drawPortrait(g, left + 30, top - 5 + (i + 1) * itemHeight + 30, 1);
								Assets.bodyFont.drawText(g, character.getName(), left + 50, top - 60 + (i + 1) * itemHeight + 30, 0, true);
								Assets.bodyFont.drawText(g, "Lv: " + character.level, left + 50, top - 44 + (i + 1) * itemHeight + 30, 0, true);
								// Picks the 11 px status icon cell: row 2 of the banner strip when
								// status is 0, row 0 otherwise.
								g.drawRegion(GameScreen.bannerImage, 0, 11 * (character.status == 0 ? 2 : 0), 11, 11, 0, left + width - 30, top - 45 + (i + 1) * itemHeight + 30,
										3);
								ImageSlot imgEntry = IconRegistry.getImage(character.imageId);
								if (imgEntry != null) {
									if (imgEntry.image != null) {
										g.drawImage(imgEntry.image, left + 10, top - 45 + (i + 1) * itemHeight + 30 + 1, 3);
									}
								}
							}
						} else if (subType == 1) {
							TitleEntry titleEntry = (TitleEntry) items.get(i);
							if (titleEntry != null) {
								// The title icon sits 10 px left of the centred text, which is
								// measured with titleFont.
								g.drawRegion(GameScreen.bannerImage, 0, 11 * titleEntry.iconIndex, 11, 11, 0,
										MainCanvas.screenWidth / 2 - Assets.titleFont.measure(titleEntry.text) / 2 - 10, top + (i + 1) * itemHeight - itemHeight / 2 + 4, 3);
								GameScreen.drawNameTag(g, titleEntry.text, MainCanvas.screenWidth / 2, top + (i + 1) * itemHeight - itemHeight / 2, 2, Assets.titleFont);
							}
						}

						break;
					case 3:
						LabelState item;
						if ((item = (LabelState) items.get(i)) != null) {
							if (!item.visible) {
								// The text style depends on item.visible: a name tag when false,
								// gray text when true.
								GameScreen.drawNameTag(g, item.text, MainCanvas.screenWidth / 2, top - 25 + (i + 1) * itemHeight + 5, 2, Assets.titleFont);
							} else {
								Assets.grayFont.drawText(g, item.text, MainCanvas.screenWidth / 2, top - 25 + (i + 1) * itemHeight + 5, 2, true);
							}
						}

						break;
					case 4:
						InfoEntry inf;
						if ((inf = (InfoEntry) items.get(i)) != null) {
							Assets.titleFont.drawText(g, inf.title, left + 10, linePos + 10, 0, true);

							linePos += 15;

							for (int j = 0; j < inf.lines.length; j++) {
								int extraWidth = 0;
								if (!MainCanvas.hasPointerEvents) {
									extraWidth = 20;
								}
								// Wraps with the same width rule as setupList, so the counted and
								// the drawn line totals agree.
								String[] wrapped = Assets.bodyFont.wrap(inf.lines[j], width + extraWidth - 20);
								for (int k = 0; k < wrapped.length; k++) {
									Assets.bodyFont.drawText(g, wrapped[k], left + 12, linePos + 10, 0, true);
									linePos += 15;
								}
							}
						}

						break;
					case 5:
						break;
					case 0:
						MenuItem2 menuItem;
						if ((menuItem = (MenuItem2) items.get(i)) != null) {
							// Name centred at top - 20 + (i + 1) * itemHeight; with 40 px rows,
							// row 0 is drawn at top + 20.
							GameScreen.drawNameTag(g, menuItem.text, MainCanvas.screenWidth / 2, top - 25 + (i + 1) * itemHeight + 5, 2, Assets.titleFont);
						}
						break;
					default:
						break;
				}

				if (menuType != 4) {
					g.setColor(Rand.colors[1]);
					// Separators go only between rows, never under the last one.
					if (i < items.size() - 1) {
						g.fillRect(left + 8, top + 5 + (i + 1) * itemHeight, width - 8, 1);
					}
				}
			}
		}
		MainCanvas.resetViewport(g);
		// Seven 12 px tiles start 42 px left of the centre, and a cap sits 44 px out on each side.
		for (int i = 0; i < 7; i++) {
			g.drawRegion(GameScreen.bdFrames[5], 0, 25, 12, 25, 0, left + width / 2 - 42 + i * 12, top - 14, 6);
		}

		g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 0, left + width / 2 - (12 + 32), top - 14, 6);

		int yOffset = 0;
		if (!GameUtil.soundOn) {
			yOffset = -1;
		}
		g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 2, left + width / 2 + (12 + 32), top - 14 + 1 + yOffset, 10);

		AltFontSet.outline.drawText(g, title, left + width / 2, top - 20 + 1, 2, false);

		if (MainCanvas.hasPointerEvents && closeButton != null) {
			closeButton.paint(g);
			// The confirm button is painted only for subType 1 option lists, the one kind that
			// creates it.
			if (menuType == 2 && subType == 1) {
				secondButton.paint(g);
			}
		}
		// Corner pieces at the four corners of the frame and the title bar.
		g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, left + width + 1, top + 1, 40);
		g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, left, top + 1, 36);
		g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, left, top - 28, 20);
		g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, left + width + 1, top - 28, 24);
		ImageSlot icon;
		if (menuType == 4) {
			// The item icon is centred horizontally 33 px below the title text, over a small box
			// drawn behind it.
			if (iconId != -1) if ((icon = IconRegistry.getImage(iconId)) != null) {
				if (icon.image != null) {
					Unit.renderer.drawBox(left + width / 2 + 1, top - 20 + 1 + 30 + 2, 15, 16, g, 1);
					g.drawImage(icon.image, left + width / 2, top - 20 + 1 + 30 + 2, 3);
				}
			}
		}
	}

	/**
	 * Bar buttons paint themselves at the positions setupTrade gave them.
	 */
	private void drawMembers(ScaledGraphics g) {
		for (int i = 0; i < items.size(); i++) {
			MenuItem2 member = (MenuItem2) items.get(i);
			if (member != null) {
				member.paintCounted(g);
			}
		}
	}

	@Override
	public final void onRender(ScaledGraphics g, int type, int amount, int lifespan, Object effect) {
	}

	/**
	 * Slot j draws from cell row (j + 1) * 3 of 12 px cells; when selected it cycles through three
	 * rows, changing every three frame ticks. For example j = 0 at frameCounter 7 uses row 3 + 2 =
	 * 5.
	 */
	private void drawSlots(ScaledGraphics g) {
		for (int j = 0; j < slotX.length; j++) {
			int k = 1 + j;

			if (selected != j) {

				g.drawRegion(GameScreen.pkImage, 0, 12 * ((k) * 3), 12, 12, 0, slotX[j], top + height / 2, 3);

			} else {
				g.drawRegion(GameScreen.pkImage, 0, 12 * (((k) * 3) + (MainCanvas.frameCounter / 3) % 3), 12, 12, 0, slotX[j], top + height / 2, 3);
			}

		}

		// Without pointer events the buttons are not painted; their labels are drawn at the bottom
		// corners instead, each twice with a 1 px offset for a shadow.
		if (MainCanvas.hasPointerEvents) {
			actionButton.paint(g);
		} else {
			if (closeButton != null) {
				Assets.labelFont.drawText(g, closeButton.text, 6, MainCanvas.screenHeight - 15 + 1, 0, false);
				AltFontSet.outline.drawText(g, closeButton.text, 6 - 1, MainCanvas.screenHeight - 15, 0, false);
			}
			if (actionButton != null) {
				Assets.labelFont.drawText(g, actionButton.text, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
				AltFontSet.outline.drawText(g, actionButton.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
			}
		}

	}

	/**
	 * Receives the id of the activated button or action. subType 0 option lists and party lists
	 * take every id except 200 before the switch, so the switch mainly serves the other kinds and
	 * the close id.
	 */
	@Override
	public final void onMessage(int parent, Object child) {
		if (menuType == 2 && subType == 0) {
			if (parent != 200) {
				// Sends subType, the title, the chosen action index and the selected row together.
				PacketSender.getInstance().sendComplex(subType, title, (byte) parent, (short) selected);

				visible = false;
				return;
			}
		}
		if (menuType == 3) {
			if (parent != 200) {
				handlePartyAction(parent);

				visible = false;

				return;
			}
		}
		switch (parent) {
			case -1:
				// Row 0 is sent as -1 and any other row as its own index.
				if (selected == 0) {
					PacketSender.getInstance().sendSingleByte((byte) -1);
				} else {
					PacketSender.getInstance().sendSingleByte((byte) selected);
				}

				visible = false;
				break;

			case 0:
				// For the picker, the slot goes back as the 1-based index that setupList read from
				// the player.
				if (menuType == 1 && selected != -1) {
					PacketSender.getInstance().sendSingleByte((byte) (selected + 1));
				}
				visible = false;
				break;
			case 1:
				PacketSender.getInstance().sendSingleByte((byte) -1);
				visible = false;
				break;
			case 2:
				PacketSender.getInstance().sendComplex(subType, title, (byte) parent, (short) selected);
				visible = false;
				break;
			case 3:
				// Sends the target and action stored by setupTrade with the selected row, and
				// leaves the window open.
				PacketSender.getInstance().sendShortBytes((short) target, (byte) action, (byte) selected);
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				PacketSender.getInstance().sendByteInt((byte) selected, 13);

				visible = false;
				break;
			case 100:
				// The bounds check covers both the -1 and the out-of-range selection before the
				// CharacterEntry is read.
				if (selected != -1 && selected < items.size()) {
					CharacterEntry item = (CharacterEntry) items.get(selected);

					MainCanvas.showScreen(item.getName(), "", true);
				}
				visible = false;
				return;
			case 101:

				if (selected != -1 && selected < items.size()) {
					GameUtil.log("xem thong tin ne ");
					CharacterEntry item = (CharacterEntry) items.get(selected);

					PacketSender.getInstance().sendTarget(item.speed);
				}
				visible = false;
				return;
			case 102:

				if (selected != -1 && selected < items.size()) {
					CharacterEntry item = (CharacterEntry) items.get(selected);

					PacketSender.getInstance().sendByteString((byte) 3, item.getName());

				}
				visible = false;
				return;
			case 200:
				if (menuType == 1 && selected != -1) {

					PacketSender.getInstance().sendSingleByte((byte) (selected + 1));
				}

				visible = false;
				break;
			default:
				break;

		}
	}

	/**
	 * Maps the party action ids from setupPartyMenu to requests; id 1 acts on the selected member
	 * and sends its row index with its text.
	 */
	private void handlePartyAction(int index) {
		switch (index) {
			case 4:
				MainCanvas.showScreen(Strings.leaveMessage, "", true);
				break;

			case 1:
				LabelState member;
				if ((member = (LabelState) items.get(selected)) != null) {
					PacketSender.getInstance().sendMultiFormat((byte) 3, (short) selected, (short) -1, member.text);
					GameUtil.log("kich 1 thang ra khoi party " + member.text + " " + selected);
				}
				break;
			case 2:
				PacketSender.getInstance().sendMultiFormat((byte) 5, (short) -1, (short) -1, "");
				break;
			case 3:
				PacketSender.getInstance().sendMultiFormat((byte) 4, (short) -1, (short) -1, "");
				break;
			case 0:
				break;
			default:
				break;

		}
	}
}
