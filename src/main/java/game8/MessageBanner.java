/*
 * Shows up to three text lines, each drawn over tiled imgBackInfo backgrounds. update runs once
 * per frame: it loads the head of each queue, scrolls it left until it has fully crossed, then
 * removes it so the next entry starts. topText is set from outside and cleared when its timer runs
 * out. paint draws whichever lines are non-null at the scroll positions update computed, and picks
 * its layout by GameCanvas.hasPointer.
 */
package game8;

/**
 * The bottom and middle lines scroll from bottomLineQueue and middleLineQueue. The top line shows for
 * about 120 updates.
 */
public final class MessageBanner {
   public String topText;
   public String middleText;
   public String bottomText;
   public int timer;
   public int shiftY;
   public int scrollSpeed;
   public int scrollX;
   public int middleScrollEnd;
   public int textOffsetX;
   public int bannerWidth;
   public int lineHeight;
   public int scrollStep;
   public int scrollPos;
   public int bottomScrollEnd;
   public int pendingCount;

   public MessageBanner() {
      this.scrollSpeed = 4;
      this.lineHeight = 22;
      this.bannerWidth = GameCanvas.screenWidth * 2 / 3;
      this.middleScrollEnd = 0;
      this.textOffsetX = GameCanvas.screenWidth - (GameCanvas.screenWidth / 2 - this.bannerWidth / 2) - this.bannerWidth;
      if (GameCanvas.hasPointer) {
         // This comes after textOffsetX, so textOffsetX keeps the non-pointer value. Width 240 gives
         // bannerWidth 160 and textOffsetX 240 - 40 - 160 = 40, then bannerWidth 58 with a pointer.
         this.bannerWidth = GameCanvas.screenWidth - 122 - 60;
      }

   }

   public final void paint(ScaledGraphics g) {
      GameCanvas.resetClip(g);
      if (this.bottomText != null) {
         int bottomY = GameCanvas.screenHeight - 20;

         // Tiles are 140 pixels wide, and screenWidth / 140 + 1 copies cover the width. For
         // example, width 240 draws 2 tiles spanning 280.
         for(int i = 0; i < GameCanvas.screenWidth / 140 + 1; ++i) {
            g.drawImage(GameScreen.imgBackInfo, i * 140, bottomY + 1, 0);
         }

         // The text starts bannerWidth / 2 right of center, plus textOffsetX, then moves left by
         // scrollPos pixels.
         Fonts.boldBlueFont.drawString(g, this.bottomText, GameCanvas.centerX + this.bannerWidth / 2 - this.scrollPos + this.textOffsetX, bottomY + 4, 0, true);
      }

      int leftInset;
      if (this.middleText != null) {
         leftInset = 117;
         if (!GameCanvas.hasPointer) {
            leftInset = 0;
         }

         for(int i = 0; i < (GameCanvas.screenWidth - leftInset) / 140 + 1; ++i) {
            g.drawImage(GameScreen.imgBackInfo, leftInset + i * 140, 0, 0);
         }

         // The clip starts at x 117 in both layouts, while leftInset only moves the tiles.
         g.setClipRect(117, 0, GameCanvas.screenWidth - leftInset, 20);
         Fonts.fontBold.drawString(g, this.middleText, GameCanvas.centerX + this.bannerWidth / 2 - this.scrollX + this.textOffsetX, 4, 0, true);
         GameCanvas.resetClip(g);
      }

      if (this.topText != null) {
         if (!GameCanvas.hasPointer) {
            GameCanvas.resetClip(g);
            g.drawImage(GameScreen.imgBackInfo, GameCanvas.screenWidth - 140, 0 + this.shiftY, 0);
            Fonts.fontWrap.drawString(g, this.topText, GameCanvas.screenWidth - 70, 4 + this.shiftY, 2, true);
         } else {
            leftInset = GameCanvas.screenWidth / 2;
            GameCanvas.resetClip(g);
            // In pointer mode, the top line sits 40 pixels lower, in a 170-wide box centered on
            // the screen. Two 140-wide tiles cover the box, and it is clipped to 20 pixels high.
            int bannerY = 0 + this.shiftY + 40;
            int bannerWidth = 170;
            g.setClipRect(leftInset - 85, bannerY, bannerWidth, 20);
            g.drawImage(GameScreen.imgBackInfo, leftInset - 85, bannerY, 0);
            g.drawImage(GameScreen.imgBackInfo, leftInset - 85 + 140, bannerY, 0);
            Fonts.fontWrap.drawString(g, this.topText, leftInset, 4 + this.shiftY + 40, 2, true);
         }
      }

      GameCanvas.resetClip(g);
   }

   public final void update() {
      int queueSize;
      if (GameScreen.bottomLineQueue.size() > 0) {
         if (this.bottomText == null) {
            this.bottomText = (String)GameScreen.bottomLineQueue.get(0);
            // Speed grows with the backlog: 1 queued line scrolls 4 pixels per update, 2 to 4
            // lines scroll 5, and 5 or more scroll 6.
            if ((queueSize = GameScreen.bottomLineQueue.size()) < 2) {
               this.scrollStep = 4;
            } else if (queueSize < 5) {
               this.scrollStep = 5;
            } else {
               this.scrollStep = 6;
            }

            this.scrollPos = 0;
            // The line ends once it has moved its own width plus the screen width, so it has fully
            // left the banner.
            this.bottomScrollEnd = Fonts.fontWrap.stringWidth(this.bottomText) + GameCanvas.screenWidth;
         } else {
            if (this.scrollPos >= this.bottomScrollEnd) {
               ++this.pendingCount;
               this.pendingCount = 0;
               this.bottomText = null;
               // The head is removed on the update after it ends. The next update then loads the
               // following entry and resets scrollPos.
               GameScreen.bottomLineQueue.removeAt(0);
            }

            this.scrollPos += this.scrollStep;
         }
      }

      if (GameScreen.middleLineQueue.size() > 0) {
         if (this.middleText == null) {
            this.middleText = (String)GameScreen.middleLineQueue.get(0);
            if ((queueSize = GameScreen.middleLineQueue.size()) < 2) {
               this.scrollSpeed = 4;
            } else if (queueSize < 5) {
               this.scrollSpeed = 5;
            } else {
               this.scrollSpeed = 6;
            }

            this.scrollX = 0;
            // For the same text width, middle text finishes 50 pixels sooner than bottom text.
            this.middleScrollEnd = Fonts.fontBold.stringWidth(this.middleText) + GameCanvas.screenWidth - 50;
         } else {
            if (this.scrollX >= this.middleScrollEnd) {
               this.middleText = null;
               GameScreen.middleLineQueue.removeAt(0);
            }

            this.scrollX += this.scrollSpeed;
         }
      }

      if (this.topText != null) {
         if (this.shiftY > 0) {
            // shiftY slides the top line up 2 pixels per update until it is no longer positive.
            this.shiftY -= 2;
         }

         ++this.timer;
         // The line clears on the 121st update. The timer returns to 0 at the same moment.
         if (this.timer > 120) {
            this.timer = 0;
            this.topText = null;
         }
      }

   }
}
