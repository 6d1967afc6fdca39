/*
 * Creature holds the per-tick state of a world actor: a vertical knockback bounce, a blocked-tile
 * flag, a health bar with a name label, and two lists of skill effects. update() runs in a fixed
 * order: it moves the attached behavior, advances the bounce, refreshes the tile state, and
 * finally ticks the effects and drops the finished ones. The draw methods render effectsBelow
 * first and then effectsAbove, and may shift the upper effects by an anchor value looked up in
 * GameScreen3.cache. Most of the remaining members are one-line reads or writes of single fields.
 */
package game6;

public class Creature extends Actor {
   public short stateCode;
   public short stunTimer = 0;
   public short knockbackOffset = 0;
   public short knockbackVelocity;
   public short knockbackStrength;
   public int maxHealth;
   public int offsetX;
   public int offsetY;
   public int animFrame;
   public int animTicks;
   public int animState;
   public short targetId;
   public long lastActionTime;
   public long lastHitTime;
   public boolean dead;
   public byte facing;
   public short ownerId;
   public String nameLabel;
   public short iconId;
   public short spriteWidth;
   public short spriteHeight;
   public short bodyHeight;
   public short bodyWidth;
   public short hitboxWidth;
   public short hitboxHeight;
   public short shadowOffset;
   public short tier;
   public short armor;
   public boolean visible;
   public boolean selected;
   public byte kind17;
   public byte status;
   public short type;
   public boolean knockedBack;
   public boolean paused;
   public int health;
   public int attackCooldown;
   public int maxValue;
   public int bonus;
   private long spawnTime;
   public boolean enabled;
   public byte mode;
   public byte tempFlag;
   public boolean inRange;
   /**
    * Drawn before effectsAbove by both draw methods; every add method in this class targets
    * effectsAbove.
    */
   private ObjectList effectsBelow;
   private ObjectList effectsAbove;
   public boolean ready;
   public int bounceSpeed;
   public int bounceLimit;

   /**
    * A value of -1 serves as "none" for targetId, ownerId, kind17 and mode, and maxHealth starts
    * at 1000.
    */
   public Creature() {
      this.maxHealth = 1000;
      this.targetId = -1;
      this.dead = false;
      this.ownerId = -1;
      this.nameLabel = "";
      this.kind17 = -1;
      this.enabled = true;
      this.mode = -1;
      this.effectsBelow = new ObjectList();
      this.effectsAbove = new ObjectList();
   }

   public void update() {
      if (this.behavior != null) {
         // The behavior tracks a point bodyHeight above the creature's feet, and it is dropped
         // once it reports that it is done.
         this.behavior.follow(this.posX, this.posY - this.bodyHeight);
         if (this.behavior.isDone()) {
            this.behavior = null;
         }
      }

      // With the values set by reset(): offset 0 and velocity 10 give offset 10 and velocity 15;
      // the next tick reaches 25, which is clamped to the limit 10, then velocity becomes -5 and
      // bounceSpeed -3; then offset 5 and velocity -8; then offset -3, which clamps to 0 and ends
      // the bounce.
      if (this.knockedBack) {
         this.knockbackOffset = (short)(this.knockbackOffset + this.knockbackVelocity);
         this.knockbackVelocity = (short)(this.knockbackVelocity + this.bounceSpeed);
         if (this.knockbackOffset > this.bounceLimit) {
            this.knockbackOffset = (short)this.bounceLimit;
            this.knockbackVelocity = (short)(-this.knockbackStrength);
            this.bounceSpeed = (short)(-1 * (this.knockbackStrength - 2));
         }

         if (this.knockbackOffset <= 0) {
            this.knockbackOffset = 0;
            this.knockedBack = false;
         }
      }

      // Standing on a blocked tile switches animState to 6; any other tile returns it to 0.
      if (TileMap.isBlockedAt(this.posX, this.posY)) {
         this.inRange = true;
         this.animState = 6;
      } else {
         this.inRange = false;
         this.animState = 0;
      }

      // Effects tick last, so an effect that finishes this tick is gone before the next draw.
      this.updateEffects();
   }

   public final void drawOverlay(ScaledGraphics g) {
      if (this.behavior != null) {
         this.behavior.paint(g);
      }
   }

   public final void onLeave() {
      this.behavior = null;
   }

   public void paint(ScaledGraphics g) {
      this.drawHealthBar(g);
   }

   public final void drawHealthBar(ScaledGraphics g) {
      // The bar and the label are drawn only while spawnTime still lies ahead of the current
      // clock.
      if (this.spawnTime - Clock.nowMillis() > 0L) {
         // This is half of bodyWidth rounded up: for example, a width of 25 gives a bar of 13.
         int barWidth = this.bodyWidth - this.bodyWidth / 2;
         g.setColor(0);
         byte shift = 0;
         // Each type value nudges the bar horizontally; any other type leaves it unshifted.
         if (this.type == 3) {
            shift = -5;
         }

         if (this.type == 1) {
            shift = 2;
         }

         if (this.type == 2) {
            shift = 3;
         }

         if (this.type == 0) {
            shift = 3;
         }

         // The dark background strip is 3 pixels tall and sits above the body, using getHealth(),
         // which returns bodyHeight, and is lifted further by shadowOffset.
         g.fillRect(this.posX - barWidth / 2 + shift, this.posY - this.getHealth() + 10 - this.shadowOffset, barWidth, 3);
         int filled = 0;
         int fillWidth;
         // Long arithmetic keeps barWidth * health from overflowing int. For example, 13 * 500 /
         // 1000 gives 6, and the result is clamped to between 1 and barWidth. A maxValue of 0
         // makes the division throw an ArithmeticException.
         if ((filled = (int)((long)barWidth * (long)this.health / (long)this.maxValue)) <= 0) {
            fillWidth = 1;
         } else if (filled > barWidth) {
            fillWidth = barWidth;
         } else {
            fillWidth = filled;
         }

         // The fill colour depends on the player's iconId compared with this creature's iconId and
         // kind.
         g.setColor(GameScreen3.pickColor(GameScreen3.player.iconId, this.iconId, this.kind));
         // The 1-pixel fill line is inset by one pixel inside the dark strip on each side.
         g.fillRect(this.posX - barWidth / 2 + 1 + shift, this.posY - this.bodyHeight + 10 + 1 - this.shadowOffset, fillWidth - 2, 1);
         // The name is drawn 15 pixels above the top of the body.
         Fonts.normal.drawText(g, this.nameLabel, this.posX, this.posY + 10 - (this.bodyHeight + 15) - this.shadowOffset, 3, false);
      }
   }

   public final int getX() {
      return this.posX;
   }

   public final int getAmmo() {
      return this.tier;
   }

   public int getCount() {
      return this.type;
   }

   public final int getTargetId() {
      return this.maxHealth;
   }

   public int getHealth() {
      return this.bodyHeight;
   }

   public int getScore() {
      return this.bodyWidth;
   }

   public final boolean hasTarget() {
      return this.dead;
   }

   public void stop() {
      this.dead = true;
   }

   public int getEnergy() {
      return this.status;
   }

   public final void setStatus(int status) {
      this.status = (byte)status;
   }

   public final boolean canAct() {
      return this.selected;
   }

   public final int getOwner() {
      return this.targetId;
   }

   public final byte getState() {
      return this.kind17;
   }

   public final int getUnits() {
      return this.health;
   }

   public final int getGroup() {
      return this.maxValue;
   }

   public final int getSlot() {
      return this.iconId;
   }

   public void onTimer(int value) {
      this.health = value;
   }

   public final void applyDamage(int value) {
      this.shadowOffset = (short)value;
   }

   public final int getRank() {
      return this.shadowOffset;
   }

   /**
    * Starts the bounce that update() plays out; the trace there uses exactly these numbers.
    */
   public void reset() {
      this.knockedBack = true;
      this.knockbackOffset = 0;
      this.knockbackVelocity = 10;
      this.knockbackStrength = 5;
      this.bounceSpeed = 5;
      this.bounceLimit = 10;
   }

   public void onCollide(Actor other) {
      if (other != null) {
         // The push is the position difference times 20. For example, a difference of (3, -1)
         // gives (60, -20), then (30, -10), (15, -5), (7, -3) and finally (3, -2); an arithmetic
         // shift rounds negative values downward, so -1 stays at -1 and the loop still ends.
         this.offsetX = (short)((this.posX - other.posX) * 20);
         this.offsetY = (short)((this.posY - other.posY) * 20);

         // halve the push until it fits into [-4, 4]
         while(this.offsetX > 4 || this.offsetY > 4 || this.offsetX < -4 || this.offsetY < -4) {
            this.offsetX >>= 1;
            this.offsetY >>= 1;
         }
      }

   }

   public void setEnabled(boolean paused) {
      this.paused = paused;
   }

   /**
    * Moves the given effect to (x, y) and adds it to the upper list; a null effect is ignored.
    */
   public final void onEvent(SkillEffect effect, int x, int y) {
      if (effect != null) {
         effect.posX = (short)x;
         effect.posY = (short)y;
         this.effectsAbove.add(effect);
      }

   }

   public final void onStep(int id, int x, int y) {
      SkillEffect effect = new SkillEffect(id, x, y);
      this.effectsAbove.add(effect);
   }

   public final void spawn(int id, int x, int y, long duration) {
      SkillEffect effect = new SkillEffect(id, x, y, duration);
      this.effectsAbove.add(effect);
   }

   /**
    * When an effect with the same skillId is found, the visible, mirrored, blocking, variant and
    * loopDelay arguments of this call are discarded. Otherwise a new effect is built and its
    * loopDelay is set after construction.
    */
   public final void spawnFull(int skillId, int x, int y, long endTime, boolean visible, boolean mirrored, boolean blocking, int variant, byte loopDelay) {
      int count;
      if ((count = this.effectsAbove.size()) > 0) {
         for(int index = 0; index < count; ++index) {
            SkillEffect existing;
            // an effect with the same skill only gets its end time refreshed
            if ((existing = (SkillEffect)this.effectsAbove.get(index)) != null && existing.skillId == skillId) {
               existing.endTime = endTime;
               return;
            }
         }
      }

      SkillEffect effect;
      (effect = new SkillEffect(skillId, endTime, visible, mirrored, blocking, variant)).loopDelay = loopDelay;
      this.effectsAbove.add(effect);
   }

   public int getMeleeRange() {
      return 0;
   }

   /**
    * Lower effects draw at their own stored positions, while upper effects draw at the creature's
    * position plus yOffset plus an anchor shift.
    */
   public final void drawEffects(ScaledGraphics g, int yOffset) {
      int index;
      int extraY;
      SkillEffect effect;
      for(index = 0; index < this.effectsBelow.size(); ++index) {
         if ((effect = (SkillEffect)this.effectsBelow.get(index)) != null) {
            effect.drawAtPosition(g);
         }
      }

      for(index = 0; index < this.effectsAbove.size(); ++index) {
         if ((effect = (SkillEffect)this.effectsAbove.get(index)) != null) {
            extraY = 0;
            String anchor;
            // The anchor is found only while isBlocked() holds, keyed by the effect's resourceKey
            // as a string; a value that is not numeric makes parseInt throw.
            if (this.isBlocked() && (anchor = (String)GameScreen3.cache.get((new StringBuffer(String.valueOf(effect.resourceKey))).toString())) != null) {
               int anchorMode = Integer.parseInt(anchor);
               // With bodyHeight 40: mode 1 gives a shift of 15, mode 2 gives 7, and mode 5 gives
               // 2; a mode of 0 or below leaves the shift at 0.
               if (anchorMode == 1) {
                  extraY = 55 - this.getHealth();
               } else if (anchorMode == 2) {
                  extraY = 27 - this.getHealth() / 2;
               } else if (anchorMode > 0) {
                  extraY = 27 - this.getHealth() / 2 - anchorMode;
               }
            }

            effect.drawAt(g, this.posX, this.posY + yOffset + extraY);
         }
      }

   }

   /**
    * Applies the same layout and anchor rules as drawEffects, but through drawShifted and
    * drawSecondary on the effects.
    */
   public final void drawEffectsAt(ScaledGraphics g, int yOffset) {
      int index;
      int extraY;
      SkillEffect effect;
      for(index = 0; index < this.effectsBelow.size(); ++index) {
         if ((effect = (SkillEffect)this.effectsBelow.get(index)) != null) {
            effect.drawShifted(g, yOffset);
         }
      }

      for(index = 0; index < this.effectsAbove.size(); ++index) {
         if ((effect = (SkillEffect)this.effectsAbove.get(index)) != null) {
            extraY = 0;
            String anchor;
            if (this.isBlocked() && (anchor = (String)GameScreen3.cache.get((new StringBuffer(String.valueOf(effect.resourceKey))).toString())) != null) {
               int anchorMode = Integer.parseInt(anchor);
               if (anchorMode == 1) {
                  extraY = 55 - this.getHealth();
               } else if (anchorMode == 2) {
                  extraY = 27 - this.getHealth() / 2;
               } else if (anchorMode > 0) {
                  extraY = 27 - this.getHealth() / 2 - anchorMode;
               }
            }

            effect.drawSecondary(g, this.posX, this.posY + yOffset + extraY);
         }
      }

   }

   /**
    * Advances each effect in both lists and removes an effect from its list as soon as it reports
    * finished.
    */
   public final void updateEffects() {
      SkillEffect effect;
      int index;
      for(index = 0; index < this.effectsBelow.size(); ++index) {
         if ((effect = (SkillEffect)this.effectsBelow.get(index)) != null) {
            effect.update();
            if (effect.finished) {
               this.effectsBelow.remove(effect);
            }
         }
      }

      for(index = 0; index < this.effectsAbove.size(); ++index) {
         if ((effect = (SkillEffect)this.effectsAbove.get(index)) != null) {
            effect.update();
            if (effect.finished) {
               this.effectsAbove.remove(effect);
            }
         }
      }

   }

   public final void setFlags(byte type) {
      this.type = type;
   }

   /**
    * Looks up the unit by id in the world screen. Kind 1 targets also get their delay reset to 0
    * and stop being the current target; kind 0 only gets the contact; any other kind is left
    * alone. A null target throws.
    */
   public static void applyItem(Actor target, int unitId) {
      Actor unit = MainCanvas.worldScreen.findUnit((short)unitId, 0);
      if (target.kind == 1) {
         target.onContact(unit);
         target.setDelay(0);
         if (MainCanvas.worldScreen.currentTarget != null && target.equals(MainCanvas.worldScreen.currentTarget)) {
            MainCanvas.worldScreen.currentTarget = null;
         }
      } else if (target.kind == 0) {
         target.onContact(unit);
      }

   }

   public boolean canMove() {
      return this.enabled;
   }

   public final byte getTeam() {
      return this.mode;
   }

   public final void setTeam(byte mode) {
      this.mode = mode;
   }

   public final boolean isHidden() {
      return this.ready;
   }

   public final int getPending() {
      return this.armor;
   }

   /**
    * Returns false while any upper effect is visible.
    */
   public boolean canLeave() {
      for(int index = 0; index < this.effectsAbove.size(); ++index) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.effectsAbove.get(index)) != null && effect.visible) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns false while any upper effect is mirrored.
    */
   public final boolean allEffectsDone() {
      for(int index = 0; index < this.effectsAbove.size(); ++index) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.effectsAbove.get(index)) != null && effect.mirrored) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns false while any upper effect is blocking.
    */
   public final boolean noEffectsBlocking() {
      for(int index = 0; index < this.effectsAbove.size(); ++index) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.effectsAbove.get(index)) != null && effect.blocking) {
            return false;
         }
      }

      return true;
   }

   public final void clearEffects() {
      this.effectsAbove.clear();
      this.effectsBelow.clear();
   }

   public int getLayer() {
      return 0;
   }

   public final void onFrame(int value) {
      this.maxValue = value;
   }

   public final void onCount(int value) {
      this.bonus = value;
   }
}
