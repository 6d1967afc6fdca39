/*
 * Runs a screen-wide particle effect. The constructor fills a list of Actor5 records whose fields
 * are reused as particle state. Update moves every particle by a per-mode rule and recycles those
 * that leave the area around the view, and draw renders the visible ones at world positions. Three
 * static fields form a wind shared by all emitters: updateSpeed varies its strength, and
 * initStatics sets its direction. Once the lifetime passes, leaving particles are removed instead
 * of recycled, and the emitter drops itself from GameScreen.effectQueue when none remain.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ParticleEmitter extends BaseActor {
   private int startTime;
   private byte mode = 0;
   public ObjectList particles = new ObjectList();
   /**
    * Compared with elapsed whole units of GameUtils.now() / 1000; zero or less means the emitter
    * never fades.
    */
   private int lifetime;
   private short frameId;
   public boolean fading;
   private int count = 0;
   /**
    * Shared wind: speed8 is its strength in tenths of a pixel per update, resting at 5; drift
    * gives its sign; speedTimer counts the updates a gust holds.
    */
   private static int speed8;
   private static int speedTimer;
   private static int drift;

   private void removeFromLayer() {
      GameScreen.effectQueue.remove(this);
   }

   /**
    * Modes 3, 4 and 5 all run as mode 3 and differ only in image; 1 and 2 keep their number; any
    * other value stays the mode with frameId 0, and of those only 0 has draw and move rules.
    */
   public ParticleEmitter(byte particleMode, boolean centered, int particleCount, int maxLife) {
      this.lifetime = maxLife;
      this.startTime = (int)(GameUtils.now() / 1000L);
      this.mode = particleMode;
      this.count = particleCount;
      switch(particleMode) {
      case 1:
         this.frameId = 122;
         break;
      case 2:
         this.frameId = 123;
         break;
      case 3:
         this.frameId = 121;
         this.mode = 3;
         break;
      case 4:
         this.frameId = 124;
         this.mode = 3;
         break;
      case 5:
         this.frameId = 125;
         this.mode = 3;
         break;
      default:
         break;
      }

      for(int index = 0; index < particleCount; ++index) {
         // Centered particles start in a band two screens wide and two screens tall that ends at
         // the view's top, so they enter from above; the others get a respawn position.
         Actor5 particle;
         // positions are kept in tenths of a pixel
         if(centered) {
            particle = new Actor5((BaseScreen.centerX - GameCanvas.halfWidth + Rand.nextInt(GameCanvas.screenWidth * 2)) * 10, (BaseScreen.centerY - GameCanvas.screenHeight * 2 + Rand.nextInt(GameCanvas.screenHeight * 2)) * 10);
         } else {
            particle = new Actor5();
            this.respawn(particle);
         }

         // hp acts as a depth layer that scales speed, size and frame.
         if(particleMode == 2 || this.mode == 3) {
            particle.hp = Rand.nextInt(3);
         } else {
            particle.hp = Rand.nextInt(4);
         }

         // vx is the spin cycle length used by moveFall and drawSpinning; 16 plus a multiple of 4
         // is always divisible by 4, so vx/4 splits the cycle into four frames.
         particle.vx = 16 + Rand.nextInt(3) * 4;
         // height is the sideways direction for moveFall, score the spin phase, and kind the
         // animation counter.
         particle.height = Rand.pickEither(-1, 1);
         particle.score = Rand.nextInt(particle.vx);
         particle.kind = (byte)Rand.nextInt(20);
         this.particles.add(particle);
      }

   }

   public final void draw(ScaledGraphics g) {
      GameCanvas.resetGraphics(g);
      g.translate(-BaseScreen.centerX, -BaseScreen.centerY);
      switch(this.mode) {
      case 0:
         this.drawDots(g);
         return;
      case 1:
         this.drawSpinning(g);
         return;
      case 2:
         this.drawAnimated(g);
         break;
      case 3:
         this.drawCycling(g);
         return;
      default:
         return;
      }
   }

   private void drawAnimated(ScaledGraphics g) {
      Image image;
      if((image = ImageBank.getImage(this.frameId)) != null) {
         for(int index = 0; index < this.count; ++index) {
            Actor5 particle = (Actor5)this.particles.get(index);
            // A particle is drawn only if its pixel position is right of the view's left edge,
            // left of its right edge and below its top; the 7x7 frames are stacked vertically and
            // picked by kind.
            if(particle.x / 10 > BaseScreen.centerX) {
               if(particle.x / 10 < BaseScreen.centerX + GameCanvas.screenWidth) {
                  if(particle.y / 10 > BaseScreen.centerY) {
                     g.drawRegion(image, 0, 7 * particle.kind, 7, 7, 0, particle.x / 10, particle.y / 10, 3);
                  }
               }
            }
         }
      }

   }

   private void drawCycling(ScaledGraphics g) {
      Image image = ImageBank.getImage(this.frameId);
      if(image != null) {
         for(int index = 0; index < this.count; ++index) {
            Actor5 particle = (Actor5)this.particles.get(index);
            if(particle.x / 10 > BaseScreen.centerX) {
               if(particle.x / 10 < BaseScreen.centerX + GameCanvas.screenWidth) {
                  if(particle.y / 10 > BaseScreen.centerY) {
                     int frame;
                     // 3 - hp gives row 3 for hp 0 and row 2 for hp 1; hp 2 gives 1, so that
                     // particle instead alternates rows 0 and 1 as kind passes 0..9 and then
                     // 10..19.
                     if((frame = 2 - particle.hp + 1) < 2) {
                        frame = particle.kind / 10;
                     }

                     g.drawRegion(image, 0, frame * 10, 10, 10, 0, particle.x / 10, particle.y / 10, 3);
                     // kind advances only while the particle is visible, wrapping at 20.
                     ++particle.kind;
                     if(particle.kind >= 20) {
                        particle.kind = 0;
                     }
                  }
               }
            }
         }
      }

   }

   private void drawSpinning(ScaledGraphics g) {
      Image image;
      if((image = ImageBank.getImage(this.frameId)) != null) {
         for(int index = 0; index < this.count; ++index) {
            Actor5 particle = (Actor5)this.particles.get(index);
            if(particle.x / 10 > BaseScreen.centerX) {
               if(particle.x / 10 < BaseScreen.centerX + GameCanvas.screenWidth) {
                  if(particle.y / 10 > BaseScreen.centerY) {
                     // score runs 0..vx-1 in moveFall, so score/(vx/4) picks one of four 10-pixel
                     // rows: with vx 20 and score 13, 13/5 = 2 gives row offset 20.
                     g.drawRegion(image, 0, particle.score / (particle.vx / 4) * 10, 16, 10, 0, particle.x / 10, particle.y / 10, 3);
                  }
               }
            }
         }
      }

   }

   private void drawDots(ScaledGraphics g) {
      g.setColor(-2236963);

      for(int index = 0; index < this.count; ++index) {
         Actor5 particle = (Actor5)this.particles.get(index);
         if(particle.x / 10 > BaseScreen.centerX) {
            if(particle.x / 10 < BaseScreen.centerX + GameCanvas.screenWidth) {
               if(particle.y / 10 > BaseScreen.centerY) {
                  // A 1-pixel-wide streak whose height is hp + 2.
                  g.fillRect(particle.x / 10, particle.y / 10, 1, particle.hp + 2);
               }
            }
         }
      }

   }

   /**
    * On ticks where tick % 6 == 3, a roll of 0 from Rand.nextInt(15) can start a gust, but only
    * from rest at 5: the strength jumps to 5 plus up to 19 and holds for a timer of 50 plus up to
    * 99 ticks. After the timer runs out, the strength falls by one on ticks where tick % 4 == 2
    * until it is back at 5.
    */
   public static void updateSpeed() {
      int roll = 1;
      if(GameCanvas.tick % 6 == 3) {
         roll = Rand.nextInt(15);
      }

      if(roll == 0 && speed8 == 5) {
         speed8 = 5 + Rand.nextInt(20);
         speedTimer = 50 + Rand.nextInt(100);
      }

      if(speedTimer > 0) {
         --speedTimer;
      }

      if(speedTimer == 0 && speed8 > 5 && GameCanvas.tick % 4 == 2) {
         --speed8;
      }

   }

   public final void update() {
      if(this.lifetime > 0 && GameUtils.now() / 1000L - (long)this.startTime > (long)this.lifetime) {
         this.fading = true;
      }

      switch(this.mode) {
      case 0:
         this.moveDrift();
         return;
      case 1:
         this.moveFall();
         return;
      case 2:
         this.moveArc();
         break;
      case 3:
         this.moveFloat();
         return;
      default:
         return;
      }
   }

   private void moveArc() {
      for(int index = 0; index < this.count; ++index) {
         Actor5 moved;
         Actor5 particle = moved = (Actor5)this.particles.get(index);
         // hp 0..2 falls 12..18 tenths per update and drifts right 2..6 tenths, plus the shared
         // wind.
         moved.y += (moved.hp + 4) * 3;
         particle.x += (particle.hp + 1) * 2 + speed8 * drift;
         // The recycle box reaches lower for higher hp. The bottom limit is centerY + screenHeight
         // + halfHeight - (4 - hp) * 50, so with screenHeight 320 a particle recycles at centerY +
         // 280 for hp 0 and at centerY + 430 for hp 3.
         if(particle.y / 10 < BaseScreen.centerY - GameCanvas.halfWidth || particle.y / 10 > BaseScreen.centerY + (GameCanvas.screenHeight + GameCanvas.halfHeight) - (4 - particle.hp) * 50 || particle.x / 10 < BaseScreen.centerX - GameCanvas.halfWidth || particle.x / 10 > BaseScreen.centerX + GameCanvas.screenWidth + GameCanvas.halfWidth) {
            this.respawn(particle);
         }
      }

   }

   private void moveFloat() {
      for(int index = 0; index < this.count; ++index) {
         Actor5 moved;
         Actor5 particle = moved = (Actor5)this.particles.get(index);
         moved.y += (moved.hp + 2) * 5;
         particle.x += (particle.hp + 1) * 2 + speed8 * drift;
         if(particle.y / 10 < BaseScreen.centerY - GameCanvas.halfWidth || particle.y / 10 > BaseScreen.centerY + (GameCanvas.screenHeight + GameCanvas.halfHeight) - (4 - particle.hp) * 50 || particle.x / 10 < BaseScreen.centerX - GameCanvas.halfWidth || particle.x / 10 > BaseScreen.centerX + GameCanvas.screenWidth + GameCanvas.halfWidth) {
            this.respawn(particle);
         }
      }

   }

   private void moveFall() {
      for(int index = 0; index < this.count; ++index) {
         Actor5 moved;
         Actor5 particle = moved = (Actor5)this.particles.get(index);
         // Falls exactly one pixel per update and sways one pixel in its own direction, plus wind.
         moved.y += 10;
         particle.x += particle.height * 10 + speed8 * drift;
         ++particle.score;
         if(particle.score >= particle.vx) {
            particle.score = 0;
         }

         if(particle.y / 10 < BaseScreen.centerY - GameCanvas.halfWidth || particle.y / 10 > BaseScreen.centerY + (GameCanvas.screenHeight + GameCanvas.halfHeight) - (4 - particle.hp) * 50 || particle.x / 10 < BaseScreen.centerX - GameCanvas.halfWidth || particle.x / 10 > BaseScreen.centerX + GameCanvas.screenWidth + GameCanvas.halfWidth) {
            this.respawn(particle);
         }
      }

   }

   private void moveDrift() {
      for(int index = 0; index < this.count; ++index) {
         Actor5 moved;
         Actor5 particle = moved = (Actor5)this.particles.get(index);
         // hp 0 falls 24 tenths and hp 3 falls 60, while the sideways step shrinks from 8 to 2
         // tenths as hp rises.
         moved.y += (moved.hp + 1) * 15 + (3 - moved.hp) * 3;
         ++particle.width;
         particle.x += (3 - particle.hp + 1) * 2 + speed8 * drift;
         if(particle.y / 10 < BaseScreen.centerY - GameCanvas.halfWidth || particle.y / 10 > BaseScreen.centerY + (GameCanvas.screenHeight + GameCanvas.halfHeight) - (4 - particle.hp) * 50 || particle.x / 10 < BaseScreen.centerX - GameCanvas.halfWidth || particle.x / 10 > BaseScreen.centerX + GameCanvas.screenWidth + GameCanvas.halfWidth) {
            this.respawn(particle);
         }
      }

   }

   /**
    * While fading, the particle is removed and count shrinks. The move loops re-read count on each
    * pass, and the particle that slides into the freed slot waits until the next update. The last
    * removal takes the emitter off the queue. Otherwise the particle gets a random spot in an area
    * two screens wide and tall around the view, and a new hp.
    */
   private void respawn(Actor5 particle) {
      if(this.fading) {
         this.particles.remove(particle);
         this.count = this.particles.size();
         if(this.particles.size() == 0) {
            this.removeFromLayer();
            return;
         }
      } else {
         particle.y = (BaseScreen.centerY - GameCanvas.halfHeight + Rand.nextInt(GameCanvas.screenHeight * 2)) * 10;
         particle.x = (BaseScreen.centerX - GameCanvas.halfWidth + Rand.nextInt(GameCanvas.screenWidth * 2)) * 10;
         if(this.mode == 2 || this.mode == 3) {
            particle.hp = Rand.nextInt(3);
            return;
         }

         particle.hp = Rand.nextInt(4);
      }

   }

   public static void initStatics() {
      speed8 = 5;
      drift = Rand.pickEither(1, -1);
   }

   /**
    * Zeroing speed8 also stops updateSpeed from starting gusts, because a gust starts only when
    * speed8 is 5.
    */
   public static void resetStatics() {
      speed8 = 0;
      speedTimer = 0;
      drift = 0;
   }

   static {
      Static.regClass(60);
      initStatics();
   }
}
