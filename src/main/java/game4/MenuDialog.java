/*
 * Shows a centred modal dialog whose layout is picked by `type`, then drives it once per frame
 * through update and paint. Each show overload sets the frame rectangle, resets selection and
 * scroll, and builds close, ok or accept Commands that call back into onCommand with numeric ids.
 * update reads key and pointer state from GameCanvas, moves `selected` and performs those
 * Commands. onCommand turns the id and the selected row into Service requests and usually clears
 * isShowing. paint reads the same fields and also sets up the scroller from the current row count
 * each frame, so show must run before the first update or paint.
 */
package game4;

public final class MenuDialog
  implements CommandListener
{
  /**
   * Frame rectangle in screen pixels. paint draws the title bar in the 28 pixels above y, and the
   * buttons sit 2 pixels below y + height.
   */
  public int x;
  public int y;
  public int width;
  public int height;
  /**
   * Row pitch in pixels. It places rows in paint and turns a row index into a scroll offset; show
   * resets it to 40, type 2 uses 50 and options subType 1 uses 35.
   */
  public int itemHeight = 40;
  /**
   * Highlighted row, or -1 for none. In type 1 it is the option index 0..4, one less than the
   * value sent to the server.
   */
  public int selected = -1;
  public Scroller scroller = new Scroller();
  /**
   * Carries id 200. It is set to null for type 5, so cancel does nothing there and no close button
   * is painted.
   */
  public Command closeCommand;
  public Command okCommand;
  /**
   * Only the options overload assigns this. The other overloads leave whatever it already held,
   * and update acts on it whenever it is non-null.
   */
  public Command acceptCommand;
  /**
   * Row objects; their class depends on type: Command for 0 and 5, GameChar for 2 subType 0,
   * LabelItem for 2 subType 1, PartyMember for 3, TextEntry for 4.
   */
  public ObjectList items = new ObjectList();
  /**
   * Follow-up Commands for an activated row. One entry is performed directly; more are shown in
   * GameCanvas.menu.
   */
  public ObjectList menuItems = new ObjectList();
  public byte type;
  public byte subType;
  public boolean isShowing;
  public String title;
  /**
   * No show overload assigns this. Type 4 reads it, and -1 means no header icon, which also
   * removes the 20-pixel reservation in the text clip.
   */
  public short iconId;
  /**
   * Total wrapped text lines for type 4. It sizes the scroller in paint and bounds key navigation
   * in update.
   */
  public int lineCount;
  /**
   * Saved by the shortcut overload and returned unchanged to Service when command id 3 fires.
   */
  public int shortcutId;
  public int shortcutType;
  /**
   * Horizontal centres of the five type-1 options, built in show and read by update for hit tests
   * and by paintOptions.
   */
  public int[] optionX;

  /**
   * Adds wrapped-line counts on top of the given lineCount. Type 2 adds every wrapped line of
   * every entry. Type 4 adds only the lines beyond the first of each source line.
   */
  public final void show(ObjectList list, int dialogType, String title, int lineCount)
  {
    this.scroller.scrollTo(0);
    this.itemHeight = 40;
    this.lineCount = lineCount;
    this.type = (byte)dialogType;
    this.items = list;
    this.width = 140;
    this.height = 130;
    if (dialogType == 1)
    {
      this.width = 170;
      // Type 1 is a quarter of the screen tall, for example 80 pixels on a 320-pixel screen.
      this.height = (GameCanvas.screenHeight / 4);
    }
    if (dialogType == 4)
    {
      this.width = 200;
      if (this.width > GameCanvas.screenWidth)
        this.width = GameCanvas.screenWidth;
    }
    // Centres the frame; a 240-pixel screen with width 140 gives x = 50.
    this.x = (GameCanvas.screenWidth / 2 - this.width / 2);
    this.y = (GameCanvas.screenHeight / 2 - this.height / 2);
    this.closeCommand = new Command(Texts.close, this, 200);
    // The close button defaults to the middle under the frame. Type 1 moves it to the left edge so
    // the ok button can take the right half.
    int closeX = this.x + this.width / 2 - Command.buttonWidth / 2;
    this.selected = -1;
    if (dialogType == 1)
    {
      closeX = this.x;
      this.optionX = new int[5];
      for (int i = 0; i < this.optionX.length; ++i)
        this.optionX[i] = (this.x + 18 + 33 * i);
      this.okCommand = new Command(Texts.confirm, this, 1);
      this.okCommand.setPosition(this.x + this.width / 2 + 5, this.y + this.height + 2);
      // Maps the character's stored 1-based option to a 0-based index; a stored 0 gives -1, so
      // nothing is highlighted.
      this.selected = (GameScreen.myChar.optionIndex - 1);
    }
    this.closeCommand.setPosition(closeX, this.y + this.height + 2);
    this.title = title;
    if (dialogType == 2)
    {
      for (int i = 0; i < list.size(); ++i)
      {
        TextEntry entry;
        if ((entry = (TextEntry)list.get(i)) != null)
        {
          for (int j = 0; j < entry.lines.length; ++j)
          {
            int extra = 0;
            // Wrap width is the dialog width minus 20 on touch and the full width otherwise. paint
            // uses the same formula, so the counted lines match the drawn ones.
            if (!GameCanvas.isTouch)
              extra = 20;
            String[] lines = Fonts.small.splitLines(entry.lines[j], this.width + extra - 20);
            this.lineCount += lines.length;
          }
        }
      }
      this.itemHeight = 50;
    }
    this.isShowing = true;
    // A source line that wraps into 3 pieces adds 2, so one-line text leaves the passed count
    // unchanged.
    if (dialogType == 4)
      for (int i = 0; i < list.size(); ++i)
      {
        TextEntry entry;
        if ((entry = (TextEntry)list.get(i)) != null)
          for (int j = 0; j < entry.lines.length; ++j)
          {
            int extra = 0;
            if (!GameCanvas.isTouch)
              extra = 20;
            String[] lines;
            if (((lines = Fonts.small.splitLines(entry.lines[j], this.width + extra - 20)) != null) && (lines.length > 1))
              this.lineCount += lines.length - 1;
          }
      }
  }

  /**
   * Same geometry as the lineCount overload, but it does not wrap text or touch lineCount. A type
   * 4 dialog opened here keeps the count from an earlier call.
   */
  public final void show(ObjectList list, int dialogType, String title)
  {
    this.scroller.scrollTo(0);
    this.itemHeight = 40;
    this.type = (byte)dialogType;
    this.items = list;
    this.width = 140;
    this.height = 130;
    if (dialogType == 1)
    {
      this.width = 170;
      this.height = (GameCanvas.screenHeight / 4);
    }
    if (dialogType == 4)
    {
      this.width = 200;
      if (this.width > GameCanvas.screenWidth)
        this.width = GameCanvas.screenWidth;
    }
    this.x = (GameCanvas.screenWidth / 2 - this.width / 2);
    this.y = (GameCanvas.screenHeight / 2 - this.height / 2);
    this.closeCommand = new Command("Đóng", this, 200);
    int closeX = this.x + this.width / 2 - Command.buttonWidth / 2;
    this.selected = -1;
    if (dialogType == 1)
    {
      closeX = this.x;
      this.optionX = new int[5];
      for (int i = 0; i < this.optionX.length; ++i)
        this.optionX[i] = (this.x + 18 + 33 * i);
      this.okCommand = new Command(Texts.confirm, this, 1);
      this.okCommand.setPosition(this.x + this.width / 2 + 5, this.y + this.height + 2);
      this.selected = (GameScreen.myChar.optionIndex - 1);
    }
    this.closeCommand.setPosition(closeX, this.y + this.height + 2);
    this.title = title;
    if (dialogType == 2)
      this.itemHeight = 50;
    this.isShowing = true;
  }

  /**
   * Also records the shortcut target sent back by command id 3. Only type 5 sets x and y here; any
   * other type keeps the x and y from the previous show.
   */
  public final void show(ObjectList list, int dialogType, String title, int shortcutType, int shortcutId)
  {
    this.scroller.scrollTo(0);
    this.itemHeight = 40;
    this.type = (byte)dialogType;
    this.items = list;
    this.width = 140;
    this.height = 130;
    this.shortcutType = shortcutType;
    this.shortcutId = shortcutId;
    if (dialogType == 1)
    {
      this.width = 170;
      this.height = (GameCanvas.screenHeight / 4);
    }
    if (dialogType == 5)
    {
      // A row of icon buttons anchored to the bottom of the screen
      this.width = (list.size() * 65 + 10);
      this.height = 79;
      this.x = (GameCanvas.screenWidth / 2 - this.width / 2);
      this.y = (GameCanvas.screenHeight - this.height - 5);
      for (int i = 0; i < list.size(); ++i)
      {
        Command command;
        if ((command = (Command)list.get(i)) != null)
        {
          command.setType(2);
          command.setIconPosition(this.x + 7 + i * 65, this.y + 11);
        }
      }
    }
    if (dialogType == 4)
    {
      this.width = 200;
      if (this.width > GameCanvas.screenWidth)
        this.width = GameCanvas.screenWidth;
    }
    this.closeCommand = new Command("Đóng", this, 200);
    int closeX = this.x + this.width / 2 - Command.buttonWidth / 2;
    this.selected = -1;
    if (dialogType == 1)
    {
      closeX = this.x;
      this.optionX = new int[5];
      for (int i = 0; i < this.optionX.length; ++i)
        this.optionX[i] = (this.x + 18 + 33 * i);
      this.okCommand = new Command(Texts.confirm, this, 1);
      this.okCommand.setPosition(this.x + this.width / 2 + 5, this.y + this.height + 2);
      this.selected = (GameScreen.myChar.optionIndex - 1);
    }
    this.closeCommand.setPosition(closeX, this.y + this.height + 2);
    this.title = title;
    if (dialogType == 2)
      this.itemHeight = 50;
    this.isShowing = true;
    // Dropped after setup, so type 5 has no close button and cancel does nothing.
    if (dialogType == 5)
      this.closeCommand = null;
  }

  /**
   * Always adds menu ids 2 and 4. Ids 1 and 3 are added only when the player's own name equals
   * leaderName. onCommand routes these ids to handlePartyAction when type is 3.
   */
  public final void show(ObjectList list, int dialogType, String title, String leaderName)
  {
    this.scroller.scrollTo(0);
    this.itemHeight = 40;
    this.type = (byte)dialogType;
    this.items = list;
    this.width = 140;
    this.height = 130;
    this.x = (GameCanvas.screenWidth / 2 - this.width / 2);
    this.y = (GameCanvas.screenHeight / 2 - this.height / 2);
    this.closeCommand = new Command("Đóng", this, 200);
    this.closeCommand.setPosition(this.x + this.width / 2 - Command.buttonWidth / 2, this.y + this.height + 2);
    this.menuItems.clear();
    this.menuItems.add(new Command("Rời đội", this, 2));
    if (GameScreen.myChar.getName().equals(leaderName))
    {
      this.menuItems.add(new Command("Trục xuất", this, 1));
      this.menuItems.add(new Command("Giải tán", this, 3));
    }
    this.menuItems.add(new Command("Chát nhóm", this, 4));
    this.title = title;
    this.selected = -1;
    this.isShowing = true;
  }

  /**
   * Forces type 2 and stores kind as subType. Each option string becomes a menu Command whose id
   * is its index, and that index is what onCommand sends for subType 0.
   */
  public final void show(ObjectList list, int kind, String title, String[] options)
  {
    this.scroller.scrollTo(0);
    this.subType = (byte)kind;
    this.type = 2;
    this.items = list;
    this.menuItems.clear();
    if (options != null)
      for (int i = 0; i < options.length; ++i)
        this.menuItems.add(new Command(options[i], this, i));
    this.itemHeight = 40;
    this.width = 140;
    this.height = 130;
    if ((this.type == 2) && (this.subType == 1))
      this.width = 170;
    this.x = (GameCanvas.screenWidth / 2 - this.width / 2);
    this.y = (GameCanvas.screenHeight / 2 - this.height / 2);
    this.closeCommand = new Command("Đóng", this, 200);
    this.closeCommand.setPosition(this.x + this.width / 2 - Command.buttonWidth / 2, this.y + this.height + 2);
    this.title = title;
    this.selected = -1;
    if ((this.type == 2) && (this.subType == 0))
      this.itemHeight = 40;
    if ((this.type == 2) && (this.subType == 1))
    {
      // Accept fires id 2, which sends the menu choice. Its caption is replaced by the first
      // option when one exists, and it is right-aligned under the frame.
      this.acceptCommand = new Command(Texts.accept, this, 2);
      if ((options != null) && (options.length > 0))
        this.acceptCommand.caption = options[0];
      this.acceptCommand.setPosition(this.x + this.width - Command.buttonWidth, this.y + this.height + 2);
      // Restores the previous pick: lastSelection 3 gives row 2. The scroll uses the pitch of 40
      // still in effect here, because itemHeight becomes 35 only below.
      this.selected = (GameScreen.lastSelection - 1);
      this.scroller.scrollTo(this.selected * this.itemHeight);
      // Moves close to the left edge so it does not overlap accept.
      this.closeCommand.x = this.x;
    }
    if (this.subType == 1)
      this.itemHeight = 35;
    this.isShowing = true;
  }

  /**
   * Called every frame while shown. Cancel (key 12) and fire (key 5) are handled first and end the
   * frame's input handling, except that type 2 subType 0, type 3 and type 5 handle fire in their
   * own blocks below.
   */
  public final void update()
  {
    if (!this.isShowing)
      return;
    if (GameCanvas.isKeyPressed(12))
    {
      if (this.closeCommand != null)
        this.closeCommand.perform();
      return;
    }
    // Traced through onCommand: in type 1, close submits selected + 1 and hides; in type 0, the
    // row command runs and then close hides the dialog. In type 2 subType 1, accept sends the
    // choice and close then hides.
    if ((!(((this.type == 2) && (this.subType == 0)) || (this.type == 3) || (this.type == 5))) && (GameCanvas.isKeyPressed(5)))
    {
      Command command;
      if ((this.type == 0) && ((command = (Command)this.items.get(this.selected)) != null))
        command.perform();
      if ((this.acceptCommand != null) && (this.type == 2) && (this.subType == 1))
        this.acceptCommand.perform();
      if (this.closeCommand != null)
        this.closeCommand.perform();
      return;
    }
    if ((this.closeCommand != null) && (GameCanvas.isPointerHold(this.closeCommand.x, this.closeCommand.y, Command.buttonWidth, Command.buttonHeight, 0)) && (!GameCanvas.menu.showing))
    {
      if (GameCanvas.pointerDown[0])
        this.closeCommand.isFocused = true;
      // Clearing the click flags consumes the tap, so no other pointer handler this frame can
      // react to it.
      if ((GameCanvas.pointerClicked[0]) && (GameCanvas.pointerReleased[0]) && (GameCanvas.isClickAllowed()))
      {
        this.closeCommand.perform();
        GameCanvas.pointerClicked[0] = false;
        GameCanvas.pointerReleased[0] = false;
        return;
      }
    }
    else if (this.closeCommand != null)
      this.closeCommand.isFocused = false;
    // Type 1 always returns at the end of this block, so list scrolling and row activation below
    // never run for it.
    if (this.type == 1)
    {
      for (int i = 0; i < this.optionX.length; ++i)
      {
        // Any pointer in the 30-pixel square around an option centre selects it, even without a
        // click.
        if ((GameCanvas.isPointerIn(this.optionX[i] - 15, this.y + this.height / 2 - 15, 30, 30, 0)) && (this.selected != i))
          this.selected = i;
      }
      if (GameCanvas.isPointerHold(this.okCommand.x, this.okCommand.y, Command.buttonWidth, Command.buttonHeight, 0))
      {
        if (GameCanvas.pointerDown[0])
          this.okCommand.isFocused = true;
        if ((GameCanvas.pointerClicked[0]) && (GameCanvas.pointerReleased[0]) && (GameCanvas.isClickAllowed()))
        {
          // Id 1 reaches onCommand case 1, which sends option -1 and hides the dialog.
          this.okCommand.perform();
          GameCanvas.pointerClicked[0] = false;
          GameCanvas.pointerReleased[0] = false;
        }
      }
      else
        this.okCommand.isFocused = false;
      if (GameCanvas.isKeyPressed(4))
      {
        // Wraps through the five options: 0 goes to 4, and 4 goes to 0 below.
        --this.selected;
        if (this.selected < 0)
          this.selected = 4;
      }
      if (GameCanvas.isKeyPressed(6))
      {
        ++this.selected;
        if (this.selected > 4)
          this.selected = 0;
      }
      // Key 13 performs ok, the same path as tapping the ok button.
      if (GameCanvas.isKeyPressed(13))
        this.okCommand.perform();
      if (GameCanvas.isKeyPressed(12))
        this.closeCommand.perform();
      if (GameCanvas.isKeyPressed(5))
        this.closeCommand.perform();
      if ((this.closeCommand == null) || (!GameCanvas.isPointerHold(this.closeCommand.x, this.closeCommand.y, Command.buttonWidth, Command.buttonHeight, 0)) || (GameCanvas.menu.showing))
      {
        if (this.closeCommand != null)
          this.closeCommand.isFocused = false;
      }
      else
      {
        if (GameCanvas.pointerDown[0])
          this.closeCommand.isFocused = true;
        if ((GameCanvas.pointerClicked[0]) && (GameCanvas.pointerReleased[0]) && (GameCanvas.isClickAllowed()))
        {
          this.closeCommand.perform();
          GameCanvas.pointerClicked[0] = false;
          GameCanvas.pointerReleased[0] = false;
          return;
        }
      }
      return;
    }
    if ((this.type != 4) && (this.type != 5))
    {
      // Lets the scroller track drags and its hovered row for every list-style type.
      this.scroller.updatePointer();
      Object target = null;
    }
    if (this.acceptCommand != null)
    {
      // Accept works only by touch here; the key path is the fire handling at the top.
      if (GameCanvas.isPointerHold(this.acceptCommand.x, this.acceptCommand.y, Command.buttonWidth, Command.buttonHeight, 0))
      {
        if (GameCanvas.pointerDown[0])
          this.acceptCommand.isFocused = true;
        if ((GameCanvas.pointerClicked[0]) && (GameCanvas.pointerReleased[0]) && (GameCanvas.isClickAllowed()))
        {
          this.acceptCommand.perform();
          GameCanvas.pointerClicked[0] = false;
          GameCanvas.pointerReleased[0] = false;
        }
      }
      else
      {
        this.acceptCommand.isFocused = false;
      }
    }
    if ((this.closeCommand != null) && (GameCanvas.isPointerHold(this.closeCommand.x, this.closeCommand.y, Command.buttonWidth, Command.buttonHeight, 0)) && (!GameCanvas.menu.showing))
    {
      if (GameCanvas.pointerDown[0])
        this.closeCommand.isFocused = true;
      if ((GameCanvas.pointerClicked[0]) && (GameCanvas.pointerReleased[0]) && (GameCanvas.isClickAllowed()))
      {
        this.closeCommand.perform();
        GameCanvas.pointerClicked[0] = false;
        GameCanvas.pointerReleased[0] = false;
      }
    }
    else if (this.closeCommand != null)
      this.closeCommand.isFocused = false;
    // Needs a release inside the frame on a scroller row without a drag. No return follows an
    // activation, so key handling later in this frame still runs.
    if ((GameCanvas.pointerReleased[0]) && (this.scroller.selectedIndex != -1) && (!this.scroller.isDragging) && (this.type != 1) && (this.type != 5) && (GameCanvas.isPointerIn(this.x, this.y, this.width, this.height, 0)))
    {
      // The first tap selects a row, a second tap on the same row activates it
      if (this.selected != this.scroller.selectedIndex)
      {
        this.selected = this.scroller.selectedIndex;
        return;
      }
      // Activation depends on type. Type 0 runs the row's Command, type 2 subType 1 performs
      // accept, and type 2 subType 0 and type 3 run their single follow-up directly or open the
      // shared menu with all of them.
      if (this.type == 0)
      {
        Command command;
        if ((command = (Command)this.items.get(this.selected)) != null)
          command.perform();
      }
      else if (this.type == 2)
      {
        if (this.subType == 0)
        {
          if (this.menuItems.size() == 1)
          {
            Command command;
            if ((command = (Command)this.menuItems.get(0)) != null)
              command.perform();
          }
          else
            GameCanvas.menu.show(this.menuItems);
        }
        else if (this.subType == 1)
          this.acceptCommand.perform();
      }
      else if (this.type == 3)
      {
        if (this.menuItems.size() == 1)
        {
          Command command;
          if ((command = (Command)this.menuItems.get(0)) != null)
            command.perform();
        }
        else
          GameCanvas.menu.show(this.menuItems);
      }
    }
    // Type 4 moves a highlight over wrapped lines, not entries. It scrolls 15 pixels per line, the
    // same step paint uses between lines.
    if (this.type == 4)
    {
      if (GameCanvas.isKeyPressed(2))
      {
        --this.selected;
        // Wraps from the first line to the last, lineCount - 1.
        if (this.selected < 0)
          this.selected = (this.lineCount - 1);
        this.scroller.scrollTo(this.selected * 15);
      }
      if (GameCanvas.isKeyPressed(8))
      {
        ++this.selected;
        if (this.selected > this.lineCount - 1)
          this.selected = 0;
        this.scroller.scrollTo(this.selected * 15);
      }
      // Fire on type 4 already returned at the top, so this close is reached only when that early
      // branch is skipped.
      if (GameCanvas.isKeyPressed(5))
        this.closeCommand.perform();
      this.scroller.updatePointer();
      this.scroller.updateKey();
      if (GameCanvas.isKeyPressed(13))
        this.closeCommand.perform();
    }
    // Key navigation for types 0, 2 and 3. With 4 rows and selected 0, key 2 moves to 3 and
    // scrolls to 3 * 40 = 120.
    if ((this.type != 1) && (this.type != 4) && (this.type != 5))
    {
      if (GameCanvas.isKeyPressed(2))
      {
        --this.selected;
        if (this.selected < 0)
          this.selected = (this.items.size() - 1);
        this.scroller.scrollTo(this.selected * this.itemHeight);
      }
      if (GameCanvas.isKeyPressed(8))
      {
        ++this.selected;
        if (this.selected > this.items.size() - 1)
          this.selected = 0;
        this.scroller.scrollTo(this.selected * this.itemHeight);
      }
      // Types 0 and 2 subType 1 already returned on fire at the top, so in practice this handles
      // type 2 subType 0 and type 3.
      if (GameCanvas.isKeyPressed(5))
      {
        if (this.type == 0)
        {
          Command command;
          if ((command = (Command)this.items.get(this.selected)) != null)
            command.perform();
        }
        else if (this.type == 2)
        {
          if (this.menuItems.size() == 1)
          {
            Command command;
            if ((command = (Command)this.menuItems.get(0)) != null)
              command.perform();
          }
          else
            GameCanvas.menu.show(this.menuItems);
        }
        else if (this.type == 3)
        {
          if (this.menuItems.size() == 1)
          {
            Command command;
            if ((command = (Command)this.menuItems.get(0)) != null)
              command.perform();
          }
          else
            GameCanvas.menu.show(this.menuItems);
        }
      }
      this.scroller.updateKey();
      // Key 13 closes every list-style dialog.
      if (GameCanvas.isKeyPressed(13))
        this.closeCommand.perform();
    }
    if (this.type == 5)
    {
      // Input is ignored while the scene is locked or busy, while the world screen is current, or
      // while another dialog is open. paint checks the same condition and hides the bar.
      if ((GameCanvas.scene.isLocked) || (GameCanvas.scene.isBusy) || (GameCanvas.currentScreen == WorldScreen.getInstance()) || (GameCanvas.activeDialog != null))
        return;
      if (GameCanvas.isTouch)
      {
        for (int i = 0; i < this.items.size(); ++i)
        {
          Command command;
          if ((command = (Command)this.items.get(i)) == null)
            continue;
          if (GameCanvas.isPointerHold(command.x, command.y, 60, 59, 0))
          {
            if (GameCanvas.pointerDown[0])
              command.isFocused = true;
            // A completed tap runs the icon's Command and hides the bar in the same frame.
            if ((GameCanvas.pointerClicked[0]) && (GameCanvas.pointerReleased[0]) && (GameCanvas.isClickAllowed()))
            {
              this.selected = i;
              command.perform();
              GameCanvas.pointerClicked[0] = false;
              GameCanvas.pointerReleased[0] = false;
              this.isShowing = false;
            }
          }
          else
          {
            command.isFocused = false;
          }
        }
        return;
      }
      // selected starts at -1, so the first key 4 wraps straight to the last icon and the first
      // key 6 lands on 0.
      if (GameCanvas.isKeyPressed(4))
      {
        --this.selected;
        if (this.selected < 0)
          this.selected = (this.items.size() - 1);
        // Unfocuses every icon and then focuses the new one, so only the selected icon shows
        // focus.
        for (int i = 0; i < this.items.size(); ++i)
        {
          Command command;
          if ((command = (Command)this.items.get(i)) != null)
            command.isFocused = false;
        }
        Command focused;
        if ((focused = (Command)this.items.get(this.selected)) != null)
          focused.isFocused = true;
      }
      if (GameCanvas.isKeyPressed(6))
      {
        ++this.selected;
        if (this.selected > this.items.size() - 1)
          this.selected = 0;
        for (int i = 0; i < this.items.size(); ++i)
        {
          Command command;
          if ((command = (Command)this.items.get(i)) != null)
            command.isFocused = false;
        }
        Command focused;
        if ((focused = (Command)this.items.get(this.selected)) != null)
          focused.isFocused = true;
      }
      Command chosen;
      if ((GameCanvas.isKeyPressed(5)) && ((chosen = (Command)this.items.get(this.selected)) != null))
      {
        // Like a tap, firing runs the icon's Command and hides the bar.
        chosen.perform();
        this.isShowing = false;
      }
    }
  }

  public final void paint(Painter painter)
  {
    if (!this.isShowing)
      return;
    // Mirrors the type 5 input guard so the bar is neither drawn nor usable in those states.
    if ((this.type == 5) && ((GameCanvas.scene.isLocked) || (GameCanvas.scene.isBusy) || (GameCanvas.currentScreen == WorldScreen.getInstance()) || (GameCanvas.activeDialog != null)))
      return;
    UiPainter.paintFrame(painter, this.x, this.y, this.width, this.height, 60, 60, GameScreen.frameImages[0], false);
    painter.setColor(-9751532);
    // Title bar of 28 pixels above the frame, outlined by three rectangles each inset one more
    // pixel.
    painter.fillRect(this.x, this.y - 28, this.width, 28);
    for (int i = 0; i < 3; ++i)
    {
      painter.setColor(UiPainter.borderColors[i]);
      painter.drawRect(this.x + i, this.y - 28 + i, this.width - i * 2, 28 - i * 2);
    }
    GameCanvas.resetClip(painter);
    // Types 1 and 5 have their own painters; every other type shares the scroller clip and row
    // loop.
    if ((this.type != 1) && (this.type != 5))
    {
      int clipHeight = this.height - 10;
      int offsetY = 0;
      if (this.type == 4)
      {
        // Leave room for the header icon when there is one
        clipHeight = this.height - 10 + 3 - (this.iconId != -1 ? 20 : 0);
        if (this.iconId != -1)
          offsetY = 20;
        // Type 4 sizes the scroller by wrapped lines at 16 pixels each; other types use one row
        // per item at itemHeight.
        this.scroller.setup(this.lineCount, 16, this.x + 6, this.y, this.width - 12, this.height - 12, true, 1);
      }
      else
      {
        this.scroller.setup(this.items.size(), this.itemHeight, this.x + 6, this.y, this.width - 12, this.height - 12, true, 1);
      }
      this.scroller.setClip(painter, this.x + 6, this.y + 5 + offsetY, this.width - 12, clipHeight);
      // Running baseline for type 4 text. Each entry title and each wrapped line moves it 15
      // pixels down, independent of itemHeight.
      int lineY = this.y + 10;
      for (int i = 0; i < this.items.size(); ++i)
      {
        // Type 4 rows are never highlighted, even though update moves selected over its lines.
        if ((i == this.selected) && (this.type != 4))
        {
          painter.setColor(-15904409);
          if ((this.type == 2) && ((this.subType == 1) || (this.subType == 0)))
          {
            if (this.subType == 1)
              UiPainter.paintSelection(painter, this.x + 8, this.y + 6 + i * this.itemHeight, this.width - 10);
            if (this.subType == 0)
              UiPainter.paintSelection(painter, this.x + 8, this.y + 8 + i * this.itemHeight, this.width - 10);
          }
          else if (this.type == 0)
            UiPainter.paintSelection(painter, this.x + 8, this.y + 8 + i * this.itemHeight, this.width - 10);
          else
            painter.fillRect(this.x + 8, this.y + 8 + i * this.itemHeight, this.width - 10, this.itemHeight - 1 - 5);
        }
        switch (this.type)
        {
        case 0:
          Command command;
          if ((command = (Command)this.items.get(i)) == null)
            break;
          // Centres the caption on the screen rather than the frame; row 0 with pitch 40 lands at
          // y + 20.
          GameScreen.drawText(painter, command.caption, GameCanvas.screenWidth / 2, this.y - 25 + (i + 1) * this.itemHeight + 5, 2, Fonts.normal);
          break;
        case 2:
          if (this.subType == 0)
          {
            GameChar character;
            if ((character = (GameChar)this.items.get(i)) == null)
              break;
            character.paintHead(painter, this.x + 30, this.y - 5 + (i + 1) * this.itemHeight + 30, 1);
            Fonts.small.drawString(painter, character.getName(), this.x + 50, this.y - 60 + (i + 1) * this.itemHeight + 30, 0, true);
            Fonts.small.drawString(painter, new StringBuffer("Lv: ").append(character.level).toString(), this.x + 50, this.y - 44 + (i + 1) * this.itemHeight + 30, 0, true);
            // Picks an 11-pixel status cell: the third cell when state is 0, otherwise the first.
            painter.drawRegion(GameScreen.iconImages, 0, 11 * (character.state == 0 ? 2 : 0), 11, 11, 0, this.x + this.width - 30, this.y - 45 + (i + 1) * this.itemHeight + 30, 3);
            SmallImage icon;
            if (((icon = ImageCache.get(character.iconId)) == null) || (icon.image == null))
              break;
            painter.drawImage(icon.image, this.x + 10, this.y - 45 + (i + 1) * this.itemHeight + 30 + 1, 3);
          }
          else
          {
            LabelItem label;
            if ((this.subType != 1) || ((label = (LabelItem)this.items.get(i)) == null))
              break;
            // Places the label's icon 10 pixels left of the centred text.
            painter.drawRegion(GameScreen.iconImages, 0, 11 * label.iconIndex, 11, 11, 0, GameCanvas.screenWidth / 2 - Fonts.normal.getWidth(label.text) / 2 - 10, this.y + (i + 1) * this.itemHeight - this.itemHeight / 2 + 4, 3);
            GameScreen.drawText(painter, label.text, GameCanvas.screenWidth / 2, this.y + (i + 1) * this.itemHeight - this.itemHeight / 2, 2, Fonts.normal);
          }
          break;
        case 3:
          PartyMember member;
          if ((member = (PartyMember)this.items.get(i)) == null)
            break;
          if (member.highlighted)
          {
            Fonts.bold.drawString(painter, member.name, GameCanvas.screenWidth / 2, this.y - 25 + (i + 1) * this.itemHeight + 5, 2, true);
          }
          else
          {
            GameScreen.drawText(painter, member.name, GameCanvas.screenWidth / 2, this.y - 25 + (i + 1) * this.itemHeight + 5, 2, Fonts.normal);
          }
          break;
        case 4:
          TextEntry entry;
          if ((entry = (TextEntry)this.items.get(i)) == null)
            break;
          Fonts.normal.drawString(painter, entry.title, this.x + 10, lineY + 10, 0, true);
          lineY += 15;
          for (int j = 0; j < entry.lines.length; ++j)
          {
            int extra = 0;
            if (!GameCanvas.isTouch)
              extra = 20;
            // Wraps with the same width formula show used to count lineCount.
            String[] lines = Fonts.small.splitLines(entry.lines[j], this.width + extra - 20);
            for (int k = 0; k < lines.length; ++k)
            {
              Fonts.small.drawString(painter, lines[k], this.x + 12, lineY + 10, 0, true);
              lineY += 15;
            }
          }
          break;
        default:
          break;
        }
        if (this.type == 4)
          continue;
        painter.setColor(UiPainter.borderColors[1]);
        // Draws a one-pixel separator under every row except the last, and none for type 4.
        if (i >= this.items.size() - 1)
          continue;
        painter.fillRect(this.x + 8, this.y + 5 + (i + 1) * this.itemHeight, this.width - 8, 1);
      }
    }
    else
    {
      if (this.type == 1)
        paintOptions(painter);
      else if (this.type == 5)
        paintShortcuts(painter);
    }
    GameCanvas.resetClip(painter);
    // Seven 12-pixel middle tiles plus two end caps at 44 pixels either side form the title
    // ornament.
    for (int i = 0; i < 7; ++i)
      painter.drawRegion(GameScreen.borderImages[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12, this.y - 14, 6);
    painter.drawRegion(GameScreen.borderImages[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
    int offset = 0;
    // Shifts the right cap up one pixel unless Debug.pixelFix is set.
    if (!Debug.pixelFix)
      offset = -1;
    painter.drawRegion(GameScreen.borderImages[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44, this.y - 14 + 1 + offset, 10);
    FontSet.title.drawString(painter, this.title, this.x + this.width / 2, this.y - 20 + 1, 2, false);
    // Buttons are drawn only on touch. Accept is drawn only for type 2 subType 1, and only when
    // close exists.
    if ((GameCanvas.isTouch) && (this.closeCommand != null))
    {
      this.closeCommand.paint(painter);
      if ((this.type == 2) && (this.subType == 1))
        this.acceptCommand.paint(painter);
    }
    // Corner pieces at the frame's bottom corners and the title bar's top corners.
    painter.drawRegion(GameScreen.borderImages[1], 0, 0, 8, 8, 7, this.x + this.width + 1, this.y + 1, 40);
    painter.drawRegion(GameScreen.borderImages[1], 0, 0, 8, 8, 1, this.x, this.y + 1, 36);
    painter.drawRegion(GameScreen.borderImages[1], 0, 0, 8, 8, 0, this.x, this.y - 28, 20);
    painter.drawRegion(GameScreen.borderImages[1], 0, 0, 8, 8, 2, this.x + this.width + 1, this.y - 28, 24);
    SmallImage headerIcon;
    // Type 4 draws the cached icon centred in the title area over its background effect, skipped
    // when the cache has no loaded image.
    if ((this.type == 4) && (this.iconId != -1) && ((headerIcon = ImageCache.get(this.iconId)) != null) && (headerIcon.image != null))
    {
      Effects.iconBackground.paint(this.x + this.width / 2 + 1, this.y - 20 + 1 + 30 + 2, 15, 16, painter, 1);
      painter.drawImage(headerIcon.image, this.x + this.width / 2, this.y - 20 + 1 + 30 + 2, 3);
    }
  }

  /**
   * Draws each non-null Command's icon at the position the shortcut show overload gave it.
   */
  private void paintShortcuts(Painter painter)
  {
    for (int i = 0; i < this.items.size(); ++i)
    {
      Command command;
      if ((command = (Command)this.items.get(i)) == null)
        continue;
      command.paintIcon(painter);
    }
  }

  public final void paintCommand(Painter painter, int commandX, int commandY, int commandWidth, Object source)
  {
  }

  /**
   * Draws the five options at optionX on the frame's vertical middle. Non-touch shows the ok and
   * close captions in the screen's bottom corners instead of buttons.
   */
  private void paintOptions(Painter painter)
  {
    for (int i = 0; i < this.optionX.length; ++i)
    {
      int option = i + 1;
      // Option i + 1 uses frame (i + 1) * 3 when idle. When selected it cycles three frames, one
      // step every 3 ticks: option 2 at tickCount 7 draws frame 6 + 2 = 8.
      if (this.selected != i)
        painter.drawRegion(GameScreen.optionImages, 0, 12 * (option * 3), 12, 12, 0, this.optionX[i], this.y + this.height / 2, 3);
      else
        painter.drawRegion(GameScreen.optionImages, 0, 12 * (option * 3 + GameCanvas.tickCount / 3 % 3), 12, 12, 0, this.optionX[i], this.y + this.height / 2, 3);
    }
    if (GameCanvas.isTouch)
    {
      this.okCommand.paint(painter);
    }
    else
    {
      if (this.closeCommand != null)
      {
        // Each caption is drawn twice, a shadow copy one pixel right and down under the title
        // font.
        Fonts.shadow.drawString(painter, this.closeCommand.caption, 6, GameCanvas.screenHeight - 15 + 1, 0, false);
        FontSet.title.drawString(painter, this.closeCommand.caption, 5, GameCanvas.screenHeight - 15, 0, false);
      }
      if (this.okCommand != null)
      {
        Fonts.shadow.drawString(painter, this.okCommand.caption, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1, false);
        FontSet.title.drawString(painter, this.okCommand.caption, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, false);
      }
    }
  }

  /**
   * Ids come from this class's own Commands. Cases that break fall through to hiding the dialog,
   * while cases that return decide for themselves whether it stays shown.
   */
  public final void onCommand(int commandId, Object source)
  {
    // In a character list every menu id except close goes to the server with the row index, and
    // the dialog hides.
    if ((this.type == 2) && (this.subType == 0) && (commandId != 200))
    {
      Service.getInstance().sendMenuChoice(this.subType, this.title, (byte)commandId, (short)this.selected);
      this.isShowing = false;
      return;
    }
    // Party dialogs send every id except close to handlePartyAction and then hide.
    if ((this.type == 3) && (commandId != 200))
    {
      handlePartyAction(commandId);
      this.isShowing = false;
      return;
    }
    switch (commandId)
    {
    case -1:
      // Row 0 is sent as -1, and any other row as its own index.
      if (this.selected == 0)
        Service.getInstance().selectOption((byte)-1);
      else
        Service.getInstance().selectOption((byte)this.selected);
      this.isShowing = false;
      return;
    case 0:
      // Sends the 1-based option for type 1 when one is highlighted.
      if ((this.type == 1) && (this.selected != -1))
        Service.getInstance().selectOption((byte)(this.selected + 1));
      this.isShowing = false;
      return;
    case 1:
      Service.getInstance().selectOption((byte)-1);
      break;
    case 2:
      Service.getInstance().sendMenuChoice(this.subType, this.title, (byte)commandId, (short)this.selected);
      break;
    case 3:
      // Returns without hiding the dialog.
      Service.getInstance().sendShortcut((short)this.shortcutId, (byte)this.shortcutType, (byte)this.selected);
      return;
    case 200:
      // In type 1, closing also submits the highlighted option, so cancel and fire both commit it
      // before the dialog hides.
      if ((this.type == 1) && (this.selected != -1))
        Service.getInstance().selectOption((byte)(this.selected + 1));
      break;
    case 100:
      // Items 100 to 102 act on the selected GameChar only when selected is a valid index; the
      // dialog hides either way.
      if ((this.selected != -1) && (this.selected < this.items.size()))
      {
        GameChar character;
        GameCanvas.openChat((character = (GameChar)this.items.get(this.selected)).getName(), "", true);
      }
      this.isShowing = false;
      return;
    case 101:
      if ((this.selected != -1) && (this.selected < this.items.size()))
      {
        Debug.log("xem thong tin ne ");
        Actor actor = (GameChar)this.items.get(this.selected);
        Service.getInstance().requestCharInfo(actor.charId);
      }
      this.isShowing = false;
      return;
    case 102:
      if ((this.selected != -1) && (this.selected < this.items.size()))
      {
        GameChar character = (GameChar)this.items.get(this.selected);
        Service.getInstance().friendAction((byte)3, character.getName());
      }
      this.isShowing = false;
      return;
    case 6:
      Service.getInstance().sendAction((byte)this.selected, 13);
      break;
    // Ids 4 and 5 and unknown ids leave the dialog shown.
    case 4:
      return;
    case 5:
      return;
    default:
      return;
    }
    this.isShowing = false;
  }

  /**
   * Handles the ids built by the party overload: 1 removes the selected member by index and name,
   * 2 and 3 send fixed party actions, 4 opens party chat and 0 does nothing. The caller hides the
   * dialog afterwards.
   */
  private void handlePartyAction(int commandId)
  {
    switch (commandId)
    {
    case 0:
      return;
    case 1:
      PartyMember member;
      if ((member = (PartyMember)this.items.get(this.selected)) != null)
      {
        Service.getInstance().partyAction((byte)3, (short)this.selected, (short)-1, member.name);
        Debug.log(new StringBuffer("kich 1 thang ra khoi party ").append(member.name).append(" ").append(this.selected).toString());
      }
      break;
    case 2:
      Service.getInstance().partyAction((byte)5, (short)-1, (short)-1, "");
      break;
    case 3:
      Service.getInstance().partyAction((byte)4, (short)-1, (short)-1, "");
      break;
    case 4:
      GameCanvas.openChat(Texts.partyChat, "", true);
    }
  }
}
