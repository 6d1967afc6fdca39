/*
 * Runs one in-game screen: it picks and cycles the hero's target among nearby units, turns keys,
 * taps and text-entry buttons into actions, and draws screen shake and shadowed text. The three
 * target finders each rebuild candidateObjects and return a choice that depends on currentTarget.
 * cycleTarget then steps through whatever list the most recent finder call left behind, so a
 * finder has to run before cycling means anything. useTarget and showTargetMenu act on
 * currentTarget by sending requests through PacketSender or by opening menus on
 * MainCanvas.overlay. Most UI and hero state is shared through static fields.
 */
package game6;

import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class GameScreen3 extends BaseScreen implements Callback {
   public static String statusText;
   public int colSpan;
   public int mapOffsetY;
   public int cursorX2;
   public int cursorY2;
   public int scrollY;
   public static int frameCounter2;
   /**
    * Actors considered for targeting; finders report positions as indexes into this list.
    */
   public ObjectList units = new ObjectList();
   public static ObjectList activeList;
   public boolean actionPending;
   public static ObjectList friendList;
   public int cursorX3;
   public int cursorY3;
   public static String[] labels;
   public static byte modeFlag;
   public static int panelX;
   public static int panelY;
   public static int panelHeight;
   public ObjectList bag = new ObjectList();
   public PacketSender sender = PacketSender.getInstance();
   public String[] labels2;
   public int[] pathY;
   public static Image backImage;
   /**
    * While true, taps go to the bufA text entry and handleInput returns before any game input is
    * processed.
    */
   public boolean dragging = false;
   /**
    * Same role as dragging, but for the bufB text entry.
    */
   public boolean active;
   public InputField bufA = new InputField();
   public InputField bufB = new InputField();
   public static Image[] menuButtonImages;
   public static Image barIcon;
   public static Image colorImage;
   public static Image barImage;
   public static Image frameImage;
   public static Image mainMenuImage;
   public static Image bgImage;
   /**
    * Set to -1 by resetAction; while it is -1, auxPressed does not trigger GameUtil.refresh in
    * handleInput.
    */
   public int offsetX;
   /**
    * Set when the tap lands on the menu icon, so that processKeys and processPointer are skipped
    * for that frame.
    */
   private boolean touchHandled;
   public static long lastActionTime;
   /**
    * Target the hero acts on; the finders and cycleTarget may keep it, replace it or clear it.
    */
   public Actor currentTarget;
   /**
    * Picks the extra per-kind filter in the finders; values other than 1 to 4 add no constraint.
    */
   private static byte controlMode;
   public static boolean battleActive;
   public static ObjectMap dialog;
   public static ObjectMap tileSetB;
   public static ObjectMap fontLarge;
   public MenuItem4 defaultMenu;
   public static int btnX;
   public static int iconX;
   public static int iconY;
   public boolean pointerDisabled;
   /**
    * Indexed by hero.type; each row holds offsets from the hero for min X, max X, min Y and max Y
    * of the search box.
    */
   private static int[][] bounds;
   /**
    * Every actor that passed the filter in the most recent finder call, in units order;
    * cycleTarget uses it as the ring to step through.
    */
   public ObjectList candidateObjects;
   /**
    * Slot key codes: rowsA is checked in the full layout without pointer events, rowsB in the
    * compact layout.
    */
   public int[] rowsA;
   public int[] rowsB;
   public static boolean auxPressed;
   public static boolean isHorizontal;
   /**
    * Rebuilt on each useTarget call with one entry per slot in state 1.
    */
   public ObjectList defenders;
   /**
    * Round-robin position into defenders; it wraps to 0 past the last entry.
    */
   public int listCount;
   public static int shakeX;
   public static int shakeY;
   /**
    * Shake countdown read and decremented by applyShake once per call while it is positive.
    */
   public static int selectedSlot;
   public static int[] hpTable;
   public short lastKey2;
   public static GameScreen hero;
   public boolean canMove;

   /**
    * Looks the id up as a decimal string in three maps and checks them in a fixed order: 2 if the
    * fontLarge value parses to 1, 1 if a tileSetB value exists and is not 1, 0 if a dialog value
    * exists and is not 1, otherwise -1. A value that cannot be parsed counts as -1, so it still
    * counts as "not 1". Example: fontLarge "0", tileSetB "1", dialog "x" gives 0. All three maps
    * must be non-null.
    */
   public static int resolveTargetState(int id) {
      String canWhistle = (String)fontLarge.lookup(new StringBuffer().append(id).toString());
      String canSummon = (String)tileSetB.lookup(new StringBuffer().append(id).toString());
      String canPet = (String)dialog.lookup(new StringBuffer().append(id).toString());
      if (canWhistle != null) {
         int value;
         try {
            value = Integer.parseInt(canWhistle);
         } catch (Exception e) {
            value = -1;
         }
         if (value == 1) {
            return 2;
         }
      }

      if (canSummon != null) {
         int value;
         try {
            value = Integer.parseInt(canSummon);
         } catch (Exception e) {
            value = -1;
         }
         if (value != 1) {
            return 1;
         }
      }

      if (canPet != null) {
         int value;
         try {
            value = Integer.parseInt(canPet);
         } catch (Exception e) {
            value = -1;
         }
         if (value != 1) {
            return 0;
         }
      }

      return -1;
   }

   /**
    * True only when the hero is alive, effect button 0 is pressed, Flags3 is not locked and
    * movement is allowed; several finder filters change behaviour on this.
    */
   private boolean isAutoAimEnabled() {
      return !hero.dead && MainCanvas.effects.pressed[0] && !Flags3.locked && this.canMove;
   }

   /**
    * Filters units inside the hero's box and scores each by Manhattan distance. If nothing
    * qualifies it returns null and leaves currentTarget alone. With no current target it returns
    * the nearest. Without pointer events it keeps the current target only if it is still a
    * candidate. With pointer events it keeps the current target even outside the candidate list,
    * unless the target is more than half the screen width away.
    */
   private Actor findNearestTarget() {
      int hx = ((Actor)hero).posX;
      int hy = ((Actor)hero).posY;
      // The box bounds are strict, so an actor exactly on an edge is excluded.
      int minX = hx + bounds[hero.type][0];
      int maxX = hx + bounds[hero.type][1];
      int minY = hy + bounds[hero.type][2];
      int maxY = hy + bounds[hero.type][3];
      // Starting at 10000 means a candidate scoring 10000 or more joins candidateObjects but can
      // never become the nearest.
      int bestDist = 10000;
      int targetIndex = -1;
      this.candidateObjects.clear();
      int size = this.units.size();

      for(int i = 0; i < size; ++i) {
         Actor a = (Actor)this.units.get(i);
         // Net filter: kinds 10 to 12 are always excluded, and kind 0 only counts on another
         // layer. Under auto-aim outside modes 0, 201, 70, 80 and cutscenes, kinds 0, 2 and 126
         // are dropped, and so is everything while Actor.isFlying(). With auto-aim and enough
         // credits, only kinds up to 2 remain. Busy or selected actors count only from 32 away.
         // controlMode 1 needs kind 0 to be able to act and alive, 2 takes only dead actors, and 3
         // and 4 drop dead actors plus kind 0 matching hero.targetId or hero.kind17.
         if (a.posX > minX
            && a.posX < maxX
            && a.posY > minY
            && a.posY < maxY
            && (a.kind != 0 || a.layer != hero.layer)
            && a.kind != 10
            && a.kind != 11
            && a.kind != 12
            && (!this.isAutoAimEnabled() || Flags3.mode == 0 || Flags3.mode == 201 || Flags3.mode == 70 || Flags3.mode == 80 || Flags3.cutscene || !Actor.isFlying() && a.kind != 126 && a.kind != 2 && a.kind != 0)
            && (!a.isBlocked() || a.getEnergy() != 1 && a.getEnergy() != 5 && a.getEnergy() != 8)
            && a.canMove()
            && (!a.isBusy() && !a.isSelected() || Geometry.distanceBetween(a, hero) >= 32)
            && (
               !this.isAutoAimEnabled() || a.getEnergy() != 3 && (a.kind != 3 || !GameScreen.hasEnoughCredits())
            )
            && (
               hero.dead
                  || !MainCanvas.effects.pressed[0]
                  || Flags3.locked
                  || !this.canMove
                  || a.kind <= 2
                  || !GameScreen.hasEnoughCredits()
            )
            && (
               controlMode == 1
                  ? (a.kind != 0 || a.canAct() && !a.isDead()) && (a.kind == 1 || a.kind != 0 || a.canAct())
                  : (
                     controlMode == 2
                        ? a.isDead()
                        : (
                           controlMode == 3
                              ? (a.kind != 0 || a.getOwner() != hero.targetId) && !a.isDead()
                              : (controlMode != 4 || (a.kind != 0 || a.getState() != hero.kind17) && !a.isDead())
                        )
                  )
            )
         ) {
            this.candidateObjects.add(a);
            int dist = MathUtil.abs(hx - a.posX) + MathUtil.abs(hy - a.posY);
            // Doubling penalises kinds 3 and 4: a kind 3 at 30 scores 60 and loses to a kind 1 at
            // 50.
            if (a.kind == 3 || a.kind == 4) {
               dist <<= 1;
            }

            // Strict comparison keeps the earlier unit on ties.
            if (dist < bestDist) {
               bestDist = dist;
               targetIndex = i;
            }
         }
      }

      if (targetIndex == -1) {
         return null;
      }
      if (this.currentTarget == null && targetIndex < this.units.size()) {
         return (Actor)this.units.get(targetIndex);
      }
      if (!((Canvas)MainCanvas.instance).hasPointerEvents() && targetIndex < this.units.size()) {
         if (this.candidateObjects.contains(this.currentTarget)) {
            return this.currentTarget;
         }
         return (Actor)this.units.get(targetIndex);
      }
      // Only reached with pointer events and a non-null currentTarget; a target farther than half
      // the screen width is dropped and null is returned.
      if (MathUtil.distance(
               ((Actor)hero).posX,
               ((Actor)hero).posY,
               this.currentTarget.posX,
               this.currentTarget.posY
            )
            > MainCanvas.screenWidth / 2) {
         this.currentTarget = null;
      }

      return this.currentTarget;
   }

   /**
    * Same selection as findNearestTarget, except that actors with energy 8 are excluded outright,
    * whether blocked or not.
    */
   private Actor findNearestActiveTarget() {
      int hx = ((Actor)hero).posX;
      int hy = ((Actor)hero).posY;
      int minX = hx + bounds[hero.type][0];
      int maxX = hx + bounds[hero.type][1];
      int minY = hy + bounds[hero.type][2];
      int maxY = hy + bounds[hero.type][3];
      int bestDist = 10000;
      int targetIndex = -1;
      this.candidateObjects.clear();
      int size = this.units.size();

      for(int i = 0; i < size; ++i) {
         Actor a = (Actor)this.units.get(i);
         if (a.posX > minX
            && a.posX < maxX
            && a.posY > minY
            && a.posY < maxY
            && (a.kind != 0 || a.layer != hero.layer)
            && a.kind != 10
            && a.kind != 11
            && a.kind != 12
            && (!this.isAutoAimEnabled() || Flags3.mode == 0 || Flags3.mode == 201 || Flags3.mode == 70 || Flags3.mode == 80 || Flags3.cutscene || !Actor.isFlying() && a.kind != 126 && a.kind != 2 && a.kind != 0)
            && (!a.isBlocked() || a.getEnergy() != 1 && a.getEnergy() != 5 && a.getEnergy() != 8)
            && a.canMove()
            && (!a.isBusy() && !a.isSelected() || Geometry.distanceBetween(a, hero) >= 32)
            && a.getEnergy() != 8
            && (
               !this.isAutoAimEnabled() || a.getEnergy() != 3 && (a.kind != 3 || !GameScreen.hasEnoughCredits())
            )
            && (
               hero.dead
                  || !MainCanvas.effects.pressed[0]
                  || Flags3.locked
                  || !this.canMove
                  || a.kind <= 2
                  || !GameScreen.hasEnoughCredits()
            )
            && (
               controlMode == 1
                  ? (a.kind != 0 || a.canAct() && !a.isDead()) && (a.kind == 1 || a.kind != 0 || a.canAct())
                  : (
                     controlMode == 2
                        ? a.isDead()
                        : (
                           controlMode == 3
                              ? (a.kind != 0 || a.getOwner() != hero.targetId) && !a.isDead()
                              : (controlMode != 4 || (a.kind != 0 || a.getState() != hero.kind17) && !a.isDead())
                        )
                  )
            )
         ) {
            this.candidateObjects.add(a);
            int dist = MathUtil.abs(hx - a.posX) + MathUtil.abs(hy - a.posY);
            if (a.kind == 3 || a.kind == 4) {
               dist <<= 1;
            }

            if (dist < bestDist) {
               bestDist = dist;
               targetIndex = i;
            }
         }
      }

      if (targetIndex == -1) {
         return null;
      }
      if (this.currentTarget == null && targetIndex < this.units.size()) {
         return (Actor)this.units.get(targetIndex);
      }
      if (!((Canvas)MainCanvas.instance).hasPointerEvents() && targetIndex < this.units.size()) {
         if (this.candidateObjects.contains(this.currentTarget)) {
            return this.currentTarget;
         }
         return (Actor)this.units.get(targetIndex);
      }
      if (MathUtil.distance(
               ((Actor)hero).posX,
               ((Actor)hero).posY,
               this.currentTarget.posX,
               this.currentTarget.posY
            )
            > MainCanvas.screenWidth / 2) {
         this.currentTarget = null;
      }

      return this.currentTarget;
   }

   /**
    * Same as findNearestActiveTarget but without the busy-or-selected check, so those actors
    * qualify at any distance inside the box.
    */
   private Actor findNearestTargetAnyDistance() {
      int hx = ((Actor)hero).posX;
      int hy = ((Actor)hero).posY;
      int minX = hx + bounds[hero.type][0];
      int maxX = hx + bounds[hero.type][1];
      int minY = hy + bounds[hero.type][2];
      int maxY = hy + bounds[hero.type][3];
      int bestDist = 10000;
      int targetIndex = -1;
      this.candidateObjects.clear();
      int size = this.units.size();

      for(int i = 0; i < size; ++i) {
         Actor a = (Actor)this.units.get(i);
         if (a.posX > minX
            && a.posX < maxX
            && a.posY > minY
            && a.posY < maxY
            && (a.kind != 0 || a.layer != hero.layer)
            && a.kind != 10
            && a.kind != 11
            && a.kind != 12
            && (!this.isAutoAimEnabled() || Flags3.mode == 0 || Flags3.mode == 201 || Flags3.mode == 70 || Flags3.mode == 80 || Flags3.cutscene || !Actor.isFlying() && a.kind != 126 && a.kind != 2 && a.kind != 0)
            && (!a.isBlocked() || a.getEnergy() != 1 && a.getEnergy() != 5 && a.getEnergy() != 8)
            && a.canMove()
            && a.getEnergy() != 8
            && (
               !this.isAutoAimEnabled() || a.getEnergy() != 3 && (a.kind != 3 || !GameScreen.hasEnoughCredits())
            )
            && (
               hero.dead
                  || !MainCanvas.effects.pressed[0]
                  || Flags3.locked
                  || !this.canMove
                  || a.kind <= 2
                  || !GameScreen.hasEnoughCredits()
            )
            && (
               controlMode == 1
                  ? (a.kind != 0 || a.canAct() && !a.isDead()) && (a.kind == 1 || a.kind != 0 || a.canAct())
                  : (
                     controlMode == 2
                        ? a.isDead()
                        : (
                           controlMode == 3
                              ? (a.kind != 0 || a.getOwner() != hero.targetId) && !a.isDead()
                              : (controlMode != 4 || (a.kind != 0 || a.getState() != hero.kind17) && !a.isDead())
                        )
                  )
            )
         ) {
            this.candidateObjects.add(a);
            int dist = MathUtil.abs(hx - a.posX) + MathUtil.abs(hy - a.posY);
            if (a.kind == 3 || a.kind == 4) {
               dist <<= 1;
            }

            if (dist < bestDist) {
               bestDist = dist;
               targetIndex = i;
            }
         }
      }

      if (targetIndex == -1) {
         return null;
      }
      if (this.currentTarget == null && targetIndex < this.units.size()) {
         return (Actor)this.units.get(targetIndex);
      }
      if (!((Canvas)MainCanvas.instance).hasPointerEvents() && targetIndex < this.units.size()) {
         if (this.candidateObjects.contains(this.currentTarget)) {
            return this.currentTarget;
         }
         return (Actor)this.units.get(targetIndex);
      }
      if (MathUtil.distance(
               ((Actor)hero).posX,
               ((Actor)hero).posY,
               this.currentTarget.posX,
               this.currentTarget.posY
            )
            > MainCanvas.screenWidth / 2) {
         this.currentTarget = null;
      }

      return this.currentTarget;
   }

   /**
    * With no target it takes the nearest active one. Otherwise it advances to the next entry of
    * candidateObjects as left by the last finder call, wrapping at the end. Example: three
    * candidates with the current one at index 2 gives index 3, which wraps to 0.
    */
   private void cycleTarget(boolean skipNonActing) {
      if (this.currentTarget == null) {
         this.currentTarget = this.findNearestActiveTarget();
         if (this.currentTarget != null && this.currentTarget.kind == 100) {
            this.currentTarget = null;
         }
      } else {
         // In control mode 1 with auto-aim, a target that cannot act is first replaced by a fresh
         // nearest pick; that call also rebuilds candidateObjects for the step below.
         if (skipNonActing && !this.currentTarget.canAct() && this.isAutoAimEnabled() && controlMode == 1) {
            this.currentTarget = this.findNearestActiveTarget();
            if (this.currentTarget != null && this.currentTarget.canAct()) {
               return;
            }
         }

         // A target missing from the list gives index -1, so the step lands on index 0.
         int oldIndex = this.candidateObjects.indexOf(this.currentTarget);
         int newIndex = oldIndex + 1;
         if (newIndex >= this.candidateObjects.size() || newIndex < 0) {
            newIndex = 0;
         }

         // With an empty list the current target is kept unchanged.
         if (this.candidateObjects.size() > 0) {
            this.currentTarget = (Actor)this.candidateObjects.get(newIndex);
         }

         // Kind 100 actors are never left selected.
         if (this.currentTarget != null && this.currentTarget.kind == 100) {
            this.currentTarget = null;
         }
      }
   }

   /**
    * An empty text does nothing; otherwise any earlier behavior on the actor is replaced by a
    * tooltip placed above it by actor.getHealth() pixels. text must be non-null.
    */
   public static void showBubbleText(Actor actor, String text, int duration) {
      if (!text.equals("")) {
         actor.behavior = new Tooltip(duration, text, 1);
         actor.behavior.setPosition(actor.posX, actor.posY - actor.getHealth());
      }
   }

   /**
    * Drops the target when the last key code was 17 and the hero is hidden.
    */
   private void clearLockedTarget() {
      if (this.lastKey2 == 17 && hero.hidden) {
         this.currentTarget = null;
      }
   }

   /**
    * The break stops at the first kind 1 unit, so the list holds at most one actor and is empty
    * when none exists.
    */
   private ObjectList collectKindOne() {
      ObjectList result = new ObjectList();
      int size = this.units.size();

      for(int i = 0; i < size; ++i) {
         Actor a = (Actor)this.units.get(i);
         if (a.kind == 1) {
            result.add(a);
            break;
         }
      }

      return result;
   }

   /**
    * Steps run in a fixed order: timers, then the menu icon and top-left menu corner, then the two
    * text-entry modes (which consume the tap and return), then keys and pointer, slot keys, the
    * effects key, aux and side keys, and finally the overlay and stop-moving checks.
    */
   public final void handleInput() {
      this.updateTimers();
      this.touchHandled = false;
      // A tap on the menu icon marks the touch as handled; the effects panel opens only if no
      // overlay, dialog or popup is shown and hero energy is not 3.
      if (MainCanvas.activeDialog == null
         && MainCanvas.isPointerIn(iconX, iconY, Painter.getWidth(menuButtonImages[0]), Painter.getHeight(menuButtonImages[0]), 0)
         && MainCanvas.isTapEnabled()
         && !Flags3.isActive()) {
         this.touchHandled = true;
         if (!MainCanvas.overlay.visible
            && MainCanvas.activeDialog == null
            && !MainCanvas.popup.visible
            && MainCanvas.pointerHeld[0]
            && MainCanvas.pointerTapped[0]
            && hero.getEnergy() != 3) {
            MainCanvas.effects.open();
         }
      }

      // A tap in the 35 by 35 top-left corner activates the default menu.
      if (MainCanvas.isPointerIn(0, 0, 35, 35, 0) && !Flags3.isActive() && MainCanvas.pointerHeld[0] && MainCanvas.pointerTapped[0]) {
         this.defaultMenu.activate();
      }

      // Keyboard buttons: 0 closes entry, 1 submits and clears the text, 2 deletes one character;
      // clearing pointerTapped[0] keeps later code from seeing the same tap.
      if (this.dragging && MainCanvas.hasPointerEvents && MainCanvas.pointerTapped[0]) {
         switch (MainCanvas.getTappedButton()) {
            case 0:
               MainCanvas.hideKeyboard();
               MainCanvas.resetKeys();
               this.dragging = false;
               MainCanvas.pointerTapped[0] = false;
               return;
            case 1: {
               String text = this.bufA.text;
               this.bufA.setText("");
               this.submitText(text);
               MainCanvas.pointerTapped[0] = false;
               return;
            }
            case 2:
               this.bufA.backspace();
               MainCanvas.pointerTapped[0] = false;
               return;
            default:
               break;
         }
      }

      if (this.active && MainCanvas.hasPointerEvents && MainCanvas.pointerTapped[0]) {
         switch (MainCanvas.getTappedButton()) {
            case 0:
               MainCanvas.hideKeyboard();
               MainCanvas.resetKeys();
               this.active = false;
               MainCanvas.pointerTapped[0] = false;
               return;
            case 1: {
               String text = this.bufB.text;
               this.bufB.setText("");
               this.submitText(text);
               MainCanvas.pointerTapped[0] = false;
               return;
            }
            case 2:
               this.bufB.backspace();
               MainCanvas.pointerTapped[0] = false;
               return;
            default:
               break;
         }
      }

      // A tap above the entry field cancels it. Either way the method returns, so no game input
      // runs while entry is open.
      if (this.dragging && MainCanvas.hasPointerEvents) {
         if (MainCanvas.pointerTapped[0] && MainCanvas.pointerY[0] < this.bufA.top) {
            this.dragging = false;
            this.bufA.setText("");
            MainCanvas.pointerTapped[0] = false;
         }
         return;
      }

      if (this.active && MainCanvas.hasPointerEvents) {
         if (MainCanvas.pointerTapped[0] && MainCanvas.pointerY[0] < this.bufB.top) {
            this.active = false;
            this.bufB.setText("");
            MainCanvas.pointerTapped[0] = false;
         }
         return;
      }

      // Keys and pointer are skipped on a frame where the menu icon took the touch.
      if (!this.touchHandled) {
         this.processKeys();
         if (((Canvas)MainCanvas.instance).hasPointerEvents() && !this.pointerDisabled) {
            this.processPointer();
         }
      }

      // Only the first pressed slot key is handled. It goes to useTarget instead of handleSlot
      // when hero status is 3, or when the target is dead and the key is slot 2 in the full
      // layout.
      if (!GameUtil.compactLayout && !MainCanvas.hasPointerEvents) {
         for(int i = 0; i < this.rowsA.length; ++i) {
            if (MainCanvas.isKeyPressed(this.rowsA[i])) {
               if (((Creature)hero).status != 3 && (this.currentTarget == null || !this.currentTarget.isDead() || i != 2)) {
                  this.handleSlot(i);
                  break;
               }
               this.useTarget();
               break;
            }
         }
      } else if (GameUtil.compactLayout) {
         // Same as the full layout, but here slot 0 is the one redirected to useTarget when the
         // target is dead.
         for(int i = 0; i < this.rowsB.length; ++i) {
            if (MainCanvas.isKeyPressed(this.rowsB[i])) {
               if (((Creature)hero).status != 3 && (this.currentTarget == null || !this.currentTarget.isDead() || i != 0)) {
                  this.handleSlot(i);
                  break;
               }
               this.useTarget();
               break;
            }
         }
      }

      // Key 11 opens effects and ends input handling for the frame.
      if (MainCanvas.isKeyPressed(11)) {
         MainCanvas.effects.open();
         return;
      }

      if (auxPressed && this.offsetX != -1) {
         GameUtil.refresh();
      }

      // Keys 7 and 9 are cleared before useTarget so that one press acts only once; this is
      // skipped in modes 0, 201, 70, 80, in cutscenes and when the hero is dead.
      if (((Creature)hero).status != 3
         && (auxPressed || isHorizontal)
         && !hero.dead
         && Flags3.mode != 0
         && Flags3.mode != 201
         && Flags3.mode != 70
         && Flags3.mode != 80
         && !Flags3.cutscene) {
         if (MainCanvas.keyState[7]) {
            MainCanvas.keyState[7] = false;
            this.useTarget();
         }
         if (MainCanvas.keyState[9]) {
            MainCanvas.keyState[9] = false;
            this.useTarget();
         }
      }

      // While the overlay is shown, key 5 is cleared and movement handling is skipped.
      if (MainCanvas.overlay.visible) {
         MainCanvas.keyState[5] = false;
         return;
      }

      // No direction key held: let an idle, walking or status-4 hero stop.
      if (!MainCanvas.isKeyPressed(2) && !MainCanvas.isKeyPressed(4) && !MainCanvas.isKeyPressed(6) && !MainCanvas.isKeyPressed(8)) {
         if (((Creature)hero).status == 1 || ((Creature)hero).status == 0 || ((Creature)hero).status == 4) {
            this.stopMoving();
         }
         return;
      }
   }

   public static boolean isLocked() {
      return false;
   }

   /**
    * Clears the popup and queued requests and resets the action timestamp; offsetX -1 turns off
    * the aux refresh in handleInput.
    */
   public final void resetAction() {
      MainCanvas.clearPopup();
      this.offsetX = -1;
      lastActionTime = 0L;
      PacketSender.getInstance().clearRequests();
   }

   /**
    * Does nothing while hero status is 3 unless a battle is active. Kinds above 2 send the
    * target's layer only when credits are short. For kind 1 with pointer events it fires a ready
    * slot. Other targets are checked for name, title and value before a menu or ride action runs.
    */
   private void useTarget() {
      if (((Creature)hero).status == 3 && !battleActive) {
         return;
      }
      hero.pendingTarget = null;
      if (this.currentTarget != null && this.currentTarget.kind > 2) {
         if (!GameScreen.hasEnoughCredits()) {
            PacketSender.getInstance().sendIntWhenActive(this.currentTarget.layer);
         }
         return;
      }

      // Slot entries store index plus 4 and subtract 4 in the compact layout. Example: slots 0 and
      // 2 ready gives 4 and 6; the first call fires 4, the next fires 6, and listCount then wraps
      // to 0. Without pointer events, kind 1 falls through to the generic path below.
      if (this.currentTarget != null && this.currentTarget.kind == 1) {
         this.defenders.clear();
         if (MainCanvas.hasPointerEvents) {
            for(int i = 0; i < GameScreen.slots.length; ++i) {
               if (GameScreen.slots[i] != null && GameScreen.slots[i].state == 1) {
                  ItemData item = new ItemData();
                  item.y = i + 4;
                  this.defenders.add(item);
               }
            }

            if (this.defenders.size() == 0) {
               return;
            }

            if (this.defenders.size() == 1) {
               ItemData item = (ItemData)this.defenders.get(0);
               if (item != null) {
                  if (GameUtil.compactLayout) {
                     item.y -= 4;
                  }

                  this.handleSlot(item.y);
                  return;
               }
            } else {
               if (this.listCount >= this.defenders.size()) {
                  this.listCount = 0;
               }

               ItemData item = (ItemData)this.defenders.get(this.listCount);
               if (item != null) {
                  if (GameUtil.compactLayout) {
                     item.y -= 4;
                  }

                  this.handleSlot(item.y);
                  ++this.listCount;
                  if (this.listCount > this.defenders.size() - 1) {
                     this.listCount = 0;
                  }

                  return;
               }
            }
         }
      }

      if (this.currentTarget == null || !this.currentTarget.isVisible()) {
         return;
      }

      // A missing name or title means details are not known yet, so they are requested by priority
      // instead of acting.
      if (this.currentTarget.getName().equals("") || this.currentTarget.getTitle().equals("")) {
         PacketSender.getInstance().sendRequestId(this.currentTarget.getPriority());
         return;
      }

      if (this.currentTarget == null || this.currentTarget.getName().equals("")) {
         return;
      }

      hero.pendingTarget = null;
      // Only values 0, 1 and 2 lead to a menu or action; any other value just requests details.
      if (this.currentTarget.getValue() != 1 && this.currentTarget.getValue() != 2 && this.currentTarget.getValue() != 0) {
         PacketSender.getInstance().sendRequestId(this.currentTarget.getPriority());
         return;
      }

      ObjectList menu = new ObjectList();
      ItemData item = new ItemData();
      item.health = this.currentTarget.getPriority();
      item.speed = this.currentTarget.getIndex();
      item.range = this.currentTarget.getValue();
      item.label = this.currentTarget.getName();
      // The ride entry carries the target's priority, index, value and name in an ItemData, with
      // action code 11.
      MenuItem4 shareBag = new MenuItem4(Strings.rideLabel, this, 11, item);
      // When containsSkill matches the priority, a trade and ride menu titled with the target's
      // name is shown; otherwise the ride action runs at once with no menu.
      if (this.containsSkill((short)this.currentTarget.getPriority())) {
         menu.add(new MenuItem4(Strings.tradeLabel, this, 10));
         menu.add(shareBag);
         MainCanvas.overlay.show(menu, -1, -1, this.currentTarget.getName(), this.currentTarget.getIndex());
         MainCanvas.clearPopup();
      } else {
         if (this.currentTarget.getValue() != 0) {
            this.currentTarget.getValue();
         }

         shareBag.activate();
      }
   }

   /**
    * Kind 0 targets get five fixed actions plus a dismount entry when the hero can dismount and
    * the target's direction is -1. Other kinds only clear key 5. With no target, a dismount prompt
    * is offered.
    */
   private void showTargetMenu() {
      if (this.currentTarget != null) {
         if (this.currentTarget.kind == 0) {
            ObjectList menu = new ObjectList();
            menu.add(new MenuItem4(Strings.menuLabels[0], 19));
            menu.add(new MenuItem4(Strings.menuLabels[1], 16));
            menu.add(new MenuItem4(Strings.menuLabels[2], 15));
            menu.add(new MenuItem4(Strings.menuLabels[3], 22));
            menu.add(new MenuItem4(Strings.menuLabels[4], 23));
            if (hero.canDismount() && this.currentTarget.getDirection() == -1) {
               menu.add(new MenuItem4(Strings.dismountLabel, 24));
            }

            MainCanvas.overlay.show(menu);
         } else {
            MainCanvas.keyState[5] = false;
         }
      } else {
         askDismount();
      }
   }

   /**
    * Prompts only when the hero has a mount (mountId not -1); confirming sends action 21.
    */
   private static void askDismount() {
      if (hero.mountId != -1) {
         MainCanvas.showYesNo("Ngựa sẽ bị mất nếu rương đồ không còn chỗ. Bạn có muốn xuống ngựa không ?", new MenuItem4("Có", 21));
      }
   }

   /**
    * Clears any popup first so the confirmation is the only prompt; confirming sends action 108.
    */
   private static void confirmCloseStall() {
      MainCanvas.clearPopup();
      MainCanvas.showYesNo("Bạn có muốn hủy gian hàng không?", new MenuItem4("Có", 108));
   }

   // Counts down the shake timer; values above 100 shake horizontally only and stop at 101.
   private static void applyShake(Painter painter) {
      // Offsets reset every call, so with no countdown the painter is translated by zero.
      shakeX = 0;
      shakeY = 0;
      if (selectedSlot > 0) {
         // Above 100 only shakeY gets a random value; 101 is zeroed before the decrement below.
         // From 1 to 100 both axes get random offsets.
         if (selectedSlot > 100) {
            shakeY = RandomUtil.nextInt(3);
            if (selectedSlot == 101) {
               selectedSlot = 0;
            }
         } else {
            shakeY = RandomUtil.nextInt(3);
            shakeX = RandomUtil.range(0, 2);
         }
         selectedSlot--;
      }
      painter.translate(shakeX, shakeY);
   }

   /**
    * The shadow font is drawn one pixel down and right first so the main text is painted on top of
    * it.
    */
   public static void drawShadowText(Painter painter, String text, int x, int y, int anchor, GameFont font) {
      GameFont.shadow.drawString(painter, text, x + 1, y + 1, anchor, true);
      font.drawString(painter, text, x, y, anchor, true);
   }

   /**
    * Same as the other overload, but the caller's flag goes to both drawString calls instead of
    * true.
    */
   public static void drawShadowText(Painter painter, String text, int x, int y, int anchor, GameFont font, boolean flag) {
      GameFont.shadow.drawString(painter, text, x + 1, y + 1, anchor, flag);
      font.drawString(painter, text, x, y, anchor, flag);
   }
}
