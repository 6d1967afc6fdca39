/*
 * Moves a projectile along a precomputed straight line of points from an origin toward the source
 * entity, one point per update, then fires the arrival effects. One of initPath, initAim or
 * onEvent must run first: each builds pathX and pathY and sets damage, source, kind and speed.
 * update steps through those arrays, draw renders the trail at the current step, and onArrive
 * shows damage, spawns the impact effect and resolves the hit. The static tables are shared by
 * every instance and must be loaded by cinitclone first.
 */
package game9;

public final class ProjectilePath extends BaseComponent {
   public static int[] angleBounds;
   public int damage;
   public int x;
   public int y;
   public byte type = -1;
   public int kind;
   public int speed;
   public int step;
   public static byte[][] tables;
   public static int[] speedTable;
   public static byte[] kindTable;
   private short effectId;
   private short trailEffect = -1;
   private Effect trail;
   private Entity source;
   private Entity target;
   private int[] pathX;
   private int[] pathY;
   
	/**
	 * Aims at the source's vertical midpoint and picks the trail sprite by kind: 0 uses
	 * straightSprite, 1 shallowSprite, 2 diagonalSprite.
	 */
	public final void initPath(int originX, int originY, Entity target, Entity source, int damage, int straightSprite, int shallowSprite, int diagonalSprite, int effectId, byte type, byte stepSize) {
		this.source = source;
		this.damage = damage;
		this.target = target;
		this.effectId = (short)effectId;
		int offsetX = 0;
		int offsetY = 0;
		this.x = source.posX;
		this.y = source.posY - source.getHeight() / 2;
		int dx = source.posX - originX;
		short dy = (short)(this.y - offsetY - originY);
		int pathLength;
		// One point per stepSize of Manhattan distance, at least two; dx 100, dy 60 and stepSize
		// 20 give (100+60)/20 = 8 points.
		if((pathLength = (Math.abs(dx) + Math.abs(dy)) / stepSize) < 2) {
			pathLength = 2;
		}

		this.pathX = new int[pathLength];
		this.pathY = new int[pathLength];

		// Point i lies i/pathLength of the way out; with 8 points and dx 100 the x offsets are 12,
		// 25, 37 up to 87, so the exact end position is x, y, used by onArrive.
		for(int i = 1; i < pathLength; ++i) {
			this.pathX[i] = originX + i * dx / pathLength;
			this.pathY[i] = originY + i * dy / pathLength;
		}

		this.type = type;
		// dy is negated before angleOf; the sector index then selects both kind and speed.
		int angleIndex = findAngleIndex(MathUtil.angleOf(dx, -dy));
		this.kind = kindTable[angleIndex];
		this.speed = speedTable[angleIndex];
		if(this.kind == 0) {
			this.trail = new Effect(straightSprite, (byte)this.speed);
		} else if(this.kind == 1) {
			this.trail = new Effect(shallowSprite, (byte)this.speed);
		} else if(this.kind == 2) {
			this.trail = new Effect(diagonalSprite, (byte)this.speed);
		}

	}

	/**
	 * Like initPath but aims at posY plus getAimOffset, uses a fixed step of 20, always builds the
	 * trail from sprite and stores trailEffect for particles in update.
	 */
	public final void initAim(int originX, int originY, Entity source, int damage, int sprite, int effectId, int trailEffect) {
		this.source = source;
		this.damage = damage;
		this.effectId = (short)effectId;
		int offsetX = 0;
		int offsetY = 0;
		int dx = source.posX - originX;
		int dy = source.posY + source.getAimOffset() - originY;
		this.x = source.posX;
		this.y = source.posY + source.getAimOffset();
		int pathLength;
		if((pathLength = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
			pathLength = 2;
		}

		this.pathX = new int[pathLength];
		this.pathY = new int[pathLength];

		for(int i = 1; i < pathLength; ++i) {
			this.pathX[i] = originX + i * dx / pathLength;
			this.pathY[i] = originY + i * dy / pathLength;
		}

		int angleIndex = findAngleIndex(MathUtil.angleOf(dx, -dy));
		this.kind = kindTable[angleIndex];
		this.speed = speedTable[angleIndex];
		this.trail = new Effect(sprite, (byte)this.speed);
		this.trailEffect = (short)trailEffect;
	}

	public final void onKey(int key) {
	}

	/**
	 * Positive damage shows as floating text at x, y; type 0 places an EffectData2 20 px above
	 * that point, other types spawn effectId there.
	 */
	private void onArrive() {
		if(this.damage > 0) {
			MainCanvas.gameMenu.addText("- " + this.damage, 0, this.x, this.y, -1, 2);
		}

		if(this.type == 0) {
			EffectData2 effect;
			SpriteManager.addEffect(effect = new EffectData2(this.x, this.y - 20, this.effectId));
		} else {
			SpriteManager.spawnEffect(this.effectId, this.x, this.y);
		}

		// If source has no hp left, useItem runs with the target's frame (when there is a target)
		// instead of a collision.
		if(this.source.getHp() <= 0) {
			if(this.target != null) Creature.useItem(this.source, this.target.frame);
		} else {
			this.source.onCollide(this.target);
		}

		this.visible = true;
	}

	public final void draw(ScaledGraphics s) {
		if(this.trail != null) {
			this.trail.drawTinted(s, this.pathX[this.step], this.pathY[this.step]);
		}

	}

   /**
    * Rebuilds the path without making a trail; mode 7 aims 10 px right of the aim point, mode 8 10
    * px left and 10 px higher.
    */
   public final void onEvent(int mode, int originX, int originY, int damage, byte type, Entity target, Entity source) {
		this.source = source;
		this.damage = damage;
		int offsetX = 0;
		int offsetY = 0;
		int dx = source.posX - originX;
		int dy = source.posY + source.getAimOffset() - originY;
		if(mode == 7) {
			dx = source.posX + 10 - originX;
			dy = source.posY + source.getAimOffset() - originY;
		} else if(mode == 8) {
			dx = source.posX - 10 - originX;
			dy = source.posY - 10 + source.getAimOffset() - originY;
		}

		int pathLength;
		if((pathLength = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
			pathLength = 2;
		}

		this.pathX = new int[pathLength];
		this.pathY = new int[pathLength];

		for(int i = 1; i < pathLength; ++i) {
			this.pathX[i] = originX + i * dx / pathLength;
			this.pathY[i] = originY + i * dy / pathLength;
		}

		int angleIndex = findAngleIndex(MathUtil.angleOf(dx, -dy));
		this.kind = kindTable[angleIndex];
		this.speed = speedTable[angleIndex];
		this.target = target;
	}

	// Maps an angle in degrees to its sector in angleBounds.
	public static int findAngleIndex(int angle) {
		// Bounds are inclusive, so a boundary angle goes to the lower sector; the 345 to 370
		// sector wraps to 0, as do angles outside the table. Example: 90 falls in 75 to 105, index
		// 4, giving kindTable[4] 0 and speedTable[4] 6.
		for(int i = 0; i < angleBounds.length - 1; ++i) {
			if(angle >= angleBounds[i] && angle <= angleBounds[i + 1]) {
				if(i >= 16) {
					return 0;
				}

				return i;
			}
		}

		return 0;
	}

   public final void update() {
      if(this.trail != null) {
         this.trail.nextFrame();
      }

      ++this.step;
      // step is clamped to the path length, the value at which onArrive runs.
      if(this.step >= this.pathX.length) {
         this.step = this.pathX.length;
      }

      // Particles spawn at step 1 and every third step, never on the final point.
      if(this.trailEffect != -1 && this.step < this.pathX.length - 1) {
         if(this.step % 3 == 0 || this.step == 1) {
            SpriteManager.spawnParticles(20, this.pathX[this.step], this.pathY[this.step]);
         }
      }

      if(this.step == this.pathX.length) {
         this.onArrive();
      }

   }

   public final void onDrag(int x1, int y1, int x2, int y2, Entity first, Entity second, int value) {
   }

	/**
	 * clears nulls these tables, so cinitclone must run again before findAngleIndex or any init
	 * method.
	 */
	public static void cinitclone() {
		angleBounds = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
		tables = new byte[][]{{16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32},
					{16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32}};
		speedTable = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
		kindTable = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
	}

	public static void clears() {
		angleBounds = null;
		tables = null;
		speedTable = null;
		kindTable = null;
	}

	static {
	  	Static.regClass(14);
		cinitclone();
	}
}
