package game9;

/**
 * Follows a Mission target, read as an Entity and Creature, and loops its effect tick. It finishes
 * once the target's direction is not 3. When the target is triggered, it also spawns one
 * ShotProjectile per collected target, owned by that target, with damage 233, and hands each to
 * SpriteManager.
 */
public final class MissileLauncher extends Shot {
   public Mission target;
   public ObjectList targets = new ObjectList();

   public MissileLauncher() {
      // Single-point arrays hold the anchor, which update refreshes to the target's top each tick.
      this.pointsX = new int[1];
      this.pointsY = new int[1];
   }

   public final void reset() {
   }

   public final void update() {
      ++this.tick;
      // The tick wraps to 0 at the effect's frame count.
      if (this.tick >= EffectData2.getFrameCount(this.effectId)) {
         this.tick = 0;
      }

      if (this.target != null) {
         this.pointsX[0] = ((Entity)this.target).posX;
         this.pointsY[0] = ((Entity)this.target).posY - this.target.getHeight();
         if (((Creature)this.target).direction != 3) {
            this.finish();
         } else {
            if (this.target.triggered) {
               this.finish();
               int count = this.targets.size();

               // Launch one projectile at each collected target.
               for(int i = 0; i < count; ++i) {
                  Entity victim = (Entity)this.targets.get(i);
                  // The last argument is minus two thirds of the victim's height: a height of 30
                  // gives -20.
                  ShotProjectile projectile = new ShotProjectile(((Entity)this.target).posX, (short)(((Entity)this.target).posY - this.target.getHeight()), victim, (byte)119, (byte)45, (byte)-2, (byte)32, -victim.getHeight() * 2 / 3);
                  // delays must hold at least as many entries as targets.
                  projectile.delay = this.delays[i];
                  projectile.owner = this.target;
                  projectile.damage = 233;
                  SpriteManager.addPlayerSprite(projectile);
               }

            }
         }
      }
   }
}
