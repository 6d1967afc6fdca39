/*
 * Plays an attack's result on a list of targets, or flies one shot to one target. The list
 * constructor mostly acts at once, showing effects and damage text or adding Projectile2, Turret,
 * PathMover, AnimatedHit or ShotEffect objects, and then sets finished. Type 14 instead stores the
 * damages and spawns falling drops, which update keeps spawning and landing before it shows the
 * damage. The shot constructor picks a mode: in mode 0 update homes on the target, and in mode 2
 * it steps along points from buildPath. Either shot ends with damage text and, given a target, a
 * hit effect and a call to its onStart.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class SpriteEffect extends DamageEffect {
	private int[] pathX;
	private int[] pathY;
	private ObjectList particles = new ObjectList();
	public int state;
	public short dx;
	public short dy;
	public short heading;
	public short targetX;
	public short targetY;
	public short pathIndex;
	/**
	 * Selects the branch in render and update: 0 and 1 home on the target, 2 follows the path, 3
	 * shows particles with a shrinking height, and -1 matches none.
	 */
	public byte mode;
	public byte animFrame;
	public byte pathFrame;
	public byte type;
	public byte pathSpeed;
	public int rotation;
	private int imageIndex;
	private int damage;
	public int focusX;
	public int focusY;
	public int dropStartY;
	/**
	 * Length of one drop step; spawnParticles rewrites it per drop and planStep divides by it.
	 */
	public int dropStepLength;
	private GameObject shotTarget;
	private GameObject aimTarget;
	private ObjectList targets = new ObjectList();
	/**
	 * Damage per target for type 14, indexed like targets.
	 */
	private int[] damages;

	/**
	 * Every case reads damageValues at the target's index, so it must be at least as long as
	 * targetList.
	 */
	public SpriteEffect(int effectType, GameObject source, ObjectList targetList, int[] damageValues) {
		this.type = (byte) effectType;
		this.targets = targetList;
		int index;
		switch (effectType) {
		case 0:
			for (index = 0; index < this.targets.size(); ++index) {
				GameObject victim = (GameObject) this.targets.get(index);
				if (victim != null) {
					ImageBank.showEffect(victim.posX, victim.posY - victim.getScore() / 2, 30);
					GameCanvas.gameScreen.addScrollText("-" + damageValues[index], 2, victim.posX, victim.posY - 35, -1, -2);
				}
			}

			this.finished = true;
			break;
		case 5:
			for (index = 0; index < this.targets.size(); ++index) {
				GameObject victim = (GameObject) this.targets.get(index);
				if (victim != null) {
					GameScreen.addTimedParticle(victim, 1);
					GameCanvas.gameScreen.addScrollText("-" + damageValues[index], 2, victim.posX, victim.posY - 35, -1, -2);
					ImageBank.showEffect(victim.posX, victim.posY - victim.getScore() / 2, 30);
					EntityPool.playSheetBelow(victim.posX, victim.posY, 55);
				}
			}

			this.finished = true;
			break;
		case 6:
			for (int targetIndex = 0; targetIndex < this.targets.size(); ++targetIndex) {
				GameObject target = (GameObject) this.targets.get(targetIndex);
				if (target != null) {
					// The damage is split into three area effects of a third each, one at the
					// source and two offset by a random 32 to 60; integer division drops the
					// remainder, so 100 gives 33 three times.
					GameScreen.addAreaEffect(17, source, target, source.posX,
							source.posY, damageValues[targetIndex] / 3, 157);
					for (int extra = 0; extra < 2; ++extra) {
						GameScreen.addAreaEffect(17, source, target,
								source.posX + RandomUtil.randomBetween(32, 60), source.posY + RandomUtil.randomBetween(32, 60),
								damageValues[targetIndex] / 3, 157);
					}
				}
			}

			this.finished = true;
			break;
		case 7:
			for (index = 0; index < this.targets.size(); ++index) {
				GameObject victim = (GameObject) this.targets.get(index);
				// No null check here, so every list entry must be non-null.
				EntityPool.addAbove(new Projectile2(source.posX, source.posY, victim.posX, victim.posY,
						index * 5, damageValues[index]));
			}

			this.finished = true;
			break;
		case 8:
			Turret turret;
			(turret = new Turret()).imageId = 119;
			turret.damageAmounts = damageValues;
			turret.enemies = this.targets;
			// source must be a TimedEffect, or the cast throws.
			turret.aim = (TimedEffect) source;
			EntityPool.addAbove(turret);
			this.finished = true;
			break;
		case 9:
			EntityPool.addAbove(new PathMover(this.targets, (TimedEffect) source, damageValues));
			this.finished = true;
			break;
		case 10:
			for (index = 0; index < this.targets.size(); ++index) {
				GameObject victim = (GameObject) this.targets.get(index);
				AnimatedHit hit;
				(hit = new AnimatedHit(source.posX, (short) (source.posY - source.getScore()),
						victim, (byte) 96, (byte) 45, (byte) -2, (byte) 30, victim.getScore() * 2 / 3)).amount = damageValues[index];
				hit.hitEffectId = 221;
				hit.target = source;
				EntityPool.addAbove(hit);
			}

			this.finished = true;
			break;
		case 11:
			for (index = 0; index < this.targets.size(); ++index) {
				GameObject victim = (GameObject) this.targets.get(index);
				ShotEffect shot;
				(shot = new ShotEffect(victim, 235)).amount = damageValues[index];
				shot.target = source;
				EntityPool.addAbove(shot);
			}

			this.finished = true;
			break;
		case 12:
			this.finished = true;
			break;
		case 13:
			for (index = 0; index < this.targets.size(); ++index) {
				GameObject victim = (GameObject) this.targets.get(index);
				ShotEffect shot;
				(shot = new ShotEffect(victim, 4)).amount = damageValues[index];
				shot.target = source;
				EntityPool.addAbove(shot);
			}

			this.finished = true;
			break;
		case 14:
			// mode -1 keeps the mode switches in render and update from acting on this effect.
			this.mode = -1;
			this.damages = damageValues;
			this.aimTarget = (GameObject) targetList.get(0);
			if (this.aimTarget != null) {
				this.focusX = this.aimTarget.posX;
				this.focusY = this.aimTarget.posY;
			}

			// dropStartY is the y where drops start, between 10 and 20 pixels above originY.
			this.dropStartY = BaseScreen.originY - Distance.randomRange(10, 20);
			this.dropStepLength = 18;
			this.speed = 20;
			this.spawnParticles();
			// New drops keep spawning in update while frame is below speed, which is 10 frames
			// here. After that the effect waits for every drop to land.
			this.frame = 0;
			this.speed = 10;
			break;
		case 15:
			this.mode = -1;
		}

	}

	/**
	 * kind 2 selects the path (mode 2) and kind 3 homing (mode 0); other kinds keep the field's
	 * default of 0. The first aim point is 40 above the target, and an imageIndex of -1 forces
	 * mode 0 even for kind 2, so buildPath is skipped.
	 */
	public SpriteEffect(int kind, int imageIndex, GameObject source, GameObject targetObj, int amount) {
		this.shotTarget = targetObj;
		this.damage = amount;
		this.effectX = source.posX;
		this.effectY = source.posY;
		this.targetX = targetObj.posX;
		if (kind == 2) {
			this.mode = 2;
		}

		if (kind == 3) {
			this.mode = 0;
		}

		this.targetY = (short) (targetObj.posY - 40);
		this.imageIndex = imageIndex;
		if (this.imageIndex == -1) {
			this.mode = 0;
		}

		if (this.mode == 2) {
			this.pathSpeed = 20;
			this.buildPath();
		}

	}

	/**
	 * Adds one batch of drops above each non-null target, 1 to 4 each, or 1 to 3 when
	 * GameCanvas.extraFlag is set. A drop starts at dropStartY about 70 left of the target and
	 * takes its per-step dx, dy and step count from planStep.
	 */
	private void spawnParticles() {
		// The list is cleared only when frame is -1; otherwise new drops join those still falling.
		if (this.frame == -1) {
			this.particles.clear();
		}

		for (int targetIndex = 0; targetIndex < this.targets.size(); ++targetIndex) {
			GameObject victim;
			if ((victim = (GameObject) this.targets.get(targetIndex)) != null && victim != null) {
				int dropCount = Distance.randomRange(1, 4);
				if (GameCanvas.extraFlag) {
					dropCount = Distance.randomRange(1, 3);
				}

				for (int drop = 0; drop < dropCount; ++drop) {
					// dropStepLength is rerolled before each drop and may be raised by the cap
					// below before planStep reads it, so this order matters.
					this.dropStepLength = Distance.randomRange(14, 18);
					// Actor slots used for drops: angle is the step count, type the state (0 falling,
					// 1 landed), visible hides a drop.
					Actor particle;
					(particle = new Actor()).x = victim.posX - 70 + Distance.randomInt(15);
					particle.y = this.dropStartY;
					int distX = victim.posX - particle.x + Distance.randomInt(30);
					int distY = victim.posY - particle.y + 8 + Distance.randomInt(10);
					// This keeps a drop to about 8 steps. With distY 200 and dropStepLength 16 there
					// would be 12 steps, so dropStepLength becomes 25 and 200/25 = 8.
					if (distY / this.dropStepLength > 8) {
						this.dropStepLength = distY / 8;
					}

					Actor step = this.planStep(distX, distY, new Actor());
					particle.dx = step.dx;
					particle.dy = step.dy;
					particle.angle = step.angle;
					particle.age = 0;
					this.particles.add(particle);
				}
			}
		}

	}

	// Splits the distance into steps of about dropStepLength pixels
	private Actor planStep(int distX, int distY, Actor step) {
		if (distY == 0) {
			distY = 1;
		}

		if (distX == 0) {
			distX = 1;
		}

		int steps;
		// steps is at least 1, so the divisions below never divide by zero. A length of 170 with
		// dropStepLength 17 gives 10 steps, and a distance of (60, 160) then moves (6, 16) per step.
		if ((steps = Distance.length(distX, distY) / this.dropStepLength) == 0) {
			steps = 1;
		}

		int stepX = distX / steps;
		int stepY = distY / steps;
		if (Distance.abs(stepX) > Distance.abs(distX)) {
			stepX = distX;
		}

		if (Distance.abs(stepY) > Distance.abs(distY)) {
			stepY = distY;
		}

		// Each call also refreshes focusX and focusY from aimTarget, half its getScore above its
		// position.
		if (this.aimTarget != null) {
			this.focusX = this.aimTarget.posX;
			this.focusY = this.aimTarget.posY - this.aimTarget.getScore() / 2;
		}

		// With no Actor given, the step count goes into speed and null is returned.
		if (step != null) {
			step.dx = stepX;
			step.dy = stepY;
			step.angle = steps;
		} else {
			this.speed = steps;
		}

		return step;
	}

	private void showHit() {
		ImageBank.showEffect(this.targetX, this.targetY + 10, 30);
	}

	// Straight path to the target, one point per 20 pixels of travel (at least 2)
	private void buildPath() {
		// Example: a shot 100 right and 0 down gives 5 segments at offsets 0, 20, 40, 60 and 80;
		// the last point falls short of the target, so update writes the target into it when the
		// path ends.
		this.dx = (short) (this.targetX - this.effectX);
		this.dy = (short) (this.targetY - 0 - this.effectY);
		this.heading = (short) MathUtil.angle(this.dx, this.dy);
		int segments;
		if ((segments = (Math.abs(this.dx) + Math.abs(this.dy)) / 20) < 2) {
			segments = 2;
		}

		this.pathX = new int[segments];
		this.pathY = new int[segments];

		for (int segment = 0; segment < segments; ++segment) {
			this.pathX[segment] = this.effectX + segment * this.dx / segments;
			this.pathY[segment] = this.effectY + segment * this.dy / segments;
		}

		// dy is negated to flip screen y, and the direction index picks both the frame row
		// (pathFrame) and the drawRegion transform (rotation) from Missile2's tables.
		int direction = Missile2.getDirectionIndex(MathUtil.angle(this.dx, -this.dy));
		this.pathFrame = Missile2.shapeKinds[direction];
		this.rotation = Missile2.directionTransforms[direction];
	}

	public final void render(ScaledGraphics g) {
		if (this.type == -1) return;
		switch (this.type) {
		case 14:
			for (int index = 0; index < this.particles.size(); ++index) {
				Actor particle;
				// Only drops still falling (type 0) with visible false are drawn, as two short
				// lines slanting down and right.
				if ((particle = (Actor) this.particles.get(index)) != null && !particle.visible) {
					if (particle.type == 0) {
						g.setColor(10549488);
						g.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
						g.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
					}
				}
			}
		// Type 14 falls through into default, where mode -1 draws nothing more.
		default:
			switch (this.mode) {
			case 0:
			case 1:
				Image image;
				if ((image = ImageBank.getImage(this.imageIndex)) != null) {
					g.drawRegion(image, 0, this.animFrame * ImageBank.getHeight(this.imageIndex),
							ImageBank.getWidth(this.imageIndex), ImageBank.getHeight(this.imageIndex), this.rotation, this.effectX,
							this.effectY, 3);
					return;
				}
				break;
			case 2:
				// Mode 2 draws the fixed pathFrame row at the current path point, so pathIndex
				// must stay below pathX.length.
				if ((image = ImageBank.getImage(this.imageIndex)) != null) {
					g.drawRegion(image, 0, this.pathFrame * ImageBank.getHeight(this.imageIndex),
							ImageBank.getWidth(this.imageIndex), ImageBank.getHeight(this.imageIndex), this.rotation, this.pathX[this.pathIndex],
							this.pathY[this.pathIndex], 3);
					return;
				}
				break;
			case 3:
				for (int index = 0; index < this.particles.size(); ++index) {
					Actor particle = (Actor) this.particles.get(index);
					if (this.frame <= this.speed) {
						int divisor = 3;
						int visible;
						// With speed at 10, frames 0 to 5 draw the full frame (height/3 * 3).
						// Frames 6 to 10 then shrink it from 5/5 down to 1/5 of the height.
						if (this.frame > this.speed - 5) {
							visible = this.speed - this.frame;
							divisor = 5;
						} else {
							visible = 2;
						}
						if ((image = ImageBank.getImage(this.imageIndex)) != null) {
							g.drawRegion(image, 0, this.animFrame * ImageBank.getHeight(this.imageIndex),
									ImageBank.getWidth(this.imageIndex), ImageBank.getHeight(this.imageIndex) / divisor * (visible + 1),
									0, particle.x, particle.y, 33);
						}
					}
				}
			}
		}

	}

	public final void update() {
		switch (this.type) {
		case 14:
			++this.frame;

			for (int index = 0; index < this.particles.size(); ++index) {
				Actor actor;
				if ((actor = (Actor) this.particles.get(index)).type == 0) {
					actor.update();
					// A drop lands once its age reaches its step count. When Distance.randomInt(4)
					// returns 0, an Effect is added where it lands.
					if (actor.age >= actor.angle) {
						actor.type = 1;
						actor.age = 0;
						if (Distance.randomInt(4) == 0) {
							EntityPool.addAbove(new Effect(actor.x, actor.y, 24));
						}
					}
				} else if (actor.type == 1) {
					// Landed drops age again and are removed after two updates, only while state
					// is 0; index steps back so the drop shifted into the freed slot is not
					// skipped.
					++actor.age;
					if (actor.age >= 2 && this.state == 0) {
						this.particles.remove(actor);
						--index;
					}
				}
			}

			// Once frame reaches speed (10 for type 14) spawning stops, and the damage shows only
			// after the last drop is removed.
			if (this.frame >= this.speed) {
				if (this.particles.size() == 0) {
					for (int targetIndex = 0; targetIndex < this.targets.size(); ++targetIndex) {
						GameObject victim;
						if ((victim = (GameObject) this.targets.get(targetIndex)) != null) {
							ImageBank.showEffect(victim.posX, victim.posY - victim.getScore() / 2, 30);
							GameCanvas.gameScreen.addScrollText("-" + this.damages[targetIndex], 2, victim.posX, victim.posY - 35, -1, -2);
						}
					}

					this.finished = true;
				}
			} else if (!GameCanvas.extraFlag || GameCanvas.frameCounter % 2 == 0) {
				this.dropStartY = BaseScreen.originY - Distance.randomRange(10, 20);
				this.spawnParticles();
			}
		// Type 14 falls through here too; mode -1 matches no case.
		default:
			switch (this.mode) {
			case 0:
			case 1:
				++this.animFrame;
				// animFrame cycles 0 to frameCount - 1, wrapping only after passing the last
				// frame.
				if (this.animFrame > ImageBank.getFrameCount(this.imageIndex) - 1) {
					this.animFrame = 0;
				}

				// The aim follows the target, now 20 above it rather than the constructor's 40;
				// without a target the effect is marked finished but still moves this update and
				// can still add damage text.
				if (this.shotTarget != null) {
					this.targetX = this.shotTarget.posX;
					this.targetY = (short) (this.shotTarget.posY - 20);
				} else {
					this.finished = true;
				}

				this.dx = (short) (this.targetX - this.effectX);
				this.dy = (short) (this.targetY - 0 - this.effectY);
				this.heading = (short) MathUtil.angle(this.dx, this.dy);
				// Each update moves 12 along the heading: 12 times MathUtil.cos or sin, shifted
				// right by 10, that is divided by 1024.
				short stepX = (short) (12 * MathUtil.cos(this.heading) >> 10);
				short stepY = (short) (12 * MathUtil.sin(this.heading) >> 10);
				this.effectX += stepX;
				this.effectY += stepY;
				short gapX = (short) Math.abs(this.effectX - this.targetX);
				short gapY = (short) Math.abs(this.effectY - this.targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				// distance is taken before the snaps below, so the shot also finishes within 20 of
				// the aim point even if no axis snapped.
				int distance = Distance.between(this.effectX, this.effectY, this.targetX,
						this.targetY);
				if (gapX <= stepX) {
					this.effectX = this.targetX;
					reachedX = true;
				}

				if (gapY <= stepY) {
					this.effectY = this.targetY;
					reachedY = true;
				}

				if ((reachedX && reachedY) || distance < 20) {
					this.finished = true;
					GameCanvas.gameScreen.addScrollText("-" + this.damage, 2,
							this.targetX + 0, this.targetY - 15, -1, -2);
					if (this.shotTarget != null) {
						this.showHit();
						if (GameScreen.random.nextInt(11) < 12) {
							this.shotTarget.onStart();
						}
					}
				}

				// When imageIndex is -1, spawnEffectBelow(4) is called at the shot's position every
				// third frame.
				if (this.imageIndex == -1 && GameCanvas.frameCounter % 3 == 0) {
					EntityPool.spawnEffectBelow(4, this.effectX, this.effectY + 3);
				}

				if (this.mode == 1) {
					ImageBank.showEffect(this.effectX, this.effectY - 20, this.imageIndex);
				}
				break;
			case 2:
				// One path point per update: with 5 points, updates 1 to 4 show points 1 to 4, and
				// the fifth clamps the index back to 4, puts the target in that slot and finishes.
				if (this.pathIndex < this.pathX.length) {
					++this.pathIndex;
				}

				if (this.pathIndex >= this.pathX.length) {
					this.pathIndex = (short) (this.pathX.length - 1);
					this.pathX[this.pathIndex] = this.targetX;
					this.pathY[this.pathIndex] = this.targetY;
					this.finished = true;
					this.showHit();
					if (this.shotTarget != null) {
						this.shotTarget.onStart();
					}

					GameCanvas.gameScreen.addScrollText("-" + this.damage, 2,
							this.targetX + 0, this.targetY - 15, -1, -2);
				}
				break;
			case 3:
				// Mode 3 lasts speed updates, and each update ages every particle by one.
				++this.frame;

				for (int index = 0; index < this.particles.size(); ++index) {
					Actor particle = (Actor) this.particles.get(index);
					// screenShakeTicks is set on the first frame, and only if the list holds particles.
					if (this.frame == 1) {
						GameScreen.screenShakeTicks = 103;
					}

					++particle.age;
				}

				if (this.frame >= this.speed) {
					this.finished = true;
				}
			}
		}

	}
}
