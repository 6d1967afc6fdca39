/*
 * A map entity that bounces, shows a timed health bar with its name, and carries two lists of
 * SkillEffect objects. Each update moves the attached effect to the unit's head, advances the
 * bounce started by onStart, and sets the pressed frame from tile occupancy. It then ticks both
 * effect lists and drops the finished ones. The render methods paint the lists and lift overlay
 * effects by an anchor read from GameScreen.downButton when the unit is blocked. Most other
 * members are plain getters and setters over the public fields.
 */
package game8;

public class MapUnit extends GameObject {
   public short templateId;
   public long uid;
   public short bounceStep = 0;
   public short bounceOffset = 0;
   public short bounceVelocity;
   public short bounceDamping;
   /**
    * Defaults to 1000 and is returned unchanged by getRespawnDelay.
    */
   public int respawnDelay = 1000;
   public int dirX;
   public int dirY;
   public int drawOffsetX;
   public int drawOffsetY;
   public int animFrame;
   public short targetId = -1;
   public long lastUpdate;
   public boolean dead = false;
   public byte mode;
   public short parentId = -1;
   public String name = "";
   public short spriteId;
   public short spriteRow;
   public short spriteCol;
   /**
    * Serves as the unit's height in pixels: it lifts the attached effect and the status bar, and
    * getScore returns it.
    */
   public short height;
   public short width;
   public short homeX;
   public short homeY;
   /**
    * Extra upward shift for the status bar and name, written by setState and read back by
    * getLevel.
    */
   public short offsetY;
   public short armor;
   public short walkSpeed;
   public boolean active;
   public boolean flagD;
   public byte code = -1;
   public byte actionStatus;
   public short moveDir;
   public boolean bouncing;
   public boolean selected;
   public int hp;
   public int mp;
   public int maxHp;
   public int maxMp;
   /**
    * The status bar is drawn only while this time, in GameUtil.currentTimeMillis units, still lies
    * ahead of now.
    */
   private long hpBarExpiry;
   public boolean enabled = true;
   public byte teamColor = -1;
   public byte tier;
   public boolean pressed;
   /**
    * Effects in this list paint at their own stored position; the overlays below paint relative to
    * the unit, and they are the only list that the add methods and the idle checks use.
    */
   private ObjectList effects = new ObjectList();
   private ObjectList overlays = new ObjectList();
   public boolean busy;
   public int bounceGravity;
   public int bounceLimit;

   public void update() {
      // The attached effect tracks the top of the unit, posY minus height, and is dropped once it
      // reports expired.
      if (this.attachedEffect != null) {
         this.attachedEffect.setPosition(this.posX, this.posY - this.height);
         if (this.attachedEffect.isExpired()) {
            this.attachedEffect = null;
         }
      }

      // With onStart's values (offset 0, velocity 10, gravity 5) the offset goes to 10 and then
      // 25. The 25 is clamped to the limit 10, with velocity -5 and gravity -3. The offset then
      // goes to 5, then -3, which ends the bounce at 0.
      if (this.bouncing) {
         this.bounceOffset += this.bounceVelocity;
         this.bounceVelocity = (short)(this.bounceVelocity + this.bounceGravity);
         // on reaching the top, turn around with a slightly weaker pull
         if (this.bounceOffset > this.bounceLimit) {
            this.bounceOffset = (short)this.bounceLimit;
            this.bounceVelocity = (short)(-this.bounceDamping);
            this.bounceGravity = (short)(-1 * (this.bounceDamping - 2));
         }

         // Any step that lands at zero or below resets the offset and stops the bounce until
         // onStart runs again.
         if (this.bounceOffset <= 0) {
            this.bounceOffset = 0;
            this.bouncing = false;
         }
      }

      // Frame 6 marks the unit as stood on while GameState reports its tile occupied, and frame 0
      // is used otherwise; both are recomputed on every update.
      if (GameState.isOccupied(this.posX, this.posY)) {
         this.pressed = true;
         this.animFrame = 6;
      } else {
         this.pressed = false;
         this.animFrame = 0;
      }

      this.updateEffects();
   }

   public final void renderOverlay(ScaledGraphics g) {
      if (this.attachedEffect != null) {
         this.attachedEffect.draw(g);
      }
   }

   /**
    * Leaving drops the attached effect without waiting for it to expire.
    */
   public final void onLeave() {
      this.attachedEffect = null;
   }

   public void render(ScaledGraphics g) {
      this.drawStatusBar(g);
   }

   public final void drawStatusBar(ScaledGraphics g) {
      if (this.hpBarExpiry - GameUtil.currentTimeMillis() > 0L) {
         // Half the unit width, rounded up: width 15 gives 15 - 7 = 8.
         int barWidth = this.width - this.width / 2;
         g.setColor(0);
         // Nudges the bar sideways by facing: direction 3 moves it 5 left, 1 moves it 2 right, 0
         // and 2 move it 3 right, and any other value leaves it in place.
         int shift = 0;
         if (this.moveDir == 3) {
            shift = -5;
         }

         if (this.moveDir == 1) {
            shift = 2;
         }

         if (this.moveDir == 2) {
            shift = 3;
         }

         if (this.moveDir == 0) {
            shift = 3;
         }

         // Draws a black frame 3 pixels high; the coloured fill below sits one pixel inside it.
         g.fillRect(this.posX - barWidth / 2 + shift, this.posY - this.getScore() + 10 - this.offsetY, barWidth, 3);
         int fillWidth = 0;
         // Computed in long so that barWidth * hp cannot overflow an int, then held to
         // 1..barWidth. For example, barWidth 8, hp 30 and maxHp 100 give 240 / 100 = 2.
         if ((fillWidth = (int)((long)barWidth * (long)this.hp / this.maxHp)) <= 0) {
            fillWidth = 1;
         } else if (fillWidth > barWidth) {
            fillWidth = barWidth;
         }

         // The fill colour is chosen from the world's sprite id, this unit's sprite id and its
         // kind.
         g.setColor(GameScreen.pickColor(GameScreen.world.spriteId, this.spriteId, this.kind));
         g.fillRect(this.posX - barWidth / 2 + 1 + shift, this.posY - this.height + 10 + 1 - this.offsetY, fillWidth - 2, 1);
         // The name is drawn 15 pixels above the bar's row and is shifted by offsetY just like the
         // bar.
         Fonts.normal.drawString(g, this.name, this.posX, this.posY + 10 - (this.height + 15) - this.offsetY, 3, false);
      }
   }

   public final int getPosX() {
      return this.posX;
   }

   public final int getArmor() {
      return this.armor;
   }

   public int getMoveDir() {
      return this.moveDir;
   }

   public final int getRespawnDelay() {
      return this.respawnDelay;
   }

   /**
    * Returns the height; the effect renderers use it to work out how far to lift overlays.
    */
   public int getScore() {
      return this.height;
   }

   public int getDamage() {
      return this.width;
   }

   public final boolean isDead() {
      return this.dead;
   }

   /**
    * On the base unit, a tick only sets the dead flag.
    */
   public void onTick() {
      this.dead = true;
   }

   public int getActionState() {
      return this.actionStatus;
   }

   public final void setActionState(int value) {
      this.actionStatus = (byte)value;
   }

   public final boolean isLocked() {
      return this.flagD;
   }

   public final int getTarget() {
      return this.targetId;
   }

   public final byte getRank() {
      return this.code;
   }

   public final int getCurrentHp() {
      return this.hp;
   }

   public final int getMaxHp() {
      return this.maxHp;
   }

   public final int getIndex() {
      return this.spriteId;
   }

   public void setCurrentHp(int value) {
      this.hp = value;
   }

   /**
    * Stores the value as offsetY, so it also raises the status bar and the name.
    */
   public final void setState(int value) {
      this.offsetY = (short)value;
   }

   public final int getLevel() {
      return this.offsetY;
   }

   /**
    * Starts a bounce, which update advances each frame until the offset returns to 0.
    */
   public void onStart() {
      this.bouncing = true;
      this.bounceOffset = 0;
      this.bounceVelocity = 10;
      this.bounceGravity = 5;
      this.bounceLimit = 10;
      this.bounceDamping = 5;
   }

   public void onCollide(GameObject other) {
      // A null other leaves the previous direction unchanged.
      if (other != null) {
         // Points away from the other object: the gap is scaled by 20, then both parts are halved
         // together until each lies in -4..4. A gap of 1 and 0 gives 20, 10, 5, and then 2 and 0.
         this.dirX = (short)((this.posX - other.posX) * 20);
         this.dirY = (short)((this.posY - other.posY) * 20);

         while(this.dirX > 4 || this.dirY > 4 || this.dirX < -4 || this.dirY < -4) {
            this.dirX >>= 1;
            this.dirY >>= 1;
         }
      }

   }

   /**
    * Writes selected; enabled, which isTargetable returns, is not touched here.
    */
   public void setEnabled(boolean value) {
      this.selected = value;
   }

   /**
    * Pins the given effect to the given draw position and queues it as an overlay; null is
    * ignored.
    */
   public final void onEvent(SkillEffect effect, int x, int y) {
      if (effect != null) {
         effect.drawX = (short)x;
         effect.drawY = (short)y;
         this.overlays.add(effect);
      }
   }

   public final void emit(int id, int x, int y) {
      SkillEffect effect = new SkillEffect(id, x, y);
      this.overlays.add(effect);
   }

   public final void spawnEffect(int id, int x, int y, long endTime) {
      SkillEffect effect = new SkillEffect(id, x, y, endTime);
      this.overlays.add(effect);
   }

   /**
    * The flags, repeat count and variant passed here apply only when no overlay with this id
    * exists yet; the variant is stored as the new effect's loopDelay.
    */
   public final void launch(int id, int x, int y, long endTime, boolean persistent, boolean followsOwner, boolean blocking, int repeat, byte variant) {
      int count;
      if ((count = this.overlays.size()) > 0) {
         for(int i = 0; i < count; ++i) {
            SkillEffect existing;
            // an effect with this id already running only gets its end time renewed
            if ((existing = (SkillEffect)this.overlays.get(i)) != null && existing.effectId == id) {
               existing.endTime = endTime;
               return;
            }
         }
      }

      SkillEffect effect;
      (effect = new SkillEffect(id, endTime, persistent, followsOwner, blocking, repeat)).loopDelay = variant;
      this.overlays.add(effect);
   }

   public int getEffectOffset() {
      return 0;
   }

   /**
    * Effects in the first list paint at their own offset; overlays paint at the unit's position
    * plus offset plus lift.
    */
   public final void renderEffects(ScaledGraphics g, int offset) {
      for(int i = 0; i < this.effects.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.effects.get(i)) != null) {
            effect.paintAtOffset(g);
         }
      }

      for(int i = 0; i < this.overlays.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.overlays.get(i)) != null) {
            int lift = 0;
            String value;
            // Lift applies only while the unit is blocked and GameScreen.downButton has an entry
            // keyed by the effect's dataId as decimal text; that entry must parse as an int, or
            // parseInt throws.
            if (this.isBlocked() && (value = (String)GameScreen.downButton.get((new StringBuffer()).append(effect.dataId).toString())) != null) {
               int anchor;
               // Anchor 1 sets the lift to 55 minus the height, anchor 2 to 27 minus half the
               // height, and larger anchors subtract themselves from that as well; 0 and negative
               // anchors give no lift. For height 40 and anchor 5 the lift is 27 - 20 - 5 = 2.
               if ((anchor = Integer.parseInt(value)) == 1) {
                  lift = 55 - this.getScore();
               } else if (anchor == 2) {
                  lift = 27 - this.getScore() / 2;
               } else if (anchor > 0) {
                  lift = 27 - this.getScore() / 2 - anchor;
               }
            }

            effect.paintFrame(g, this.posX, this.posY + offset + lift);
         }
      }

   }

   /**
    * Uses the same lift rule as renderEffects, but paints through paintOverlay and
    * paintOverlaySafe.
    */
   public final void renderOverlayEffects(ScaledGraphics g, int offset) {
      for(int i = 0; i < this.effects.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.effects.get(i)) != null) {
            effect.paintOverlay(g, offset);
         }
      }

      for(int i = 0; i < this.overlays.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.overlays.get(i)) != null) {
            int lift = 0;
            String value;
            if (this.isBlocked() && (value = (String)GameScreen.downButton.get((new StringBuffer()).append(effect.dataId).toString())) != null) {
               int anchor;
               if ((anchor = Integer.parseInt(value)) == 1) {
                  lift = 55 - this.getScore();
               } else if (anchor == 2) {
                  lift = 27 - this.getScore() / 2;
               } else if (anchor > 0) {
                  lift = 27 - this.getScore() / 2 - anchor;
               }
            }

            effect.paintOverlaySafe(g, this.posX, this.posY + offset + lift);
         }
      }

   }

   /**
    * Each effect is updated, then removed from its list once it is finished.
    */
   public final void updateEffects() {
      for(int i = 0; i < this.effects.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.effects.get(i)) != null) {
            effect.update();
            if (effect.finished) {
               this.effects.remove(effect);
            }
         }
      }

      for(int i = 0; i < this.overlays.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.overlays.get(i)) != null) {
            effect.update();
            if (effect.finished) {
               this.overlays.remove(effect);
            }
         }
      }

   }

   public final void setMoveDir(byte value) {
      this.moveDir = value;
   }

   /**
    * Kind 1 units die at once with death delay 0 and stop being the screen's selected unit. Kind 0
    * units are only killed, and any other kind is left alone. The killer is whatever findEntity
    * returns for the given id.
    */
   public static void killUnit(GameObject unit, int killerId) {
      GameObject killer = GameCanvas.gameScreen.findEntity((short)killerId, 0);
      if (unit.kind == 1) {
         unit.kill(killer);
         unit.setDeathDelay(0);
         if (GameCanvas.gameScreen.selectedUnit != null && unit.equals(GameCanvas.gameScreen.selectedUnit)) {
            GameCanvas.gameScreen.selectedUnit = null;
         }
      } else if (unit.kind == 0) {
         unit.kill(killer);
      }

   }

   public boolean isTargetable() {
      return this.enabled;
   }

   public final void setTeam(byte value) {
      this.teamColor = value;
   }

   public final byte getTeam() {
      return this.teamColor;
   }

   /**
    * True when no overlay is persistent, including when there are no overlays at all; isIdleX and
    * isIdleY apply the same test to followsOwner and blocking.
    */
   public boolean isIdle() {
      for(int i = 0; i < this.overlays.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.overlays.get(i)) != null && effect.persistent) {
            return false;
         }
      }

      return true;
   }

   public final boolean isIdleX() {
      for(int i = 0; i < this.overlays.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.overlays.get(i)) != null && effect.followsOwner) {
            return false;
         }
      }

      return true;
   }

   public final boolean isIdleY() {
      for(int i = 0; i < this.overlays.size(); ++i) {
         SkillEffect effect;
         if ((effect = (SkillEffect)this.overlays.get(i)) != null && effect.blocking) {
            return false;
         }
      }

      return true;
   }

   /**
    * Empties both lists at once, whether or not their effects have finished.
    */
   public final void clearEffects() {
      this.overlays.clear();
      this.effects.clear();
   }

   public int getMonsterType() {
      return 0;
   }

   public final boolean isHidden() {
      return this.busy;
   }

   public final void setMaxHp(int value) {
      this.maxHp = value;
   }

   public final void setMaxMp(int value) {
      this.maxMp = value;
   }

   public final int getWalkSpeed() {
      return this.walkSpeed;
   }
}
