/*
 * A moving skill shot driven by a Missile mover. configure or configureArea points the mover at a
 * target and stores the type, damage and effect flag, and both set active to false. Each tick
 * advances the mover, copies its position, adds trail effects for the type, and when the mover is
 * dead calls performAction. performAction spawns impact effects and damage text and sets active.
 * draw paints either the attached SkillEffect or one frame of the type's image from typeIndex.
 */
package game8;

public final class Sprite extends Behavior
{
  /**
   * Chooses the trail in tick, the impact in performAction, and the image through typeIndex in
   * draw.
   */
  public int  actionType;
  public GameObject target;
  public int damage;
  public int x;
  public int y;
  public Missile mover;
  private SkillEffect effect;
  /**
   * Image index for each action type; -1 means draw paints nothing.
   */
  public static int[] typeIndex;
  /**
   * Three rows of four frame values used by type 15; the row comes from mover.frameRow.
   */
  private byte[][] animFrames;
  public int animFrame;
  /**
   * Frame row that draw uses for type 15.
   */
  public byte animValue;
  /**
   * When set, draw paints only the SkillEffect.
   */
  public boolean hasEffect;

  public final void setState(int angle)
  {
    this.mover.setAngle(angle);
    
  }

  /**
   * target must be non-null because its move direction starts the mover.
   */
  public final void configure(int skillType, int startX, int startY, int damage, byte skillLevel, GameObject target, GameObject owner)
  {
    this.mover.init(skillType, startX, startY, target.getMoveDir(), owner);
    this.actionType = skillType;
    this.target = target;
    this.damage = damage;
    this.active = false;
    this.hasEffect = false;
  }

  /**
   * Like configure, but creates a SkillEffect from effectId and sets hasEffect, so draw shows that
   * effect in place of an image.
   */
  public final void configureArea(int skillType, int startX, int startY, int damage, GameObject target, GameObject owner, int effectId)
  {
    this.mover.init(skillType, startX, startY, target.getMoveDir(), owner);
    this.actionType = skillType;
    this.target = target;
    this.damage = damage;
    this.active = false;
    this.hasEffect = true;
    this.effect = new SkillEffect(effectId);
  }

  /**
   * Runs the always-on effects first, then moves. Impact happens once the mover is dead, and the
   * trail is then added at the new position, so the trail still shows on the impact tick.
   */
  public final void tick()
  {
    if (this.effect != null) {
      this.effect.nextFrame();
    }
    if ((this.hasEffect) && (this.actionType == 17))
		EntityPool.spawnEffect(157, this.x, this.y);
	if (this.actionType == 20)
	    ImageBank.showEffect(this.x, this.y, 90);

    this.mover.update();
    this.x = this.mover.x;
    this.y = this.mover.y;
    if (this.mover.dead) {
      performAction();
    }
    switch (this.actionType)
    {
    case 0:
    	EntityPool.playSheetAbove(this.x, this.y, 1);
      break;
    case 2:
    	EntityPool.playSheetAbove(this.x, this.y, 4);
      break;
    case 4:
    	EntityPool.playSheetAbove(this.x, this.y, 8);
      break;
    case 3:
    	ImageBank.showEffect(this.x, this.y, 63);
      break;
    case 5:
    case 7:
    	EntityPool.playSheetAbove(this.x, this.y, 29);
      break;
    case 15:
      // cycle through the animation frames of the current direction
      this.animFrame++;
      // The row is picked by mover.frameRow, so it must be 0 to 2; every row has four frames, so
      // the index runs 0 to 3.
      if (this.animFrame > this.animFrames[this.mover.frameRow].length - 1) {
        this.animFrame = 0;
      }
      // Example: row 1 holds 2, 2, 3, 3, so each value lasts two ticks.
      this.animValue = this.animFrames[this.mover.frameRow][this.animFrame];
      break;
    case 1:
    	ImageBank.showEffect(this.x, this.y, 60);
      break;
    case 14:
    	EntityPool.addAbove(new AnimatedSprite(this.x, this.y, 39));
      break;
    }
  }

  private static void spawnPuff(int x, int y) {
	EntityPool.addAbove(new Effect(x, y, 40));
  }

  /**
   * Impact effects are placed at the mover target's position, tx and ty, while the damage text
   * uses the sprite's own position.
   */
  private void performAction() {
    int tx = this.mover.target.posX;
    int ty = this.mover.target.posY;
    switch (this.actionType)
    {
    case 1:
      ImageBank.showEffect(this.x, this.y, 4);
      if (this.damage > 0) {
	showHitText(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
      }
      this.mover.target.onStart();
      break;
    case 3:
		EntityPool.addBelow(new BurstEffect(this.x, this.y, 53, 30));
	    ImageBank.showEffect(this.x, this.y, 54);
      break;
    case 2:
    	EntityPool.playSheetAbove(tx, ty - 10, 5);
      break;
    case 4:
    	EntityPool.playSheetBelow(tx, ty - 25, 15);
    	EntityPool.playSheetAbove(tx, ty - 15, 15);
    	EntityPool.playSheetAbove(tx - 10, ty - 20, 15);
    	EntityPool.playSheetAbove(tx + 10, ty - 20, 15);
      break;
    case 5:
    case 7:
    	EntityPool.playSheetAbove(tx, ty - 10, 30);
      break;
    case 8:
    	EntityPool.playSheetAbove(tx, ty - 10, 3);
    	EntityPool.playSheetBelow(tx, ty - 25, 11);
    	EntityPool.playSheetAbove(tx, ty - 15, 9);
    	EntityPool.playSheetAbove(tx - 10, ty - 20, 11);
    	EntityPool.playSheetAbove(tx + 10, ty - 20, 9);
      break;
    case 14:
	    // Five puffs are added at the same point.
	    for (int i = 0; i < 5; i++) {
			spawnPuff(this.x, this.y);
		}
	    ImageBank.addEffectBelow(this.x, this.y, 13);
	    ImageBank.addEffectBelow(this.x, this.y, 56);
      break;
    case 17:
      ImageBank.showEffect(this.x, this.y, 30);
      break;
    case 20:
	  ImageBank.showEffect(this.x, this.y, 54);
      showHitText(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
	  break;
    case 18:
      if (this.damage > 0) {
    showHitText(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
      }
      this.mover.target.onStart();
      EntityPool.spawnEffect(329, this.x, this.y);
      // Attach only when the target's hp is zero or less.
      if (this.mover.target.getCurrentHp() <= 0) {
	// The second argument is the configured target's entityId, not the mover target's.
	MapUnit.killUnit(this.mover.target, this.target.entityId);
      }
      break;
    case 19:
      if (this.damage > 0) {
	showHitText(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
      }
      this.mover.target.onStart();
      GameScreen.addHighlight(3, this.mover.target.posX, this.mover.target.posY + 10);
      if (this.mover.target.getCurrentHp() <= 0) {
	MapUnit.killUnit(this.mover.target, this.target.entityId);
      }
      break;
    case 15:
    	EntityPool.spawnEffect(60, x, y);
    }
    // Types 1, 18, 19 and 20 show damage through showHitText; all others get this "-damage" text,
    // even when damage is 0.
    if ((this.actionType != 1) && (this.actionType != 18) && (this.actionType != 19) && (this.actionType != 20)) {
      GameCanvas.gameScreen.addScrollText(new StringBuffer("-").append(this.damage).toString(), 2, this.x, this.y - 5 - 10, -1, -2);
    }
    // Marks the impact as done.
    this.active = true;
  }

  public final void draw(ScaledGraphics g)
  {
    if (this.hasEffect)
    {
      if (this.effect != null) {
	this.effect.paintFrameSafe(g, this.x, this.y);
      }
      return;
    }

    // Types 20 and above, and those mapped to -1, draw nothing.
    if ((this.actionType >= 20) || (typeIndex[this.actionType] == -1))
    {
      return;
    }
    int imageIndex = typeIndex[this.actionType];
    if (this.actionType == 15)
    { 
	  // Type 15 maps to index 16; with animValue 3 the source y is 3 times frameSizes[1][16]. Row
	  // 0 of frameSizes gives frame width and row 1 gives frame height.
	  if (ImageBank.getImage(79) != null)
	      g.drawRegion(ImageBank.getImage(79), 0, this.animValue * Missile2.frameSizes[1][imageIndex], Missile2.frameSizes[0][imageIndex], Missile2.frameSizes[1][imageIndex], this.mover.transform, this.x, this.y, 3);
    } else if (RandomUtil.loadImage(imageIndex) != null)
    {
	// mover.frameRow picks the frame row and mover.transform the transform.
	g.drawRegion(RandomUtil.images[imageIndex], 0, this.mover.frameRow * Missile2.frameSizes[1][imageIndex], Missile2.frameSizes[0][imageIndex], Missile2.frameSizes[1][imageIndex], this.mover.transform, this.x, this.y, 3);
    }
  }

  /**
   * Skips zero or negative damage; direction is -1 when the target is right of the sprite.
   */
  private static void showHitText(int damage, int style, int x, int y, int direction) {
    if (damage <= 0) {
      return;
    }
    GameCanvas.gameScreen.addScrollTextScaled(new StringBuffer("- ").append(damage).toString(), style, x, y, 1, -2, direction);
  }
  
  /**
   * draw reads typeIndex, so cinitclone must run again before any sprite is drawn.
   */
  public static void clears(){
	  typeIndex = null;
  }

  static
  {
    Static.regClass(69);
    cinitclone();
  }

  public static void cinitclone()
  {
    // Only types 3, 4, 5, 6, 8, 14 and 15 have an image.
    typeIndex = new int[] { 
      -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1 };
  }

  public Sprite()
  {
  	mover = new Missile();
    // Rows become {0,0,1,1}, {2,2,3,3} and {4,4,5,5}; the first row keeps its default zeros.
    byte[][] frames = new byte[3][];
    byte[] firstRow = new byte[4];
    firstRow[2] = 1;
    firstRow[3] = 1;
    frames[0] = firstRow;
    frames[1] = new byte[] { 2, 2, 3, 3 };
    frames[2] = new byte[] { 4, 4, 5, 5 };

    this.animFrames = frames;
  }
}
