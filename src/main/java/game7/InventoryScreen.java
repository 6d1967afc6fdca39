/*
 * Builds and runs a modal inventory panel drawn over its parent screen. The panel has a left
 * column of wrapped text blocks from the static slots list, a right column of actor rows from the
 * static entries list, and a strip of tab buttons below. onShow sizes the panel from the screen
 * and counts the extra wrapped lines the left scroll panel needs. draw renders the frame and
 * headers and then the three scroll panels. onHide handles per-frame input, feeding pointer state
 * to the panels and then to the parent, and button actions come back through onEvent, which sends
 * an index out or closes the screen and empties the static lists.
 */
package game7;

public final class InventoryScreen extends GameScreen implements ActionHandler {
   /**
    * Created lazily by getInstance and dropped by clears.
    */
   public static InventoryScreen instance;
   public int left;
   public int top;
   public int width;
   public int height;
   public int columnWidth;
   public int columnCount;
   public int selectedIndex;
   public int lineCount;
   public int statColumnWidth;
   public int lastSelected;
   public String title;
   /**
    * slots holds TextBlock items for the left column and entries holds Actor items for the right
    * column; both are static and are emptied when the screen closes.
    */
   public static ObjectList slots;
   public static ObjectList entries;
   public ObjectList buttons = new ObjectList();
   public static String[] menuLabels;
   public static String[] tabLabels;
   public MenuButton closeButton;
   public Panel entryList = new Panel();
   /**
    * Added to lineCount on every onShow; only clears resets it to 0.
    */
   public static int pendingOffset;
   public int activeIndex;
   public Panel leftList = new Panel();
   public Panel rightList = new Panel();
   /**
    * Left x of each column, filled in onShow.
    */
   public int[] columnX;

   static {
      Static.regClass(18);
      initStatics();
   }

   /**
    * Runs from the static block. Because clears sets both lists to null, it must run again before
    * the screen is shown.
    */
   public static void initStatics() {
      slots = new ObjectList();
      entries = new ObjectList();
   }

   public static InventoryScreen getInstance() {
      // Returns the same instance until clears nulls it.
      return instance == null ? (instance = new InventoryScreen()) : instance;
   }

   public final void openSubScreen(GameScreen parent) {
      // Opening as a sub screen rebuilds the layout at once, so onShow runs on every open.
      super.openSubScreen(parent);
      this.onShow();
   }

   public final void onShow() {
      // Buttons and lineCount start from scratch, so repeated opens don't pile up tab buttons or
      // line counts.
      this.buttons.clear();
      this.lineCount = 0;
      this.width = GameCanvas.screenWidth - 40;
      if(this.width > GameCanvas.screenWidth) {
         this.width = GameCanvas.screenWidth - 20;
      }

      this.height = GameCanvas.screenHeight - 70;
      if(this.height > GameCanvas.screenHeight) {
         this.height = GameCanvas.screenHeight / 2 + GameCanvas.screenHeight / 6;
      }

      this.left = GameCanvas.screenWidth / 2 - this.width / 2;
      this.top = GameCanvas.screenHeight / 2 - this.height / 2;
      this.title = Strings.inventoryTitle;
      this.closeButton = new MenuButton("", this, 0);
      this.closeButton.setStyle(4);
      this.closeButton.setPosition(this.left + this.width - 22, this.top - 26);
      this.columnCount = 3;
      // Example with screenWidth 240: width 200, columnWidth (200 - 4) / 3 = 65, so columnX
      // becomes left+2, left+67 and left+132.
      this.columnWidth = (this.width - 4) / this.columnCount;
      this.selectedIndex = 0;
      this.columnX = new int[this.columnCount];

      for(int column = 0; column < this.columnCount; ++column) {
         this.columnX[column] = this.left + column * this.columnWidth + 2;
      }

      // lineCount gathers only the lines each wrapped string adds beyond its first, plus
      // pendingOffset; drawLists gives the left panel lineCount + 1 rows of 16 px.
      this.lineCount += pendingOffset;
      // extra wrap width when there is no pointer input
      int padding = 0;
      if(!GameCanvas.pointerEnabled) {
         padding = 20;
      }

      String[] wrapped;
      for(int slotIndex = 0; slotIndex < slots.size(); ++slotIndex) {
         TextBlock block;
         if((block = (TextBlock)slots.get(slotIndex)) != null) {
            for(int lineIndex = 0; lineIndex < block.lines.length; ++lineIndex) {
               // These wrap widths (width/3 + padding - 20 for body lines, -35 for headers) match
               // the ones drawLists draws with, so the counted lines agree with the drawn ones.
               if((wrapped = Fonts.smallFont.wrapText(block.lines[lineIndex], this.width / 3 + padding - 20)) != null && wrapped.length > 1) {
                  this.lineCount += wrapped.length - 1;
               }
            }

            if((wrapped = Fonts.smallFont.wrapText(block.header, this.width / 3 + padding - 35)) != null && wrapped.length > 1) {
               this.lineCount += wrapped.length - 1;
            }
         }
      }

      // The right part of the panel, two thirds of the width, is split into four stat columns;
      // width 200 gives (200 - 66) / 4 = 33 px each.
      this.statColumnWidth = (this.width - this.width / 3) / 4;
      padding = 0;
      int innerHeight = this.height - 10;
      int rowOffset = 0;
      // Works out to height - 55, the same list height drawLists uses.
      int listHeight = innerHeight - 20 - 25;

      for(int tab = 0; tab < tabLabels.length; ++tab) {
         MenuButton button;
         (button = new MenuButton(tabLabels[tab], this, 2)).setLocation(this.left + this.width / 3 + tab * 85, this.height - (this.height - listHeight) / 2 + 11);
         this.buttons.add(button);
      }

   }

   public final void draw(ScaledGraphics g) {
      // The parent is drawn first so this panel appears on top of it.
      if(this.parentScreen != null) {
         this.parentScreen.draw(g);
      }

      MathUtil2.drawPanel(g, this.left, this.top, this.width, this.height, 60, 60, GameScreen2.backgroundImages[0], false);
      g.setColor(-9751532);
      // A 28 px title strip above top, framed by three nested rectangles in
      // MathUtil2.colors[0..2].
      g.fillRect(this.left, this.top - 28, this.width, 28);

      int i;
      for(i = 0; i < 3; ++i) {
         g.setColor(MathUtil2.colors[i]);
         g.drawRect(this.left + i, this.top - 28 + i, this.width - i * 2, 28 - i * 2);
      }

      this.drawLists(g);

      for(i = 0; i < 7; ++i) {
         // Seven 12 px tiles span from centre - 42 to centre + 42, with end caps drawn next at -44
         // and +44, the second one with transform 2.
         g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, this.left + this.width / 2 - 42 + i * 12, this.top - 14, 6);
      }

      g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, this.left + this.width / 2 - 44, this.top - 14, 6);
      i = 0;
      // The right cap is drawn one pixel higher when Utils.soundEnabled is false.
      if(!Utils.soundEnabled) {
         i = -1;
      }

      g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, this.left + this.width / 2 + 44, this.top - 14 + 1 + i, 10);
      TextRenderer.titleRenderer.drawString(g, this.title, this.left + this.width / 2, this.top - 20 + 1, 2, false);
      g.setColor(-9751532);
      g.fillRect(this.left + 2, this.top + 1, this.width - 4, 21);
      g.setColor(-4034289);
      g.drawRect(this.left + 2, this.top + 1, this.width - 3, 21);

      for(i = 0; i < Strings.statHeaders.length; ++i) {
         // Each stat header is centred over its stat column with the same x formula drawLists uses
         // for the actor values.
         Fonts.titleFont.drawString(g, Strings.statHeaders[i], this.left + this.width / 3 + i * this.statColumnWidth + 2 + this.statColumnWidth / 2 - 5 + 10, this.top + 1 + 6, 2, false);
      }

      Fonts.titleFont.drawString(g, Strings.listHeaders[0], this.left + 2 + this.columnWidth / 2 - 5, this.top + 1 + 6, 2, false);
      // A 1 px vertical divider at left + width/3 - 9 separates the text column from the actor
      // rows.
      g.fillRect(this.left + 1 + this.width / 3 - 10, this.top + 1, 1, this.height - 1);
      // Drawn only under the same conditions onHide checks before testing the button by pointer.
      if(GameCanvas.pointerEnabled && !GameCanvas.particles.paused) {
         this.closeButton.draw(g);
      }

      ImageHolder icon;
      // The icon is looked up by player.x plus MathUtil2.iconOffset, cast to short, and drawn only
      // when player.mode isn't -1 and the image is loaded.
      if(GameScreen2.player.mode != -1 && (icon = DataCache.getImage((short)(GameScreen2.player.x + MathUtil2.iconOffset))) != null && icon.image != null) {
         MapActor.imageSet.drawFrame(this.left + 2 + this.columnWidth / 2 - 5 + 1, this.top - 20 + 1 + 30 + 2 + 22, 15, 16, g, 1);
         g.drawImage(icon.image, this.left + 2 + this.columnWidth / 2 - 5 + 1, this.top - 20 + 1 + 30 + 2 + 22, 3);
      }

   }

   /**
    * Each panel is configured and drawn before its contents. Text y starts at top + 10 and is
    * drawn at y + 35, so the first row lands at top + 45, the left panel's top edge.
    */
   private void drawLists(ScaledGraphics g) {
      GameCanvas.centerViewport(g);
      int listHeight = this.height - 10;
      GameCanvas.centerViewport(g);
      this.leftList.configure(this.lineCount + 1, 16, this.left + 6, this.top + 5 + 20 + 20, this.width - 12, listHeight - 20 - 25, true, 1);
      this.leftList.draw(g, this.left + 6, this.top + 5 + 20 + 20, this.width - 12, listHeight - 20 - 25);
      int y = this.top + 10;
      int padding = 0;
      if(!GameCanvas.pointerEnabled) {
         padding = 20;
      }

      int index;
      int n;
      String[] lines;
      for(index = 0; index < slots.size(); ++index) {
         TextBlock block;
         if((block = (TextBlock)slots.get(index)) != null) {
            // Header lines advance 15 px each; body lines below are wrapped 15 px wider and
            // indented 2 px further.
            lines = Fonts.smallFont.wrapText(block.header, this.width / 3 + padding - 35);

            int lineIndex;
            for(lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
               Fonts.bodyFont.drawString(g, lines[lineIndex], this.left + 10 - 3, y + 10 + 25, 0, true);
               y += 15;
            }

            for(lineIndex = 0; lineIndex < block.lines.length; ++lineIndex) {
               n = (lines = Fonts.smallFont.wrapText(block.lines[lineIndex], this.width / 3 + padding - 20)).length;

               for(int part = 0; part < n; ++part) {
                  Fonts.smallFont.drawString(g, lines[part], this.left + 12 - 3, y + 10 + 25, 0, true);
                  y += 15;
               }
            }
         }
      }

      GameCanvas.centerViewport(g);
      y = this.top + 10;
      // The right panel has one 35 px row per entry, starting at top + 40.
      this.rightList.configure(entries.size(), 35, this.left + 1 + this.width / 3 - 10, this.top + 20 + 20, this.width - (1 + this.width / 3 - 10), this.height - 70 - 40, true, 1);
      this.rightList.draw(g, this.left + 1 + this.width / 3 - 10, this.top + 20 + 20, this.width - (1 + this.width / 3 - 10), this.height - 70 - 40);
      listHeight = 0;

      for(index = 0; index < entries.size(); ++index) {
         Actor actor;
         if((actor = (Actor)entries.get(index)) != null) {
            // The highlight is placed at index * 35 below the panel top, matching the row height
            // configured above.
            if(this.selectedIndex == index) {
               MathUtil2.drawHighlight(g, this.left + 1 + this.width / 3 - 10, this.top + 20 + 20 + index * 35 + 1, this.width - (1 + this.width / 3 - 10) - 3);
            }

            actor.drawPortrait(g, this.left + 1 + this.width / 3 + 3, y + 10 + 25 + 55 + 1);
            Fonts.smallFont.drawString(g, actor.name, this.left + this.width / 3 + 0 * this.statColumnWidth + 2 + this.statColumnWidth / 2 - 5 + 10, y + 10 + 25, 2, true);
            Fonts.smallFont.drawString(g, "Lv: " + actor.level, this.left + this.width / 3 + 0 * this.statColumnWidth + 2 + this.statColumnWidth / 2 - 5 + 10, y + 10 + 25 + 16, 2, true);
            Fonts.smallFont.drawString(g, actor.job, this.left + this.width / 3 + 1 * this.statColumnWidth + 2 + this.statColumnWidth / 2 - 5 + 10, y + 10 + 25 + 8, 2, true);
            Fonts.smallFont.drawString(g, "" + actor.hp, this.left + this.width / 3 + 2 * this.statColumnWidth + 2 + this.statColumnWidth / 2 - 5 + 10, y + 10 + 25 + 8, 2, true);
            // Status 0 picks the frame at y = 22 in iceIcon and any other status the frame at y =
            // 0; frames are 11 px square.
            n = actor.status == 0?2:0;
            g.drawRegion(GameScreen2.iceIcon, 0, 11 * n, 11, 11, 0, this.left + this.width / 3 + 3 * this.statColumnWidth + 2 + this.statColumnWidth / 2 - 5 + 10, y + 10 + 25 + 4 + 8, 3);
            y += 35;
         }

         g.setColor(MathUtil2.colors[1]);
         // A separator follows every row except the last.
         if(index < entries.size() - 1) {
            g.fillRect(this.left + 1 + this.width / 3 - 10, this.top + 20 + 20 + index * 35 + 35, this.width - (1 + this.width / 3 - 10), 1);
         }
      }

      GameCanvas.centerViewport(g);
      g.setColor(-4034289);
      // The bottom border of the actor panel, at top + 40 + height - 110, is where drawEntries
      // starts the tab panel.
      g.fillRect(this.left + 1 + this.width / 3 - 10, this.top + 20 + 20 + (this.height - 70 - 40), this.width - (1 + this.width / 3 - 10), 1);
      this.drawEntries(g);
   }

   private void drawEntries(ScaledGraphics g) {
      g.fillRect(0, 0, 0, 0);
      GameCanvas.centerViewport(g);
      int i = this.height - 10;
      // Tab rows are 90 px tall. The panel height works out to height + 22 - (height - 55) = 77 px
      // whatever the panel height.
      this.entryList.configure(this.buttons.size(), 90, this.left + 1 + this.width / 3 - 10, this.top + 20 + 20 + (this.height - 70 - 40), this.width - (1 + this.width / 3 - 10), this.height + 22 - (i - 20 - 25), false, 1);
      this.entryList.draw(g, this.left + 1 + this.width / 3 - 10, this.top + 20 + 20 + (this.height - 70 - 40), this.width - (1 + this.width / 3 - 10) - 4, this.height + 22 - (i - 20 - 25));

      for(i = 0; i < this.buttons.size(); ++i) {
         MenuButton button;
         if((button = (MenuButton)this.buttons.get(i)) != null) {
            button.drawMarked(g, true);
         }
      }

      GameCanvas.centerViewport(g);
   }

   /**
    * Per-frame input step. The nested checks do nothing while sprites or effects are active, an
    * overlay is present or particles are paused.
    */
   public final void onHide() {
      if(!GameCanvas.sprites.active) {
         if(GameCanvas.overlay == null) {
            if(!GameCanvas.particles.paused) {
               if(!GameCanvas.effects.active) {
                  if(GameCanvas.overlay == null) {
                     // Key code 13 also triggers the close button, so the screen can be closed
                     // without a pointer.
                     if(GameCanvas.consumeKey(13)) {
                        this.closeButton.activate();
                     }

                     if(GameCanvas.pointerEnabled && this.closeButton != null && !GameCanvas.particles.paused && this.isButtonPressed(this.closeButton)) {
                        // Clears the release flag before activating, so the same release is
                        // consumed here.
                        GameCanvas.pointerReleasedFlags[0] = false;
                        if(this.closeButton != null) {
                           this.closeButton.activate();
                        }
                     }

                     this.leftList.update();
                     // The left list always reads drag input, but only gains inertia while the
                     // pointer is over the left third.
                     if(GameCanvas.isPointerInArea(this.left, 0, this.width / 3 - 10, GameCanvas.screenHeight, 0)) {
                        this.leftList.applyInertia();
                     }

                     this.rightList.update();
                     this.rightList.applyInertia();
                     if(GameCanvas.pointerHeld[0] && GameCanvas.isPointerInArea(this.left + 1 + this.width / 3 - 10, this.top + 1, this.width - (1 + this.width / 3 - 10), this.height - 70, 0)) {
                        // A first tap on a row moves the selection to the panel's selectedIndex; a
                        // tap on the row already selected falls through to the next branch.
                        if(this.selectedIndex != this.rightList.selectedIndex) {
                           this.selectedIndex = this.rightList.selectedIndex;
                        } else if(this.selectedIndex >= 0 && this.selectedIndex < entries.size()) {
                           // a second tap on the selected entry opens its action menu
                           ObjectList menu = new ObjectList();

                           for(int i = 0; i < menuLabels.length; ++i) {
                              menu.add(new MenuButton(menuLabels[i], this, 1));
                           }

                           // Hands the menu to GameCanvas.effects; while effects.active is true,
                           // the tab handling below and the whole method on later frames are
                           // skipped.
                           GameCanvas.effects.setItems(menu);
                           GameCanvas.pointerHeld[0] = false;
                        }
                     }

                     if(!GameCanvas.effects.active) {
                        this.entryList.update();
                        this.entryList.applyInertia();
                        Object target = null;
                        int offset = 0;
                        int innerHeight = this.height - 10;
                        // Same rectangle as the tab panel in drawEntries, 77 px high.
                        if(GameCanvas.isPointerInArea(this.left + 1 + this.width / 3 - 10, this.top + 20 + 20 + (this.height - 70 - 40), this.width - (1 + this.width / 3 - 10), this.height + 22 - (innerHeight - 20 - 25), 0)) {
                           if(this.entryList.selectedIndex >= 0 && this.entryList.selectedIndex < this.buttons.size()) {
                              // lastSelected follows the tab chosen here and is what case 2 of
                              // onEvent sends.
                              if(this.activeIndex != this.entryList.selectedIndex) {
                                 this.activeIndex = this.entryList.selectedIndex;
                                 this.lastSelected = this.activeIndex;
                              }

                              MenuButton button;
                              if((button = (MenuButton)this.buttons.get(this.activeIndex)) != null && !button.hovered) {
                                 button.hovered = true;
                              }

                              if(GameCanvas.pointerHeld[0]) {
                                 button.activate();
                              }
                           }
                        }
                     }

                     if(this.parentScreen != null) {
                        // The parent screen still gets its own input step after this one.
                        this.parentScreen.onHide();
                     }

                  }
               }
            }
         }
      }
   }

   public final void onEvent(int action, Object data) {
      switch(action) {
      case 0:
         // Closing reactivates the parent and empties the shared data. menuLabels becomes null, so
         // it has to be set again before the next menu is built.
         this.parentScreen.activate();
         this.buttons.clear();
         entries.clear();
         menuLabels = null;
         slots.clear();
         break;
      case 1:
         // The index is cast to byte, so only 0 to 127 arrive unchanged.
         PacketSender.getInstance().sendIndex((byte)this.selectedIndex, 15);
         break;
      case 2:
         // Sends the last tab chosen in onHide rather than selectedIndex, then clears the hover
         // mark on every tab.
         PacketSender.getInstance().sendIndex((byte)this.lastSelected, 14);

         for(action = 0; action < this.buttons.size(); ++action) {
            MenuButton button;
            if((button = (MenuButton)this.buttons.get(action)) != null) {
               button.hovered = false;
            }
         }
      }

   }

   public final void onRender(ScaledGraphics g, int x, int y, int flags, Object data) {
   }

   public static void clears() {
      // Nulls every static. initStatics must run again, and tabLabels and menuLabels must be
      // supplied before the screen is shown.
      instance = null;
      slots = null;
      entries = null;
      menuLabels = null;
      tabLabels = null;
      pendingOffset = 0;
   }
}
