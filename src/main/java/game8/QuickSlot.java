/*
 * Holds one quick-use button's contents and timing, and paints it. setSkill or setItem fill the
 * slot from Character's skill levels or inventory and set delay. startCooldown turns delay into
 * readyTime, and canUseSkill and canUseItem compare the clock against it. paintSlot draws the icon
 * or a loading animation, the count for items, and the remaining cooldown from formatCooldown. The
 * delayskill icon is static, loaded on first need and dropped by cinitclone and clears.
 */
package game8;

import javax.microedition.lcdui.Image;

/**
 * A quick-use slot. state -1 is empty, 1 holds a skill and 2 holds a bag item. readyTime is the
 * cooldown end and lockTime is a separate block on skills.
 */
public final class QuickSlot {
   public byte state;
   public byte slotIndex;
   public short power;
   /**
    * Shared by all slots. It is null until loadIcon runs and is set back to null by clears.
    */
   public static Image icon;
   public boolean autoRepeat;
   public short itemId;
   /**
    * Cooldown length in milliseconds, which startCooldown adds to the current time.
    */
   public int delay;
   /**
    * Item count copied from the inventory during paintSlot. canUseItem needs it above 0.
    */
   public int count;
   private long readyTime;
   private long lockTime;
   public byte slotKind;
   public byte slotType;

   static {
      Static.regClass(45);
      cinitclone();
   }

   public static void cinitclone() {
      icon = null;
   }

   public static void loadIcon() {
      if (icon == null) {
         icon = GameCanvas.loadImage("/interface/delayskill.png");
      }

   }

   public QuickSlot(int buttonIndex) {
      this.autoRepeat = false;
      this.state = -1;
      this.slotIndex = -1;
      this.state = -1;
      // The button index is kept as slotType, and paintSlot uses types 0 and 4 to shift the
      // cooldown text.
      this.slotType = (byte)buttonIndex;
   }

   /**
    * If the owned count is 0 or less, a message is shown and the slot is left unchanged. itemIndex
    * must fit in a byte, because the stored byte is also the GameScreen.skillTable key.
    */
   public final void setSkill(int itemIndex, boolean autoMode) {
      if (Character.skillLevels[itemIndex] > 0) {
         this.state = 1;
         this.slotIndex = (byte)itemIndex;
         this.autoRepeat = autoMode;
         LevelData levelData;
         // With no table entry, itemId and delay keep their previous values before the clamp
         // below.
         if ((levelData = (LevelData)GameScreen.skillTable.get(this.slotIndex)) != null && Character.skillLevels != null) {
            this.itemId = (short)levelData.frameCount;
            this.delay = levelData.getLimit(Character.skillLevels[this.slotIndex] - 1);
         }

         // The floor is 1000 ms, so a level limit of 600 becomes 1000. Slot 0 then overrides it to
         // 100.
         if (this.delay < 1000) {
            this.delay = 1000;
         }

         if (this.slotIndex == 0) {
            this.delay = 100;
         }
      } else {
         GameCanvas.showOk(Strings.skillNotLearned);
      }

   }

   public final void setItem(short skillId) {
      this.state = 2;
      this.itemId = skillId;

      // The last inventory entry with a matching itemId wins, supplying power from its entityId
      // and slotKind from its grade. With no match, both keep their old values.
      for(int inventoryIndex = 0; inventoryIndex < Character.inventory.size(); ++inventoryIndex) {
         Mob mobItem;
         if ((mobItem = (Mob)Character.inventory.get(inventoryIndex)) != null && mobItem.itemId == this.itemId) {
            this.power = mobItem.entityId;
            this.slotKind = mobItem.grade;
         }
      }

      // Item slots use a fixed 2000 ms delay.
      this.delay = 2000;
   }

   public final void clearSlot() {
      this.power = -1;
      this.delay = -1;
      this.slotKind = -1;
      this.state = -1;
      this.itemId = -1;
   }

   public final void paintSlot(ScaledGraphics gfx, int posX, int posY, int extraOffset) {
      try {
         if (this.state == -1) {
            return;
         }

         if (this.state == 1) {
            CachedImage cachedItemIcon;
            // Skill icons are looked up by itemId plus RandomUtil.iconBase, while item icons use
            // RandomUtil.iconOffset.
            if ((cachedItemIcon = IconTable.getImage((short)(this.itemId + RandomUtil.iconBase))) != null && cachedItemIcon.image != null) {
               if (GameCanvas.hasPointer) {
                  gfx.drawImage(cachedItemIcon.image, posX, posY, 0);
               } else {
                  gfx.drawImage(cachedItemIcon.image, posX, posY, 3);
               }
            } else if (GameCanvas.hasPointer) {
               // With no icon, this cycles a placeholder through 12 rows of waitingImage by frame
               // counter.
               gfx.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, posX + 3, posY + 4, 0);
            } else {
               gfx.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, posX, posY + 1, 3);
            }
         } else if (this.state == 2) {
            // Every matching inventory entry is drawn in turn at the same place, and count ends up
            // holding the last match's count.
            for(int inventoryIndex = 0; inventoryIndex < Character.inventory.size(); ++inventoryIndex) {
               Mob mobItem;
               if ((mobItem = (Mob)Character.inventory.get(inventoryIndex)) != null && mobItem.itemId == this.itemId) {
                  CachedImage cachedMobIcon = IconTable.getImage((short)(mobItem.itemId + RandomUtil.iconOffset));
                  // count is refreshed only while painting, and canUseItem depends on it.
                  this.count = 0;
                  if (mobItem != null) {
                     this.count = mobItem.count;
                  }

                  if (GameCanvas.hasPointer) {
                     Fonts2.countFont.drawString(gfx, new StringBuffer(String.valueOf(this.count)).toString(), posX + 10, posY + 20 - 1, 2, false);
                     if (cachedMobIcon != null && cachedMobIcon.image != null) {
                        gfx.drawImage(cachedMobIcon.image, posX + 5, posY + 3, 0);
                     } else {
                        gfx.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, posX, posY, 0);
                     }
                  } else if (cachedMobIcon != null && cachedMobIcon.image != null) {
                     if (cachedMobIcon.requestPending) {
                        gfx.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, posX - 12, posY - 10, 0);
                     } else {
                        gfx.drawImage(cachedMobIcon.image, posX + 5 - 12, posY + 3 - 10, 0);
                     }
                  }
               }
            }
         }

         // The delayskill overlay shows on item slots while world.isIdleY() is false. No copy
         // calls loadIcon anywhere, so it is loaded here on first use.
         if (!GameScreen.world.isIdleY() && this.state == 1) {
            // The condition above admits only state 1, the skill state.
            loadIcon();
            if (GameCanvas.hasPointer) {
               gfx.drawRegion(icon, 0, 0, 28, 28, 0, posX, posY, 0);
            } else {
               gfx.drawRegion(icon, 0, 0, 28, 28, 0, posX, posY, 3);
            }
         }

         // No cooldown text is shown once readyTime has passed. A slot that never started a
         // cooldown has readyTime 0 and shows none.
         if (this.readyTime - GameUtil.currentTimeMillis() <= 0L) {
            return;
         }

         if (GameCanvas.hasPointer) {
            int cooldownOffsetX = 0;
            int cooldownOffsetY = 0;
            // Button types 0 and 4 move the text, and the fastRender, compactUi and lowDetail
            // flags each add their own shift on top.
            if (this.slotType == 0) {
               cooldownOffsetX = 3;
               cooldownOffsetY = -11;
            }

            if (this.slotType == 4) {
               cooldownOffsetY = -3;
               cooldownOffsetX = 2;
            }

            int fastRenderOffset = 0;
            if (GameUtil.fastRender) {
               fastRenderOffset = -Fonts.normal.height / 2 + 2;
            }

            int compactOffset = 0;
            if (GameUtil.compactUi) {
               compactOffset = -1;
            }

            int lowDetailOffset = 0;
            if (GameUtil.lowDetail) {
               lowDetailOffset = 24;
            }

            Fonts2.fontCooldown.drawString(gfx, this.formatCooldown(), posX - 20 + cooldownOffsetX + 7 + lowDetailOffset, posY + cooldownOffsetY + fastRenderOffset + compactOffset + extraOffset, 2, false);
         } else {
            Fonts2.fontCooldown.drawString(gfx, this.formatCooldown(), posX, posY, 2, false);
         }
      } catch (Exception e) {
         (new StringBuffer("ERROR QUICKSLOT ")).append(e.toString()).toString();
      }

   }

   public final void startLock(int durationMs) {
      // The lock is separate from delay, and only canUseSkill checks it.
      this.lockTime = GameUtil.currentTimeMillis() + (long)durationMs;
   }

   public final void startCooldown(int extraDelayMs) {
      // extraDelayMs adds to delay: a delay of 1000 with extra 500 gives readyTime 1500 ms from
      // now.
      this.readyTime = GameUtil.currentTimeMillis() + (long)this.delay + (long)extraDelayMs;
   }

   /**
    * Skills only. Both the cooldown and the lock must have expired.
    */
   public final boolean canUseSkill() {
      if (this.readyTime - GameUtil.currentTimeMillis() <= 0L && this.lockTime - GameUtil.currentTimeMillis() <= 0L && this.state == 1) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Bag items only. lockTime is ignored, and count must be above 0.
    */
   public final boolean canUseItem() {
      if (this.readyTime - GameUtil.currentTimeMillis() <= 0L && this.state == 2 && this.count > 0) {
         return true;
      } else {
         return false;
      }
   }

   private String formatCooldown() {
      long remainingMs = this.readyTime - GameUtil.currentTimeMillis();
      // With 2500 ms left this gives "2". With 450 ms, seconds are 0 and tenths 4, giving "4".
      // With 50 ms, tenths are 0 and the method falls through to "". A past readyTime also yields
      // "".
      long remainingSeconds = remainingMs / 1000L;
      long remainingTenths = 0L;
      if (remainingSeconds == 0L) {
         remainingTenths = (this.readyTime - GameUtil.currentTimeMillis()) % 1000L / 100L;
         if (remainingTenths > 0L) {
            return new StringBuffer(String.valueOf(remainingTenths)).toString();
         }
      } else if (remainingSeconds > 0L) {
         return (new StringBuffer()).append(remainingSeconds).toString();
      }

      return "";
   }

   public static void clears() {
      // Drops the shared icon, so the next overlay paint reloads it through loadIcon.
      icon = null;
   }
}
