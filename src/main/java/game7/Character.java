/*
 * Runs the player's own actor and the static quick-slot bar shared by the whole game. initSlots or
 * resetSlots must build the five slots before restoreSlots or the release methods run, because
 * those index the array; clears later sets it to null. Each update retargets, sends coordinates at
 * a throttled rate, steps along a queued cell path and then checks pointer drags. isAttackable
 * decides from rank, direction and stance whether another object may be targeted.
 */
package game7;

import lib.Canvas;

public final class Character extends Actor {
   /**
    * Always five entries once built; null until initSlots or resetSlots runs and again after
    * clears.
    */
   public static QuickSlot[] slots;
   public boolean pointerDown;
   public boolean touchReleased;
   public static long savedTime;
   public static long savedTimer;
   public static String[] savedNames;
   public static Action savedState;
   /**
    * Defaults to -1, but clears sets it to 0, not -1.
    */
   public static short slotIndex;
   public static boolean enabled;
   /**
    * Minimum stat value for hasEnoughEnergy; 40 by default and 0 after clears.
    */
   public static byte energyThreshold;

   /**
    * Item ids by slot position; restoreSlots reads only the first five of the six entries and uses
    * them as keys into Resources.buffList.
    */
   public static byte[] slotIds;
   /**
    * update sends coordinates only while this is false, then sets it true again.
    */
   public boolean positionSent;

   static {
      Static.regClass(52);
      cinitclone();
   }

   /**
    * Restores the static defaults that clears wipes, including the slot id table.
    */
   public static void cinitclone() {
      new ObjectList();
      new ObjectList();
      new Registry();
      savedState = null;
      slotIndex = -1;
      enabled = false;
      energyThreshold = 40;
      slotIds = new byte[]{0, 1, 2, 1, 2, 1};
   }

   /**
    * percentValue is in tenths of a percent, so 457 gives "45.7%" by integer division and
    * remainder.
    */
   public final String formatPercent() {
      return (new StringBuffer()).append(this.percentValue / 10).append(".").append(this.percentValue % 10).append("%").toString();
   }

   public static void initSlots() {
      slots = new QuickSlot[5];

      int i;
      for (i = 0; i < 5; i++) {
         slots[i] = new QuickSlot(i);
      }

      // Saved and default assignments are loaded only when allowOwnerAction is off; otherwise the
      // five slots stay empty.
      if (!Resources.allowOwnerAction) {
         AssetLoader.loadSaved();
         AssetLoader.loadDefaults();
      }
   }

   public static void resetSlots() {
      slots = new QuickSlot[5];

      int i;
      for (i = 0; i < 5; i++) {
         slots[i] = new QuickSlot(i);
      }

      // A fresh bar gets item 0 in slot 0, inactive, and is saved at once.
      slots[0].assignItem(0, false);
      AssetLoader.saveSlots();
   }

   /**
    * positionSent ends up true, so no coordinates are sent until something else clears it;
    * cellOffset 7 places move targets 7 pixels into each 16-pixel cell.
    */
   public Character() {
      new ObjectList();
      new ObjectList();
      this.pending = new ObjectList();
      this.positionSent = false;
      this.height = 60;
      this.direction = 0;
      this.cellOffset = 7;
      this.positionSent = true;
   }

   public static void loadSettings() {
      Game.sprites.flags[0] = AssetLoader.readInt(AssetLoader.keyMusic) == 1;
      Game.sprites.flags[1] = AssetLoader.readInt(AssetLoader.keySound) == 1;
      Game.sprites.flags[3] = AssetLoader.readInt(AssetLoader.keyVibrate) == 1;
      Game.sprites.slotCount = AssetLoader.readInt(AssetLoader.keySpeed);
      // A stored value below 1 falls back to 5; the page size below gets the same rule.
      if (Game.sprites.slotCount < 1) {
         Game.sprites.slotCount = 5;
      }

      Game.sprites.pageSize = AssetLoader.readInt(AssetLoader.keyCount);
      if (Game.sprites.pageSize < 1) {
         Game.sprites.pageSize = 5;
      }

   }

   /**
    * For each of the five slots, the stage stored under that slot's id decides whether the item is
    * shown active. A slot whose stage is missing keeps its current assignment.
    */
   public static void restoreSlots() {
      for (int i = 0; i < 5; i++) {
         Stage stage = (Stage) Resources.buffList.get(slotIds[i]);
         boolean active = false;
         if (stage != null) {
            if (stage.status == Stage.modeOn) {
               active = true;
            }

            slots[i].assignItem(slotIds[i], active);
         }
      }

   }

   public final void update() {
      super.update();
      // Retargeting is skipped while pointerState is 3.
      if (this.target <= 0 && this.pointerState != 3) {
         this.updateTarget();
      }

      // delayLong holds the earliest next send time and is pushed delayShort ahead after each
      // send, so at most one coordinate packet goes out per interval. The subtraction form
      // compares the time against that mark.
      if (Utils.now() - Resources.delayLong >= 0L && !this.positionSent) {
         Resources.delayLong = Utils.now() + Resources.delayShort;
         PacketSender.getInstance().sendCoords(this.posX, this.posY);
         this.positionSent = true;
      }

      if (this.path != null) {
         this.tryQueuedMove();
         // Clearing touchReleased while a path is being followed lets checkPointerDrag cancel a
         // later drag again.
         this.touchReleased = false;
      }

      // With no pointer held, any remaining path is dropped after at most one more step.
      if (this.pointerState == 0 && this.path != null) {
         this.path = null;
      }

      this.checkPointerDrag();
   }

   // Walks to the next cell of the queued path once the previous step is reached.
   private void tryQueuedMove() {
      // The actor counts as having reached its last queued target when it is within 3 pixels on
      // both axes.
      if (MathUtil.abs(this.posX - this.cursorX) <= 3 && MathUtil.abs(this.posY - this.cursorY) <= 3) {
         // Scans from the end of the path, minus the steps already taken, toward index 0; used
         // entries are set to -1 and non-positive ones are skipped.
         for (int index = this.path.length - 1 - this.pathIndex; index >= 0; index--) {
            if (this.path[index] > 0) {
               // An entry packs the column in its high byte and the row in its low byte, relative
               // to the map origin. For example, 0x0305 with origin (10, 20) gives cell (13, 25)
               // and a target of (215, 407) with cellOffset 7.
               byte col = (byte) (Resources.originX + (this.path[index] >> 8));
               byte row = (byte) (Resources.originY + (this.path[index] & 0xFF));
               // While busy and in move state 1 or moveLocked, the whole path is abandoned, except
               // when loadSlot is 2.
               if (Resources.loadSlot != 2 && (this.moveState == 1 || Config3.moveLocked) && Resources.isBusy3()) {
                  this.path = null;
                  this.pathIndex = 0;
                  return;
               }

               this.queueMove((short) (col * 16 + this.cellOffset), (short) (row * 16 + this.cellOffset));
               this.path[index] = -1;
               this.pathIndex++;
               return;
            }

            // Reaching index 0 without a positive entry means the path is finished.
            if (index == 0) {
               this.path = null;
               this.pathIndex = 0;
               return;
            }
         }
      }

   }

   /**
    * Only on canvases with pointer events, and not when loadSlot is 2. A drag of 16 pixels, one
    * cell, from the start point while the pointer is held and busy cancels the path once;
    * touchReleased then blocks repeats until a new path exists.
    */
   private void checkPointerDrag() {
      if (((Canvas) Game.instance).hasPointerEvents() && Resources.loadSlot != 2) {
         if (this.pointerDown && !this.touchReleased && this.pointerState == 1 && (Math.abs(this.posX - this.posXStart) >= 16 || Math.abs(this.posY - this.posYStart) >= 16) && Resources.isBusy3()) {
            this.path = null;
            this.touchReleased = true;
            return;
         }

         if (this.pointerState == 1) {
            this.pointerDown = true;
            return;
         }

         this.pointerDown = false;
      }

   }

   public final boolean canInteract() {
      return true;
   }

   /**
    * The checks run in a fixed order: a busy object is always attackable, even this one. Next come
    * visibility, self and peace mode. After that, this actor's rank 0 or 6 allows any target.
    */
   public final boolean isAttackable(GameObject other) {
      if (other.isBusy()) {
         return true;
      } else if (!other.isVisible()) {
         return false;
      } else if (other.equals(this)) {
         return false;
      } else if (Config3.peaceMode) {
         return false;
      } else if (this.rank != 0 && this.rank != 6) {
         // Targets with range 5, and blocking targets, are never attackable here.
         if (other.getRange() == 5) {
            return false;
         } else if (other.isBlocking()) {
            return false;
         } else if (other.direction == 0) {
            if (this.rank != 0 && other.getRank() != 0) {
               if (other.getRank() != 0 && other.getRank() != 6) {
                  if (other.getStance() == 3) {
                     return false;
                  } else if (this.rank == 6) {
                     return false;
                  } else if (this.rank == -1 && other.getRank() != 0 && other.getRank() != 6) {
                     return false;
                  } else if (this.rank != -1 && this.rank != 0 && this.rank != 6 && (this.rank == other.getRank() || other.getRank() == -1)) {
                     return false;
                  } else if (this.rank >= 1 && this.rank <= 5 && other.getRank() >= 1 && other.getRank() <= 5 && this.rank != other.getRank()) {
                     return true;
                  } else {
                     return this.rank >= 1 && this.rank <= 5 && other.getRank() >= 1 && other.getRank() <= 5 && this.rank == other.getRank() ? false : false;
                  }
               } else {
                  return true;
               }
            } else {
               return true;
            }
         } else {
            // Direction 1 targets are attackable unless their range is 6; any other direction is
            // refused.
            if (other.direction == 1) {
               if (other.getRange() == 6) {
                  return false;
               }

               return true;
            }

            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Clears every item slot (state 1) holding this item index, not just the first match.
    */
   public static void releaseSlotsById(int itemIndex) {
      for (int i = 0; i < slots.length; i++) {
         if (slots[i] != null && slots[i].state == 1 && slots[i].itemIndex == itemIndex) {
            slots[i].state = 0;
            slots[i].itemIndex = -1;
            slots[i].skillId = -1;
            slots[i].cooldownMax = -1;
         }
      }

   }

   /**
    * Skill slots (state 2) with this rank go back to state -1, unlike item slots, which return to
    * 0.
    */
   public static void releaseSlot(short rank) {
      for (int i = 0; i < slots.length; i++) {
         if (slots[i] != null && slots[i].state == 2 && slots[i].rank == rank) {
            slots[i].skillCost = -1;
            slots[i].cooldownMax = -1;
            slots[i].rank = -1;
            slots[i].state = -1;
         }
      }

   }

   public static boolean hasEnoughEnergy() {
      return Actor.stats.getValue() >= energyThreshold;
   }

   /**
    * Wipes all static state; slots must be rebuilt and cinitclone rerun before the bar or the
    * energy check is used again.
    */
   public static void clears() {
      slots = null;
      savedTime = 0L;
      savedTimer = 0L;
      savedNames = null;
      savedState = null;
      slotIndex = 0;
      enabled = false;
      energyThreshold = 0;
      slotIds = null;
   }

   /**
    * A separate list created for each instance in the constructor.
    */
   public ObjectList pending;
}
