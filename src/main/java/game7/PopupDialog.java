/*
 * Shows an overlay in one of two modes, chosen by listMode. show opens a single text prompt with
 * one input box. showList opens a titled list of labelled input boxes, which scrolls when there
 * are more than three. Layout is worked out once when the dialog opens; refresh then handles keys
 * and the pointer. onEvent either closes the overlay or sends all list values through PacketSender
 * with type and selectedType.
 */
package game7;

public final class PopupDialog extends BaseScreen {

   public String text;
   public Button textBox;
   public MenuButton leftCommand;
   public MenuButton rightCommand;
   public MenuButton okCommand;
   /**
    * Frame width: the text width plus padding in text mode; showList sets it to 170.
    */
   private int width;
   private int height;
   public String title;
   public Button[] items;
   public String[] itemTexts;
   /**
    * Left and top edges of the list frame, set by showList.
    */
   private int left;
   private int top;
   /**
    * Extra height for the pointer buttons below the list; it stays 0 when there is no pointer.
    */
   private int headerOffset;
   /**
    * Request type sent with the list values on action 1.
    */
   public short type;
   public short selectedType;
   public boolean closable = false;
   private byte selectedIndex;
   public boolean scrollable;
   /**
    * Chooses the list branch over the text branch in draw, handleKey and refresh.
    */
   public boolean listMode;
   /**
    * Vertical gap between the title and the first list item; showList sets it to 15.
    */
   private int itemOffset;
   public Panel scroller = new Panel();
   private int titleWidth;
   /**
    * Scroller row pitch: 50 with a pointer and 40 without; key scrolling moves
    * selectedIndex*rowHeight.
    */
   private int rowHeight;

   public PopupDialog() {
      this.textBox = new Button();
      this.textBox.height = 25;
      this.textBox.y = GameCanvas.screenHeight - 76;
      this.textBox.selected = true;
   }

   /**
    * Fits the text. If the text width plus 100 is wider than the screen, characters are added one
    * by one until the prefix reaches screenWidth-50, and then "..." is appended. For example, on a
    * 240-wide screen, a 200-wide text is cut where the prefix first reaches 190.
    */
   private void layoutText() {
      this.width = TextRenderer.plain.stringWidth(this.text) + 100;
      if(this.width > GameCanvas.screenWidth) {
         String prefix = "";

         for(int i = 0; i < this.text.length() - 1; ++i) {
            prefix = new StringBuffer(String.valueOf(prefix)).append(this.text.substring(i, i + 1)).toString();
            if(TextRenderer.plain.stringWidth(prefix) >= GameCanvas.screenWidth - 50) {
               this.text = (new StringBuffer(String.valueOf(prefix))).append("...").toString();
               this.width = TextRenderer.plain.stringWidth(this.text) + 30;
               break;
            }
         }
      } else if(!this.closable) {
         // Text that fits gets a near-full-width frame only when the dialog is not closable.
         this.width = GameCanvas.screenWidth - 30;
      }

      if(this.textBox != null) {
         this.textBox.y = GameCanvas.screenHeight - 76;
         this.textBox.selected = true;
         // Minimum width of 110, so the input box, at width minus 40, is never narrower than 70.
         if(this.width < 110) {
            this.width = 110;
         }

         this.textBox.width = this.width - 40;
         this.textBox.x = GameCanvas.centerX - this.textBox.width / 2;
      }

      this.layoutButtons();
   }

   /**
    * Opens text mode. The OK action is renamed "OK" and becomes the centre button, and the input
    * box's own action becomes the right button.
    */
   public final void show(String message, MenuButton okAction, int kind, boolean closable) {
      this.closable = closable;
      this.leftButton = null;
      this.textBox.setValue("");
      this.textBox.kind = kind;
      this.text = message;
      this.okCommand = okAction;
      this.okCommand.text = "OK";
      if(!GameCanvas.pointerEnabled) {
         this.leftButton = new MenuButton("Đóng", this, 0);
      }

      this.centerButton = this.okCommand;
      this.rightButton = this.textBox.action;
      this.listMode = false;
      this.layoutText();
   }

   /**
    * Opens list mode. kinds must have at least as many entries as itemLabels, because each item
    * reads kinds[i].
    */
   public final void showList(String[] itemLabels, String confirmText, byte[] kinds, boolean closable, int selectedType, int type, String title, String extra) {
      this.textBox = null;
      this.items = null;
      this.title = title;
      this.selectedType = (short)selectedType;
      this.type = (short)type;
      this.closable = closable;
      this.itemOffset = 15;
      if(GameCanvas.pointerEnabled) {
         this.headerOffset = MenuButton.defaultWidth + 5;
      }

      this.width = GameCanvas.screenWidth - 30;
      if(this.width > 140) {
         this.width = 140;
      }

      // The width ends at 170 on both the scrolling and the non-scrolling path.
      this.width = 170;
      this.itemTexts = itemLabels;
      this.items = new Button[itemLabels.length];
      if(this.items.length > 3) {
         this.scrollable = true;
      }

      this.listMode = true;
      if(this.scrollable) {
         this.width = GameCanvas.screenWidth / 4 * 3;
         this.height = GameCanvas.screenHeight / 5 * 4;
         this.width = GameCanvas.screenWidth - 30;
         if(this.width > 140) {
            this.width = 140;
         }

         // A scrolling list is between 210 and 280 tall. Its top is at least 20, or 0 on
         // low-resolution screens.
         if(this.height < 210) {
            this.height = 210;
         } else if(this.height > 280) {
            this.height = 280;
         }

         if(this.height < 210) {
            this.height = 210;
         } else if(this.height > 280) {
            this.height = 280;
         }

         this.width = 170;
         this.left = GameCanvas.screenWidth / 2 - this.width / 2;
         this.top = GameCanvas.screenHeight / 2 - this.height / 2;
         if(this.top < 20) {
            this.top = 20;
         }

         if(GameCanvas.lowRes) {
            this.top = 0;
         }
      } else {
         // Height is (item height + 18 with a pointer or 25 without) per row, plus frameDelay and
         // headerOffset. For example, 3 rows of height 20 with a pointer give 114 + frameDelay +
         // headerOffset.
         this.height = (Button.getDefaultHeight() + (GameCanvas.pointerEnabled?18:25)) * itemLabels.length + GameCanvas.frameDelay;
         this.height += this.headerOffset;
         this.left = GameCanvas.centerX - this.width / 2;
         this.top = GameCanvas.screenHeight / 2 - this.height / 2 - MenuButton.defaultWidth / 2;
      }

      for(int i = 0; i < this.items.length; ++i) {
         // Item i sits at top+23+frameDelay+(default height+18)*i, 10 pixels in from each side.
         this.items[i] = new Button(this.left + 10, this.top + 8 + (Button.getDefaultHeight() + 18) * i + this.itemOffset + GameCanvas.frameDelay, this.width - 20, GameScreen.menuHeight + (GameCanvas.pointerEnabled?8:2));
         this.items[i].setValue("");
         // Labels are set on the buttons only in low-quality or compact mode; otherwise draw puts
         // each text above its box.
         if(Utils.lowQuality || Utils.compactUi) {
            this.items[i].label = itemLabels[i];
         }

         this.items[i].kind = kinds[i];
      }

      // Confirm carries action 1, which sends the values. With a pointer it sits below the frame's
      // left corner; otherwise it is the centre softkey.
      this.leftCommand = new MenuButton(confirmText, this, 1);
      if(GameCanvas.pointerEnabled) {
         this.leftCommand.setLocation(this.left, this.top + this.height + 2);
      } else {
         this.centerButton = this.leftCommand;
      }

      this.rightCommand = new MenuButton("", this, 0);
      if(GameCanvas.pointerEnabled) {
         this.rightCommand.text = Strings.closeLabel;
         this.rightCommand.setLocation(this.left + this.width - MenuButton.defaultHeight, this.top + this.height + 2);
      } else {
         this.rightCommand.setPosition(0, GameCanvas.screenHeight - 20);
      }

      this.selectedIndex = 0;
      this.titleWidth = Fonts.title.stringWidth(this.title);
      this.rowHeight = 50;
      // Without a pointer, the close command moves to the left softkey, and the first item is
      // preselected with its action on the right softkey.
      if(!GameCanvas.pointerEnabled) {
         this.rowHeight = 40;
         this.leftButton = this.rightCommand;
         this.leftButton.text = Strings.closeLabel;
         this.items[this.selectedIndex].selected = true;
         this.rightButton = this.items[this.selectedIndex].action;
      }

   }

   public final void draw(ScaledGraphics g) {
      if(!this.listMode) {
         GameCanvas.centerViewport(g);
         // The text-mode frame is 69 tall at screenHeight-110; refresh uses the same rectangle to
         // detect a tap outside.
         MathUtil2.drawFramed(g, GameCanvas.centerX - this.width / 2, GameCanvas.screenHeight - 110, this.width, 69, 60, 60, GameScreen2.backgroundImages[2], true);
         TextRenderer.plain.drawText(g, this.text, GameCanvas.centerX, GameCanvas.screenHeight - 100, 2, false);
         this.textBox.draw(g);
         super.draw(g);
      } else {
         if(Utils.lowQuality) {
            g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         }

         MathUtil2.drawFramed(g, this.left, this.top, this.width, this.height, 60, 60, GameScreen2.backgroundImages[0], false);
         MathUtil2.drawLabel(g, this.left + this.width / 2, this.top + 15, Fonts.title, this.title);
         if(!this.scrollable) {
            for(int i = 0; i < this.items.length; ++i) {
               this.items[i].draw(g);
            }
         } else {
            GameCanvas.centerViewport(g);
            this.scroller.layout(this.items.length, this.rowHeight, this.left, this.top + 30, this.width, this.height - 60, true, 1);
            this.scroller.draw(g, this.left, this.top + 30, this.width, this.height - 60);
            GameCanvas.centerViewport(g);
         }

         if(GameCanvas.pointerEnabled) {
            this.leftCommand.draw(g);
            this.rightCommand.draw(g);
         } else {
            super.draw(g);
         }

         // Item texts and markers are drawn after the frame and the scroller so they stay on top.
         for(int i = 0; i < this.items.length; ++i) {
            GameScreen2.drawLabelFlagged(g, this.itemTexts[i], this.items[i].x + this.items[i].width / 2, this.items[i].y - 12, 2, Fonts.title, true);
            this.items[i].drawMarked(g, true);
         }
      }

   }

   /**
    * When the focused box uses the key, the key-5 flag is cleared so the same press does not also
    * fire a softkey.
    */
   public final void handleKey(int keyCode) {
      if(!this.listMode) {
         if(this.textBox.handleKey(keyCode)) {
            GameCanvas.keyPressed[5] = false;
         }
      } else if(this.items[this.selectedIndex].handleKey(keyCode)) {
         GameCanvas.keyPressed[5] = false;
      }

   }

   public final void refresh() {
      if(!this.listMode) {
         this.textBox.update();
      } else {
         if(GameCanvas.pointerEnabled) {
            if(this.wasPressed(this.rightCommand)) {
               GameCanvas.pointerReleasedFlags[0] = false;
               if(this.rightCommand != null) {
                  this.rightCommand.activate();
               }
            }

            if(this.wasPressed(this.leftCommand)) {
               GameCanvas.pointerReleasedFlags[0] = false;
               if(this.leftCommand != null) {
                  this.leftCommand.activate();
               }
            }
         }

         this.scroller.update();
         // A pointer press inside the scroll area on a selected row activates that item at once,
         // and the held flag is cleared so it fires only once.
         if(this.scroller.selectedRow != -1 && this.scrollable) {
            this.selectedIndex = (byte)this.scroller.selectedRow;
            if(GameCanvas.pointerHeld[0] && GameCanvas.isPointerInArea(this.left, this.top + 30, this.width, this.height - 60, 0)) {
               this.items[this.scroller.selectedRow].activate();
               GameCanvas.pointerHeld[0] = false;
            }
         }

         // Keys 2 and 8 move the focus with wrap-around, scroll it into view and rebind the right
         // softkey to that item's action.
         if(GameCanvas.consumeKey(2)) {
            --this.selectedIndex;
            if(this.selectedIndex < 0) {
               this.selectedIndex = (byte)(this.items.length - 1);
            }

            this.scroller.scrollTo(this.selectedIndex * this.rowHeight);
            this.rightButton = this.items[this.selectedIndex].action;
         }

         if(GameCanvas.consumeKey(8)) {
            ++this.selectedIndex;
            if(this.selectedIndex > this.items.length - 1) {
               this.selectedIndex = 0;
            }

            this.scroller.scrollTo(this.selectedIndex * this.rowHeight);
            this.rightButton = this.items[this.selectedIndex].action;
         }

         // Only the focused item is marked and updated, so typing goes to a single box.
         if(this.scrollable || !GameCanvas.pointerEnabled) {
            for(int i = 0; i < this.items.length; ++i) {
               if(i == this.selectedIndex) {
                  this.items[i].selected = true;
                  this.items[i].update();
               } else {
                  this.items[i].selected = false;
               }
            }
         }

         // A non-scrolling pointer list updates every box and takes the focus from whichever one
         // reports selected.
         if(!this.scrollable && GameCanvas.pointerEnabled) {
            for(int i = 0; i < this.items.length; ++i) {
               this.items[i].update();
               if(this.items[i].selected) {
                  this.selectedIndex = (byte)i;
               }
            }
         }

         this.scroller.finish();
         if(!GameCanvas.pointerEnabled) {
            super.refresh();
         }
      }

      if(!this.listMode) {
         super.refresh();
         // In text mode a pointer press outside the frame closes the overlay. The hit width is
         // the full frame width.
         if(GameCanvas.pointerEnabled && GameCanvas.pointerHeld[0] && !GameCanvas.isPointerInArea(GameCanvas.centerX - this.width / 2, GameCanvas.screenHeight - 110, this.width, 69, 0)) {
            GameCanvas.closeOverlay();
            GameCanvas.pointerHeld[0] = false;
         }
      }

   }

   public final void handleKeyPress() {}

   public final void onEvent(int action, Object data) {
      switch(action) {
      case 0:
         GameCanvas.closeOverlay();
         return;
      case 1: {
         // Empty boxes are sent as "", so the array always has one entry per item, in item order.
         String[] values = new String[this.items.length];

         for(int i = 0; i < values.length; ++i) {
            values[i] = "";
            if(this.items[i].value.length() > 0) {
               values[i] = this.items[i].value;
            }
         }

         PacketSender.getInstance().sendArgs(this.type, this.selectedType, values);
         GameCanvas.closeOverlay();
         break;
      }
      default:
         break;
      }
   }

   public final void onRender(ScaledGraphics g, int x, int y, int anchor, Object data) {}
}
