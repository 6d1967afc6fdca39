/*
 * Fires a short burst of Shot objects from a fixed point toward a target Actor. Each shot is kept
 * in the particles list and queued with EntityLists. The constructor fires the first shot, update
 * adds more and flags the emitter finished, and setLayer re-layers the shots already collected.
 */
package game6;

public final class Emitter extends Sprite2 {
   public ObjectList particles = new ObjectList();
   public byte tick;

   public Emitter(short mx, short my, Actor owner, Actor caster) {
      // The third argument becomes the target the shots aim at, while the fourth is stored as
      // owner on the emitter and on each shot.
      this.target = owner;
      this.x = mx;
      this.y = my;
      this.owner = caster;
      Shot m = new Shot(mx, my, owner, (byte)71, (byte)-2, (byte)0, (byte)30);
      m.owner = caster;
      this.particles.add(m);
      EntityLists.enqueueAdd(m);
   }

   public Emitter(short mx, short my, Actor owner, Actor caster, int layer) {
      this.target = owner;
      this.layer = layer;
      this.x = mx;
      this.y = my;
      this.owner = caster;
      Shot m = new Shot(mx, my, owner, (byte)71, (byte)-2, (byte)0, (byte)30);
      // A layer of zero or below marks the emitter removed at once, but the first shot is still
      // built, layered and queued.
      if (layer <= 0) {
         this.removed = true;
      }

      m.owner = caster;
      m.setLayer(layer);
      this.particles.add(m);
      EntityLists.enqueueAdd(m);
   }

   public final void update() {
      ++this.tick;
      Shot m;
      // spawns another shot every third tick, finishing after six ticks
      if (this.tick % 3 == 0) {
         m = new Shot((short)this.x, (short)this.y, this.target, (byte)71, (byte)-2, (byte)0, (byte)30);
         if (this.layer <= 0) {
            this.removed = true;
         }

         m.owner = this.owner;
         m.setLayer(this.layer);
         this.particles.add(m);
         EntityLists.enqueueAdd(m);
      }

      // Ticks start at 0, so spawns fall on ticks 3 and 6. With the constructor's shot, that makes
      // three shots in the list when finished is set.
      if (this.tick >= 6) {
         this.finished = true;
      }

   }

   public final void setLayer(int layer) {
      // Each shot takes params[i] divided by three as its layer, so params[1] = 9 puts the second
      // shot on layer 3. params needs an entry for every shot, and nothing changes while params is
      // null.
      for(int i = 0; i < this.particles.size(); ++i) {
         Shot m = (Shot)this.particles.get(i);
         if (m != null && this.params != null) {
            m.setLayer(this.params[i] / 3);
         }
      }

   }
}
