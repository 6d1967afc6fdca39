/*
 * Keeps actors in two shared lists, reserved and active, both created by initStatics from the
 * static initializer and set to null by clearStatics. The static spawn and add helpers build an
 * ImageBank or SkillEffect, or take a given actor, and append it to one of the two lists.
 * updateAll updates each actor and drops those flagged removed, and drawAll renders what remains.
 * After clearStatics every helper throws NullPointerException until initStatics runs again.
 */
package game5;

public final class EffectManager extends ObjectList {

   public static EffectManager reserved;
   public static EffectManager active;

   public final void updateAll() {
      // Walks from the end so removeAt(i) only shifts entries already visited; a forward loop
      // would skip the entry after each removal.
      for(int i = this.size()-1; i >= 0; --i) {
         BaseActor actor;
         if((actor = (BaseActor)this.get(i)) != null) {
            actor.update();
            if(actor.removed) {
               this.removeAt(i);
            }
         }
      }

   }

   public final void drawAll(ScaledGraphics g) {
      for(int i = 0; i < this.size(); ++i) {
         BaseActor actor;
         // Null entries are skipped; an actor not marked dirty is always drawn, a dirty one only
         // when GameScreen.isVisible accepts it.
         if((actor = (BaseActor)this.get(i)) != null && (!actor.dirty || GameScreen.isVisible(actor))) {
            actor.draw(g);
         }
      }

   }

   public static void spawnActive(int x, int y, int kind) {
      active.add(new ImageBank(x, y, kind, 0));
   }

   public static void spawnReserve(int x, int y, int kind) {
      SkillEffect effect = new SkillEffect(x, y, kind, x);
      reserved.add(effect);
   }

   public static void spawnTimed(int x, int y, int kind) {
      SkillEffect effect = new SkillEffect(x, y, kind, x);
      active.add(effect);
   }

   public static void spawnTargeted(int x, int y, int kind, Actor owner) {
      SkillEffect effect;
      (effect = new SkillEffect(x, y, kind, x)).owner9 = owner;
      active.add(effect);
   }

   public static void addActive(BaseActor actor) {
      active.add(actor);
   }

   public static void addReserved(BaseActor actor) {
      reserved.add(actor);
   }

   public static void spawnQueued(int x, int y, int kind) {
      reserved.add(new ImageBank(x, y, kind, 0));
   }

   static {
      Static.regClass(63);
      initStatics();
   }

   public static void initStatics() {
      reserved = new EffectManager();
      active = new EffectManager();
   }

   public static void clearStatics() {
      reserved = null;
      active = null;
   }
}
