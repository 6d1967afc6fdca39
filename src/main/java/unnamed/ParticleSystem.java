package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Particle effect drawn in world coordinates. Particle positions are stored in tenths of a pixel
 * and divided by 10 when drawn or bounds-checked.
 */
public final class ParticleSystem extends HitPopup {

  /**
   * Movement and drawing style (0 to 3).
   */
  private byte kind;

  /**
   * Number of particles in the list.
   */
  private int count;

  /**
   * Lifetime in seconds; 0 or less never expires.
   */
  private int lifetime;

  /**
   * Start time in seconds for expiration checks.
   */
  private int startTime;

  /**
   * Sprite id used during rendering.
   */
  private short imageIndex;

  /**
   * List of active particles for the effect.
   */
  public ObjectList particles = new ObjectList();

  /**
   * Expired effects stop respawning particles.
   */
  public boolean expired;

  /**
   * Global drift speed shared by all effect instances.
   */
  private static int speed;

  /**
   * Tracks remaining ticks before the global speed decays again.
   */
  private static int speedTimer;

  /**
   * Drift direction multiplier.
   */
  private static int speedStep;

  static {
    Static.regClass(60);
    cinitclone();
  }

  public static void cinitclone() {
    speed = 5;
    // This multiplier applies the shared speed to every effect's horizontal drift. A value of 0
    // removes that drift.
    speedStep = Rand.between(1, -1);
  }

  private void removeSelf() {
    GameScreen.floatingTexts.remove(this);
  }

  /**
   * Create a new particle effect.
   *
   * @param type type id used to select the sprite and movement
   * @param scatter controls whether particles cover whole screen when true
   * @param count particle count
   * @param lifetime lifetime in seconds (0=infinite)
   */
  public ParticleSystem(byte type, boolean scatter, int count, int lifetime) {
    // Types 3, 4 and 5 share style 3 with different sprites. Any other type keeps kind equal to
    // the type, and a kind outside 0..3 neither draws nor moves.
    kind = 0;
    this.count = 0;
    this.lifetime = lifetime;
    startTime = (int) (GameUtil.now() / 1000L);
    kind = type;
    this.count = count;
    switch (type) {
      case 1:
        imageIndex = 122;
        break;

      case 2:
        imageIndex = 123;
        break;

      case 3:
        imageIndex = 121;
        kind = 3;
        break;

      case 4:
        imageIndex = 124;
        kind = 3;
        break;

      case 5:
        imageIndex = 125;
        kind = 3;
        break;
    }
    for (int i = 0; i < count; i++) {
      Actor p;
      if (scatter) {

        // Scattered particles start over a band two screens wide around the camera, and above the
        // view vertically. The values are scaled by 10.
        p = new Actor((UiScreen.cameraX
                - MainCanvas.centerX + Rand.nextInt(MainCanvas.screenWidth * 2)) * 10,
                (UiScreen.cameraY - MainCanvas.screenHeight * 2
                + Rand.nextInt(MainCanvas.screenHeight * 2)) * 10);

      } else {
        p = new Actor();
        respawn(p);
      }
      if (type == 2 || kind == 3) {
        p.radius = Rand.nextInt(3);
      } else {
        p.radius = Rand.nextInt(4);
      }
      // frame is a cycle length that is a multiple of 4. Example: frame 20 lets phase run 0..19,
      // and drawType1 shows row phase / 5, so rows 0..3.
      p.frame = 16 + Rand.nextInt(3) * 4;
      p.height = Rand.between(-1, 1);
      p.phase = Rand.nextInt(p.frame);
      p.colorIndex = (byte) Rand.nextInt(20);
      particles.add(p);
    }
  }

  /**
   * Render particles depending on the configured type.
   *
   * @param g graphics context
   */
  public final void paint(ScaledGraphics g) {
    MainCanvas.resetViewport(g);
    // Translating by the camera lets particles be drawn in world coordinates.
    g.translate(-UiScreen.cameraX, -UiScreen.cameraY);
    switch (kind) {
      case 0:
        drawType0(g);
        break;
      case 1:
        drawType1(g);
        break;
      case 2:
        drawType2(g);
        break;
      case 3:
        drawType3(g);
        break;
    }
  }

  /**
   * Render small 7x7 sprite particles.
   *
   * @param g graphics context
   */
  private void drawType2(ScaledGraphics g) {
    Image img;
    if ((img = SpriteSheet.getImage(imageIndex)) != null) {
      for (int i = 0; i < count; i++) {
        Actor p = (Actor) particles.get(i);
        // Particles are drawn only when strictly inside the left and right view edges and below
        // the top edge.
        if (p.x / 10 > UiScreen.cameraX) {
          if (p.x / 10 < UiScreen.cameraX + MainCanvas.screenWidth) {
            if (p.y / 10 > UiScreen.cameraY) {
              g.drawRegion(img, 0, 7 * p.colorIndex, 7, 7, 0, p.x / 10, p.y / 10, 3);
            }
          }
        }
      }
    }
  }

  /**
   * Render 10x10 sprite particles whose frame depends on their size.
   *
   * @param g graphics context
   */
  private void drawType3(ScaledGraphics g) {
    Image img = SpriteSheet.getImage(imageIndex);
    int frame = 0;
    if (img != null) {
      for (int i = 0; i < count; i++) {
        Actor p = (Actor) particles.get(i);
        if (p.x / 10 > UiScreen.cameraX) {
          if (p.x / 10 < UiScreen.cameraX + MainCanvas.screenWidth) {
            if (p.y / 10 > UiScreen.cameraY) {
              // Larger radius gives a lower row: radius 0 gives row 3 and radius 1 gives row 2.
              // Smaller results use colorIndex / 10 instead, which animates. colorIndex advances
              // only while the particle is drawn.
              frame = 2 - p.radius + 1;
              if (frame < 2) {
                frame = p.colorIndex / 10;
              }
              g.drawRegion(img, 0, frame * 10, 10, 10, 0, p.x / 10, p.y / 10, 3);
              p.colorIndex++;
              if (p.colorIndex >= 20) {
                p.colorIndex = 0;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Render animated sprite particles.
   *
   * @param g graphics context
   */
  private void drawType1(ScaledGraphics g) {
    Image img;
    if ((img = SpriteSheet.getImage(imageIndex)) != null) {
      for (int i = 0; i < count; i++) {
        Actor p = (Actor) particles.get(i);
        if (p.x / 10 > UiScreen.cameraX) {
          if (p.x / 10 < UiScreen.cameraX + MainCanvas.screenWidth) {
            if (p.y / 10 > UiScreen.cameraY) {
              g.drawRegion(img, 0, p.phase / (p.frame / 4) * 10, 16, 10, 0, p.x / 10, p.y / 10, 3);
            }
          }
        }
      }
    }
  }

  /**
   * Default rendering routine drawing small rectangles as particles.
   *
   * @param g graphics context
   */
  private void drawType0(ScaledGraphics g) {
    g.setColor(-2236963);
    for (int i = 0; i < count; i++) {
      Actor p = (Actor) particles.get(i);
      if (p.x / 10 > UiScreen.cameraX) {
        if (p.x / 10 < UiScreen.cameraX + MainCanvas.screenWidth) {
          if (p.y / 10 > UiScreen.cameraY) {
            g.fillRect(p.x / 10, p.y / 10, 1, p.radius + 2);
          }
        }
      }
    }
  }

  /**
   * Randomly bursts the global drift speed every so often and then lets it
   * steadily decay.
   */
  public static void adjustSpeed() {
    // A burst can start only on frames where frameCounter % 6 == 3, and only while speed is at the
    // base 5. It holds for speedTimer ticks, then drops by 1 every fourth frame back to 5.
    int roll = 1;
    if (MainCanvas.frameCounter % 6 == 3) {
      roll = Rand.nextInt(15);
    }
    if (roll == 0 && speed == 5) {
      speed = 5 + Rand.nextInt(20);
      speedTimer = 50 + Rand.nextInt(100);
    }
    if (speedTimer > 0) {
      speedTimer--;
    }
    if (speedTimer == 0 && speed > 5) {
      if (MainCanvas.frameCounter % 4 == 2) {
        speed--;
      }
    }
  }

  /**
   * Update particle positions depending on the selected movement profile.
   */
  public final void update() {
    if (lifetime > 0) {
      // Whole seconds with a strict comparison: lifetime 10 expires once 11 seconds have passed.
      // Expiry only sets the flag; particles are removed in respawn as they leave bounds.
      long elapsed = GameUtil.now() / 1000L - startTime;
      if (elapsed > lifetime) {
        expired = true;
      }
    }
    switch (kind) {
      case 0:
        moveType0();
        break;

      case 1:
        moveType1();
        break;

      case 2:
        moveType2();
        break;
      case 3:
        moveType3();
        break;
    }
  }

  /**
   * Move small sprite particles.
   */
  private void moveType2() {
    for (int i = 0; i < count; i++) {
      Actor p = (Actor) particles.get(i);
      // Units are tenths of a pixel. Radius 2 moves down 18, which is 1.8 pixels per tick.
      p.y += (p.radius + 4) * 3;
      p.x += (p.radius + 1) * 2 + speed * speedStep;
      // The lower limit depends on radius. Radius 0 recycles 200 pixels higher than the screen
      // bottom limit, radius 3 only 50 pixels higher.
      if (p.y / 10 < UiScreen.cameraY - MainCanvas.centerX
              || p.y / 10 > UiScreen.cameraY + (MainCanvas.screenHeight + MainCanvas.centerY)
              - (4 - p.radius) * 50
              || p.x / 10 < UiScreen.cameraX - MainCanvas.centerX
              || p.x / 10 > UiScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
        respawn(p);
      }
    }
  }

  /**
   * Move the faster falling 10x10 sprite particles.
   */
  private void moveType3() {
    for (int i = 0; i < count; i++) {
      Actor p = (Actor) particles.get(i);
      p.y += (p.radius + 2) * 5;
      p.x += (p.radius + 1) * 2 + speed * speedStep;
      if (p.y / 10 < UiScreen.cameraY - MainCanvas.centerX
              || p.y / 10 > UiScreen.cameraY + (MainCanvas.screenHeight + MainCanvas.centerY)
              - (4 - p.radius) * 50
              || p.x / 10 < UiScreen.cameraX - MainCanvas.centerX
              || p.x / 10 > UiScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
        respawn(p);
      }
    }
  }

  /**
   * Move animated particles.
   */
  private void moveType1() {
    for (int i = 0; i < count; i++) {
      Actor p = (Actor) particles.get(i);
      p.y += 10;
      p.x += p.height * 10 + speed * speedStep;

      p.phase += 1;
      if (p.phase >= p.frame) {
        p.phase = 0;
      }
      if (p.y / 10 < UiScreen.cameraY - MainCanvas.centerX
              || p.y / 10 > UiScreen.cameraY + (MainCanvas.screenHeight + MainCanvas.centerY)
              - (4 - p.radius) * 50
              || p.x / 10 < UiScreen.cameraX - MainCanvas.centerX
              || p.x / 10 > UiScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
        respawn(p);
      }
    }
  }

  /**
   * Move the default rectangle particles.
   */
  private void moveType0() {
    for (int i = 0; i < count; i++) {
      Actor p = (Actor) particles.get(i);
      // Radius 0 falls 15 + 9 = 24 tenths per tick, and radius 3 falls 60.
      p.y += (p.radius + 1) * 15 + (3 - p.radius) * 3;
      p.width += 1;
      p.x += (3 - p.radius + 1) * 2 + speed * speedStep;
      if (p.y / 10 < UiScreen.cameraY - MainCanvas.centerX
              || p.y / 10 > UiScreen.cameraY + (MainCanvas.screenHeight + MainCanvas.centerY)
              - (4 - p.radius) * 50
              || p.x / 10 < UiScreen.cameraX - MainCanvas.centerX
              || p.x / 10 > UiScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
        respawn(p);
      }
    }
  }

  /**
   * Respawn or remove a particle based on lifetime settings.
   *
   * @param p particle instance
   */
  private void respawn(Actor p) {
    if (expired) {
      particles.remove(p);
      // count tracks the list size so the move and draw loops stop at the shorter list. The effect
      // removes itself once the last particle is gone.
      count = particles.size();
      if (particles.size() == 0) {
        removeSelf();
      }
    } else {
      // Respawn anywhere in a band twice the screen size centred on the camera.
      p.y = (UiScreen.cameraY - MainCanvas.centerY
              + Rand.nextInt(MainCanvas.screenHeight * 2)) * 10;
      p.x = (UiScreen.cameraX - MainCanvas.centerX
              + Rand.nextInt(MainCanvas.screenWidth * 2)) * 10;
      if (kind == 2 || kind == 3) {
        p.radius = Rand.nextInt(3);
      } else {
        p.radius = Rand.nextInt(4);
      }
    }
  }

  public static void clears() {
    // After this, speedStep 0 disables the shared drift until cinitclone() runs again.
    speed = 0;
    speedTimer = 0;
    speedStep = 0;
  }
}
