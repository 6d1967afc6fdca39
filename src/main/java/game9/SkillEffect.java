/*
 * Plays a multi-step skill from an owner onto a copied list of targets, with behaviour picked by a
 * type byte from 0 to 18. The constructors copy the targets and call initState, which either fires
 * the whole effect at once (spawning effects, applying statuses) and sets moving, or primes fields
 * for a per-tick animation. Each tick calls advance, which does nothing once moving is set and
 * otherwise steps types 0, 2, 3, 4, 5 and 10; draw renders types 0, 3, 4 and 10 from the same
 * fields. cinitclone fills the static direction and angle tables and clears nulls them.
 */
package game9;

public final class SkillEffect extends DamageEffect
{
	/**
	 * Per-facing offsets from the effect origin for type 1, indexed by owner.state, so that state
	 * must lie in 0..3.
	 */
	private static byte[] dirXOffsets;
	private static byte[] dirYOffsets;
	/**
	 * Type 1 launch angles: the row is chosen by owner.state and the column by projectile index
	 * 0..3.
	 */
	private static short[][] angleTable;
	/**
	 * Type 1 uses the first four entries as the x and y spread of the four projectiles per target:
	 * (0,0), (20,0), (20,0), (0,20).
	 */
	private static byte[] xSpreadOffsets;
	private static byte[] ySpreadOffsets;
	private Actor owner;
	/**
	 * Private copy of the target list; initState and advance remove entries from it as targets are
	 * struck.
	 */
	private ObjectList targets;
	private byte skillType;
	/**
	 * Type 0 queue of positions still to visit, popped together with targets.
	 */
	private ObjectList pathPoints = new ObjectList();
	/**
	 * Type 0 point currently being approached; null ends the chase.
	 */
	private Actor2 nextPoint;
	private EffectAnimation animation;
	/**
	 * Next index into offsets; it wraps to 0 after the last entry, so the values repeat.
	 */
	public int offsetIndex;
	/**
	 * Frame of the sprite strip, cycling 0..3 for types 0 and 3 and 0..1 for type 4.
	 */
	private int waveIndex;
	private short spriteId;
	private int deltaX;
	private int deltaY;
	private int angle;
	private int speed;
	/**
	 * Transform passed to drawRegion for type 10, taken from offsetsA while rising and 0 while
	 * falling.
	 */
	private int waveOffset;
	private int transformIndex;
	/**
	 * Type 5 value fed to each target's setFrame while speed decays.
	 */
	private int shakeOffset;
	/**
	 * Amount added each tick to verticalOffset in types 5 and 10; it also grows every tick.
	 */
	private int stepSpeed;
	/**
	 * Type 4 bounce count, and for type 5 the delay before the targets drop.
	 */
	private int remainingHits;
	private int verticalOffset;
	/**
	 * Type 0 start position of the owner, restored when the chase ends.
	 */
	private int homeX;
	private int homeY;
	private int targetX;
	private int targetY;
	/**
	 * Type 2 ticks left before the next throw may start.
	 */
	private int pauseTimer;
	private int hitsDone;
	private int totalHits;
	/**
	 * Type 0 number of damage numbers still to show, taken from the target count before any
	 * duplicates are queued.
	 */
	private byte remainingCharges;
	/**
	 * Type 2 flag for the final dive onto the last target.
	 */
	private boolean paused;
	/**
	 * Set when type 4 stops rising and when type 5 fires its effect.
	 */
	private boolean released;
	/**
	 * Limits the landing shot of type 4 to its first landing.
	 */
	private boolean exploded;
	// sprite transforms cycled while the effect rises
	private int[] offsetsA = {
	        0, 5, 3, 6
	};
	// horizontal nudges applied when a single target is struck repeatedly
	private int[] offsetsB = {
	        -10, 0, 10, 0
	};

	static
	{
		Static.regClass(64);
		cinitclone();
	}

	/**
	 * Builds the static tables. clears nulls them, so this must run again before a type-1 effect
	 * is created after clears.
	 */
	public static void cinitclone()
	{
		dirXOffsets = new byte[] { -2, 2, -8, 8 };
		dirYOffsets = new byte[] { -10, -30, -10, -10 };
		xSpreadOffsets = new byte[] { 0, 20, 20, 0, 0, 20, 20,
		        20, 20 };
		ySpreadOffsets = new byte[] { 0, 0, 0, 20, 20, 20, 20, 20, 20 };
		angleTable = new short[][] {
		        { 90, 315, 225, 270, 315,
		                225, 90, 315, 225, 315, 225, 225 },
		        { 270, 135, 45, 90, 135, 45, 270,
		                135, 45, 135, 45, 45 },
		        { 180, 45, 315, 180, 45, 315,
		                180, 45, 315, 45, 315, 315 },
		        { 0, 135, 225, 0, 135, 225, 0, 135,
		                225, 135, 225, 225 } };
	}

	/**
	 * The list is copied entry by entry, so removals made while the skill runs leave the caller's
	 * list untouched.
	 */
	public SkillEffect(Actor owner, ObjectList targetList, byte type)
	{
		this.effectX = ((Entity) owner).posX;
		this.effectY = ((Entity) owner).posY;
		this.owner = owner;
		this.targets = new ObjectList();
		for (int i = 0; i < targetList.size(); ++i)
		{
			this.targets.add((Entity) targetList.get(i));
		}
		this.skillType = type;
		this.initState();
	}

	/**
	 * values is kept as offsets; type 0 reads one entry per strike into value, cycling through
	 * them.
	 */
	public SkillEffect(Actor owner, ObjectList targetList, byte type, int[] values)
	{
		this.effectX = ((Entity) owner).posX;
		this.effectY = ((Entity) owner).posY;
		this.owner = owner;
		this.targets = new ObjectList();
		for (int i = 0; i < targetList.size(); ++i)
		{
			this.targets.add((Entity) targetList.get(i));
		}
		this.skillType = type;
		this.offsets = values;
		this.initState();
	}

	/**
	 * Sets per-type state once, right after the targets are copied. Types that finish immediately
	 * set moving so that advance skips them; the others leave moving unset and rely on advance.
	 */
	private void initState()
	{
		switch (this.skillType)
		{
			case 0:
				// An inactive owner ends type 0 before anything is set up.
				if (!this.owner.active)
				{
					this.moving = true;
					return;
				}
				// Counted before the padding below, so with one target only the first of its five
				// strikes shows a damage number.
				this.remainingCharges = (byte) this.targets
				        .size();
				this.homeX = ((Entity) this.owner).posX;
				this.homeY = ((Entity) this.owner).posY;
				this.animation = new EffectAnimation(
				        127);
				this.spriteId = 25;
				this.speed = 25;
				// owner.active stays cleared while the owner dashes along the path; advance sets
				// it back when the chase ends.
				this.owner.active = false;
				Entity target;
				// One target: the loop nudges it by offsetsB and queues it four more times. The
				// nudges sum to zero, so it ends where it started and every queued stop shares
				// that position.
				if (this.targets.size() == 1)
				{
					target = (Entity) this.targets
					        .get(0);
					if (target != null)
					{
						for (int i = 0; i < 4; ++i)
						{
							target.posX += this.offsetsB[i];
							this.targets.add(target);
						}
					}
				}
				// Two targets A, B become A, B, B, A; once A is taken as the first stop, the path
				// is B, B, A.
				if (this.targets.size() == 2)
				{
					target = (Entity) this.targets
					        .get(0);
					Entity second = (Entity) this.targets
					        .get(1);
					if (target != null && second != null)
					{
						this.targets.add(second);
						this.targets.add(target);
					}
				}
				// The first entry becomes the first stop and the source, and is removed; each
				// remaining non-null entry gives one path point.
				if ((target = (Entity) this.targets.get(0)) != null)
				{
					this.nextPoint = new Actor2(
					        target.posX, target.posY);
					this.targetX = this.nextPoint.x;
					this.targetY = this.nextPoint.y;
					this.source = target;
					this.targets.remove(target);
				}
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity remaining;
					if ((remaining = (Entity) this.targets
					        .get(i)) != null)
					{
						Actor2 point = new Actor2(remaining.posX, remaining.posY);
						this.pathPoints.add(point);
					}
				}
				// totalHits is the number of stops after the first; advance uses it as a limit to
				// end the chase.
				this.totalHits = this.pathPoints.size();
				return;
			case 1:
				// Launches four projectiles per target at once, from an offset picked by
				// owner.state, each with its own spread and angle.
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target = (Entity) this.targets
					        .get(i);
					for (int j = 0; j < 4; ++j)
					{
						GameScreen.addEffect(15, this.owner, target,
						        this.effectX + dirXOffsets[this.owner.state]
						                + xSpreadOffsets[j],
						        this.effectY + dirYOffsets[this.owner.state]
						                + ySpreadOffsets[j],
						        0, (byte) 0, angleTable[this.owner.state][j]);
					}
				}
				this.moving = true;
				return;
			case 2:
				// The selected unit is the preferred first target when it is in the list,
				// otherwise the first target is used. If a selected unit is set but absent, source
				// stays null and the effect ends.
				if (GameCanvas.gameMenu.selectedUnit != null)
				{
					for (int i = 0; i < this.targets.size(); ++i)
					{
						Entity target;
						if ((target = (Entity) this.targets
						        .get(i)) != null
						        && target.equals(GameCanvas.gameMenu.selectedUnit))
						{
							this.source = target;
							this.targetX = ((Entity) this.source).posX;
							this.targetY = ((Entity) this.source).posY;
							this.targets.remove(target);
							break;
						}
					}
				}
				else
				{
					Entity first;
					if ((first = (Entity) this.targets.get(0)) != null)
					{
						this.source = first;
						this.targetX = ((Entity) this.source).posX;
						this.targetY = ((Entity) this.source).posY;
						this.targets.remove(first);
					}
				}
				// The owner moves to the source's row and shifts 80 pixels further away from it
				// horizontally, then faces it: state 3 when the source is to its right, 2
				// otherwise.
				if (this.source != null)
				{
					((Entity) this.owner).posY = ((Entity) this.source).posY;
					((Entity) this.owner).posX += (((Entity) this.source).posX > ((Entity) this.owner).posX ? -80
					        : 80);
					this.owner.state = (((Entity) this.source).posX > ((Entity) this.owner).posX ? (short) 3
					        : 2);
					this.owner.setFrame(60);
					this.speed = 20;
					return;
				}
				this.moving = true;
				return;
			// Sprite 18 homes on each target in turn at speed 20; with a selected unit set but not
			// in the list, the effect ends at once.
			case 3:
				this.spriteId = 18;
				this.speed = 20;
				if (GameCanvas.gameMenu.selectedUnit != null)
				{
					for (int i = 0; i < this.targets.size(); ++i)
					{
						Entity target;
						if ((target = (Entity) this.targets
						        .get(i)) != null
						        && target.equals(GameCanvas.gameMenu.selectedUnit))
						{
							this.source = target;
							this.targetX = ((Entity) this.source).posX;
							this.targetY = ((Entity) this.source).posY;
							this.targets.remove(target);
							return;
						}
					}
					this.moving = true;
					return;
				}
				Entity first;
				if ((first = (Entity) this.targets.get(0)) != null)
				{
					this.source = first;
					this.targetX = ((Entity) this.source).posX;
					this.targetY = ((Entity) this.source).posY;
					this.targets.remove(first);
					return;
				}
				return;
			case 4:
				this.owner.active = false;
				this.remainingHits = 10;
				this.spriteId = 47;
				return;
			case 5:
				if (GameCanvas.gameMenu.selectedUnit != null)
				{
					for (int i = 0; i < this.targets.size(); ++i)
					{
						Entity target;
						if ((target = (Entity) this.targets
						        .get(i)) != null
						        && target.equals(GameCanvas.gameMenu.selectedUnit))
						{
							this.source = target;
							this.targets.remove(target);
							break;
						}
					}
				}
				else
				{
					Entity firstTarget;
					if ((firstTarget = (Entity) this.targets.get(0)) != null)
					{
						this.source = firstTarget;
						this.targetX = ((Entity) this.source).posX;
						this.targetY = ((Entity) this.source).posY;
						this.targets.remove(firstTarget);
					}
				}
				this.owner.state = AngleUtil
				        .directionOf(this.owner, this.source);
				// Speed 40 is halved each tick in advance, which drives the shake sequence there;
				// remainingHits 3 is the pause before the targets fall.
				this.speed = 40;
				this.shakeOffset = 0;
				this.stepSpeed = 10;
				this.remainingHits = 3;
				return;
			case 6:
				return;
			case 7:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						GameScreen.playEffect(
						        ((Entity) this.owner).posX,
						        ((Entity) this.owner).posY, target.posX,
						        target.posY, this.owner, target);
					}
				}
				this.moving = true;
				return;
			case 8:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						GameScreen.applyHit(target);
						target.linkTo(this.owner);
					}
				}
				SpriteManager.spawnPlayerShot(33,
				        ((Entity) this.owner).posX,
				        ((Entity) this.owner).posY);
				this.moving = true;
				return;
			case 9:
				// The owner is moved onto the last target's position, but only when that last
				// entry is non-null.
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						SpriteManager.spawnOwnedShot(55, target.posX,
						        target.posY, this.owner);
						target.linkTo(this.owner);
						if (i == this.targets.size() - 1)
						{
							((Entity) this.owner).posX = target.posX;
							((Entity) this.owner).posY = target.posY;
						}
					}
				}
				this.owner.active = false;
				this.moving = true;
				return;
			case 10:
				this.spriteId = 34;
				int sideOffset = 38;
				// The sprite starts 38 pixels to one side of the owner, and the parity of a random
				// number picks the side.
				if (RandomUtil.nextIntInRange(0, 10) % 2 == 0)
				{
					sideOffset = -38;
				}
				this.effectX = ((Entity) this.owner).posX
				        + sideOffset;
				this.effectY = ((Entity) this.owner).posY;
				// verticalOffset -15 with stepSpeed 0 makes the sprite rise 15 + 14 + ... + 1 =
				// 120 pixels before it starts to fall in advance.
				this.verticalOffset = -15;
				this.stepSpeed = 0;
				return;
			case 11:
				// Applies status 9 to every non-null target and ends at once; types 12 to 17
				// follow the same one-shot pattern with other calls and values.
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						target.applyStatus(9, 0, 0);
					}
				}
				this.moving = true;
				return;
			case 12:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						GameScreen.playHitEffect(
						        ((Entity) this.owner).posX,
						        ((Entity) this.owner).posY, this.owner, target,
						        0, 80, 81, 82, 53, 0, 20);
					}
				}
				this.moving = true;
				return;
			case 13:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						target.applyStatus(76, 0, 0);
					}
				}
				this.moving = true;
				return;
			case 14:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						target.applyStatus(11, 0, 0);
					}
				}
				this.moving = true;
				return;
			case 15:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						target.applyStatus(53, 0, 0);
					}
				}
				this.moving = true;
				return;
			case 16:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target = (Entity) this.targets
					        .get(i);
					if (target != null)
					{
						target.applyStatus(13, -96, 0);
					}
				}
				this.moving = true;
				return;
			case 17:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						target.applyStatus(12, 0, 0);
					}
				}
				this.moving = true;
				return;
			case 18:
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						// The text is spawned 200 pixels left of each target.
						GameCanvas.gameMenu.spawnText(target.posX - 200, target.posY,
						        target, 0, 20, 0, 73);
					}
				}
				this.moving = true;
				return;
			default:
				return;
		}
	}

	/**
	 * Renders only the sprite types; every other type draws nothing here. Any exception is caught
	 * and printed with the skill type and animation type, so a failing draw does not propagate to
	 * the caller.
	 */
	public final void draw(ScaledGraphics graphics)
	{
		try
		{
			switch (this.skillType)
			{
				case 0:
					if (this.animation != null)
					{
						this.animation.drawOutline(graphics, this.effectX,
						        this.effectY);
					}
					return;
				case 1:
					return;
				case 2:
					return;
				case 3:
					// waveIndex picks the strip frame: the source rectangle starts at waveIndex *
					// frameHeight.
					if (EffectData2.getImage(this.spriteId) != null)
					{
						graphics.drawRegion(
						        EffectData2.getImage(this.spriteId), 0, this.waveIndex
						                * EffectData2.getFrameHeight(this.spriteId),
						        EffectData2.getWidth(this.spriteId),
						        EffectData2.getFrameHeight(this.spriteId), 0,
						        this.effectX, this.effectY, 3);
					}
					return;
				case 4:
					// Type 4 draws only while the owner is raised, shifted upward by shadowY.
					if (this.owner.shadowY > 0)
					{
						if (EffectData2.getImage(this.spriteId) != null)
						{
							graphics.drawRegion(
							        EffectData2.getImage(this.spriteId), 0,
							        this.waveIndex
							                * EffectData2.getFrameHeight(this.spriteId),
							        EffectData2.getWidth(this.spriteId),
							        EffectData2.getFrameHeight(this.spriteId), 0,
							        this.effectX, this.effectY
							                - this.owner.shadowY, 3);
						}
					}
					return;
				case 6:
					return;
				case 7:
					return;
				case 8:
					return;
				case 9:
					return;
				case 10:
					// Type 10 passes waveOffset as the transform, so the rising frames rotate
					// through offsetsA.
					if (EffectData2.getImage(this.spriteId) != null)
					{
						graphics.drawRegion(
						        EffectData2.getImage(this.spriteId), 0, this.waveIndex
						                * EffectData2.getFrameHeight(this.spriteId),
						        EffectData2.getWidth(this.spriteId),
						        EffectData2.getFrameHeight(this.spriteId), this.waveOffset,
						        this.effectX, this.effectY, 3);
					}
					return;
				default:
					return;
			}
		}
		catch (Exception e)
		{
			System.out
			        .println("LOI SKILL new_effect_skill: " + this.skillType
			                + " >> "
			                + (this.animation != null ? (int) this.animation.effectType
			                        : 0));
			e.printStackTrace();
		}
	}

	/**
	 * Steps one tick of the moving types. Once moving is set, it returns at once on every later
	 * call.
	 */
	private void advance()
	{
		if (this.moving)
			return;
		switch (this.skillType)
		{
			case 0:
				if (this.animation != null)
				{
					this.animation.nextFrame();
				}
				// A null nextPoint means type 0 had no first target, so the owner is sent home at
				// once.
				if (this.nextPoint == null)
				{
					this.moving = true;
					((Entity) this.owner).posX = (short) this.homeX;
					((Entity) this.owner).posY = (short) this.homeY;
					((Creature) this.owner).direction = 0;
					this.owner.active = true;
				}
				++this.waveIndex;
				if (this.waveIndex > 3)
				{
					this.waveIndex = 0;
				}
				if (this.nextPoint != null)
				{
					this.targetX = this.nextPoint.x;
					this.targetY = this.nextPoint.y;
					// Aims 5 pixels above the point, then moves both effect and owner by speed *
					// cos or sin shifted right 10 bits (divided by 1024); with a cosine of 1024
					// the step is the full speed.
					this.deltaX = (short) (this.targetX - this.effectX);
					this.deltaY = (short) (this.targetY - 5 - this.effectY);
					this.angle = (short) AngleUtil.atan2(this.deltaX,
					        this.deltaY);
					short stepX = (short) (this.speed * AngleUtil.cos(this.angle) >> 10);
					short stepY = (short) (this.speed * AngleUtil.sin(this.angle) >> 10);
					this.effectX += stepX;
					this.effectY += stepY;
					((Entity) this.owner).posX += stepX;
					((Entity) this.owner).posY += stepY;
					// Each axis snaps to the target once the remaining distance is within that
					// axis's step; both axes must snap to count as an arrival.
					short distX = (short) Math.abs(this.effectX
					        - this.targetX);
					short distY = (short) Math.abs(this.effectY
					        - this.targetY);
					int reachedX = 0;
					int reachedY = 0;
					if (distX <= stepX)
					{
						this.effectX = (short) this.targetX;
						reachedX = 1;
					}
					if (distY <= stepY)
					{
						this.effectY = (short) this.targetY;
						reachedY = 1;
					}
					// arrived at the current target: strike it and move on to the next
					if (reachedX != 0 && reachedY != 0)
					{
						++this.hitsDone;
						this.effectX = this.targetX;
						this.effectY = this.targetY;
						// Each strike takes the next entry of offsets as value, wrapping; with
						// offsets {5, 7} the strikes get 5, 7, 5, and so on.
						if (this.offsets != null && this.offsets.length > 0)
						{
							this.value = this.offsets[this.offsetIndex];
							++this.offsetIndex;
							if (this.offsetIndex > this.offsets.length - 1)
							{
								this.offsetIndex = 0;
							}
						}
						SpriteManager.spawnPlayerShot(59,
						        this.targetX, this.targetY);
						// A source at zero or less hp goes to Creature.useItem with the owner's
						// frame; otherwise onCollide is called with linkedActor.
						if (this.source.getHp() <= 0)
						{
							Creature.useItem(this.source,
							        this.owner.frame);
						}
						else
						{
							this.source.onCollide(this.linkedActor);
						}
						// Only the first remainingCharges strikes show a damage number, 10 pixels
						// above the target; a value of 0 also sets done.
						if (this.remainingCharges > 0)
						{
							if (this.value == 0)
							{
								this.done = true;
							}
							DamageEffect.showDamage(
							        this.value, 0, this.targetX,
							        this.targetY - 10);
							--this.remainingCharges;
						}
						// targets and pathPoints are popped together at index 0, so they must stay
						// index-aligned; that holds while no queued target was null.
						if (this.targets.size() > 0)
						{
							this.nextPoint = null;
							this.source = null;
							this.source = (Entity) this.targets
							        .get(0);
							this.nextPoint = (Actor2) this.pathPoints
							        .get(0);
							if (this.nextPoint != null)
							{
								this.targetX = this.nextPoint.x;
								this.targetY = this.nextPoint.y;
							}
							this.targets.removeAt(0);
							this.pathPoints.removeAt(0);
						}
						else
						{
							// Queue empty: the owner returns home, its direction resets and both
							// lists are released.
							this.moving = true;
							((Entity) this.owner).posX = (short) this.homeX;
							((Entity) this.owner).posY = (short) this.homeY;
							((Creature) this.owner).direction = 0;
							this.source = null;
							this.nextPoint = null;
							this.owner.active = true;
							this.pathPoints = null;
							this.targets = null;
						}
					}
				}
				// Ends the chase once the strikes exceed totalHits, whatever the queue still
				// holds.
				if (this.hitsDone > this.totalHits)
				{
					this.moving = true;
					((Entity) this.owner).posX = (short) this.homeX;
					((Entity) this.owner).posY = (short) this.homeY;
					((Creature) this.owner).direction = 0;
					this.source = null;
					this.nextPoint = null;
					this.owner.active = true;
					this.pathPoints = null;
					this.targets = null;
				}
				return;
			case 1:
				return;
			case 2:
				// Without a source the owner is grounded and the effect ends.
				if (this.source == null)
				{
					this.owner.shadowY = 0;
					this.moving = true;
					return;
				}
				// After each throw, pauseTimer holds off the next one for 5 ticks.
				if (this.pauseTimer > 0)
				{
					--this.pauseTimer;
				}
				// While the owner is airborne and not diving, direction 7 is set once (which
				// resets phase); phase 0 calls drawUnitIcon and phase 2 throws effect 18 at the
				// current source from 40 pixels above the raised owner.
				if (this.owner.shadowY > 0 && this.pauseTimer <= 0
				        && !this.paused)
				{
					if (((Creature) this.owner).direction != 7)
					{
						((Creature) this.owner).direction = 7;
						this.owner.phase = 0;
					}
					if (this.owner.phase == 0)
					{
						GameScreen.drawUnitIcon(this.owner.state,
						        this.owner.slot, this.owner);
					}
					if (this.owner.phase == 2)
					{
						GameScreen.launchEffect(0, this.owner,
						        this.source, ((Entity) this.owner).posX,
						        ((Entity) this.owner).posY - 40 - this.owner.shadowY, 0,
						        (byte) 0, 18);
						this.owner.phase = 0;
						// With more than one target left, the next one is taken and a pause
						// starts. Otherwise the last target becomes the source, and paused starts
						// the final dive onto it.
						if (this.targets.size() > 1)
						{
							this.source = null;
							this.source = (Entity) this.targets
							        .get(0);
							this.targetX = ((Entity) this.source).posX;
							this.targetY = ((Entity) this.source).posY;
							this.targets.removeAt(0);
							this.pauseTimer = 5;
						}
						else if (this.targets.size() <= 1)
						{
							this.source = null;
							this.source = (Entity) this.targets
							        .get(0);
							if (this.source != null)
							{
								this.targetX = ((Entity) this.source).posX;
								this.targetY = ((Entity) this.source).posY;
								this.targets.removeAt(0);
								this.paused = true;
							}
						}
					}
				}
				// Dive: owner and effect move together toward the source, and shadowY drops by
				// Geometry.magnitude of the vertical step, clamped at 0, so the owner comes down
				// as it closes in.
				if (this.paused && this.source != null)
				{
					this.targetX = ((Entity) this.source).posX;
					this.targetY = ((Entity) this.source).posY;
					this.deltaX = (short) (this.targetX - this.effectX);
					this.deltaY = (short) (this.targetY - 5 - this.effectY);
					this.angle = (short) AngleUtil.atan2(this.deltaX,
					        this.deltaY);
					short stepX = (short) (this.speed * AngleUtil.cos(this.angle) >> 10);
					short stepY = (short) (this.speed * AngleUtil.sin(this.angle) >> 10);
					((Entity) this.owner).posX += stepX;
					((Entity) this.owner).posY += stepY;
					this.effectX += stepX;
					this.effectY += stepY;
					if (this.owner.shadowY > 0)
					{
						this.owner.shadowY -= Geometry.magnitude(stepY);
					}
					if (this.owner.shadowY < 0)
					{
						this.owner.shadowY = 0;
					}
					this.owner.state = AngleUtil.directionOf(this.owner,
					        this.source);
					short distX = (short) Math.abs(this.effectX
					        - this.targetX);
					short distY = (short) Math.abs(this.effectY
					        - this.targetY);
					int reachedX = 0;
					int reachedY = 0;
					if (distX <= stepX)
					{
						this.effectX = (short) this.targetX;
						reachedX = 1;
					}
					if (distY <= stepY)
					{
						this.effectY = (short) this.targetY;
						reachedY = 1;
					}
					// On arrival the owner is placed on the target, shot 55 is spawned at half the
					// target's height and the owner is grounded.
					if (reachedX != 0 && reachedY != 0)
					{
						this.effectX = this.targetX;
						this.effectY = this.targetY;
						((Entity) this.owner).posX = (short) this.targetX;
						((Entity) this.owner).posY = (short) this.targetY;
						SpriteManager.spawnPlayerShot(55,
						        this.targetX, this.targetY
						                - this.source.getHeight() / 2);
						this.moving = true;
						this.owner.shadowY = 0;
						return;
					}
				}
				return;
			case 3:
				++this.waveIndex;
				if (this.waveIndex > 3)
				{
					this.waveIndex = 0;
				}
				// The aim point is refreshed from the source each tick, so the sprite follows a
				// moving target.
				if (this.source != null)
				{
					if (this.source != null)
					{
						this.targetX = ((Entity) this.source).posX;
						this.targetY = ((Entity) this.source).posY;
					}
					this.deltaX = (short) (this.targetX - this.effectX);
					this.deltaY = (short) (this.targetY - 5 - this.effectY);
					this.angle = (short) AngleUtil.atan2(this.deltaX,
					        this.deltaY);
					short stepX = (short) (this.speed * AngleUtil.cos(this.angle) >> 10);
					short stepY = (short) (this.speed * AngleUtil.sin(this.angle) >> 10);
					this.effectX += stepX;
					this.effectY += stepY;
					short distX = (short) Math.abs(this.effectX
					        - this.targetX);
					short distY = (short) Math.abs(this.effectY
					        - this.targetY);
					int reachedX = 0;
					int reachedY = 0;
					if (distX <= stepX)
					{
						this.effectX = (short) this.targetX;
						reachedX = 1;
					}
					if (distY <= stepY)
					{
						this.effectY = (short) this.targetY;
						reachedY = 1;
					}
					// Each arrival spawns shot 54 and switches to the next queued target; an empty
					// queue ends the effect.
					if (reachedX != 0 && reachedY != 0)
					{
						this.effectX = this.targetX;
						this.effectY = this.targetY;
						SpriteManager.spawnPlayerShot(54,
						        this.targetX, this.targetY
						                - this.source.getHeight() / 2);
						if (this.targets.size() > 0)
						{
							this.source = null;
							this.source = (Entity) this.targets
							        .get(0);
							this.targetX = ((Entity) this.source).posX;
							this.targetY = ((Entity) this.source).posY;
							this.targets.removeAt(0);
							return;
						}
						this.moving = true;
						return;
					}
				}
				return;
			case 4:
				++this.waveIndex;
				if (this.waveIndex >= 2)
				{
					this.waveIndex = 0;
				}
				// Starting from speed 0, the rise adds 0, 5, 10, ... 35 to shadowY and reaches 140
				// on the eighth tick. released then resets speed to 5, and the fall subtracts 5,
				// 20, 35, 50, 65: shadowY goes 135, 115, 80, 30, -35, which counts as landed and
				// is set to 0.
				if (this.owner.shadowY < 120 && !this.released)
				{
					this.owner.shadowY += this.speed;
					this.speed += 5;
				}
				if (this.owner.shadowY >= 120 && !this.released)
				{
					this.released = true;
					this.speed = 5;
				}
				if (this.released)
				{
					this.owner.shadowY -= this.speed;
					this.speed += 15;
					// Each landing within 10 of the ground takes one off remainingHits. When it
					// reaches 0, effect 4 is spawned, effect 48 is launched at every target and
					// the owner is handed back.
					if (this.owner.shadowY <= 10)
					{
						this.owner.shadowY = 0;
						--this.remainingHits;
						if (this.remainingHits <= 0)
						{
							EffectData2.spawnEffect(
							        ((Entity) this.owner).posX,
							        ((Entity) this.owner).posY - 30, 4);
							this.moving = true;
							this.owner.phase = 0;
							((Creature) this.owner).direction = 2;
							for (int i = 0; i < this.targets.size(); ++i)
							{
								Entity target = (Entity) this.targets
								        .get(i);
								GameScreen.launchEffect(0, this.owner, target,
								        ((Entity) this.owner).posX,
								        ((Entity) this.owner).posY - 30, 0,
								        (byte) 0, 48);
							}
							this.owner.active = true;
						}
						if (!this.exploded)
						{
							this.exploded = true;
							SpriteManager.spawnPlayerShot(59,
							        ((Entity) this.owner).posX,
							        ((Entity) this.owner).posY);
						}
						return;
					}
				}
				return;
			case 5:
				// Starting from speed 40 and halving each tick, targets under 80 receive
				// shakeOffset 0, 40, 60, 70, 75, 77, and then speed is 0.
				if (this.speed > 0)
				{
					for (int i = 0; i < this.targets.size(); ++i)
					{
						Entity target;
						if ((target = (Entity) this.targets
						        .get(i)) != null
						        && target.getState() < 80)
						{
							target.setFrame(this.shakeOffset);
						}
					}
				}
				if (this.shakeOffset < 80)
				{
					this.shakeOffset += this.speed;
				}
				if (this.speed > 0)
				{
					this.speed /= 2;
				}
				// With speed at 0, playEffect fires at each target from 40 pixels above the owner;
				// released is set only if some target is non-null.
				if (this.speed <= 0 && !this.released)
				{
					for (int i = 0; i < this.targets.size(); ++i)
					{
						Entity target;
						if ((target = (Entity) this.targets
						        .get(i)) != null)
						{
							GameScreen.playEffect(
							        ((Entity) this.owner).posX,
							        ((Entity) this.owner).posY - 40,
							        target.posX,
							        target.posY - target.getState(), this.owner, target);
							this.released = true;
						}
					}
					EffectData2.spawnEffect(((Entity) this.owner).posX,
					        ((Entity) this.owner).posY - 40, 30);
					this.speed = 0;
					this.verticalOffset = 80;
				}
				if (this.released)
				{
					// remainingHits counts 3 down to -1 before the drop. The targets then get 80,
					// 70, 55, 35, 10, -20 as the steps grow 10, 15, 20, 25, 30; at -20 they are
					// set to 0 and the effect ends.
					if (this.remainingHits >= 0)
					{
						--this.remainingHits;
					}
					if (this.remainingHits < 0)
					{
						for (int i = 0; i < this.targets.size(); ++i)
						{
							Entity target;
							if ((target = (Entity) this.targets
							        .get(i)) != null)
							{
								target.setFrame(this.verticalOffset);
								if (this.verticalOffset <= 0)
								{
									target.setFrame(0);
									this.moving = true;
								}
							}
						}
						this.verticalOffset -= this.stepSpeed;
						this.stepSpeed += 5;
						return;
					}
				}
				return;
			case 6:
				return;
			case 7:
				return;
			case 8:
				return;
			case 9:
				return;
			case 10:
				// The sprite moves by verticalOffset each tick: -15 up to -1 while rising. The
				// fall then moves 0, 1, 2, 4, 7, 11, 16, 22, 29, 37 as stepSpeed grows by one per
				// tick.
				this.effectY += this.verticalOffset;
				if (this.verticalOffset <= 0)
				{
					++this.verticalOffset;
					this.waveOffset = this.offsetsA[this.transformIndex];
					// transformIndex advances on every third tickCount and wraps through the four
					// offsetsA entries.
					if (GameCanvas.tickCount % 3 == 0)
					{
						++this.transformIndex;
					}
					if (this.transformIndex > this.offsetsA.length - 1)
					{
						this.transformIndex = 0;
					}
				}
				if (this.verticalOffset > 0)
				{
					this.verticalOffset += this.stepSpeed;
					++this.stepSpeed;
					this.waveOffset = 0;
				}
				// Once the fall step passes 40 the effect ends, spawning effects 27 and 43 16
				// pixels above the sprite.
				if (this.verticalOffset > 40 && !this.exploded)
				{
					this.verticalOffset = 0;
					this.moving = true;
					EffectData2.spawnEffectVariant(this.effectX,
					        this.effectY - 16, 27, 0);
					EffectData2.spawnEffect(this.effectX,
					        this.effectY - 16, 43);
				}
				return;
			default:
				return;
		}
	}

	public final void tick()
	{
		this.advance();
	}

	/**
	 * Drops the static tables; cinitclone must run again before another type-1 effect is created.
	 */
	public static void clears()
	{
		dirXOffsets = null;
		dirYOffsets = null;
		xSpreadOffsets = null;
		ySpreadOffsets = null;
		angleTable = null;
	}
}
