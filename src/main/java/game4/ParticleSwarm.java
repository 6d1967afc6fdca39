/*
 * Short burst of particles whose look and count depend on kind: kinds 0, 2 and 3 share one setup
 * with different frames, kind 1 uses frame 113 with fewer particles, and any other kind gets no
 * frame or particles. The constructor fills the particle list, update advances each particle,
 * pulls it down and ends the swarm after duration ticks, and draw picks frames by how far the
 * burst has progressed.
 */
package game4;

public final class ParticleSwarm extends Sprite2 {
   public int ticks;
   public SpriteFrame frame;
   public int duration;
   public int kind;
   public ObjectList particles = new ObjectList();

   public ParticleSwarm(int kind, int x, int y) {
      this.kind = kind;
      super.posX4 = x;
      super.posY3 = y;
      Particle particle = null;
      int index = 0;
      switch(kind) {
      case 0:
      case 2:
      case 3:
         byte frameId;
         if (kind == 0) {
            frameId = 39;
         } else if (kind == 2) {
            frameId = 114;
         } else if (kind == 3) {
            frameId = 112;
         } else {
            frameId = 0;
         }

         this.frame = new SpriteFrame(frameId);
         // The particle count comes from RandomUtil.range(7, 12), and each particle starts near
         // the spawn point with a random frame level.
         int largeCount = RandomUtil.range(7, 12);
         this.duration = 12;

         for(int i = 0; i < largeCount; ++i) {
            (particle = new Particle()).x = super.posX4 + RandomUtil.offset(4);
            particle.y = y + RandomUtil.offset(5);
            particle.level = RandomUtil.below(this.frame.frameCount);
            // A negative velY starts each particle moving upward.
            particle.velY = -RandomUtil.range(5, 9);
            particle.velX = RandomUtil.range(0, 3);
            // Even-indexed particles get a negated velX, so the burst spreads to both sides.
            if (i % 2 == 0) {
               particle.velX = -particle.velX;
            }

            this.particles.add(particle);
         }
         break;
      case 1:
         this.frame = new SpriteFrame(113);
         int smallCount = RandomUtil.range(4, 6);
         this.duration = 12;

         while(index < smallCount) {
            (particle = new Particle()).x = super.posX4 + RandomUtil.offset(4);
            particle.y = y + RandomUtil.offset(5);
            particle.level = RandomUtil.below(this.frame.frameCount);
            particle.velY = -RandomUtil.range(6, 9);
            particle.velX = RandomUtil.range(1, 4);
            if (index % 2 == 0) {
               particle.velX = -particle.velX;
            }

            this.particles.add(particle);
            ++index;
         }
         break;
      default:
         // Unknown kinds leave frame null and the list empty.
         return;
      }

   }

   public final void draw(ScaledGraphics g) {
      int i;
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
         for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            // For the first two thirds of the life, for example ticks below 12 / 3 * 2 = 8, each
            // particle shows the frame given by its level.
            if (this.ticks < this.duration / 3 * 2) {
               if (this.frame == null) {
                  continue;
               }

               this.frame.drawFrame(particle.level, particle.x, particle.y, 0, 3, g);
            } else {
               if (this.frame == null) {
                  continue;
               }

               SpriteFrame frame = this.frame;
               int frameIndex;
               // Later, level 0 is swapped for frame 3 while other levels stay as they are.
               if (particle.level == 0) {
                  frameIndex = 3;
               } else {
                  frameIndex = particle.level;
               }

               frame.drawFrame(frameIndex, particle.x, particle.y, 0, 3, g);
            }
         }
      default:
      }
   }

   public final void update() {
      ++this.ticks;
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            (particle = (Particle)this.particles.get(i)).step();
            // Adding one to velY after each step acts as gravity, turning the upward motion
            // downward.
            ++particle.velY;
         }

         // With duration 12 the swarm ends on the twelfth update, because ticks is incremented
         // before this check.
         if (this.ticks >= this.duration) {
            super.finished = true;
            return;
         }
      default:
      }
   }
}
