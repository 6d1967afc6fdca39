/*
 * Shows a tabbed chat panel drawn over the screen beneath it. The tab list, the selected index and
 * the current tab are static, so they are shared by every instance and kept between openings. Each
 * frame, update advances the screen underneath, scrolling, unread markers and input, then
 * handleKeys and handlePointer. When either of those changes selectedIndex, selectCurrentTab
 * rebinds the soft buttons, jumps scrolling to the newest lines and recentres the visible tab
 * window. paint draws the tabs left of the selection mirrored, then the selected tab's title bar,
 * then the tabs to its right, and finally the message lines clipped and shifted by the scroll
 * position. addMessage routes lines into tabs by channel name, creating a tab when no name
 * matches, and onAction carries out the button codes 0 to 4.
 */
package game3;

public final class ChatListScreen extends BaseScreen implements GameListener {
   public int selectedTabWidth;
   public int visibleTabCount;
   public int firstVisibleTab;
   public int lastVisibleTab;
   public int tabStripOffset;
   public byte truncateLength = 5;
   /**
    * Static, so the selection survives closing and reopening the screen; selectCurrentTab reads
    * the tab at this index, so it must be in range of tabs whenever that runs.
    */
   public static int selectedIndex;
   public int selectedTabX;
   public static ObjectList tabs;
   /**
    * Parallel to tabs and indexed the same way in paint, so buildTabLabels must run after tabs
    * change; each label is at most the first four characters of the tab name.
    */
   public static String[] tabLabels;
   public static TabPanel currentTab;
   public static MenuItem chatButton;
   public static MenuItem backButton;
   public static MenuItem leftBackButton;
   public static MenuItem channelRightButton;
   public static MenuItem channelCenterButton;
   public static MenuItem actionButton;
   /**
    * Set by update when a tab with unread lines lies before firstVisibleTab (unreadAfter: at or
    * after lastVisibleTab); paint uses them to blink the arrow on that side.
    */
   public boolean unreadBefore;
   public boolean unreadAfter;
   public ListScreen scrollBar = new ListScreen();
   public DragScroller dragScroller;
   /**
    * Keypad-mode scroll state; with a pointer, update copies the drag offset into position, so
    * paint reads scroller.position in both modes.
    */
   public Damper scroller = new Damper();
   public int tabSize = MainCanvas.tabSize;
   public int padding = MainCanvas.padding;
   public int firstVisibleLine;
   public int lastVisibleLine;
   public int visibleLineCount;
   public boolean active;
   public boolean inputActive;
   /**
    * Three quarters of the screen width, later clamped to 160..240; for example a 240-pixel screen
    * gives 240/4*3 = 180.
    */
   public int panelWidth = MainCanvas.screenWidth / 4 * 3;
   public int panelHeight;
   public int panelX;
   public int panelY;
   public int titleWidth;

   static {
      Static.regClass(56);
      cinitclone();
   }

   /**
    * Resets the shared selection and tab list; runs from the static initializer and has to run
    * again after clears has nulled tabs.
    */
   public static void cinitclone() {
      selectedIndex = 0;
      tabs = new ObjectList();
   }

   public final void setParent(BaseScreen parent) {
      this.previousScreen = parent;
      super.setParent(parent);
   }

   public ChatListScreen() {
      if(this.panelWidth < 160) {
         this.panelWidth = 160;
      } else if(this.panelWidth > 240) {
         this.panelWidth = 240;
      }

      // Capped at 240 here; the 16 pixels are taken off again only after the back and action
      // buttons are placed, so the buttons are positioned against the uncut height.
      this.panelHeight = MainCanvas.screenHeight - MenuItem.itemWidth * 2 - 16;
      if(this.panelHeight > 240) {
         this.panelHeight = 240;
      }

      // Lines that fit in the body plus five spare, covering the two extra lines paint starts
      // above the scroll position; e.g. height 200, tabSize 20, lineHeight 14 gives (200-60)/14+5
      // = 15.
      this.visibleLineCount = (this.panelHeight - 3 * this.tabSize) / MainCanvas.lineHeight + 5;
      this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
      this.panelY = MainCanvas.screenHeight / 2 - this.panelHeight / 2;
      this.panelY += 8;
      this.scroller.setBounds(0, 0, 0, 0);
      this.selectedTabWidth = this.tabSize * 3;
      if(this.selectedTabWidth > 70) {
         this.selectedTabWidth = 70;
      }

      if(this.tabSize < 20) {
         // The title is cut to (truncateLength-1)*2 characters, so 8 with the default 5 and 6 with
         // 4.
         this.truncateLength = 4;
      }

      // Tabs that fit beside the selected one; e.g. width 180, selected width 60, tabSize 20 gives
      // (180-60-20)/19+1 = 6.
      this.visibleTabCount = (this.panelWidth - this.selectedTabWidth - 20) / (this.tabSize - 1) + 1;
      // Only the lower bound is clamped here; selectCurrentTab and updateVisibleRange also slide
      // the window back when it runs past the last tab.
      this.firstVisibleTab = selectedIndex - this.visibleTabCount / 2;
      if(this.firstVisibleTab < 0) {
         this.firstVisibleTab = 0;
      }

      this.lastVisibleTab = this.firstVisibleTab + this.visibleTabCount;
      if(this.lastVisibleTab > tabs.size()) {
         this.lastVisibleTab = tabs.size();
      }

      // Centres the strip in the panel; with the numbers above, (180-5*19-60)/2-18 = -6.
      this.tabStripOffset = (this.panelWidth - (this.visibleTabCount - 1) * (this.tabSize - 1) - this.selectedTabWidth) / 2 - 18;
      // The third argument is the code passed to onAction: 0 submits the input, 1 is back or
      // close, and 4 is the action button.
      chatButton = new MenuItem("chat", this, 0);
      this.dragScroller = new DragScroller(this.panelX, this.panelY + this.tabSize, this.panelWidth, this.panelHeight - 3 * this.tabSize, 0, 0, 0);
      this.scrollBar.layout(this.panelX + this.panelWidth - 6, this.panelY + this.tabSize + 10, this.panelHeight - this.tabSize - Cursor.getHeight() - 25, BaseScreen.bgImage[9]);
      leftBackButton = new MenuItem(Strings.backLabel, this, 1);
      backButton = new MenuItem(Strings.backLabel, this, 1);
      backButton.setPosition(this.panelX + this.panelWidth / 2 + 15, this.panelY + this.panelHeight - 8);
      this.titleWidth = Fonts.bodyFont.stringWidth(Strings.titleText);
      actionButton = new MenuItem(Strings.actionLabel, this, 4);
      actionButton.setPosition(this.panelX + this.panelWidth / 2 - MenuItem.itemHeight - 15, this.panelY + this.panelHeight - 8);
      this.panelHeight -= 16;
      // Selects a tab straight away when tabs already exist.
      this.onShow();
   }

   /**
    * Does nothing when there are no tabs. Otherwise it brings selectedIndex back into range if
    * needed and selects the tab at that index. Because selectCurrentTab reads selectedIndex, not
    * currentTab, a selection changed meanwhile by selectTab or addMessage takes effect here.
    */
   public final void onShow() {
      if(tabs.size() != 0) {
         if(currentTab == null && tabs.size() > 0) {
            if(selectedIndex < 0 || selectedIndex >= tabs.size()) {
               selectedIndex = 0;
            }

            currentTab = (TabPanel)tabs.get(selectedIndex);
            this.selectCurrentTab();
         }

         if(currentTab != null) {
            this.selectCurrentTab();
         }

         this.leftButton = leftBackButton;
      }

   }

   public final void paint(ScaledGraphics g) {
      // The underlying screen is painted first so this panel appears as an overlay on it.
      if(this.previousScreen != null) {
         this.previousScreen.paint(g);
      }

      MainCanvas.resetViewport(g);
      if(Helper.compactHud) {
         g.fillPattern(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      }

      BaseScreen.drawFrame(g, this.panelX - 10, this.panelY - MainCanvas.titleHeight - 6, this.panelWidth + 20, this.panelHeight + MainCanvas.titleHeight + 12);
      int x = this.panelX + this.tabStripOffset;
      int y = this.panelY + this.padding;
      if(tabs.size() > 0 && currentTab != null) {
         if(this.firstVisibleTab > 0) {
            // Left arrow shown only when tabs are hidden before the window; with an unread hidden
            // tab it alternates source rows 16 and 0, three frames each (asyncStep % 6 < 3).
            g.drawRegion(BaseScreen.tabIcons[13], 0, this.unreadBefore && MainCanvas.asyncStep % 6 < 3?16:0, 13, 8, 6, x - 6, y + this.padding * 2, 3);
         }

         g.setBackground(BaseScreen.bgImage[7]);

         // tabs left of the selected one
         for(int index = this.firstVisibleTab; index < selectedIndex; ++index) {
            drawTabMirrored(g, x, y, ((TabPanel)tabs.get(index)).hasUnread);
            Fonts.bodyFont.drawString(g, tabLabels[index], x + this.tabSize / 2 + 2, y + this.tabSize / 2 - 7, 2, true);
            // Left tabs step tabSize+5 apart, so selectedTabX ends just past the last of them.
            x += this.tabSize + 5;
         }

         // Stored for handlePointer, which measures taps relative to the selected tab.
         this.selectedTabX = x;
         int rightX = x + (this.selectedTabWidth - 1);

         // tabs right of the selected one
         for(int index = this.lastVisibleTab - 1; index >= selectedIndex + 1; --index) {
            TabPanel tab = (TabPanel)tabs.get(index);
            drawTab(g, rightX + (index - selectedIndex - 1) * (this.tabSize + 4), y, tab.hasUnread);
            Fonts.bodyFont.drawString(g, tabLabels[index], rightX + (index - selectedIndex - 1) * (this.tabSize + 4) + this.tabSize / 2, y + this.tabSize / 2 - 7, 2, true);
         }

         if(this.lastVisibleTab < tabs.size()) {
            g.drawRegion(BaseScreen.tabIcons[13], 0, this.unreadAfter && MainCanvas.asyncStep % 6 < 3?24:8, 13, 8, 6, rightX + 7, y + this.padding * 2, 3);
         }

         // The y expression reduces to panelY - 13.
         drawTitleBar(g, this.selectedTabX, this.panelY - MainCanvas.titleHeight - 6 + 13 + MainCanvas.titleHeight - 20, this.selectedTabWidth);
         String title;
         if(Fonts.bodyFont.stringWidth(currentTab.name) < this.selectedTabWidth - 4) {
            title = currentTab.name;
         } else {
            // A name too wide for the tab keeps its first (truncateLength-1)*2 characters plus
            // ".."; Math.min keeps substring in range for short names.
            title = new StringBuffer(String.valueOf(currentTab.name.substring(0, Math.min(currentTab.name.length(), (this.truncateLength - 1) * 2)))).append("..").toString();
         }

         Fonts.bodyFont.drawString(g, title, this.selectedTabX + this.selectedTabWidth / 2, y + this.tabSize / 2 - 7, 2, true);
         int top = y + this.tabSize;
         // Space kept below the messages for the input line: 17 pixels on type 0 tabs with keys, 3
         // whenever a pointer is present.
         int inputSpace = currentTab.type == 0?17:0;
         if(MainCanvas.hasPointer) {
            inputSpace = 3;
         }

         g.clipRect(this.panelX, top, this.panelWidth, this.panelHeight - this.tabSize - 7 - inputSpace);
         // Lines are laid out at absolute y = top+2+line*lineHeight, and this translate scrolls
         // them by the scroll position.
         g.translate(0, -this.scroller.position);
         // Starts two lines above the line at the scroll position; e.g. position 70 with
         // lineHeight 14 gives 5-2 = 3, clamped at 0.
         this.firstVisibleLine = this.scroller.position / MainCanvas.lineHeight - 2;
         if(this.firstVisibleLine < 0) {
            this.firstVisibleLine = 0;
         }

         this.lastVisibleLine = this.firstVisibleLine + this.visibleLineCount;

         for(int line = this.firstVisibleLine; line <= this.lastVisibleLine; ++line) {
            if(line < currentTab.messages.size() && line >= 0) {
               FileEntry entry = (FileEntry)currentTab.messages.get(line);
               // Direction 1 entries use the highlight font anchored from the panel's right side
               // plus padding; all others use the plain font from the left padding.
               if(entry.direction == 1) {
                  Fonts.highlightFont.drawString(g, entry.text, this.panelX + this.padding + this.panelWidth, top + 2 + line * MainCanvas.lineHeight, 1, true);
               } else {
                  Fonts.plainFont.drawString(g, entry.text, this.panelX + this.padding, top + 2 + line * MainCanvas.lineHeight, 0, true);
               }
            }
         }

         // Undoes the clip and translate so the scroll bar and input are drawn in screen
         // coordinates.
         MainCanvas.resetViewport(g);
         if(this.scroller.max > 0) {
            this.scrollBar.paint(g);
         }

         // The input line is drawn on type 0 tabs when there is no pointer, when input is open on
         // a wide layout, or always on the compact HUD.
         if(currentTab.type == 0 && (!MainCanvas.hasPointer || this.inputActive && Helper.wideLayout || Helper.compactHud)) {
            currentTab.input.paint(g);
         }
      }

      MathUtil3.drawTitle(g, this.panelX + this.panelWidth / 2, this.panelY - MainCanvas.titleHeight + 9, Fonts.bodyFont, Strings.titleText);
      if(backButton != null && MainCanvas.hasPointer) {
         backButton.paint(g);
      }

      actionButton.paint(g);
      // Without a pointer the base class draws the soft buttons instead of the on-screen back
      // button.
      if(!MainCanvas.hasPointer) {
         super.paint(g);
      }

   }

   /**
    * Keys 4 and 6 move the selection and keys 2 and 8 scroll one line; each key is cleared so one
    * press moves one step. Left stops at 0, while right wraps through clampIndex; e.g. with 3
    * tabs, index 2 plus key 6 gives 3, which wraps to 0.
    */
   private void handleKeys() {
      if(tabs.size() > 0 && currentTab != null) {
         int previous = selectedIndex;
         if(MainCanvas.keyStates[4]) {
            if(selectedIndex != 0) {
               --selectedIndex;
            }

            MainCanvas.clearKey(4);
         } else if(MainCanvas.keyStates[6]) {
            ++selectedIndex;
            MainCanvas.clearKey(6);
         }

         selectedIndex = clampIndex(selectedIndex, tabs.size() - 1, true);
         if(MainCanvas.keyStates[2]) {
            // The scroll target is kept within 0..scroller.max in both directions.
            this.scroller.target -= MainCanvas.lineHeight;
            if(this.scroller.target < 0) {
               this.scroller.target = 0;
            }

            MainCanvas.clearKey(2);
         } else if(MainCanvas.keyStates[8]) {
            this.scroller.target += MainCanvas.lineHeight;
            if(this.scroller.target > this.scroller.max) {
               this.scroller.target = this.scroller.max;
            }

            MainCanvas.clearKey(8);
         }

         // Reselecting is skipped when the index did not change, because selectCurrentTab clears
         // the input text and resets scrolling.
         if(previous != selectedIndex) {
            this.selectCurrentTab();
         }
      }

      // Key 5 sends through chatButton (code 0) only while the current tab's input holds content.
      if(MainCanvas.consumeKey(5) && currentTab != null && currentTab.input.content != null) {
         chatButton.activate();
      }

   }

   public final void update() {
      if(this.previousScreen != null) {
         this.previousScreen.update();
      }

      if(MainCanvas.hasPointer) {
         this.dragScroller.track();
         // Keeps scroller.position in step with the drag so paint and the scroll bar read one
         // value.
         this.scroller.position = this.dragScroller.offset;
      }

      if(Helper.compactHud && currentTab != null && currentTab.input != null) {
         currentTab.input.update();
      }

      if(backButton != null && MainCanvas.hasPointer && this.isButtonHit(backButton)) {
         // Clearing the release flag consumes the tap so no later handler this frame acts on it.
         MainCanvas.pointerReleased[0] = false;
         backButton.activate();
      }

      if(actionButton != null && MainCanvas.hasPointer && this.isButtonHit(actionButton)) {
         MainCanvas.pointerReleased[0] = false;
         actionButton.activate();
      }

      if(!MainCanvas.hasPointer && MainCanvas.consumeKey(13) && backButton != null) {
         backButton.activate();
      }

      // Recomputed every frame over the tabs outside [firstVisibleTab, lastVisibleTab).
      this.unreadBefore = false;
      this.unreadAfter = false;
      if(tabs.size() > 0 && currentTab != null) {
         for(int index = 0; index < tabs.size(); ++index) {
            if(index < this.firstVisibleTab || index >= this.lastVisibleTab) {
               TabPanel tab = (TabPanel)tabs.get(index);
               if(tab.hasUnread) {
                  if(index < this.firstVisibleTab) {
                     this.unreadBefore = true;
                  } else {
                     this.unreadAfter = true;
                  }
               }
            }
         }

         if(tabs.size() == 0) {
            selectedIndex = 0;
         }

         if(this.scroller.max > 0) {
            this.scrollBar.setScroll(this.scroller.position, this.scroller.max);
         }

         if(MainCanvas.hasPointer) {
            this.dragScroller.animate();
         } else {
            this.scroller.step();
            this.scroller.step();
         }

         if(currentTab.type == 0) {
            if(!MainCanvas.hasPointer) {
               currentTab.input.update();
            }

            if(MainCanvas.hasPointer && this.inputActive) {
               currentTab.input.update();
            }
         }
      } else if(currentTab == null && tabs.size() > 0) {
         selectedIndex = 0;
         currentTab = (TabPanel)tabs.get(selectedIndex);
         this.selectCurrentTab();
      }

      this.handleKeys();
      this.handlePointer();
      super.update();
   }

   public final boolean handleKey(int key) {
      super.handleKey(key);
      // Only the input of a type 0 tab can claim the key; otherwise the base class handles it.
      if(tabs.size() > 0 && currentTab != null && currentTab.type == 0 && currentTab.input.handleKey(key)) {
         return true;
      } else {
         return super.handleKey(key);
      }
   }

   private static void buildTabLabels() {
      tabLabels = new String[tabs.size()];

      for(int index = 0; index < tabLabels.length; ++index) {
         TabPanel tab = (TabPanel)tabs.get(index);
         if(tab.name.length() <= 4) {
            tabLabels[index] = tab.name;
         } else {
            tabLabels[index] = tab.name.substring(0, 4);
         }
      }

   }

   /**
    * Follows new lines only when the view is within a quarter panel of the end; e.g. quarter 46,
    * content 300, position 260: 306 > 300, so the target moves down lines*lineHeight. Otherwise
    * the view stays where it is. Needs currentTab set.
    */
   public final void scrollForNewLines(int lines) {
      if(MainCanvas.hasPointer) {
         this.dragScroller.limit = currentTab.contentHeight;
         if(this.dragScroller.offset + this.panelHeight / 4 > this.dragScroller.limit && this.dragScroller.limit > 0) {
            this.dragScroller.target += MainCanvas.lineHeight * lines;
            return;
         }
      } else {
         this.scroller.max = currentTab.contentHeight;
         if(this.scroller.position + this.panelHeight / 4 > this.scroller.max) {
            this.scroller.target += MainCanvas.lineHeight * lines;
         }
      }

   }

   /**
    * Sets buttons by tab type: type 0 clears the input and, for keys, focuses it and binds the
    * chat and send buttons; type 2 binds the channel buttons; any other type has none.
    */
   private void selectCurrentTab() {
      currentTab = (TabPanel)tabs.get(selectedIndex);
      if(this.leftButton == null) {
         this.leftButton = leftBackButton;
      }

      if(currentTab.type == 0) {
         currentTab.input.setText("");
         if(!MainCanvas.hasPointer) {
            currentTab.input.focused = true;
            this.rightButton = chatButton;
            this.centerButton = currentTab.input.sendButton;
         }
      } else if(currentTab.type == 2) {
         this.rightButton = channelRightButton;
         this.centerButton = channelCenterButton;
      } else {
         this.rightButton = null;
         this.centerButton = null;
      }

      if(currentTab.unreadCount > 0) {
         currentTab.unreadCount = -1;
         currentTab.hasUnread = false;
      }

      // Puts the scroll at the end of the content; the damper also gets a start a quarter panel
      // above that end, floored at 0.
      if(currentTab.contentHeight > 0) {
         int start = currentTab.contentHeight - this.panelHeight / 4;
         if(start < 0) {
            start = 0;
         }

         if(MainCanvas.hasPointer) {
            this.dragScroller.limit = currentTab.contentHeight;
            this.dragScroller.target = currentTab.contentHeight;
         } else {
            this.scroller.setBounds(0, currentTab.contentHeight, 0, start);
            this.scroller.target = currentTab.contentHeight;
         }
      } else if(!MainCanvas.hasPointer) {
         this.scroller.setBounds(0, 0, 0, 0);
      } else {
         this.dragScroller.limit = 0;
         this.dragScroller.target = 0;
      }

      this.firstVisibleTab = selectedIndex - this.visibleTabCount / 2;
      if(this.firstVisibleTab < 0) {
         this.firstVisibleTab = 0;
      }

      // The window is centred on the selection and slid back at the end so it keeps
      // visibleTabCount tabs; e.g. 10 tabs, 6 visible, index 8: first 5, last 11 > 10, so last 10
      // and first 4.
      this.lastVisibleTab = this.firstVisibleTab + this.visibleTabCount;
      if(this.lastVisibleTab > tabs.size()) {
         this.lastVisibleTab = tabs.size();
         this.firstVisibleTab = this.lastVisibleTab - this.visibleTabCount;
         if(this.firstVisibleTab < 0) {
            this.firstVisibleTab = 0;
         }
      }

      buildTabLabels();
   }

   /**
    * Reacts only to a press in the tab row. A tap left of the selected tab moves
    * (pointerX-selectedTabX)/(tabSize-1)-1 tabs; e.g. 30 pixels left with tabSize 20 gives
    * -30/19-1 = -2, since Java division truncates. Taps beyond either strip end jump by
    * visibleTabCount, clamped without wrapping.
    */
   private void handlePointer() {
      if(tabs.size() > 0 && currentTab != null && MainCanvas.pointerHeld[0]) {
         int top = this.panelY;
         int stripStart = this.panelX + this.tabStripOffset;
         int stripEnd = stripStart + (this.visibleTabCount - 1) * (this.tabSize - 1) + this.selectedTabWidth;
         int target = selectedIndex;
         if(MainCanvas.isPointerInRect(this.panelX, top, this.panelWidth, this.tabSize, 0)) {
            if(MainCanvas.pointerX[0] < this.selectedTabX && MainCanvas.pointerX[0] > stripStart) {
               target = selectedIndex + (MainCanvas.pointerX[0] - this.selectedTabX) / (this.tabSize - 1) - 1;
            } else if(MainCanvas.pointerX[0] > this.selectedTabX + this.selectedTabWidth && MainCanvas.pointerX[0] < stripEnd) {
               target = selectedIndex + (MainCanvas.pointerX[0] - this.selectedTabX - this.selectedTabWidth) / (this.tabSize - 1) + 1;
            } else if(MainCanvas.pointerX[0] < stripStart) {
               target = selectedIndex - this.visibleTabCount;
            } else if(MainCanvas.pointerX[0] > stripEnd) {
               target = selectedIndex + this.visibleTabCount;
            }
         }

         int clamped = clampIndex(target, tabs.size() - 1, false);
         if(clamped != selectedIndex) {
            selectedIndex = clamped;
            this.selectCurrentTab();
            // Clearing the hold means one press switches tabs once rather than every frame.
            MainCanvas.pointerHeld[0] = false;
         }
      }

   }

   // Clamps to [0, max]; with wrap set, going past either end jumps to the other end.
   private static int clampIndex(int value, int max, boolean wrap) {
      if(value < 0) {
         if(!wrap) {
            value = 0;
            return value;
         }
      } else {
         if(value <= max) {
            return value;
         }

         if(wrap) {
            value = 0;
            return value;
         }
      }

      // Reached by values above max without wrap and by negatives with wrap; e.g. -1 with max 4
      // gives 4.
      value = max;
      return value;
   }

   /**
    * The channel must match a tab name exactly. select only sets selectedIndex, and currentTab
    * follows the next time selectCurrentTab runs. An empty text adds no line but still creates the
    * tab.
    */
   public final void addMessage(String channel, String prefix, String text, byte type, boolean select) {
      for(int index = 0; index < tabs.size(); ++index) {
         TabPanel tab = (TabPanel)tabs.get(index);
         if(tab.name.compareTo(channel) == 0) {
            if(select) {
               selectedIndex = index;
            }

            if(text.length() > 0) {
               tab.addLine(new StringBuffer(String.valueOf(prefix)).append(text).toString(), channel);
            }

            return;
         }
      }

      TabPanel tab = new TabPanel(channel, type);
      if(type == 0) {
         // A new type 0 tab opens with a line made of the chat-started prefix and the channel
         // name.
         tab.addLine(new StringBuffer(String.valueOf(Strings.chatStartedPrefix)).append(channel).toString(), channel);
      }

      if(text.length() > 0) {
         tab.addLine(new StringBuffer(String.valueOf(prefix)).append(text).toString(), channel);
      }

      tabs.add(tab);
      this.updateVisibleRange();
      if(tabs.size() > 1) {
         // Uses the back button as leftButton when onShow or selectCurrentTab has not set it yet.
         if(this.leftButton == null) {
            this.leftButton = leftBackButton;
         }

         // With two or more tabs the left button closes a tab; onAction code 2 puts the back label
         // back when one tab remains.
         this.leftButton.label = Strings.closeLabel;
      }

      if(select) {
         selectedIndex = tabs.size() - 1;
      }

   }

   /**
    * Applies the same windowing as selectCurrentTab and rebuilds labels, but does not change the
    * buttons or the selection.
    */
   private void updateVisibleRange() {
      buildTabLabels();
      this.firstVisibleTab = selectedIndex - this.visibleTabCount / 2;
      if(this.firstVisibleTab < 0) {
         this.firstVisibleTab = 0;
      }

      this.lastVisibleTab = this.firstVisibleTab + this.visibleTabCount;
      if(this.lastVisibleTab > tabs.size()) {
         this.lastVisibleTab = tabs.size();
         this.firstVisibleTab = this.lastVisibleTab - this.visibleTabCount;
         if(this.firstVisibleTab < 0) {
            this.firstVisibleTab = 0;
         }
      }

   }

   /**
    * The unread overlay shows on one frame in ten (asyncStep % 10 == 0), giving a flash.
    */
   private static void drawTab(ScaledGraphics g, int x, int y, boolean unread) {
      g.drawImage(BaseScreen.tabIcons[17], x, y - 15, 0);
      if(unread && MainCanvas.asyncStep % 10 == 0) {
         g.drawImage(BaseScreen.tabIcons[10], x, y - 15, 0);
      }

   }

   private static void drawTabMirrored(ScaledGraphics g, int x, int y, boolean unread) {
      // The same 32x32 images drawn with transform 2, for tabs on the left side.
      g.drawRegion(BaseScreen.tabIcons[17], 0, 0, 32, 32, 2, x, y - 15, 0);
      if(unread && MainCanvas.asyncStep % 10 == 0) {
         g.drawRegion(BaseScreen.tabIcons[10], 0, 0, 32, 32, 2, x, y - 15, 0);
      }

   }

   private static void drawTitleBar(ScaledGraphics g, int x, int y, int width) {
      // Draws 32-pixel pieces: a left cap, middles and a flipped cap ending at x+width; e.g. width
      // 70 gives parts 0..2, with the end cap at x+38 overlapping the left cap; below 32 pixels
      // only the left cap is drawn.
      for(int part = 0; part <= width / 32; ++part) {
         if(part == 0) {
            g.drawImage(BaseScreen.tabIcons[9], x, y, 0);
         } else if(part == width / 32) {
            g.drawRegion(BaseScreen.tabIcons[9], 0, 0, 32, 32, 2, x + width - 32, y, 0);
         } else {
            g.drawImage(BaseScreen.tabIcons[16], x + part * 32, y, 0);
         }
      }

   }

   /**
    * Only moves selectedIndex; an unknown name leaves it unchanged.
    */
   public static void selectTab(String name) {
      for(int index = 0; index < tabs.size(); ++index) {
         TabPanel tab = (TabPanel)tabs.get(index);
         if(tab.name.compareTo(name) == 0) {
            selectedIndex = index;
            return;
         }
      }

   }

   // Keeps at most 80 messages per tab.
   public static void trimHistory() {
      for(int index = 0; index < tabs.size(); ++index) {
         TabPanel tab = (TabPanel)tabs.get(index);
         int count = tab.messages.size();
         if(count > 80) {
            // The oldest lines are removed from the front; e.g. 95 lines lose 15, and relayout
            // runs only for tabs that were trimmed.
            for(int removed = 0; removed < count - 80; ++removed) {
               tab.messages.remove(0);
            }

            tab.relayout();
         }
      }

   }

   public final void paintItem(ScaledGraphics g, int x, int y, int index, Object item) {
   }

   public final void onAction(int action, Object source) {
      switch(action) {
      case 0:
         currentTab.submit();
         this.inputActive = false;
         return;
      case 1:
         // With several tabs, back opens a remove/cancel popup; with one tab it closes the screen
         // by dismissing the underlying screen and dropping it.
         if(tabs.size() > 1) {
            ObjectList items = new ObjectList();
            MenuItem removeItem = new MenuItem(Strings.removeLabel, this, 2);
            MenuItem cancelItem = new MenuItem(Strings.cancelLabel, this, 3);
            items.add(removeItem);
            items.add(cancelItem);
            MainCanvas.menuPopup.open(items);
            return;
         }

         this.active = false;
         this.previousScreen.dismiss();
         this.previousScreen = null;
         return;
      case 2:
         if(selectedIndex >= 0 && selectedIndex < tabs.size()) {
            if(tabs.get(selectedIndex) != null) {
               // After a removal the selection moves back one unless it was already 0. An emptied
               // list clears the tab and the side buttons and puts back in the centre.
               tabs.remove(selectedIndex);
               if(selectedIndex > 0) {
                  --selectedIndex;
               }

               if(tabs.size() == 0) {
                  currentTab = null;
                  this.leftButton = null;
                  this.rightButton = null;
                  this.centerButton = backButton;
               } else {
                  this.selectCurrentTab();
               }
            }

            if(tabs.size() == 1) {
               this.leftButton.label = Strings.backLabel;
               return;
            }
            break;
         }

         return;
      // Code 3, given to the popup's cancel item, closes the whole screen the same way as code 1
      // does with a single tab.
      case 3:
         this.active = false;
         this.previousScreen.dismiss();
         this.previousScreen = null;
         return;
      case 4:
         // The action button opens the input, except on the compact HUD, where it submits
         // directly.
         if(!Helper.compactHud) {
            currentTab.input.open();
            this.inputActive = true;
            return;
         }

         currentTab.submit();
         this.inputActive = false;
         break;
      default:
         break;
      }

   }

   /**
    * Nulls all shared state, including tabs, so cinitclone has to run again before any static
    * method here touches tabs.
    */
   public static void clears() {
      selectedIndex = 0;
      tabs = null;
      tabLabels = null;
      currentTab = null;
      chatButton = null;
      backButton = null;
      leftBackButton = null;
      channelRightButton = null;
      channelCenterButton = null;
      actionButton = null;
   }
}
