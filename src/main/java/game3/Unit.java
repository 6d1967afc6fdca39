package game3;

/**
 * A base unit that adds combat stats, a hop animation, a status bar and two lists of attached
 * effects to GameObject. Each update moves any attached item to the unit's head, advances the hop,
 * records whether the camera sees the unit, and then updates both effect lists, dropping effects
 * that have finished. Painting draws the status bar only while statusUntil is later than
 * Helper.now(). drawBack and drawFront draw the back effects first and then the front ones. Front
 * effects also carry blocking flags that canMove, canAttack and canUseSkill consult.
 */
public class Unit extends GameObject {
   public short kind;
   public long spawnTime;
   public short action;
   public short bounceY;
   public short bounceSpeed;
   public short bounceStart;
   public int totalHp;
   public int offsetX;
   public int offsetY;
   public int level;
   public int experience;
   public int rangeState;
   public short targetId;
   public long actionTime;
   public boolean dead;
   public byte lastAction;
   public short sourceId;
   public String label;
   public short iconId;
   public short attackPower;
   public short comboCount;
   public short height;
   public short width;
   public short speedBonus;
   public short armor;
   public short hpBarOffset;
   public short type;
   public short priority;
   public boolean visible;
   public boolean flying;
   public byte attribute;
   public byte dir;
   public short state;
   public boolean bouncing;
   public boolean selected;
   public int hp;
   public int mp;
   public int maxHp;
   public int maxMp;
   // the status bar is drawn while this time lies in the future
   private long statusUntil;
   public boolean movable;
   public byte groupId;
   public byte group;
   public boolean inRange;
   /**
    * This list is drawn beneath the front list in both draw passes and updated every frame, but
    * none of this class's add methods put anything in it.
    */
   private ObjectList backEffects;
   /**
    * Every add method here appends to this list, and the blocking flags of its effects decide
    * canMove, canAttack and canUseSkill.
    */
   private ObjectList frontEffects;
   public boolean ready;
   public int bounceAccel;
   public int bounceLimit;

   public Unit() {
      this.totalHp = 1000;
      this.movable = true;
      this.groupId = (byte)-1;
      this.targetId = -1;
      this.sourceId = -1;
      this.action = 0;
      this.attribute = (byte)-1;
      // The label starts empty, not null, because drawStatus hands it straight to drawString.
      this.label = "";
      this.backEffects = new ObjectList();
      this.frontEffects = new ObjectList();
      this.bounceY = 0;
   }

   public void update() {
      // The attached item is kept height pixels above the unit and is dropped in the frame it
      // reports done.
      if (this.attachedItem != null) {
         this.attachedItem.moveTo(this.posX, this.posY - this.height);
         if (this.attachedItem.isDone()) {
            this.attachedItem = null;
         }
      }

      // With the values from startBounce the hop runs like this: bounceY goes to 10, then to 25,
      // which is clamped to 10 with speed -5 and accel -3. It then drops to 5 and to -3, which
      // snaps to 0 and ends the bounce.
      if (this.bouncing) {
         this.bounceY += this.bounceSpeed;
         this.bounceSpeed += this.bounceAccel;
         if (this.bounceY > this.bounceLimit) {
            this.bounceY = (short)this.bounceLimit;
            this.bounceSpeed = (short)(-1 * this.bounceStart);
            this.bounceAccel = (short)(-1 * (this.bounceStart - 2));
         }

         if (this.bounceY <= 0) {
            this.bounceY = 0;
            this.bouncing = false;
         }
      }
      
      if(Camera.isInView(posX, posY)) {
    	  inRange = true;
    	  rangeState = 6;
      } else {
    	  inRange = false;
    	  rangeState = 0;
      }

      this.updateEffects();
   }

   public final void paintOverlay(ScaledGraphics graphics) {
      if (this.attachedItem != null) {
         this.attachedItem.paint(graphics);
      }

   }

   public final void resetAttached() {
      this.attachedItem = null;
   }

   /**
    * The base unit paints nothing but its status bar.
    */
   public void paint(ScaledGraphics scaledgraphics) {
	   drawStatus(scaledgraphics);
   }

   /**
    * The bar is half the width rounded up, so width 25 gives 13. With hp 300 of maxHp 1000 the
    * fill is then 13*300/1000 = 3 pixels. The product is taken as a long so that large hp values
    * cannot overflow, and maxHp must be nonzero for the division.
    */
   public final void drawStatus(ScaledGraphics graphics) {
      if (this.statusUntil - Helper.now() > 0L) {
         int barWidth = this.width - this.width / 2;
         graphics.setColor(0);
         int shiftX = 0;
         // Only states 0 to 3 move the bar sideways; any other state leaves it centred on posX.
         if (this.state == 3) {
            shiftX = -5;
         }

         if (this.state == 1) {
            shiftX = 2;
         }

         if (this.state == 2) {
            shiftX = 3;
         }

         if (this.state == 0) {
            shiftX = 3;
         }

         graphics.fillRect(this.posX - barWidth / 2 + shiftX, this.posY - this.getHeight() + 10 - this.hpBarOffset, barWidth, 3);
         int fillWidth;
         // The fill is held between 1 and barWidth, then drawn two pixels shorter so it sits one
         // pixel inside the black bar.
         if ((fillWidth = (int)((long)barWidth * this.hp / this.maxHp)) <= 0) {
            fillWidth = 1;
         } else if (fillWidth > barWidth) {
            fillWidth = barWidth;
         }

         // The fill colour depends on the hero's iconId, this unit's iconId and its tier.
         graphics.setColor(GameScreen.pickColor(GameScreen.hero.iconId, this.iconId, this.tier));
         graphics.fillRect(this.posX - barWidth / 2 + 1 + shiftX, this.posY - this.height + 10 + 1 - this.hpBarOffset, fillWidth - 2, 1);
         // When getHeight returns height, the label is drawn 15 pixels above the bar.
         Fonts.config.drawString(graphics, this.label, this.posX, this.posY + 10 - (this.height + 15) - this.hpBarOffset, 3, false);
      }

   }

   public final int getPosX() {
      return this.posX;
   }

   public final int getType() {
      return this.type;
   }

   public int getState() {
      return this.state;
   }

   public final int getTotalHp() {
      return this.totalHp;
   }

   public int getHeight() {
      return this.height;
   }

   public int getWidth() {
      return this.width;
   }

   public final boolean getIsDead() {
      return this.dead;
   }

   public void setDead() {
      this.dead = true;
   }

   public int getDir() {
      return this.dir;
   }

   public final void setDir(int dir) {
      this.dir = (byte)dir;
   }

   public final boolean getIsFlying() {
      return this.flying;
   }

   public final int getTargetId() {
      return this.targetId;
   }

   public final byte getAttribute() {
      return this.attribute;
   }

   public final int getHp() {
      return this.hp;
   }

   public final int getMaxHp() {
      return this.maxHp;
   }

   public final int getIconId() {
      return this.iconId;
   }

   public void setHp(int hp) {
      this.hp = hp;
   }

   public final void setHpBarOffset(int offset) {
      this.hpBarOffset = (short)offset;
   }

   public final int getHpBarOffset() {
      return this.hpBarOffset;
   }

   /**
    * Starts the hop traced in update; bounceLimit 10 caps how high it rises.
    */
   public void startBounce() {
      this.bouncing = true;
      this.bounceY = 0;
      this.bounceSpeed = 10;
      this.bounceAccel = 5;
      this.bounceLimit = 10;
      this.bounceStart = 5;
   }

   // points the offset away from the source, scaled down into the range -4..4
   public void pushFrom(GameObject source) {
      if (source == null) {
         return;
      }

      // For a unit one pixel right of the source, 20 halves to 10, then 5, then 2. For one pixel
      // left, -20 shifts to -10, then -5, then -3, because the arithmetic shift rounds down.
      this.offsetX = (short)((this.posX - source.posX) * 20);
      this.offsetY = (short)((this.posY - source.posY) * 20);
      while (this.offsetX > 4 || this.offsetY > 4 || this.offsetX < -4 || this.offsetY < -4) {
         this.offsetX >>= 1;
         this.offsetY >>= 1;
      }
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final void addEffect(Effect effect, int x, int y) {
      if (effect == null) {
         return;
      }

      // The coordinates are narrowed to short when they are stored on the effect.
      effect.posX = (short)x;
      effect.posY = (short)y;
      this.frontEffects.add(effect);
   }

   /**
    * This method and the four-argument raiseEffect append without checking for an effect that has
    * the same id.
    */
   public final void addEffectAt(int effectId, int x, int y) {
      Effect effect = new Effect(effectId, x, y);
      this.frontEffects.add(effect);
   }

   public final void raiseEffect(int effectId, int x, int y, long duration) {
      Effect effect = new Effect(effectId, x, y, duration);
      this.frontEffects.add(effect);
   }

   // an effect with the same id that is already running only gets the new duration
   public final void raiseEffect(int effectId, int x, int y, long duration, boolean blocksMove, boolean blocksAttack, boolean blocksSkill, int power, byte mcType) {
      int count;
      if ((count = this.frontEffects.size()) > 0) {
         int index = 0;

         while(true) {
            if (index >= count) {
               break;
            }

            Effect existing;
            if ((existing = (Effect)this.frontEffects.get(index)) != null && existing.effectId == effectId) {
               // Only the duration changes; the running effect keeps its blocking flags, power and
               // mcType. Null slots are skipped during the search.
               existing.duration = duration;
               return;
            }

            ++index;
         }
      }

      Effect effect = new Effect(effectId, duration, blocksMove, blocksAttack, blocksSkill, power);
      effect.mcType = mcType;
      this.frontEffects.add(effect);
   }

   public int getAttackRange() {
      return 0;
   }

   /**
    * Back effects are drawn with drawSpriteAtPos and ignore dy. Front effects are drawn at the
    * unit's position plus dy plus the vertical shift worked out below.
    */
   public final void drawBack(ScaledGraphics graphics, int dy) {
      int index;
      int offsetMode;
      int real;
      for(index = 0; index < this.backEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.backEffects.get(index)) != null) {
            effect.drawSpriteAtPos(graphics);
         }
      }

      for(index = 0; index < this.frontEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.frontEffects.get(index)) != null) {
            real = 0;
            String offsetText;
            // some effects are shifted vertically according to the unit's height
            if (this.getIsBlocked() && (offsetText = (String)GameScreen.shopD.get(new StringBuffer(String.valueOf(effect.resId)).toString())) != null) {
               // The shift applies only while getIsBlocked is true and GameScreen.shopD has the
               // effect's resId as a string key. Mode 1 gives 55 minus height, mode 2 gives 27
               // minus half the height, a larger mode also subtracts itself, and zero or a
               // negative mode gives no shift. Height 40 with mode 5 gives 27 - 20 - 5 = 2. A
               // value that is not a number makes parseInt throw.
               offsetMode = Integer.parseInt(offsetText);
               if (offsetMode == 1) {
                  real = 55 - this.getHeight();
               } else if (offsetMode == 2) {
                  real = 27 - this.getHeight() / 2;
               } else if (offsetMode > 0) {
                  real = 27 - this.getHeight() / 2 - offsetMode;
               }
            }

            effect.drawSpriteOffset(graphics, this.posX, this.posY + dy + real);
         }
      }

   }

   /**
    * Uses the same shift rules as drawBack, but draws back effects with drawSpriteLayer at dy and
    * front effects with drawSpriteBox.
    */
   public final void drawFront(ScaledGraphics graphics, int dy) {
      int index;
      int offsetMode;
      int real;
      for(index = 0; index < this.backEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.backEffects.get(index)) != null) {
            effect.drawSpriteLayer(graphics, dy);
         }
      }

      for(index = 0; index < this.frontEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.frontEffects.get(index)) != null) {
            real = 0;
            String offsetText;
            if (this.getIsBlocked() && (offsetText = (String)GameScreen.shopD.get(new StringBuffer(String.valueOf(effect.resId)).toString())) != null) {
               offsetMode = Integer.parseInt(offsetText);
               if (offsetMode == 1) {
                  real = 55 - this.getHeight();
               } else if (offsetMode == 2) {
                  real = 27 - this.getHeight() / 2;
               } else if (offsetMode > 0) {
                  real = 27 - this.getHeight() / 2 - offsetMode;
               }
            }

            effect.drawSpriteBox(graphics, this.posX, this.posY + dy + real);
         }
      }

   }

   /**
    * An effect is removed from its list in the same pass in which its update leaves it finished.
    */
   public final void updateEffects() {
      int index;
      for(index = 0; index < this.backEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.backEffects.get(index)) != null) {
            effect.update();
            if (effect.finished) {
               this.backEffects.remove(effect);
            }
         }
      }

      for(index = 0; index < this.frontEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.frontEffects.get(index)) != null) {
            effect.update();
            if (effect.finished) {
               this.frontEffects.remove(effect);
            }
         }
      }

   }

   public final void setState(byte state) {
      this.state = state;
   }

   /**
    * Looks the object up by id. A tier 1 target takes it as its target, resets to mode 0 and stops
    * being World's focusedObject. A tier 0 target only takes it as its target, and targets of
    * other tiers are left unchanged.
    */
   public static void assignTarget(GameObject target, int objectId) {
      GameObject found = World.instance.findObject((short)objectId, 0);
      if (target.tier == 1) {
         target.setTarget(found);
         target.setMode(0);
         if (World.instance.focusedObject != null && target.equals(World.instance.focusedObject)) {
            World.instance.focusedObject = null;
         }
         return;
      }

      if (target.tier == 0) {
         target.setTarget(found);
      }
   }

   /**
    * Being active means the movable flag, which starts as true.
    */
   public boolean getIsActive() {
      return this.movable;
   }

   public final void setGroupId(byte groupId) {
      this.groupId = groupId;
   }

   public final byte getGroupId() {
      return this.groupId;
   }

   /**
    * Only front effects are checked, so an empty list allows movement.
    */
   public boolean canMove() {
      for(int index = 0; index < this.frontEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.frontEffects.get(index)) != null && effect.blocksMove) {
            return false;
         }
      }

      return true;
   }

   /**
    * Like canMove, any front effect with blocksAttack set stops the unit from attacking.
    */
   public final boolean canAttack() {
      for(int index = 0; index < this.frontEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.frontEffects.get(index)) != null && effect.blocksAttack) {
            return false;
         }
      }

      return true;
   }

   /**
    * The same scan, this time for blocksSkill.
    */
   public final boolean canUseSkill() {
      for(int index = 0; index < this.frontEffects.size(); ++index) {
         Effect effect;
         if ((effect = (Effect)this.frontEffects.get(index)) != null && effect.blocksSkill) {
            return false;
         }
      }

      return true;
   }

   /**
    * Removes every effect at once, including those that are still running.
    */
   public final void clearEffects() {
      this.frontEffects.clear();
      this.backEffects.clear();
   }

   public int getIndex() {
      return 0;
   }

   public final boolean getReady() {
      return this.ready;
   }

   public final void setMaxHp(int maxHp) {
      this.maxHp = maxHp;
   }

   public final void setMaxMp(int maxMp) {
      this.maxMp = maxMp;
   }

   public final int getPriority() {
      return this.priority;
   }
}
