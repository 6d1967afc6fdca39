/*
 * A particle effect. The constructor picks a mode and image, then fills particles with Actors
 * whose world coordinates are stored in tenths of a pixel. Each update moves the first count
 * particles by their depth layer plus the wind shared by all systems, and respawn places any that
 * leave the area around the view at a new random spot. render translates by the view origin and
 * draws particles lying right of originX, left of the view's right edge and below originY. After
 * lifeSeconds the system expires: particles are then dropped as they leave, and the last removal
 * takes the system off GameScreen.effectsList.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class ParticleSystem extends DamageEffect {
  /**
   * Selects drawing and motion: 0 lines, 1 swaying, 2 small, 3 tumbling; constructor values 3, 4
   * and 5 all become 3.
   */
  private byte mode;
  /**
   * Lifetime in whole seconds; 0 or less never expires.
   */
  private int lifeSeconds;
  /**
   * Loops run to this value, and respawn keeps it equal to particles.size() once particles start
   * being dropped.
   */
  private int count;
  private short spriteId;
  private int startTime;
  public ObjectList particles;
  /**
   * Added to every particle's x each update, in tenths of a pixel: 5 at rest, up to 24 during a
   * gust.
   */
  private static int windSpeed;
  public boolean expired;
  private static int gustTimer;
  /**
   * 1 or -1, the sign of the wind.
   */
  private static int windDirection;

  /**
   * Wind shared by all systems: base speed 5, with its direction fixed by windDirection when the
   * class loads.
   */
  public static void cinitclone() {
      windSpeed = 5;
      windDirection = RandomUtil.pickEither(1, -1);
  }

  private void unregister() {
      GameScreen.effectsList.remove(this);
  }

  /**
   * Mode 0 keeps spriteId 0 and draws no image; values outside 0..5 leave both render and update
   * doing nothing.
   */
  public ParticleSystem(byte mode, boolean scatter, int count, int lifeSeconds) {
      this.mode = 0;
      this.count = 0;
      this.particles = new ObjectList();
      this.lifeSeconds = lifeSeconds;
      this.startTime = (int)(GameUtil.currentTimeMillis() / 1000L);
      this.mode = mode;
      this.count = count;
      switch(mode) {
      case 1:
          this.spriteId = 122;
          break;
      case 2:
          this.spriteId = 123;
          break;
      case 3:
          this.spriteId = 121;
          this.mode = 3;
          break;
      case 4:
          this.spriteId = 124;
          this.mode = 3;
          break;
      case 5:
          this.spriteId = 125;
          this.mode = 3;
      }

      // With scatter, particles start anywhere across two screen widths and up to two screen
      // heights above the view; otherwise respawn places them around the view.
      for(int i = 0; i < count; ++i) {
          Actor particle;
          if (scatter) {
              particle = new Actor((BaseScreen.originX - GameCanvas.centerX + RandomUtil.nextInt(GameCanvas.screenWidth * 2)) * 10, (BaseScreen.originY - GameCanvas.screenHeight * 2 + RandomUtil.nextInt(GameCanvas.screenHeight * 2)) * 10);
          } else {
              particle = new Actor();
              this.respawn(particle);
          }

          int depthRange;
          // This tests the argument for 2 and the mapped field for 3, so modes 2 to 5 get depths
          // 0..2 and modes 0 and 1 get depths 0..3, the same ranges respawn uses.
          if (mode != 2 && this.mode != 3) {
              depthRange = 4;
          } else {
              depthRange = 3;
          }

          // Actor slots used here: speed is the depth layer, scale the sway period, height the
          // drift (-1 or 1), type the frame and phase the sway phase.
          particle.speed = RandomUtil.nextInt(depthRange);
          // scale is 16, 20 or 24, and phase starts anywhere in 0..scale-1.
          particle.scale = 16 + RandomUtil.nextInt(3) * 4;
          particle.height = RandomUtil.pickEither(-1, 1);
          particle.phase = RandomUtil.nextInt(particle.scale);
          particle.type = (byte)RandomUtil.nextInt(20);
          this.particles.add(particle);
      }

  }

  public final void render(ScaledGraphics g) {
      // The clip is reset, then the view origin is subtracted so world coordinates land on screen.
      GameCanvas.resetClip(g);
      g.translate(-BaseScreen.originX, -BaseScreen.originY);
      switch(this.mode) {
      case 0:
          this.renderLines(g);
          return;
      case 1:
          this.renderSwaying(g);
          return;
      case 2:
          this.renderSmall(g);
      default:
          break;
      case 3:
          this.renderTumbling(g);
      }

  }

  private void renderSmall(ScaledGraphics g) {
      Image image;
      if ((image = ImageBank.getImage(this.spriteId)) != null) {
          for(int i = 0; i < this.count; ++i) {
              Actor particle;
              if ((particle = (Actor)this.particles.get(i)).x / 10 > BaseScreen.originX && particle.x / 10 < BaseScreen.originX + GameCanvas.screenWidth && particle.y / 10 > BaseScreen.originY) {
                  // Frames are 7x7 cells stacked vertically and picked by type, which this mode
                  // never advances, so each particle keeps one frame.
                  g.drawRegion(image, 0, 7 * particle.type, 7, 7, 0, particle.x / 10, particle.y / 10, 3);
              }
          }

      }
  }

  private void renderTumbling(ScaledGraphics g) {
      Image image = ImageBank.getImage(this.spriteId);
      int frameRow = 0;
      if (image != null) {
          for(int i = 0; i < this.count; ++i) {
              Actor particle;
              if ((particle = (Actor)this.particles.get(i)).x / 10 > BaseScreen.originX && particle.x / 10 < BaseScreen.originX + GameCanvas.screenWidth && particle.y / 10 > BaseScreen.originY) {
                  // Near layers use a fixed frame, the farthest one animates
                  if ((frameRow = 2 - particle.speed + 1) < 2) {
                      frameRow = particle.type / 10;
                  }

                  g.drawRegion(image, 0, frameRow * 10, 10, 10, 0, particle.x / 10, particle.y / 10, 3);
                  // type advances once per drawn frame and wraps at 20, so an animated row flips
                  // every 10 renders.
                  ++particle.type;
                  if (particle.type >= 20) {
                      particle.type = 0;
                  }
              }
          }

      }
  }

  private void renderSwaying(ScaledGraphics g) {
      Image image;
      if ((image = ImageBank.getImage(this.spriteId)) != null) {
          for(int i = 0; i < this.count; ++i) {
              Actor particle;
              if ((particle = (Actor)this.particles.get(i)).x / 10 > BaseScreen.originX && particle.x / 10 < BaseScreen.originX + GameCanvas.screenWidth && particle.y / 10 > BaseScreen.originY) {
                  // Row = phase / (scale / 4), always 0..3; for example, scale 20 and phase 13
                  // give row 2, source y 20.
                  g.drawRegion(image, 0, (particle.phase / (particle.scale / 4)) * 10, 16, 10, 0, particle.x / 10, particle.y / 10, 3);
              }
          }

      }
  }

  private void renderLines(ScaledGraphics g) {
      g.setColor(-2236963);

      for(int i = 0; i < this.count; ++i) {
          Actor particle;
          if ((particle = (Actor)this.particles.get(i)).x / 10 > BaseScreen.originX && particle.x / 10 < BaseScreen.originX + GameCanvas.screenWidth && particle.y / 10 > BaseScreen.originY) {
              // Each streak is 1 pixel wide and speed + 2 pixels long, so faster layers draw
              // longer streaks.
              g.fillRect(particle.x / 10, particle.y / 10, 1, particle.speed + 2);
          }
      }

  }

  public static void updateWind() {
      int roll = 1;
      // Only on frames where frameCounter % 6 == 3 is a 1-in-15 roll made; on every other frame
      // roll stays 1.
      if (GameCanvas.frameCounter % 6 == 3) {
          roll = RandomUtil.nextInt(15);
      }

      // A gust starts only from the rest speed of 5: speed 5..24 for 50..149 calls.
      if (roll == 0 && windSpeed == 5) {
          windSpeed = 5 + RandomUtil.nextInt(20);
          gustTimer = 50 + RandomUtil.nextInt(100);
      }

      if (gustTimer > 0) {
          --gustTimer;
      }

      // Once the gust timer reaches 0, speed drops by 1 every fourth frame, so a gust of 20 takes
      // about 60 frames to return to 5. At windSpeed 0, after clears, neither branch can change
      // it.
      if (gustTimer == 0 && windSpeed > 5 && GameCanvas.frameCounter % 4 == 2) {
          --windSpeed;
      }

  }

  public final void update() {
      // Elapsed time is counted in whole seconds: a system started at second 100 with lifeSeconds
      // 10 expires at second 111.
      if (this.lifeSeconds > 0 && GameUtil.currentTimeMillis() / 1000L - (long)this.startTime > (long)this.lifeSeconds) {
          this.expired = true;
      }

      switch(this.mode) {
      case 0:
          this.updateLines();
          return;
      case 1:
          this.updateSwaying();
          return;
      case 2:
          this.updateSmall();
      default:
          break;
      case 3:
          this.updateTumbling();
      }

  }

  private void updateSmall() {
      for(int i = 0; i < this.count; ++i) {
          Actor particle = (Actor)this.particles.get(i);
          // Falls 12 to 18 tenths per update by depth, and drifts right (speed + 1) * 2 tenths
          // plus wind.
          particle.y += (particle.speed + 4) * 3;
          particle.x += (particle.speed + 1) * 2 + windSpeed * windDirection;
          // Respawn bounds lie centerX above the view, centerX beyond each side, and below the
          // view by centerY - (4 - speed) * 50. With centerY 160, speed 0 gives -40, so slow
          // particles are replaced 40 pixels before the bottom edge.
          if (particle.y / 10 < BaseScreen.originY - GameCanvas.centerX || particle.y / 10 > BaseScreen.originY + GameCanvas.screenHeight + GameCanvas.centerY - (4 - particle.speed) * 50 || particle.x / 10 < BaseScreen.originX - GameCanvas.centerX || particle.x / 10 > BaseScreen.originX + GameCanvas.screenWidth + GameCanvas.centerX) {
              this.respawn(particle);
          }
      }

  }

  private void updateTumbling() {
      for(int i = 0; i < this.count; ++i) {
          Actor particle = (Actor)this.particles.get(i);
          // Falls 10, 15 or 20 tenths per update for depths 0..2.
          particle.y += (particle.speed + 2) * 5;
          particle.x += (particle.speed + 1) * 2 + windSpeed * windDirection;
          if (particle.y / 10 < BaseScreen.originY - GameCanvas.centerX || particle.y / 10 > BaseScreen.originY + GameCanvas.screenHeight + GameCanvas.centerY - (4 - particle.speed) * 50 || particle.x / 10 < BaseScreen.originX - GameCanvas.centerX || particle.x / 10 > BaseScreen.originX + GameCanvas.screenWidth + GameCanvas.centerX) {
              this.respawn(particle);
          }
      }

  }

  private void updateSwaying() {
      for(int i = 0; i < this.count; ++i) {
          Actor particle = (Actor)this.particles.get(i);
          // Falls 1 pixel per update and drifts 1 pixel left or right by height, plus wind; phase
          // then wraps at scale.
          particle.y += 10;
          particle.x += particle.height * 10 + windSpeed * windDirection;
          ++particle.phase;
          if (particle.phase >= particle.scale) {
              particle.phase = 0;
          }

          if (particle.y / 10 < BaseScreen.originY - GameCanvas.centerX || particle.y / 10 > BaseScreen.originY + GameCanvas.screenHeight + GameCanvas.centerY - (4 - particle.speed) * 50 || particle.x / 10 < BaseScreen.originX - GameCanvas.centerX || particle.x / 10 > BaseScreen.originX + GameCanvas.screenWidth + GameCanvas.centerX) {
              this.respawn(particle);
          }
      }

  }

  private void updateLines() {
      for(int i = 0; i < this.count; ++i) {
          Actor particle = (Actor)this.particles.get(i);
          // Speed 0 falls 15 + 9 = 24 tenths and speed 3 falls 60; the x drift of (4 - speed) * 2
          // is larger for slower layers.
          particle.y += (particle.speed + 1) * 15 + (3 - particle.speed) * 3;
          ++particle.age;
          particle.x += (3 - particle.speed + 1) * 2 + windSpeed * windDirection;
          if (particle.y / 10 < BaseScreen.originY - GameCanvas.centerX || particle.y / 10 > BaseScreen.originY + GameCanvas.screenHeight + GameCanvas.centerY - (4 - particle.speed) * 50 || particle.x / 10 < BaseScreen.originX - GameCanvas.centerX || particle.x / 10 > BaseScreen.originX + GameCanvas.screenWidth + GameCanvas.centerX) {
              this.respawn(particle);
          }
      }

  }

  // Once expired, particles leaving the view are dropped instead of placed again.
  private void respawn(Actor particle) {
      if (this.expired) {
          this.particles.remove(particle);
          // count follows the shrunk list, so update and render loops stop at the new size.
          this.count = this.particles.size();
          if (this.particles.size() == 0) {
              this.unregister();
          }
      } else {
          // The new spot is in world tenths: y from centerY above the view across two screen
          // heights, x from centerX left of the view across two screen widths.
          particle.y = (BaseScreen.originY - GameCanvas.centerY + RandomUtil.nextInt(GameCanvas.screenHeight * 2)) * 10;
          particle.x = (BaseScreen.originX - GameCanvas.centerX + RandomUtil.nextInt(GameCanvas.screenWidth * 2)) * 10;
          // Depth is rerolled with the same ranges the constructor uses.
          if (this.mode == 2 || this.mode == 3) {
              particle.speed = RandomUtil.nextInt(3);
          } else {
              particle.speed = RandomUtil.nextInt(4);
          }
      }

  }

  /**
   * With windDirection 0, wind adds nothing to horizontal motion until cinitclone runs again.
   */
  public static void clears() {
      windSpeed = 0;
      gustTimer = 0;
      windDirection = 0;
  }

  static {
      Static.regClass(60);
      cinitclone();
  }
}
