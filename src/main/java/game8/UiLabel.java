/*
 * Represents one command button: its text, position, hit box, style and the handler its command
 * goes to. Constructors fill different subsets of text, action id, handler, arguments, position
 * and expiry, and setStyle or measure can then resize it. checkHit reads the GameCanvas pointer
 * state each frame to set highlighted and report a finished tap, after which activate dispatches
 * actionId with argA. The paint methods draw the icon if one is set, otherwise a style background
 * from GameScreen.imgCommands plus the text, while paintAt hands drawing to the handler with argB.
 */
package game8;

import javax.microedition.lcdui.Image;

/**
 * A tappable command label with text, an action id and an optional handler. Without a handler,
 * both commands and custom drawing go to GameCanvas.gameScreen. The size starts from ButtonBar2
 * values until setStyle or measure overrides it.
 */
public final class UiLabel {
   public String text = "";
   /**
    * Static sizes: 30 and 80 after cinitclone, and 0 after clears.
    */
   public static int buttonHeight;
   public static int buttonWidth;
   /**
    * Filled only by setStyle(2), wrapped at 45 pixels. It is null until then.
    */
   public String[] wrappedLines;
   public EventHandler handler;
   public int actionId;
   public Image icon;
   public int x = -1;
   public int y = -1;
   public int width;
   public int height;
   public boolean highlighted;
   /**
    * argA goes to onCommand in activate. argB goes to onEvent in paintAt.
    */
   public Object argA;
   public Object argB;
   /**
    * Index into GameScreen.imgCommands. Style 0 is the default background.
    */
   private byte style;
   /**
    * Set by measure. A measured label is drawn left-aligned with a shadow copy, and paint and
    * paint(gfx, shadow) skip its background.
    */
   public boolean measured;
   /**
    * Set only by the expiry constructor, when expireTime is still ahead at construction.
    * paintTimed then shows at least 1 second.
    */
   public boolean timed;
   /**
    * activate does nothing until this time passes. The default of 0 has always passed.
    */
   public long expireTime;

   static {
      Static.regClass(44);
      cinitclone();
   }

   /**
    * Paired with clears. The static block calls this after regClass, so the defaults are in
    * place once the class loads.
    */
   public static void cinitclone() {
      buttonHeight = 30;
      buttonWidth = 80;
   }

   /**
    * Constructors given no position leave x and y at -1 from the field initializers. All of them
    * start the size at ButtonBar2's values.
    */
   public UiLabel(String labelText, EventHandler eventHandler, int actionCode, Object arg, int posX, int posY) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.handler = eventHandler;
      this.argA = arg;
      this.x = posX;
      this.y = posY;
   }

   /**
    * The value is truncated to a byte and also indexes GameScreen.imgCommands when painting.
    * Styles 1 to 6 set a fixed hit box. Other values keep the current size.
    */
   public final void setStyle(int value) {
      // The cast keeps the low byte, so 258 becomes style 2 and takes the wrapping branch.
      this.style = (byte)value;
      if (this.style == 1) {
         this.width = 32;
         this.height = 32;
      } else if (this.style == 2) {
         this.width = 60;
         this.height = 59;
         // Set text before calling this, because the wrap uses the current text at 60 - 15 = 45
         // pixels. paint and paint(gfx, shadow) read wrappedLines without a null check when style
         // is 2, so reach style 2 only through here.
         this.wrappedLines = Fonts.fontWrap.wrap(this.text, this.width - 15);
      } else if (this.style == 3) {
         this.width = 50;
         this.height = 22;
      } else if (this.style == 4) {
         this.width = 21;
         this.height = 21;
      } else if (this.style == 5) {
         this.width = 19;
         this.height = 16;
      } else if (this.style == 6) {
         this.width = 20;
         this.height = 20;
      }
   }

   public final void measure() {
      this.measured = true;
      this.width = Fonts2.font.stringWidth(this.text);
      // Width fits the text on one line. Height is two lines, each a third taller than the font
      // line: a 12-pixel line gives (12 + 4) * 2 = 32.
      this.height = (Fonts2.font.lineHeight() + Fonts2.font.lineHeight() / 3) * 2;
   }

   public UiLabel(EventHandler eventHandler) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      // The handler-only constructor starts at -100, -100 instead of -1, -1, and sets no text or
      // action id.
      this.x = -100;
      this.y = -100;
      this.handler = eventHandler;
   }

   public UiLabel(String labelText, EventHandler eventHandler, int actionCode, int posX, int posY) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.handler = eventHandler;
      this.x = posX;
      this.y = posY;
   }

   public UiLabel(String labelText, EventHandler eventHandler, int actionCode, Object arg) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.handler = eventHandler;
      this.argA = arg;
   }

   public UiLabel(String labelText, EventHandler eventHandler, int actionCode, Object arg, Object argB) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.handler = eventHandler;
      this.argA = arg;
      this.argB = argB;
   }

   public UiLabel(String labelText, EventHandler eventHandler, int actionCode) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.handler = eventHandler;
   }

   public UiLabel(String labelText, EventHandler eventHandler, int actionCode, long expiryTime) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.handler = eventHandler;
      this.expireTime = expiryTime;
      // A time already past leaves timed false, though activate still compares against expireTime.
      if (this.expireTime - GameUtil.currentTimeMillis() > 0L) {
         this.timed = true;
      }

   }

   public final void reset() {
      // Action id 1000 with text "" means that, at style 0, the paint methods skip the background,
      // since "" is compared by reference with the same literal.
      this.actionId = 1000;
      this.text = "";
   }

   public UiLabel(String labelText, int actionCode, Object arg) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.argA = arg;
   }

   public UiLabel(String labelText, int actionCode) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
   }

   public UiLabel(String labelText, int actionCode, int posX, int posY) {
      this.width = ButtonBar2.barMaxWidth;
      this.height = ButtonBar2.barHeight;
      this.highlighted = false;
      this.style = 0;
      this.measured = false;
      this.text = labelText;
      this.actionId = actionCode;
      this.x = posX;
      this.y = posY;
   }

   public final void setPosition(int posX, int posY) {
      this.x = posX;
      this.y = posY;
   }

   /**
    * Same effect as setPosition.
    */
   public final void moveTo(int posX, int posY) {
      this.x = posX;
      this.y = posY;
   }

   public final void activate() {
      // Pointer flags are cleared before the expiry check, so a tap on a label that has not
      // expired yet is still consumed.
      GameCanvas.clearPointerFlags();
      if (this.expireTime - GameUtil.currentTimeMillis() <= 0L) {
         if (this.handler != null) {
            this.handler.onCommand(this.actionId, this.argA);
         } else {
            GameCanvas.gameScreen.onCommand(this.actionId, this.argA);
         }
      }
   }

   public final void paintAt(ScaledGraphics gfx, int posX, int posY) {
      if (this.handler != null) {
         this.handler.onEvent(gfx, this.actionId, posX, posY, this.argB);
      } else {
         GameCanvas.gameScreen.onEvent(gfx, this.actionId, posX, posY, this.argB);
      }

   }

   public final void paint(ScaledGraphics gfx) {
      if (this.icon != null) {
         gfx.drawImage(this.icon, this.x, this.y, 0);
      } else {
         // Each imgCommands image holds two frames stacked vertically, normal above highlighted,
         // each half the image height.
         int imgWidth = ScaledGraphics.imageWidth(GameScreen.imgCommands[this.style]);
         int frameHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[this.style]) / 2;
         // The background appears only in pointer mode, only for labels that are not measured, and
         // not for style 0 with the "" literal as text.
         if (this.text != "" || this.style != 0) {
            if (GameCanvas.hasPointer && !this.measured) {
               gfx.drawRegion(GameScreen.imgCommands[this.style], 0, frameHeight * (this.highlighted ? 1 : 0), imgWidth, frameHeight, 0, this.x, this.y, 0);
            }
         }

         // Text is centered horizontally on the background image and placed at half the frame
         // height minus 5.
         int textOffsetX = imgWidth / 2 - 1;
         int textOffsetY = frameHeight / 2 - 5;
         if (this.measured) {
            // Measured labels put the text at the left edge, halfway down the usual text offset.
            int smallFontOffsetY = textOffsetY / 2;
            // Draws the text twice, first with shadowFont one pixel down and right, then the main
            // font on top. Reversing the order would hide the main text.
            Fonts.shadowFont.drawString(gfx, this.text, this.x + 0 + 1, this.y + smallFontOffsetY + 1, 0, false);
            if (GameUtil.fastRender) {
               Fonts.mainFont.drawString(gfx, this.text, this.x + 0, this.y + smallFontOffsetY, 0, false);
            } else {
               Fonts2.font.drawString(gfx, this.text, this.x + 0, this.y + smallFontOffsetY, 0, false);
            }
         } else {
            int highlightOffsetX = 0;
            int highlightOffsetY = 0;
            // The pressed state shifts the text 1 pixel right and down.
            if (this.highlighted) {
               highlightOffsetX = 1;
               highlightOffsetY = 1;
            }

            int compactOffset = 0;
            // compactUi raises text by 1 pixel. For lowDetail, the single-line branch adds 1 back,
            // so they cancel there.
            if (GameUtil.lowDetail || GameUtil.compactUi) {
               compactOffset = -1;
            }

            if (this.style == 2) {
               int lineSpacingOffset = 0;
               if (this.wrappedLines.length > 1) {
                  // Multi-line text moves up 5 pixels per line. With 3 lines at 15-pixel spacing,
                  // the lines sit at -15, 0 and 15 around the single-line position.
                  lineSpacingOffset = 5 * this.wrappedLines.length;
               }

               for(int lineIndex = 0; lineIndex < this.wrappedLines.length; ++lineIndex) {
                  Fonts2.font.drawString(gfx, this.wrappedLines[lineIndex], this.x + textOffsetX + highlightOffsetX + 1, this.y + textOffsetY + compactOffset + highlightOffsetY + lineIndex * 15 - lineSpacingOffset, 2, false);
               }
            } else {
               Fonts2.font.drawString(gfx, this.text, this.x + textOffsetX + highlightOffsetX, this.y + textOffsetY + compactOffset + highlightOffsetY + (GameUtil.lowDetail ? 1 : 0), 2, false);
            }
         }
      }

   }

   /**
    * Same layout as paint, with the shadow flag passed to every drawString call.
    */
   public final void paint(ScaledGraphics gfx, boolean shadow) {
      if (this.icon != null) {
         gfx.drawImage(this.icon, this.x, this.y, 0);
      } else {
         int imgWidth = ScaledGraphics.imageWidth(GameScreen.imgCommands[this.style]);
         int frameHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[this.style]) / 2;
         if (this.text != "" || this.style != 0) {
            if (GameCanvas.hasPointer && !this.measured) {
               gfx.drawRegion(GameScreen.imgCommands[this.style], 0, frameHeight * (this.highlighted ? 1 : 0), imgWidth, frameHeight, 0, this.x, this.y, 0);
            }
         }

         int textOffsetX = imgWidth / 2 - 1;
         int textOffsetY = frameHeight / 2 - 5;
         if (this.measured) {
            int smallFontOffsetY = textOffsetY / 2;
            Fonts.shadowFont.drawString(gfx, this.text, this.x + 0 + 1, this.y + smallFontOffsetY + 1, 0, shadow);
            if (GameUtil.fastRender) {
               Fonts.mainFont.drawString(gfx, this.text, this.x + 0, this.y + smallFontOffsetY, 0, shadow);
            } else {
               Fonts2.font.drawString(gfx, this.text, this.x + 0, this.y + smallFontOffsetY, 0, shadow);
            }
         } else {
            int highlightOffsetX = 0;
            int highlightOffsetY = 0;
            if (this.highlighted) {
               highlightOffsetX = 1;
               highlightOffsetY = 1;
            }

            int compactOffset = 0;
            if (GameUtil.lowDetail || GameUtil.compactUi) {
               compactOffset = -1;
            }

            if (this.style == 2) {
               int lineSpacingOffset = 0;
               if (this.wrappedLines.length > 1) {
                  lineSpacingOffset = 5 * this.wrappedLines.length;
               }

               for(int lineIndex = 0; lineIndex < this.wrappedLines.length; ++lineIndex) {
                  Fonts2.font.drawString(gfx, this.wrappedLines[lineIndex], this.x + textOffsetX + highlightOffsetX + 1, this.y + textOffsetY + compactOffset + highlightOffsetY + lineIndex * 15 - lineSpacingOffset, 2, shadow);
               }
            } else {
               Fonts2.font.drawString(gfx, this.text, this.x + textOffsetX + highlightOffsetX, this.y + textOffsetY + compactOffset + highlightOffsetY + (GameUtil.lowDetail ? 1 : 0), 2, shadow);
            }
         }
      }

   }

   public final void paintTimed(ScaledGraphics gfx) {
      if (this.icon != null) {
         gfx.drawImage(this.icon, this.x, this.y, 0);
      } else {
         int imgWidth = ScaledGraphics.imageWidth(GameScreen.imgCommands[this.style]);
         int frameHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[this.style]) / 2;
         if (this.text != "" || this.style != 0) {
            // Unlike the other paint methods, the background is drawn regardless of pointer mode
            // or measured.
            gfx.drawRegion(GameScreen.imgCommands[this.style], 0, frameHeight * (this.highlighted ? 1 : 0), imgWidth, frameHeight, 0, this.x, this.y, 0);
         }

         int textOffsetX = imgWidth / 2 - 1;
         int textOffsetY = frameHeight / 2 - 5;
         if (this.measured) {
            int smallFontOffsetY = textOffsetY / 2;
            Fonts.shadowFont.drawString(gfx, this.text, this.x + 0 + 1, this.y + smallFontOffsetY + 1, 0, false);
            if (GameUtil.fastRender) {
               Fonts.mainFont.drawString(gfx, this.text, this.x + 0, this.y + smallFontOffsetY, 0, false);
            } else {
               Fonts2.font.drawString(gfx, this.text, this.x + 0, this.y + smallFontOffsetY, 0, false);
            }
         } else {
            int highlightOffsetX = 0;
            int highlightOffsetY = 0;
            if (this.highlighted) {
               highlightOffsetX = 1;
               highlightOffsetY = 1;
            }

            int remainingSeconds = 0;
            if (this.expireTime - GameUtil.currentTimeMillis() > 0L) {
               // Whole seconds left, rounded down, so 2.7 s left shows 2.
               remainingSeconds = (int)((this.expireTime - GameUtil.currentTimeMillis()) / 1000L);
            }

            // A timed label shows at least 1 until expireTime, as the floored seconds read 0 in
            // the last second.
            if (remainingSeconds <= 0 && this.timed && this.expireTime - GameUtil.currentTimeMillis() > 0L) {
               remainingSeconds = 1;
            }

            int compactOffset = 0;
            if (GameUtil.lowDetail || GameUtil.compactUi) {
               compactOffset = -1;
            }

            if (this.style == 2 && this.wrappedLines != null) {
               int lineSpacingOffset = 0;
               if (this.wrappedLines.length > 1) {
                  // The shift per line is 3 for an even line count and 5 for an odd one: 2 lines
                  // move up 6, and 3 lines move up 15.
                  int lineStep = this.wrappedLines.length % 2 == 0 ? 3 : 5;
                  lineSpacingOffset = lineStep * this.wrappedLines.length;
               }

               for(int lineIndex = 0; lineIndex < this.wrappedLines.length; ++lineIndex) {
                  // While counting down, lines use the bold font, and the seconds are appended to
                  // the last line. The last line is spaced by 16 and the others by 17, so of 3
                  // lines the last sits at 32, one pixel above where the other spacing would put
                  // it.
                  if (remainingSeconds > 0) {
                     if (lineIndex == this.wrappedLines.length - 1) {
                        Fonts.fontBold.drawString(gfx, new StringBuffer(String.valueOf(this.wrappedLines[lineIndex])).append(remainingSeconds).toString(), this.x + textOffsetX + highlightOffsetX + 1, this.y + textOffsetY + compactOffset + highlightOffsetY + lineIndex * 16 - lineSpacingOffset, 2, false);
                     } else {
                        Fonts.fontBold.drawString(gfx, this.wrappedLines[lineIndex], this.x + textOffsetX + highlightOffsetX + 1, this.y + textOffsetY + compactOffset + highlightOffsetY + lineIndex * 17 - lineSpacingOffset, 2, false);
                     }
                  } else {
                     Fonts2.font.drawString(gfx, this.wrappedLines[lineIndex], this.x + textOffsetX + highlightOffsetX + 1, this.y + textOffsetY + compactOffset + highlightOffsetY + lineIndex * 15 - lineSpacingOffset, 2, false);
                  }
               }
            } else {
               // Unwrapped text shows no countdown, only the label text.
               Fonts2.font.drawString(gfx, this.text, this.x + textOffsetX + highlightOffsetX, this.y + textOffsetY + compactOffset + highlightOffsetY, 2, false);
            }
         }
      }

   }

   /**
    * Clears highlighted on every call and sets it while pointer 0 is pressed inside the rectangle.
    * A tap counts only when pointer 0 is both released and held inside it and isPointerStill
    * reports true.
    */
   public final boolean checkHit() {
      this.highlighted = false;
      if (GameCanvas.isPointerPressedInRect(this.x, this.y, this.width, this.height, 0)) {
         if (GameCanvas.pointerPressed[0]) {
            this.highlighted = true;
         }

         if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
            if (GameCanvas.isPointerStill()) {
               return true;
            }

            return false;
         }
      }

      return false;
   }

   /**
    * Zeroes the sizes. cinitclone restores 30 and 80.
    */
   public static void clears() {
      // cinitclone must run again to bring back 30 and 80.
      buttonHeight = 0;
      buttonWidth = 0;
   }
}
