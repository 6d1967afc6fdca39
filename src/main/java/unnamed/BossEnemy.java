/*
 * Drives a boss monster's skill animation and hit effects from the ActiveSkill range that is
 * currently selected. advanceAnimation moves a cursor (frameIndex, byteIndex) through the byte
 * table stored in GameScreen.animations under that range. attackTick adds damage visuals for each
 * target once the cursor is back at its start. The targets list and the damages array are read in
 * parallel by index.
 */
package unnamed;

public final class BossEnemy extends Monster {
   public final void update() {
      super.update();
   }

   public final void attackTick() {
      super.attackTick();
      int i;
      GameObject target;
      // Effects fire only when both cursor fields are 0, the state advanceAnimation restores after
      // an animation wraps, so each effect is added once per cycle rather than on every tick. A
      // null target at index i is skipped, and damages[i] still lines up with it.
      if(ActiveSkill.getRange() == 17) {
         if(this.frameIndex == 0 && this.byteIndex == 0) {
            for(i = 0; i < this.targets.size(); ++i) {
               if((target = (GameObject)this.targets.get(i)) != null) {
                  SpriteLayer.addHighEffect(target.x, target.y - 35, 54);
                  // Shows the damage as a negative number, so 120 becomes "-120", 35 pixels above
                  // the target where the effect was placed.
                  MainCanvas.mainScreen.addTextEntry(new StringBuffer("-").append(this.damages[i]).toString(), 2, target.x, target.y - 35, -1, -2);
               }
            }
         }
      } else if(ActiveSkill.getRange() == 18) {
         if(this.frameIndex == 0 && this.byteIndex == 0) {
            for(i = 0; i < this.targets.size(); ++i) {
               if((target = (GameObject)this.targets.get(i)) != null) {
                  RisingSprite rising;
                  SpriteLayer.addHighObject(rising = new RisingSprite(target, this.damages[i], this.x));
               }
            }
         }
      } else if(ActiveSkill.getRange() == 19 && this.frameIndex == 0 && this.byteIndex == 0) {
         for(i = 0; i < this.targets.size(); ++i) {
            if((target = (GameObject)this.targets.get(i)) != null) {
               GameScreen.addAttackEffect(19, this, target, this.x, this.y, this.damages[i], 120);
            }
         }
      }

   }

   public final void advanceAnimation() {
      short range = ActiveSkill.getRange();
      Object entry;
      // The table is keyed by the range written as text, so range 17 is looked up as "17". With no
      // entry, actionTimer is cleared and the cursor does not move.
      if((entry = GameScreen.animations.get(new StringBuffer(String.valueOf(range)).toString())) != null) {
         ByteTable table;
         byte[][] frameSets;
         byte[] frame = (frameSets = (table = (ByteTable)entry).frames)[this.frameIndex];
         if(this.variant == 1) {
            frameSets = table.altFrames;
            frame = frameSets[this.frameIndex];
         }

         this.animIndex = frame[this.byteIndex];
         ++this.byteIndex;
         if(this.byteIndex > frame.length - 1) {
            ++this.frameIndex;
            this.byteIndex = 0;
            // After the last frame, range 9 stays clamped on that frame and shows its first byte.
            // Any other range wraps to frame 0, clears actionTimer and calls skillSet.attackTick.
            // Example: with three frames, frameIndex reaches 3 and range 9 sets it back to 2.
            if(this.frameIndex > frameSets.length - 1) {
               // range 9 holds on its last frame instead of looping
               if(range == 9) {
                  this.frameIndex = frameSets.length - 1;
                  this.animIndex = frame[this.byteIndex];
                  return;
               }

               this.frameIndex = 0;
               this.animIndex = 0;
               this.actionTimer = 0;
               if(this.skillSet != null) {
                  this.skillSet.attackTick();
               }
            }
         }
      } else {
         this.actionTimer = 0;
      }

   }

   public final void onAttacked(int damage) {
      super.onAttacked(damage);
   }

   public BossEnemy() {
   }

   public BossEnemy(int type) {
      super(type);
      GameUtil.log("tao boss ng tuyet");
   }
}
