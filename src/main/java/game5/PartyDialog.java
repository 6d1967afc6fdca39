/*
 * A modal dialog whose layout and input handling are chosen by the type field: 0 is a list of menu
 * items, 1 a five-slot picker, 2 a list of actors (subType 0) or icon-and-text rows (subType 1), 3
 * a list of item entries with an option popup, 4 scrolling text cards, and 5 a bar of icon buttons
 * at the bottom of the screen. One of the open methods must run first; it sets geometry, buttons,
 * selection and the active flag. After that, update polls keys and the pointer each frame and draw
 * paints from the same fields. The buttons are built with this dialog and an action code, and
 * onEvent dispatches on those codes, usually sending a packet and clearing active. The selected
 * index, scroll, items and options lists are shared by all of these paths.
 */
package game5;

/**
 * Acts as the ActionHandler for every button it creates, so each button press comes back into
 * onEvent with the code given at construction.
 */
public final class PartyDialog implements ActionHandler {
   public int x;
   public int y;
   public int width;
   public int height;
   /**
    * Pixel height of one list row; the scroll setup, keyboard scrolling and the row and highlight
    * positions in draw all depend on it.
    */
   public int rowHeight;
   /**
    * Index of the highlighted row, slot or bar item; -1 means nothing is selected. In type 4 it
    * counts wrapped lines rather than items.
    */
   public int selected;
   public ScrollBar scroll;
   /**
    * Built with action 200, which onEvent treats as close; openWithParams nulls it for type 5, so
    * every use checks for null.
    */
   public MenuItem2 closeButton;
   /**
    * Used only by type 1, with action 1.
    */
   public MenuItem2 confirmButton;
   /**
    * Set only by openWithLines with subType 1; its action code 2 makes onEvent send the selection.
    */
   public MenuItem2 extraButton;
   public ObjectList items;
   /**
    * Popup entries for type 2 subType 0 and type 3, shown when a row is triggered; a single entry
    * is activated directly instead of opening the popup.
    */
   public ObjectList options;
   public byte type;
   /**
    * Set only by openWithLines; the other open methods leave any earlier value in place.
    */
   public byte subType;
   public boolean active;
   public String title;
   /**
    * In type 4, any value other than -1 makes draw reserve 20 pixels above the text and paint this
    * item's icon below the title.
    */
   public short itemId;
   /**
    * Number of scroll rows for type 4, built from the caller's value plus the wrapped-line counts
    * added by openWithRows.
    */
   public int count;
   /**
    * Sent as the first field when action 3 fires; set by openWithParams from its last argument.
    */
   public int extra;
   /**
    * Sent as the second field when action 3 fires; set by openWithParams from its fourth argument.
    */
   public int subParam;
   /**
    * Horizontal centres of the five type 1 slots, filled when a type 1 dialog opens.
    */
   public int[] slotX;

   /**
    * Starts inactive with no selection and 40-pixel rows; closeButton stays null until an open
    * method builds it.
    */
   public PartyDialog() {
      this.rowHeight = 40;
      this.selected = -1;
      this.scroll = new ScrollBar();
      this.items = new ObjectList();
      this.options = new ObjectList();
   }

   /**
    * Opens like open, but also takes a starting line count and, for types 2 and 4, adds
    * wrapped-text line counts so the scroll range covers the full text.
    */
   public final void openWithRows(ObjectList items, int type, String title, int count) {
      // Resets the scroll offset so a reopened dialog does not keep the previous scroll position.
      this.scroll.scrollTo(0);
      this.rowHeight = 40;
      this.count = count;
      this.type = (byte)type;
      this.items = items;
      this.width = 140;
      this.height = 130;
      if (type == 1) {
         this.width = 170;
         this.height = GameCanvas.screenHeight / 4;
      }

      if (type == 4) {
         this.width = 200;
         if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
         }
      }

      // Centres the box on screen; for example, a screen width of 320 and a width of 140 give x =
      // 160 - 70 = 90.
      this.x = GameCanvas.screenWidth / 2 - this.width / 2;
      this.y = GameCanvas.screenHeight / 2 - this.height / 2;
      this.closeButton = new MenuItem2(Strings.closeText, this, 200);
      // Default close position is centred under the box, offset by MenuItem2.defaultHeight.
      int closeX = this.x + this.width / 2 - MenuItem2.defaultHeight / 2;
      this.selected = -1;
      // type 1: five-slot picker with a confirm button
      if (type == 1) {
         // The picker moves close to the left edge to leave room for confirm on the right half.
         closeX = this.x;
         this.slotX = new int[5];

         for(int i = 0; i < this.slotX.length; ++i) {
            // Slots are 33 pixels apart starting 18 pixels in; with x = 75 the centres are 93,
            // 126, 159, 192 and 225.
            this.slotX[i] = this.x + 18 + 33 * i;
         }

         this.confirmButton = new MenuItem2(Strings.confirmText, this, 1);
         this.confirmButton.setPosition(this.x + this.width / 2 + 5, this.y + this.height + 2);
         // Preselects the slot matching the hero's alert level, so level 1 maps to slot 0 and
         // level 5 to slot 4.
         this.selected = GameScreen.hero.alertLevel - 1;
      }

      // Both buttons sit 2 pixels below the bottom edge of the box.
      this.closeButton.setPosition(closeX, this.y + this.height + 2);
      this.title = title;
      if (type == 2) {
         // In type 2 every wrapped line of every card is added to count, while type 4 below adds
         // only the extra lines.
         for(int i = 0; i < items.size(); ++i) {
            InfoCard card;
            if ((card = (InfoCard)items.get(i)) != null) {
               for(int j = 0; j < card.lines.length; ++j) {
                  int padding = 0;
                  if (!GameCanvas.isTouch) {
                     padding = 20;
                  }

                  // Without touch the wrap width is the full box width; with touch it is 20 pixels
                  // narrower, for example 200 against 180 for a 200-wide box.
                  String[] wrapped = Fonts.normal.splitToLines(card.lines[j], this.width + padding - 20);
                  this.count += wrapped.length;
               }
            }
         }

         // Type 2 rows are 50 pixels high here; open and openWithParams apply the same rule.
         this.rowHeight = 50;
      }

      this.active = true;
      if (type == 4) {
         // every wrapped line beyond the first adds one scroll row
         for(int i = 0; i < items.size(); ++i) {
            InfoCard card;
            if ((card = (InfoCard)items.get(i)) != null) {
               for(int j = 0; j < card.lines.length; ++j) {
                  int padding = 0;
                  if (!GameCanvas.isTouch) {
                     padding = 20;
                  }

                  String[] wrapped;
                  if ((wrapped = Fonts.normal.splitToLines(card.lines[j], this.width + padding - 20)) != null && wrapped.length > 1) {
                     // A line that wraps into three pieces adds 2, because the caller's count
                     // already counted it once.
                     this.count += wrapped.length - 1;
                  }
               }
            }
         }

      }
   }

   /**
    * Same layout rules as openWithRows for types 1, 2 and 4, but count is left unchanged and no
    * text is measured.
    */
   public final void open(ObjectList items, int type, String title) {
      this.scroll.scrollTo(0);
      this.rowHeight = 40;
      this.type = (byte)type;
      this.items = items;
      this.width = 140;
      this.height = 130;
      if (type == 1) {
         this.width = 170;
         this.height = GameCanvas.screenHeight / 4;
      }

      if (type == 4) {
         this.width = 200;
         if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
         }
      }

      this.x = GameCanvas.screenWidth / 2 - this.width / 2;
      this.y = GameCanvas.screenHeight / 2 - this.height / 2;
      this.closeButton = new MenuItem2("Đóng", this, 200);
      int closeX = this.x + this.width / 2 - MenuItem2.defaultHeight / 2;
      this.selected = -1;
      if (type == 1) {
         closeX = this.x;
         this.slotX = new int[5];

         for(int i = 0; i < this.slotX.length; ++i) {
            this.slotX[i] = this.x + 18 + 33 * i;
         }

         this.confirmButton = new MenuItem2(Strings.confirmText, this, 1);
         this.confirmButton.setPosition(this.x + this.width / 2 + 5, this.y + this.height + 2);
         this.selected = GameScreen.hero.alertLevel - 1;
      }

      this.closeButton.setPosition(closeX, this.y + this.height + 2);
      this.title = title;
      if (type == 2) {
         this.rowHeight = 50;
      }

      this.active = true;
   }

   /**
    * Same layout as open, plus the type 5 icon bar, and stores the two parameters that action 3
    * sends.
    */
   public final void openWithParams(ObjectList items, int type, String title, int param1, int param2) {
      this.scroll.scrollTo(0);
      this.rowHeight = 40;
      this.type = (byte)type;
      this.items = items;
      this.width = 140;
      this.height = 130;
      this.subParam = param1;
      this.extra = param2;
      if (type == 1) {
         this.width = 170;
         this.height = GameCanvas.screenHeight / 4;
      }

      // type 5: row of icon buttons along the bottom of the screen
      if (type == 5) {
         // Each icon takes 65 pixels plus 10 pixels of margin, so three items give a width of 205.
         this.width = items.size() * 65 + 10;
         this.height = 79;
         this.x = GameCanvas.screenWidth / 2 - this.width / 2;
         // Anchors the bar 5 pixels above the bottom of the screen instead of centring it.
         this.y = GameCanvas.screenHeight - this.height - 5;

         for(int i = 0; i < items.size(); ++i) {
            MenuItem2 item;
            if ((item = (MenuItem2)items.get(i)) != null) {
               item.setState(2);
               // Places each item at a 65-pixel step from 7 pixels inside the left edge and 11
               // pixels below the top.
               item.moveTo(this.x + 7 + i * 65, this.y + 11);
            }
         }
      }

      if (type == 4) {
         this.width = 200;
         if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
         }
      }

      // x and y are set only in the type 5 branch, so other types use the x and y left by an
      // earlier open.
      this.closeButton = new MenuItem2("Đóng", this, 200);
      int x = this.x + this.width / 2 - MenuItem2.defaultHeight / 2;
      this.selected = -1;
      if (type == 1) {
         x = this.x;
         this.slotX = new int[5];

         for(int i = 0; i < this.slotX.length; ++i) {
            this.slotX[i] = this.x + 18 + 33 * i;
         }

         this.confirmButton = new MenuItem2(Strings.confirmText, this, 1);
         this.confirmButton.setPosition(this.x + this.width / 2 + 5, this.y + this.height + 2);
         this.selected = GameScreen.hero.alertLevel - 1;
      }

      this.closeButton.setPosition(x, this.y + this.height + 2);
      this.title = title;
      if (type == 2) {
         this.rowHeight = 50;
      }

      this.active = true;
      if (type == 5) {
         // Removing the close button means key 12 and the pointer close paths do nothing for the
         // bar; it deactivates only when an item is activated.
         this.closeButton = null;
      }

   }

   /**
    * Opens a type-3-style list whose option popup depends on whether the hero is the named leader.
    */
   public final void openWithLeader(ObjectList items, int type, String title, String leader) {
      this.scroll.scrollTo(0);
      this.rowHeight = 40;
      this.type = (byte)type;
      this.items = items;
      this.width = 140;
      this.height = 130;
      this.x = GameCanvas.screenWidth / 2 - this.width / 2;
      this.y = GameCanvas.screenHeight / 2 - this.height / 2;
      this.closeButton = new MenuItem2("Đóng", this, 200);
      this.closeButton.setPosition(this.x + this.width / 2 - MenuItem2.defaultHeight / 2, this.y + this.height + 2);
      this.options.clear();
      // Action 2 is offered to every member; in runAction it sends a request with code 5.
      this.options.add(new MenuItem2("Rời đội", this, 2));
      // The option with action 1 (which runAction sends with the selected row's label) and the one
      // with action 3 are added only when the hero's name equals leader.
      if (GameScreen.hero.getName().equals(leader)) {
         this.options.add(new MenuItem2("Trục xuất", this, 1));
         this.options.add(new MenuItem2("Giải tán", this, 3));
      }

      // Action 4 is always last and opens the party chat in runAction.
      this.options.add(new MenuItem2("Chát nhóm", this, 4));
      this.title = title;
      this.selected = -1;
      this.active = true;
   }

   /**
    * Always opens as type 2; the type argument becomes subType, and each line becomes a popup
    * option whose action code is its index.
    */
   public final void openWithLines(ObjectList items, int type, String title, String[] lines) {
      this.scroll.scrollTo(0);
      this.subType = (byte)type;
      this.type = 2;
      this.items = items;
      this.options.clear();
      if (lines != null) {
         for(int i = 0; i < lines.length; ++i) {
            // With three lines the options carry actions 0, 1 and 2; onEvent sends that index for
            // subType 0.
            this.options.add(new MenuItem2(lines[i], this, i));
         }
      }

      this.rowHeight = 40;
      this.width = 140;
      this.height = 130;
      if (this.type == 2 && this.subType == 1) {
         this.width = 170;
      }

      this.x = GameCanvas.screenWidth / 2 - this.width / 2;
      this.y = GameCanvas.screenHeight / 2 - this.height / 2;
      this.closeButton = new MenuItem2("Đóng", this, 200);
      this.closeButton.setPosition(this.x + this.width / 2 - MenuItem2.defaultHeight / 2, this.y + this.height + 2);
      this.title = title;
      this.selected = -1;
      if (this.type == 2 && this.subType == 0) {
         this.rowHeight = 40;
      }

      if (this.type == 2 && this.subType == 1) {
         // The extra button sends the selection with action 2 and shows the first line as its
         // label when one is given.
         this.extraButton = new MenuItem2(Strings.selectText, this, 2);
         if (lines != null && lines.length > 0) {
            this.extraButton.text = lines[0];
         }

         this.extraButton.setPosition(this.x + this.width - MenuItem2.defaultHeight, this.y + this.height + 2);
         // The selection comes from the gold amount, and the scroll offset is computed while
         // rowHeight is still 40, before it changes to 35 below; a gold amount of 3 gives selected
         // 2 and scrollTo(80).
         this.selected = GameScreen.goldAmount - 1;
         this.scroll.scrollTo(this.selected * this.rowHeight);
         // Close moves to the left edge so the extra button can take the right side.
         this.closeButton.x = this.x;
      }

      if (this.subType == 1) {
         // Applied after the scroll offset above, so subType 1 rows are drawn and scrolled by keys
         // at 35 pixels.
         this.rowHeight = 35;
      }

      this.active = true;
   }

   /**
    * Runs once per frame; the order of checks matters, because several branches activate a button
    * and return so later handlers do not see the same key or tap.
    */
   public final void update() {
      if (!this.active) {
         return;
      }

      // Key 12 closes any dialog at once, ahead of all type-specific handling.
      if (GameCanvas.isKeyPressed(12)) {
         if (this.closeButton != null) {
            this.closeButton.activate();
         }

         return;
      }

      // Except for type 2 subType 0, type 3 and type 5, which handle it further down, a press of
      // key 5 ends the frame here, after activating the selected type 0 row, then the type 2
      // subType 1 extra button, then the close button.
      if (!(this.type == 2 && this.subType == 0) && this.type != 3 && this.type != 5 && GameCanvas.isKeyPressed(5)) {
         MenuItem2 item;
         if (this.type == 0 && (item = (MenuItem2)this.items.get(this.selected)) != null) {
            item.activate();
         }

         if (this.extraButton != null && this.type == 2 && this.subType == 1) {
            this.extraButton.activate();
         }

         if (this.closeButton != null) {
            this.closeButton.activate();
         }

         return;
      }

      // Pressing over the close button highlights it, and a completed tap activates it and clears
      // the tap flags so no row handler below reacts to the same tap. This is skipped while the
      // popup menu is visible.
      if (this.closeButton != null && GameCanvas.isPointerOverButton(this.closeButton.x, this.closeButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0) && !GameCanvas.popupMenu.visible) {
         if (GameCanvas.pointerDown[0]) {
            this.closeButton.selected = true;
         }

         if (GameCanvas.pointerReleased[0] && GameCanvas.pointerTapped[0] && GameCanvas.isPointerReady()) {
            this.closeButton.activate();
            GameCanvas.pointerReleased[0] = false;
            GameCanvas.pointerTapped[0] = false;
            return;
         }
      } else if (this.closeButton != null) {
         this.closeButton.selected = false;
      }

      // The picker handles all of its own input here and returns at the end, so the list scrolling
      // and row taps below never run for type 1.
      if (this.type == 1) {
         for(int i = 0; i < this.slotX.length; ++i) {
            // Each slot's hit area is 30 by 30 pixels centred on its slotX and on the vertical
            // middle of the box.
            if (GameCanvas.isPointerInArea(this.slotX[i] - 15, this.y + this.height / 2 - 15, 30, 30, 0) && this.selected != i) {
               this.selected = i;
            }
         }

         if (GameCanvas.isPointerOverButton(this.confirmButton.x, this.confirmButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0)) {
            if (GameCanvas.pointerDown[0]) {
               this.confirmButton.selected = true;
            }

            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerTapped[0] && GameCanvas.isPointerReady()) {
               this.confirmButton.activate();
               GameCanvas.pointerReleased[0] = false;
               GameCanvas.pointerTapped[0] = false;
            }
         } else {
            this.confirmButton.selected = false;
         }

         // Left and right keys cycle the selection through slots 0 to 4 with wraparound.
         if (GameCanvas.isKeyPressed(4)) {
            --this.selected;
            if (this.selected < 0) {
               this.selected = 4;
            }
         }

         if (GameCanvas.isKeyPressed(6)) {
            ++this.selected;
            if (this.selected > 4) {
               this.selected = 0;
            }
         }

         if (GameCanvas.isKeyPressed(13)) {
            this.confirmButton.activate();
         }

         if (GameCanvas.isKeyPressed(12)) {
            this.closeButton.activate();
         }

         if (GameCanvas.isKeyPressed(5)) {
            this.closeButton.activate();
         }

         if (this.closeButton != null && GameCanvas.isPointerOverButton(this.closeButton.x, this.closeButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0) && !GameCanvas.popupMenu.visible) {
            if (GameCanvas.pointerDown[0]) {
               this.closeButton.selected = true;
            }

            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerTapped[0] && GameCanvas.isPointerReady()) {
               this.closeButton.activate();
               GameCanvas.pointerReleased[0] = false;
               GameCanvas.pointerTapped[0] = false;
               return;
            }
         } else if (this.closeButton != null) {
            this.closeButton.selected = false;
         }

         return;
      }

      // List types follow the pointer for dragging; type 4 does this later in its own block, and
      // type 5 has no scroll.
      if (this.type != 4 && this.type != 5) {
         this.scroll.updatePointer();
      }

      // Same press-then-tap handling as the close button, for the extraButton that openWithLines
      // builds for subType 1.
      if (this.extraButton != null) {
         if (GameCanvas.isPointerOverButton(this.extraButton.x, this.extraButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0)) {
            if (GameCanvas.pointerDown[0]) {
               this.extraButton.selected = true;
            }

            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerTapped[0] && GameCanvas.isPointerReady()) {
               this.extraButton.activate();
               GameCanvas.pointerReleased[0] = false;
               GameCanvas.pointerTapped[0] = false;
            }
         } else {
            this.extraButton.selected = false;
         }
      }

      // Second close check for list types; unlike the first one it does not return, so the
      // remaining handlers still run this frame.
      if (this.closeButton != null && GameCanvas.isPointerOverButton(this.closeButton.x, this.closeButton.y, MenuItem2.defaultHeight, MenuItem2.defaultWidth, 0) && !GameCanvas.popupMenu.visible) {
         if (GameCanvas.pointerDown[0]) {
            this.closeButton.selected = true;
         }

         if (GameCanvas.pointerReleased[0] && GameCanvas.pointerTapped[0] && GameCanvas.isPointerReady()) {
            this.closeButton.activate();
            GameCanvas.pointerReleased[0] = false;
            GameCanvas.pointerTapped[0] = false;
         }
      } else if (this.closeButton != null) {
         this.closeButton.selected = false;
      }

      // first tap on a row selects it, a second tap on the same row triggers it
      if (GameCanvas.pointerTapped[0] && this.scroll.touchedIndex != -1 && !this.scroll.dragging && this.type != 1 && this.type != 5 && GameCanvas.isPointerInArea(this.x, this.y, this.width, this.height, 0)) {
         if (this.selected != this.scroll.touchedIndex) {
            this.selected = this.scroll.touchedIndex;
            return;
         }

         // A second tap on an already selected row triggers it: a type 0 item activates, and type
         // 2 subType 0 or type 3 activates the single option or opens the popup with all options.
         if (this.type == 0) {
            MenuItem2 item;
            if ((item = (MenuItem2)this.items.get(this.selected)) != null) {
               item.activate();
            }
         } else if (this.type == 2) {
            if (this.subType == 0) {
               if (this.options.size() == 1) {
                  MenuItem2 option;
                  if ((option = (MenuItem2)this.options.get(0)) != null) {
                     option.activate();
                  }
               } else {
                  GameCanvas.popupMenu.show(this.options);
               }
            } else if (this.subType == 1) {
               // For subType 1 the second tap acts like the extra button, sending the selected
               // row.
               this.extraButton.activate();
            }
         } else if (this.type == 3) {
            if (this.options.size() == 1) {
               MenuItem2 option;
               if ((option = (MenuItem2)this.options.get(0)) != null) {
                  option.activate();
               }
            } else {
               GameCanvas.popupMenu.show(this.options);
            }
         }
      }

      // Type 4 moves a line cursor over count rows with wraparound and scrolls 15 pixels per line;
      // with count 6, pressing key 2 at 0 gives selected 5 and scrollTo(75).
      if (this.type == 4) {
         if (GameCanvas.isKeyPressed(2)) {
            --this.selected;
            if (this.selected < 0) {
               this.selected = this.count - 1;
            }

            this.scroll.scrollTo(this.selected * 15);
         }

         if (GameCanvas.isKeyPressed(8)) {
            ++this.selected;
            if (this.selected > this.count - 1) {
               this.selected = 0;
            }

            this.scroll.scrollTo(this.selected * 15);
         }

         if (GameCanvas.isKeyPressed(5)) {
            this.closeButton.activate();
         }

         this.scroll.updatePointer();
         this.scroll.update();
         if (GameCanvas.isKeyPressed(13)) {
            this.closeButton.activate();
         }
      }

      // Up and down keys cycle through the items with wraparound and scroll by rowHeight; at
      // 40-pixel rows, selected 3 scrolls to 120.
      if (this.type != 1 && this.type != 4 && this.type != 5) {
         if (GameCanvas.isKeyPressed(2)) {
            --this.selected;
            if (this.selected < 0) {
               this.selected = this.items.size() - 1;
            }

            this.scroll.scrollTo(this.selected * this.rowHeight);
         }

         if (GameCanvas.isKeyPressed(8)) {
            ++this.selected;
            if (this.selected > this.items.size() - 1) {
               this.selected = 0;
            }

            this.scroll.scrollTo(this.selected * this.rowHeight);
         }

         // Only type 2 subType 0 and type 3 reach this on key 5, because every other list type
         // returned in the early key 5 block.
         if (GameCanvas.isKeyPressed(5)) {
            if (this.type == 0) {
               MenuItem2 item;
               if ((item = (MenuItem2)this.items.get(this.selected)) != null) {
                  item.activate();
               }
            } else if (this.type == 2) {
               if (this.options.size() == 1) {
                  MenuItem2 option;
                  if ((option = (MenuItem2)this.options.get(0)) != null) {
                     option.activate();
                  }
               } else {
                  GameCanvas.popupMenu.show(this.options);
               }
            } else if (this.type == 3) {
               if (this.options.size() == 1) {
                  MenuItem2 option;
                  if ((option = (MenuItem2)this.options.get(0)) != null) {
                     option.activate();
                  }
               } else {
                  GameCanvas.popupMenu.show(this.options);
               }
            }
         }

         this.scroll.update();
         if (GameCanvas.isKeyPressed(13)) {
            this.closeButton.activate();
         }
      }

      // The bar stops reacting while the play screen's menu or panel is open, while the Canvas2
      // instance is the current screen, or while another dialog is active; draw hides it under the
      // same conditions.
      if (this.type == 5) {
         if (GameCanvas.playScreen.menuOpen || GameCanvas.playScreen.panelOpen || GameCanvas.currentScreen == Canvas2.getInstance() || GameCanvas.activeDialog != null) {
            return;
         }

         if (GameCanvas.isTouch) {
            for(int i = 0; i < this.items.size(); ++i) {
               MenuItem2 item;
               if ((item = (MenuItem2)this.items.get(i)) != null) {
                  // Each icon's hit box is 60 by 59 pixels from its position.
                  if (GameCanvas.isPointerOverButton(item.x, item.y, 60, 59, 0)) {
                     if (GameCanvas.pointerDown[0]) {
                        item.selected = true;
                     }

                     if (GameCanvas.pointerReleased[0] && GameCanvas.pointerTapped[0] && GameCanvas.isPointerReady()) {
                        this.selected = i;
                        item.activate();
                        GameCanvas.pointerReleased[0] = false;
                        GameCanvas.pointerTapped[0] = false;
                        // Activating an icon also deactivates the bar, so it has to be reopened to
                        // be used again.
                        this.active = false;
                     }
                  } else {
                     item.selected = false;
                  }
               }
            }

            return;
         }

         // Left and right cycle the selection, clear every item's highlight, then highlight only
         // the new current item.
         if (GameCanvas.isKeyPressed(4)) {
            --this.selected;
            if (this.selected < 0) {
               this.selected = this.items.size() - 1;
            }

            for(int i = 0; i < this.items.size(); ++i) {
               MenuItem2 item;
               if ((item = (MenuItem2)this.items.get(i)) != null) {
                  item.selected = false;
               }
            }

            MenuItem2 current;
            if ((current = (MenuItem2)this.items.get(this.selected)) != null) {
               current.selected = true;
            }
         }

         if (GameCanvas.isKeyPressed(6)) {
            ++this.selected;
            if (this.selected > this.items.size() - 1) {
               this.selected = 0;
            }

            for(int i = 0; i < this.items.size(); ++i) {
               MenuItem2 item;
               if ((item = (MenuItem2)this.items.get(i)) != null) {
                  item.selected = false;
               }
            }

            MenuItem2 current;
            if ((current = (MenuItem2)this.items.get(this.selected)) != null) {
               current.selected = true;
            }
         }

         MenuItem2 current;
         if (GameCanvas.isKeyPressed(5) && (current = (MenuItem2)this.items.get(this.selected)) != null) {
            current.activate();
            this.active = false;
         }
      }
   }

   /**
    * Paints the box, title strip, contents by type, the title ribbon and the corner pieces, in
    * that order. It draws nothing while inactive.
    */
   public final void draw(ScaledGraphics g) {
      if (!this.active) {
         return;
      }

      if (this.type == 5 && (GameCanvas.playScreen.menuOpen || GameCanvas.playScreen.panelOpen || GameCanvas.currentScreen == Canvas2.getInstance() || GameCanvas.activeDialog != null)) {
         return;
      }

      RandomUtil.drawFrame(g, this.x, this.y, this.width, this.height, 60, 60, GameScreen.backgroundImages[0], false);
      g.setColor(-9751532);
      // The title strip is 28 pixels high, directly above the box, framed by three nested
      // rectangles that shrink by 1 pixel per side.
      g.fillRect(this.x, this.y - 28, this.width, 28);

      for(int i = 0; i < 3; ++i) {
         g.setColor(RandomUtil.borderColors[i]);
         g.drawRect(this.x + i, this.y - 28 + i, this.width - i * 2, 28 - i * 2);
      }

      GameCanvas.resetClip(g);
      if (this.type != 1 && this.type != 5) {
         int viewHeight = this.height - 10;
         int topOffset = 0;
         if (this.type == 4) {
            // Type 4 text area is 7 pixels shorter than the box, plus 20 more when an icon is
            // shown; for height 130 with an icon that gives 103, and the text starts 20 pixels
            // lower.
            viewHeight = this.height - 10 + 3 - (this.itemId != -1 ? 20 : 0);
            if (this.itemId != -1) {
               topOffset = 20;
            }

            // Type 4 scrolls over count rows of 16 pixels, while other lists scroll over the items
            // at rowHeight.
            this.scroll.setup(this.count, 16, this.x + 6, this.y, this.width - 12, this.height - 12, true, 1);
         } else {
            this.scroll.setup(this.items.size(), this.rowHeight, this.x + 6, this.y, this.width - 12, this.height - 12, true, 1);
         }

         this.scroll.clip(g, this.x + 6, this.y + 5 + topOffset, this.width - 12, viewHeight);
         // Running text cursor for type 4; it advances 15 pixels for each card title and each
         // wrapped line, whatever the row index.
         int lineY = this.y + 10;

         for(int row = 0; row < this.items.size(); ++row) {
            // The selected row gets a highlight bar; subType 1 places it 2 pixels higher than the
            // other cases, and types other than 0 and 2 get a flat filled rectangle instead.
            if (row == this.selected && this.type != 4) {
               g.setColor(-15904409);
               if (this.type == 2 && (this.subType == 1 || this.subType == 0)) {
                  if (this.subType == 1) {
                     RandomUtil.drawSelection(g, this.x + 8, this.y + 6 + row * this.rowHeight, this.width - 10);
                  }

                  if (this.subType == 0) {
                     RandomUtil.drawSelection(g, this.x + 8, this.y + 8 + row * this.rowHeight, this.width - 10);
                  }
               } else if (this.type == 0) {
                  RandomUtil.drawSelection(g, this.x + 8, this.y + 8 + row * this.rowHeight, this.width - 10);
               } else {
                  g.fillRect(this.x + 8, this.y + 8 + row * this.rowHeight, this.width - 10, this.rowHeight - 1 - 5);
               }
            }

            switch(this.type) {
               case 0: {
                  MenuItem2 item;
                  if ((item = (MenuItem2)this.items.get(row)) != null) {
                     // Row text is centred on the screen's horizontal middle; at rowHeight 40, row
                     // 0's text sits at y + 20.
                     GameScreen.drawText(g, item.text, GameCanvas.screenWidth / 2, this.y - 25 + (row + 1) * this.rowHeight + 5, 2, Fonts.menu);
                  }
                  break;
               }
               case 2: {
                  if (this.subType == 0) {
                     Actor actor;
                     if ((actor = (Actor)this.items.get(row)) != null) {
                        actor.paintAvatar(g, this.x + 30, this.y - 5 + (row + 1) * this.rowHeight + 30, 1);
                        Fonts.normal.drawString(g, actor.getName(), this.x + 50, this.y - 60 + (row + 1) * this.rowHeight + 30, 0, true);
                        Fonts.normal.drawString(g, "Lv: " + actor.displayLevel, this.x + 50, this.y - 44 + (row + 1) * this.rowHeight + 30, 0, true);
                        // Picks a flag frame from an 11-pixel-high strip: frame 2 when the actor's
                        // state is 0, otherwise frame 0.
                        g.drawRegion(GameScreen.flagImage, 0, 11 * (actor.state == 0 ? 2 : 0), 11, 11, 0, this.x + this.width - 30, this.y - 45 + (row + 1) * this.rowHeight + 30, 3);
                        ImageSlot icon;
                        if ((icon = EffectPlayer.getIcon(actor.iconId)) != null && icon.image != null) {
                           g.drawImage(icon.image, this.x + 10, this.y - 45 + (row + 1) * this.rowHeight + 30 + 1, 3);
                        }
                     }
                  } else {
                     IconText entry;
                     if (this.subType == 1 && (entry = (IconText)this.items.get(row)) != null) {
                        // The icon frame comes from entry.icon and is placed 10 pixels left of the
                        // centred text.
                        g.drawRegion(GameScreen.flagImage, 0, 11 * entry.icon, 11, 11, 0, GameCanvas.screenWidth / 2 - Fonts.menu.getWidth(entry.text) / 2 - 10, this.y + (row + 1) * this.rowHeight - this.rowHeight / 2 + 4, 3);
                        GameScreen.drawText(g, entry.text, GameCanvas.screenWidth / 2, this.y + (row + 1) * this.rowHeight - this.rowHeight / 2, 2, Fonts.menu);
                     }
                  }
                  break;
               }
               case 3: {
                  ItemInfo info;
                  if ((info = (ItemInfo)this.items.get(row)) != null) {
                     // Entries with enabled set are drawn in the highlight font; the others are
                     // drawn in the menu font.
                     if (!info.enabled) {
                        GameScreen.drawText(g, info.label, GameCanvas.screenWidth / 2, this.y - 25 + (row + 1) * this.rowHeight + 5, 2, Fonts.menu);
                     } else {
                        Fonts.highlight.drawString(g, info.label, GameCanvas.screenWidth / 2, this.y - 25 + (row + 1) * this.rowHeight + 5, 2, true);
                     }
                  }
                  break;
               }
               case 4: {
                  InfoCard card;
                  if ((card = (InfoCard)this.items.get(row)) != null) {
                     Fonts.menu.drawString(g, card.title, this.x + 10, lineY + 10, 0, true);
                     lineY += 15;

                     for(int j = 0; j < card.lines.length; ++j) {
                        int padding = 0;
                        if (!GameCanvas.isTouch) {
                           padding = 20;
                        }

                        // Wraps with the same width rule as openWithRows, so the drawn line count
                        // matches the count that sized the scroll.
                        String[] wrapped = Fonts.normal.splitToLines(card.lines[j], this.width + padding - 20);

                        for(int k = 0; k < wrapped.length; ++k) {
                           Fonts.normal.drawString(g, wrapped[k], this.x + 12, lineY + 10, 0, true);
                           lineY += 15;
                        }
                     }
                  }
                  break;
               }
               default:
                  break;
            }

            if (this.type != 4) {
               g.setColor(RandomUtil.borderColors[1]);
               // Separators are drawn between rows only, never after the last row.
               if (row < this.items.size() - 1) {
                  g.fillRect(this.x + 8, this.y + 5 + (row + 1) * this.rowHeight, this.width - 8, 1);
               }
            }
         }
      } else if (this.type == 1) {
         this.drawSlots(g);
      } else if (this.type == 5) {
         this.drawItems(g);
      }

      GameCanvas.resetClip(g);

      // Seven 12-pixel middle tiles span from 42 pixels left of the centre to 42 pixels right of
      // it, and the two end caps sit at 44 pixels on each side.
      for(int i = 0; i < 7; ++i) {
         g.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12, this.y - 14, 6);
      }

      g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
      int offset = 0;
      // The right end cap moves up 1 pixel when GameUtils.firstRun is false.
      if (!GameUtils.firstRun) {
         offset = -1;
      }

      g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44, this.y - 14 + 1 + offset, 10);
      FontSet.titleFont.drawString(g, this.title, this.x + this.width / 2, this.y - 20 + 1, 2, false);
      // On-screen buttons are drawn only for touch input; without touch, keys 5, 12 and 13 act in
      // their place.
      if (GameCanvas.isTouch && this.closeButton != null) {
         this.closeButton.paint(g);
         if (this.type == 2 && this.subType == 1) {
            this.extraButton.paint(g);
         }
      }

      // Four corner pieces from the same 8-pixel image, each with its own transform and anchor,
      // drawn after the clip reset so they are not clipped by the list area.
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, this.x + this.width + 1, this.y + 1, 40);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, this.x, this.y + 1, 36);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, this.x, this.y - 28, 20);
      g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, this.x + this.width + 1, this.y - 28, 24);
      ImageSlot icon;
      // The type 4 item icon sits centred under the title inside its frame.
      if (this.type == 4 && this.itemId != -1 && (icon = EffectPlayer.getIcon(this.itemId)) != null && icon.image != null) {
         Mob.iconFrame.paint(this.x + this.width / 2 + 1, this.y - 20 + 1 + 30 + 2, 15, 16, g, 1);
         g.drawImage(icon.image, this.x + this.width / 2, this.y - 20 + 1 + 30 + 2, 3);
      }
   }

   /**
    * Bar items draw themselves at the positions set by openWithParams.
    */
   private void drawItems(ScaledGraphics g) {
      for(int idx = 0; idx < this.items.size(); ++idx) {
         MenuItem2 item = (MenuItem2)this.items.get(idx);
         if (item != null) {
            item.paintWithTimer(g);
         }
      }
   }

   /**
    * Draws nothing; the dialog renders only through draw.
    */
   public final void paint(ScaledGraphics g, int x, int y, int anchor, Object data) {
   }

   /**
    * Draws the five slots from a strip of 12-pixel frames, with three frames per slot starting at
    * frame (i + 1) * 3.
    */
   private void drawSlots(ScaledGraphics g) {
      for(int i = 0; i < this.slotX.length; ++i) {
         int slot = i + 1;
         if (this.selected != i) {
            // Unselected slots show their first frame, so slot 0 reads from offset 36.
            g.drawRegion(GameScreen.imgHeart, 0, 12 * (slot * 3), 12, 12, 0, this.slotX[i], this.y + this.height / 2, 3);
         } else {
            // the selected slot cycles through three animation frames
            g.drawRegion(GameScreen.imgHeart, 0, 12 * (slot * 3 + GameCanvas.tick / 3 % 3), 12, 12, 0, this.slotX[i], this.y + this.height / 2, 3);
         }
      }

      // Without touch, the close and confirm labels are drawn as softkey text in the bottom
      // corners, each with a 1-pixel offset shadow.
      if (GameCanvas.isTouch) {
         this.confirmButton.paint(g);
      } else {
         if (this.closeButton != null) {
            Fonts.shadow.drawString(g, this.closeButton.text, 6, GameCanvas.screenHeight - 15 + 1, 0, false);
            FontSet.titleFont.drawString(g, this.closeButton.text, 5, GameCanvas.screenHeight - 15, 0, false);
         }

         if (this.confirmButton != null) {
            Fonts.shadow.drawString(g, this.confirmButton.text, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1, false);
            FontSet.titleFont.drawString(g, this.confirmButton.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, false);
         }

      }
   }

   /**
    * Handles every button action. Type 2 subType 0 and type 3 route all non-close actions first;
    * otherwise the action code decides the packet and whether the dialog closes.
    */
   public final void onEvent(int action, Object data) {
      if (this.type == 2 && this.subType == 0 && action != 200) {
         // Sends subType, title, the option index and the selected row, then closes.
         PacketSender.getInstance().sendByteStringByteShort(this.subType, this.title, (byte)action, (short)this.selected);
         this.active = false;
      } else if (this.type == 3 && action != 200) {
         // Type 3 options come from openWithLeader; runAction turns them into party requests.
         this.runAction(action);
         this.active = false;
      } else {
         switch(action) {
            case -1:
               // Action -1 sends -1 when row 0 is selected and the selected index otherwise.
               if (this.selected == 0) {
                  PacketSender.getInstance().sendByteOnly((byte)-1);
               } else {
                  PacketSender.getInstance().sendByteOnly((byte)this.selected);
               }

               this.active = false;
               return;
            case 0:
               // Sends the slot number starting at 1; selected 2 sends 3.
               if (this.type == 1 && this.selected != -1) {
                  PacketSender.getInstance().sendByteOnly((byte)(this.selected + 1));
               }

               this.active = false;
               return;
            case 1:
               // Type 1's confirm button carries action 1, so it sends -1 and closes.
               PacketSender.getInstance().sendByteOnly((byte)-1);
               break;
            case 2:
               // The extra button's action 2 sends the same fields as a subType 0 option.
               PacketSender.getInstance().sendByteStringByteShort(this.subType, this.title, (byte)action, (short)this.selected);
               break;
            case 3:
               // Sends the two values stored by openWithParams with the selection, and leaves the
               // dialog open.
               PacketSender.getInstance().sendShortBytePair((short)this.extra, (byte)this.subParam, (byte)this.selected);
               return;
            case 4:
               // Actions 4 and 5 do nothing here and leave the dialog open.
               return;
            case 5:
               return;
            case 6:
               PacketSender.getInstance().sendByteInt((byte)this.selected, 13);
               break;
            case 100:
               // Actions 100 to 102 act on the selected actor only when the index is within the
               // items list, and they close the dialog either way.
               if (this.selected != -1 && this.selected < this.items.size()) {
                  Actor actor = (Actor)this.items.get(this.selected);
                  GameCanvas.openChat(actor.getName(), "", true);
               }

               this.active = false;
               return;
            case 101:
               if (this.selected != -1 && this.selected < this.items.size()) {
                  GameUtils.log("xem thong tin ne ");
                  Actor2 target = (Actor)this.items.get(this.selected);
                  PacketSender.getInstance().sendIndexShort(target.level);
               }

               this.active = false;
               return;
            case 102:
               if (this.selected != -1 && this.selected < this.items.size()) {
                  Actor actor = (Actor)this.items.get(this.selected);
                  PacketSender.getInstance().sendByteStringRequest((byte)3, actor.getName());
               }

               this.active = false;
               return;
            case 200:
               // Closing a type 1 picker with a slot selected also sends that slot number, counted
               // from 1.
               if (this.type == 1 && this.selected != -1) {
                  PacketSender.getInstance().sendByteOnly((byte)(this.selected + 1));
               }
               break;
            default:
               // Unknown codes are ignored and the dialog stays open.
               return;
         }

         this.active = false;
      }
   }

   /**
    * Maps the openWithLeader options to requests: 1 sends code 3 with the selected row index and
    * label, 2 sends code 5, 3 sends code 4, and 4 opens the party chat.
    */
   private void runAction(int action) {
      switch(action) {
         case 0:
         default:
            return;
         case 1:
            ItemInfo member;
            // Nothing is sent when the selected row is empty.
            if ((member = (ItemInfo)this.items.get(this.selected)) != null) {
               PacketSender.getInstance().sendBranchedRequest((byte)3, (short)this.selected, (short)-1, member.label);
               GameUtils.log("kich 1 thang ra khoi party " + member.label + " " + this.selected);
            }
            break;
         case 2:
            PacketSender.getInstance().sendBranchedRequest((byte)5, (short)-1, (short)-1, "");
            return;
         case 3:
            PacketSender.getInstance().sendBranchedRequest((byte)4, (short)-1, (short)-1, "");
            return;
         case 4:
            GameCanvas.openChat(Strings.partyText, "", true);
      }

   }
}
