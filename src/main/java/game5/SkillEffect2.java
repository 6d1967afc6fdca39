/*
 * Runs one skill effect chosen by kind16. The constructor copies the target list, and initType
 * either sets up state for a timed kind or, for an instant kind, fires projectiles, bolts, effects
 * or per-target onTick calls at once and marks the effect removed. The timed kinds (0, 2, 3, 4, 5
 * and 10) are advanced by update, which only calls updateState, and kinds 0, 3, 4 and 10 are drawn
 * by draw. The effect moves itself through x3 and y3, and several kinds also move the owner,
 * change its yOffset, level4 or direction, and clear or restore owner11.busy. The static offset
 * and angle tables are built by cinitclone and nulled by clears.
 */
package game5;

public final class SkillEffect2 extends BaseActor {

	private byte kind16;
	private SkillEffect sprite;
	private short spriteId;
	private int frame;
	private int cooldown, hitCount, maxHits, originX, originY;
	/**
	 * Cycled into drawOffsetY by kind 10 while it rises; draw passes drawOffsetY to drawRegion in
	 * the transform position.
	 */
	private int[] frameOffsets = new int[] { 0, 5, 3, 6 };
	private boolean returning, finished, tookHit;
	private int speed9, dx, angle, fallSpeed, step, pushOffset, hold;
	public int pathIndex;
	private int dy;
	/**
	 * Added in turn to a lone kind-0 target's x while that target is appended four more times; the
	 * four steps sum to zero, so its x ends where it started.
	 */
	private int[] spreadOffsets = new int[] { -10, 0, 10, 0 };
	private Actor owner11;
	/**
	 * For kind 0, targets holds the actors still to visit after owner6, and pathPoints holds a
	 * position snapshot for each of them in the same order.
	 */
	private ObjectList targets, pathPoints = new ObjectList();
	private Actor5 currentPoint;
	private int targetX, targetY, drawOffsetY, frameIndex;
	/**
	 * Kind 0 counter of damage texts still to show; it starts at the original target count.
	 */
	private byte remaining;

	static {
		Static.regClass(64);
		cinitclone();
	}

	/**
	 * Starts at the owner's position and copies the targets into a fresh list, so removals during
	 * the effect leave the caller's list untouched; stats supplies the per-hit damage values for
	 * kind 0.
	 */
	public SkillEffect2(Actor owner, ObjectList targets, byte type, int[] stats) {
		x3 = owner.x;
		y3 = owner.y;
		this.owner11 = owner;
		this.targets = new ObjectList();
		for (int i = 0; i < targets.size(); i++) {
			this.targets.add((Actor2) targets.get(i));
		}
		this.kind16 = type;
		this.stats = stats;
		initType();
	}

	/**
	 * Same setup without stats, so kind 0 skips its per-hit damage lookup.
	 */
	public SkillEffect2(Actor owner, ObjectList targets, byte type) {
		x3 = owner.x;
		y3 = owner.y;
		this.owner11 = owner;
		this.targets = new ObjectList();
		for (int i = 0; i < targets.size(); i++) {
			this.targets.add((Actor2) targets.get(i));
		}
		this.kind16 = type;
		initType();
	}

	/**
	 * Runs once from each constructor, after kind16 and targets are set; kinds that set removed
	 * here do nothing later, because updateState returns at once.
	 */
	private void initType() {
		switch (kind16) {
		case 0:
			// The owner dashes from target to target and returns to its origin afterwards
			if (owner11.busy) {
				remaining = (byte) targets.size();
				originX = ((Actor2) owner11).x;
				originY = ((Actor2) owner11).y;
				sprite = new SkillEffect(127);
				spriteId = 25;
				speed9 = 25;
				owner11.busy = false;
				// One target is padded to five entries and two targets to four in the order a, b,
				// b, a, so the dash makes several passes over few enemies.
				if (targets.size() == 1) {
					Actor2 tc = (Actor2) targets.get(0);
					if (tc != null) {
						for (int i = 0; i < 4; i++) {
							tc.x += spreadOffsets[i];
							targets.add(tc);
						}
					}
				}
				if (targets.size() == 2) {
					Actor2 tc2 = (Actor2) targets.get(0);
					Actor2 tc3 = (Actor2) targets.get(1);
					if (tc2 != null && tc3 != null) {
						targets.add(tc3);
						targets.add(tc2);
					}
				}
				// The first entry becomes currentPoint and owner6 and leaves targets, which keeps
				// targets and pathPoints aligned index by index.
				Actor2 tc = (Actor2) targets.get(0);
				if (tc != null) {
					this.currentPoint = new Actor5(tc.x, tc.y);
					this.targetX = currentPoint.x;
					this.targetY = currentPoint.y;
					owner6 = tc;
					targets.remove(tc);
				}
				for (int i = 0; i < targets.size(); i++) {
					Actor2 tc2 = (Actor2) targets.get(i);
					if (tc2 != null) {
						Actor5 point = new Actor5(tc2.x, tc2.y);
						this.pathPoints.add(point);
					}
				}
				// updateState ends the dash once hitCount exceeds this count of remaining points.
				maxHits = this.pathPoints.size();
			} else {
				removed = true;
			}
			break;
		case 1:
			// Each target gets four projectiles, each launched from the owner offset by its
			// direction and by side offset j, with an angle from the owner's direction row of
			// angleTable.
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				for (int j = 0; j < 4; j++) {
					GameScreen.queueProjectile(15, owner11, tc, x3 + dirOffsetX[owner11.direction] + sideOffsetX[j], y3 + dirOffsetY[owner11.direction] + sideOffsetY[j], 0, (byte) 0, angleTable[owner11.direction][j]);
				}
			}
			removed = true;
			break;
		case 2:
			// The player's selected unit is preferred as the first target; otherwise the first
			// list entry is used.
			if (Game.playerState.selectedUnit != null) {
				for (int i = 0; i < targets.size(); i++) {
					Actor2 tc = (Actor2) targets.get(i);
					if (tc != null && tc.equals(Game.playerState.selectedUnit)) {
						owner6 = tc;
						targetX = ((Actor2) owner6).x;
						targetY = ((Actor2) owner6).y;
						targets.remove(tc);
						break;
					}
				}
			} else {
				Actor2 tc = (Actor2) targets.get(0);
				if (tc != null) {
					owner6 = tc;
					targetX = ((Actor2) owner6).x;
					targetY = ((Actor2) owner6).y;
					targets.remove(tc);
				}
			}
			// The owner moves onto the target's row and 80 pixels away from it, then faces it;
			// with the owner at x=100 and the target at x=150 the owner moves to x=20 and gets
			// direction 3.
			if (owner6 != null) {
				((Actor2) owner11).y = ((Actor2) owner6).y;
				((Actor2) owner11).x = (short) (((Actor2) owner11).x + ((((Actor2) owner6).x > ((Actor2) owner11).x) ? -80 : 80));
				owner11.direction = (((Actor2) owner6).x > ((Actor2) owner11).x) ? (short) 3 : 2;
				owner11.takeDamage(60);
				speed9 = 20;
			} else {
				removed = true;
			}
			break;
		// Picks the first target the same way as kind 2; the sprite then homes from the owner's
		// position in updateState.
		case 3:
			spriteId = 18;
			speed9 = 20;
			if (Game.playerState.selectedUnit != null) {
				for (int i = 0; i < targets.size(); i++) {
					Actor2 tc = (Actor2) targets.get(i);
					if (tc != null && tc.equals(Game.playerState.selectedUnit)) {
						owner6 = tc;
						targetX = ((Actor2) owner6).x;
						targetY = ((Actor2) owner6).y;
						targets.remove(tc);
						break;
					}
				}
			} else {
				Actor2 tc = (Actor2) targets.get(0);
				if (tc != null) {
					owner6 = tc;
					targetX = ((Actor2) owner6).x;
					targetY = ((Actor2) owner6).y;
					targets.remove(tc);
				}
			}
			break;
		case 4:
			owner11.busy = false;
			// hold is the number of ticks spent on the ground after the slam lands before it
			// resolves.
			hold = 10;
			spriteId = 47;
			break;
		case 5:
			if (Game.playerState.selectedUnit != null) {
				for (int i = 0; i < targets.size(); i++) {
					Actor2 tc = (Actor2) targets.get(i);
					if (tc != null && tc.equals(Game.playerState.selectedUnit)) {
						owner6 = tc;
						targets.remove(tc);
						break;
					}
				}
			} else {
				Actor2 tc = (Actor2) targets.get(0);
				if (tc != null) {
					owner6 = tc;
					targetX = ((Actor2) owner6).x;
					targetY = ((Actor2) owner6).y;
					targets.remove(tc);
				}
			}
			// The owner turns toward owner6; updateState halves speed9 each tick while adding it
			// to pushOffset.
			owner11.direction = MathUtil.directionTo(owner11, owner6);
			speed9 = 40;
			pushOffset = 0;
			step = 10;
			hold = 3;
			break;
		// Each target gets effect 55 and is attached to the owner, and the owner ends at the last
		// target's position.
		case 9:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					EffectManager.spawnTargeted(55, tc.x, tc.y, owner11);
					tc.attachTo(owner11);
					if (i == targets.size() - 1) {
						((Actor2) owner11).x = tc.x;
						((Actor2) owner11).y = tc.y;
					}
				}
			}
			owner11.busy = false;
			removed = true;
			break;
		case 8:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					GameScreen.queueCancel(tc);
					tc.attachTo(owner11);
				}
			}
			EffectManager.spawnTimed(33, ((Actor2) owner11).x, ((Actor2) owner11).y);
			removed = true;
			break;
		case 6:
			break;
		case 18:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					// Each effect starts 200 pixels to the left of its target.
					Game.playerState.showEffect(tc.x - 200, tc.y, tc, 0, 20, 0, 73);
				}
			}
			removed = true;
			break;
		case 7:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					GameScreen.queueBolt(((Actor2) owner11).x, ((Actor2) owner11).y, tc.x, tc.y, owner11, tc);
				}
			}
			removed = true;
			break;
		// This kind and kinds 11, 14, 15, 16 and 17 differ only in the arguments they pass to
		// onTick on each non-null target.
		case 13:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					tc.onTick(76, 0, 0);
				}
			}
			removed = true;
			break;
		case 14:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					tc.onTick(11, 0, 0);
				}
			}
			removed = true;
			break;
		case 15:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					tc.onTick(53, 0, 0);
				}
			}
			removed = true;
			break;
		case 10:
			// Drops beside the owner, on a random side
			spriteId = 34;
			int offset = 38;
			// An even roll puts the drop 38 pixels to the left of the owner, any other roll 38
			// pixels to the right.
			if (RandomUtil.nextInRange(0, 10) % 2 == 0) {
				offset = -38;
			}
			x3 = ((Actor2) owner11).x + offset;
			y3 = ((Actor2) owner11).y;
			// The negative fallSpeed makes updateState move the drop up first, slowing by 1 per
			// tick until it turns positive.
			fallSpeed = -15;
			step = 0;
			break;
		case 11:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					tc.onTick(9, 0, 0);
				}
			}
			removed = true;
			break;
		case 16:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					tc.onTick(13, -96, 0);
				}
			}
			removed = true;
			break;
		case 17:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					tc.onTick(12, 0, 0);
				}
			}
			removed = true;
			break;
		case 12:
			for (int i = 0; i < targets.size(); i++) {
				Actor2 tc = (Actor2) targets.get(i);
				if (tc != null) {
					GameScreen.queueAreaEffect(((Actor2) owner11).x, ((Actor2) owner11).y, owner11, tc, 0, 80, 81, 82, 53, 0, 20);
				}
			}
			removed = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Kind 0 draws its SkillEffect sprite; kinds 3, 4 and 10 draw row frame of the image-bank
	 * strip at spriteId; all other kinds draw nothing.
	 */
	public final void draw(ScaledGraphics g1) {
		try {
			switch (kind16) {
			case 0:
				if (sprite != null) {
					sprite.drawFrameOffset(g1, x3, y3);
				}
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				if (ImageBank.getImage(spriteId) != null) {
					g1.drawRegion(ImageBank.getImage(spriteId), 0, frame * ImageBank.getHeight(spriteId), ImageBank.getWidth(spriteId), ImageBank.getHeight(spriteId), 0, x3, y3, 3);
				}
				break;
			case 4:
				// Kind 4 draws only while the owner is in the air, raised by the owner's yOffset.
				if (owner11.yOffset > 0 && ImageBank.getImage(spriteId) != null) {
					g1.drawRegion(ImageBank.getImage(spriteId), 0, frame * ImageBank.getHeight(spriteId), ImageBank.getWidth(spriteId), ImageBank.getHeight(spriteId), 0, x3, y3 - owner11.yOffset, 3);
				}
				break;
			case 6:
				break;
			case 7:
				break;
			case 8:
				break;
			case 9:
				break;
			case 10:
				if (ImageBank.getImage(spriteId) != null) {
					g1.drawRegion(ImageBank.getImage(spriteId), 0, frame * ImageBank.getHeight(spriteId), ImageBank.getWidth(spriteId), ImageBank.getHeight(spriteId), drawOffsetY, x3, y3, 3);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// A drawing failure is logged with the kind and the sprite's kind14 and then
			// swallowed, so it does not stop the caller's frame.
			System.out.println("LOI SKILL new_effect_skill: " + kind16 + " >> " + ((sprite != null) ? (int) sprite.kind14 : 0));
			e.printStackTrace();
		}
	}

	/**
	 * After this, cinitclone must run again before another kind 1 effect is built, since its setup
	 * reads these arrays.
	 */
	public static void clears() {
		dirOffsetX = null;
		dirOffsetY = null;
		sideOffsetX = null;
		sideOffsetY = null;
		angleTable = null;
	}

	/**
	 * Advances the current kind by one tick and does nothing once removed is set.
	 */
	private void updateState() {
		if (removed) {
			return;
		}
		switch (kind16) {
		case 0:
			if (sprite != null) {
				sprite.advanceFrameWrap();
			}
			// currentPoint is null only when setup found no first target; the owner is put back at
			// its origin and released.
			if (currentPoint == null) {
				removed = true;
				((Actor2) owner11).x = (short) originX;
				((Actor2) owner11).y = (short) originY;
				((Actor3) owner11).level4 = 0;
				owner11.busy = true;
			}
			frame++;
			if (frame > 3) {
				frame = 0;
			}
			// Steps speed9 toward a point 5 pixels above the target, x by sin and y by cos, each
			// divided by 1024 through the shift; the owner moves by the same step.
			if (currentPoint != null) {
				targetX = currentPoint.x;
				targetY = currentPoint.y;
				dx = (short) (targetX - x3);
				dy = (short) (targetY - 5 - y3);
				angle = (short) MathUtil.angleOf(dx, dy);
				short dxStep = (short) (speed9 * MathUtil.sinOf(angle) >> 10);
				short dyStep = (short) (speed9 * MathUtil.cosOf(angle) >> 10);
				x3 += dxStep;
				y3 += dyStep;
				((Actor2) owner11).x += dxStep;
				((Actor2) owner11).y += dyStep;
				// Each axis snaps to the target once its remaining distance is no more than its
				// step, and a hit counts only when both axes have snapped.
				short ax = (short) Math.abs(x3 - targetX);
				short ay = (short) Math.abs(y3 - targetY);
				int k = 0;
				int j2 = 0;
				if (ax <= dxStep) {
					x3 = (short) targetX;
					k = 1;
				}
				if (ay <= dyStep) {
					y3 = (short) targetY;
					j2 = 1;
				}
				if (k != 0 && j2 != 0) {
					hitCount++;
					x3 = targetX;
					y3 = targetY;
					// Damage cycles through stats; with three values, the hits take stats[0],
					// stats[1], stats[2], then stats[0] again.
					if (stats != null && stats.length > 0) {
						damage = stats[pathIndex];
						pathIndex++;
						if (pathIndex > stats.length - 1) {
							pathIndex = 0;
						}
					}
					EffectManager.spawnTimed(59, targetX, targetY);
					if (owner6.getItemCount() <= 0) {
						Actor3.detach( owner6,  owner11.level);
					} else {
						owner6.onSpawn(target);
					}
					// Only the first hits, one per original target, show damage text; a damage of
					// 0 also sets visible.
					if (remaining > 0) {
						if (damage == 0) {
							visible = true;
						}
						BaseActor.showDamageText(damage, 0, targetX, targetY - 10);
						remaining--;
					}
					
						// The next target and its snapshot point are taken together from the front
						// of both lists; when none remain, the owner returns to its origin, level4
						// goes to 0, busy is restored and both lists are dropped.
						if(this.targets.size() > 0) {
							currentPoint = null;
							owner6 = null;
							owner6 = (Actor2) targets.get(0);
							currentPoint = (Actor5) pathPoints.get(0);
							if (currentPoint != null) {
								this.targetX = currentPoint.x;
								this.targetY = currentPoint.y;
							}
							targets.removeAt(0);
							pathPoints.removeAt(0);
						}else {
							removed = true;
							((Actor2) owner11).x = (short) originX;
							((Actor2) owner11).y = (short) originY;
							((Actor3) owner11).level4 = 0;
							owner6 = null;
							currentPoint = null;
							owner11.busy = true;
							this.pathPoints = null;
							this.targets = null;
						}
				}
			}
			// The same cleanup ends the dash once the number of arrivals exceeds maxHits.
			if (hitCount > this.maxHits) {
				removed = true;
				((Actor2) owner11).x = (short) originX;
				((Actor2) owner11).y = (short) originY;
				((Actor3) owner11).level4 = 0;
				owner6 = null;
				currentPoint = null;
				owner11.busy = true;
				this.pathPoints = null;
				this.targets = null;
			}
			break;
		case 1:
			break;
		case 2:
			// With no target, the owner is set back to yOffset 0 and the effect ends.
			if (owner6 == null) {
				owner11.yOffset = 0;
				removed = true;
				break;
			}
			// cooldown spaces the attacks: after each beam that leaves more than one target, 5
			// ticks pass before the next attack.
			if (cooldown > 0) {
				cooldown--;
			}
			// Attacks happen only while the owner is in the air and not returning; level4 is
			// forced to 7 once with phase reset, and a beam fires whenever phase reads 2.
			if (owner11.yOffset > 0 && cooldown <= 0 && !returning) {
				if (((Actor3) owner11).level4 != 7) {
					((Actor3) owner11).level4 = 7;
					owner11.phase = 0;
				}
				if (owner11.phase == 0) {
					GameScreen.playAnim(owner11.direction, owner11.animFrame, (Actor3) owner11);
				}
				if (owner11.phase == 2) {
					GameScreen.queueBeam(0, owner11, owner6, ((Actor2) owner11).x, ((Actor2) owner11).y - 40 - owner11.yOffset, 0, (byte) 0, 18);
					owner11.phase = 0;
					// With more than one target left, the next one is taken and the cooldown
					// restarts; with one left, it becomes the final target and returning begins.
					if (this.targets.size() > 1) {
						owner6 = null;
						owner6 = (Actor2) targets.get(0);
						targetX = ((Actor2) owner6).x;
						targetY = ((Actor2) owner6).y;
						targets.removeAt(0);
						cooldown = 5;
					} else if (targets.size() <= 1) {
						owner6 = null;
						owner6 = (Actor2) targets.get(0);
						if (owner6 != null) {
							targetX = ((Actor2) owner6).x;
							targetY = ((Actor2) owner6).y;
							targets.removeAt(0);
							returning = true;
						}
					}
				}
			}
			// Owner and effect fly together toward the final target while yOffset drops by
			// computeStep of the vertical step, clamped at 0; on arrival the owner lands on the
			// target and effect 55 spawns at targetY minus half of getHealth().
			if (returning && owner6 != null) {
				targetX = ((Actor2) owner6).x;
				targetY = ((Actor2) owner6).y;
				dx = (short) (targetX - x3);
				dy = (short) (targetY - 5 - y3);
				angle = (short) MathUtil.angleOf(dx, dy);
				short dxStep = (short) (speed9 * MathUtil.sinOf(angle) >> 10);
				short dyStep = (short) (speed9 * MathUtil.cosOf(angle) >> 10);
				((Actor2) owner11).x += dxStep;
				((Actor2) owner11).y += dyStep;
				x3 += dxStep;
				y3 += dyStep;

				if (owner11.yOffset > 0) {
					owner11.yOffset -= Geometry.computeStep(dyStep);
				}
				if (owner11.yOffset < 0) {
					owner11.yOffset = 0;
				}
				owner11.direction = MathUtil.directionTo(owner11, owner6);
				short ax = (short) Math.abs(x3 - targetX);
				short ay = (short) Math.abs(y3 - targetY);
				int k = 0;
				int j2 = 0;
				if (ax <= dxStep) {
					x3 = (short) targetX;
					k = 1;
				}
				if (ay <= dyStep) {
					y3 = (short) targetY;
					j2 = 1;
				}
				if (k != 0 && j2 != 0) {
					x3 = targetX;
					y3 = targetY;
					((Actor2) owner11).x = (short) targetX;
					((Actor2) owner11).y = (short) targetY;
					EffectManager.spawnTimed(55, targetX, targetY - (owner6.getHealth() / 2));
					removed = true;
					owner11.yOffset = 0;
				}
			}
			break;
		case 3:
			// frame cycles through 0 to 3, the strip rows that draw uses.
			frame++;
			if (frame > 3) {
				frame = 0;
			}
			// The sprite homes on owner6's current position each tick; on arrival it spawns effect
			// 54 and moves on to the next target in list order, ending when none remain.
			if (owner6 != null) {
				if (owner6 != null) {
					targetX = ((Actor2) owner6).x;
					targetY = ((Actor2) owner6).y;
				}
				dx = (short) (targetX - x3);
				dy = (short) (targetY - 5 - y3);
				angle = (short) MathUtil.angleOf(dx, dy);
				short dxStep = (short) (speed9 * MathUtil.sinOf(angle) >> 10);
				short dyStep = (short) (speed9 * MathUtil.cosOf(angle) >> 10);
				x3 += dxStep;
				y3 += dyStep;

				short ax = (short) Math.abs(x3 - targetX);
				short ay = (short) Math.abs(y3 - targetY);
				int k = 0;
				int j2 = 0;
				if (ax <= dxStep) {
					x3 = (short) targetX;
					k = 1;
				}
				if (ay <= dyStep) {
					y3 = (short) targetY;
					j2 = 1;
				}
				if (k != 0 && j2 != 0) {
					x3 = targetX;
					y3 = targetY;
					EffectManager.spawnTimed(54, targetX, targetY - (owner6.getHealth() / 2));
					if (this.targets.size() > 0) {
						owner6 = null;
						owner6 = (Actor2) targets.get(0);
						targetX = ((Actor2) owner6).x;
						targetY = ((Actor2) owner6).y;
						targets.removeAt(0);
					} else {
						removed = true;
					}
				}
			} else {
				removed = true;
			}
			break;
		case 4:
			// Jump up to 120, then slam down and hit all targets
			frame++;
			if (frame >= 2) {
				frame = 0;
			}
			// Rising from yOffset 0 with speed9 at 0 and growing by 5 per tick, the height goes 0,
			// 5, 15, 30, 50, 75, 105, 140; at 120 or more the fall starts with speed9 reset to 5.
			if (owner11.yOffset < 120 && !finished) {
				owner11.yOffset += speed9;
				speed9 += 5;
			}
			if (owner11.yOffset >= 120 && !finished) {
				finished = true;
				speed9 = 5;
			}
			if (finished) {
				owner11.yOffset -= speed9;
				speed9 += 15;
				// Within 10 pixels of the ground the owner is pinned at 0 and hold counts down;
				// effect 59 spawns on the first such tick only, and when hold reaches 0 a burst
				// spawns, every target gets a beam, level4 becomes 2 and the owner is released.
				if (owner11.yOffset <= 10) {
					owner11.yOffset = 0;
					hold--;
					if (hold <= 0) {
						ImageBank.spawnBurst(((Actor2) owner11).x, ((Actor2) owner11).y - 30, 4);
						removed = true;
						owner11.phase = 0;
						((Actor3) owner11).level4 = 2;
						for (int i = 0; i < targets.size(); i++) {
							Actor2 tc = (Actor2) targets.get(i);
							GameScreen.queueBeam(0, owner11, tc,
									((Actor2) owner11).x, ((Actor2) owner11).y - 30, 0, (byte) 0, 48);
						}
						owner11.busy = true;
					}
					if (!tookHit) {
						tookHit = true;
						EffectManager.spawnTimed(59, ((Actor2) owner11).x, ((Actor2) owner11).y);
					}
				}
			}
			break;
		case 5:
			// While speed9 is positive, each target with getCount() under 80 gets
			// takeDamage(pushOffset); as speed9 halves from 40, pushOffset goes 40, 60, 70, 75,
			// 77, 78.
			if (speed9 > 0) {
				for (int i = 0; i < targets.size(); i++) {
					Actor2 tc = (Actor2) targets.get(i);
					if (tc != null && tc.getCount() < 80) {
						tc.takeDamage(pushOffset);
					}
				}
			}
			if (pushOffset < 80) {
				pushOffset += speed9;
			}
			if (speed9 > 0) {
				speed9 /= 2;
			}
			// Once speed9 reaches 0, bolts fire from 40 pixels above the owner to each target
			// raised by its getCount(), a burst spawns and fallSpeed starts at 80.
			if (speed9 <= 0 && !finished) {
				for (int i = 0; i < targets.size(); i++) {
					Actor2 tc = (Actor2) targets.get(i);
					if (tc != null) {
						GameScreen.queueBolt(((Actor2) owner11).x, ((Actor2) owner11).y - 40, tc.x, tc.y - tc.getCount(), (owner11), tc);
						finished = true;
					}
				}
				ImageBank.spawnBurst(((Actor2) owner11).x, ((Actor2) owner11).y - 40, 30);
				speed9 = 0;
				fallSpeed = 80;
			}
			// After hold counts below zero, each tick passes fallSpeed to takeDamage and lowers it
			// by a growing step, giving 80, 70, 55, 35, 10, then -20, which sends 0 and ends the
			// effect.
			if (finished) {
				if (hold >= 0) {
					hold--;
				}
				if (hold < 0) {

					for (int i = 0; i < targets.size(); i++) {
						Actor2 tc = (Actor2) targets.get(i);
						if (tc != null) {
							tc.takeDamage(fallSpeed);
							if (fallSpeed <= 0) {
								tc.takeDamage(0);
								removed = true;
							}
						}
					}
					fallSpeed -= step;
					step += 5;
				}
			}
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			break;
		case 10:
			// Rising: y3 moves by fallSpeed, which starts at -15 and gains 1 per tick, so the drop
			// rises 15+14+...+1 = 120 pixels in total; meanwhile drawOffsetY cycles through
			// frameOffsets, advancing on every third Game.frameTick.
			y3 += fallSpeed;
			if (fallSpeed <= 0) {
				fallSpeed++;
				drawOffsetY = frameOffsets[frameIndex];
				if (Game.frameTick % 3 == 0) {
					frameIndex++;
				}
				if (frameIndex > frameOffsets.length - 1) {
					frameIndex = 0;
				}
			}

			// Falling: fallSpeed grows by step, which itself increases by 1 each tick (1, 2, 4, 7,
			// 11, ...), and once it exceeds 40 the effect ends with two bursts 16 pixels above its
			// position.
			if (fallSpeed > 0) {
				fallSpeed += step;
				step++;
				drawOffsetY = 0;
			}
			if (fallSpeed > 40 && !tookHit) {
				fallSpeed = 0;
				removed = true;
				ImageBank.spawnBurst(x3, y3 - 16, 27, 0);
				ImageBank.spawnBurst(x3, y3 - 16, 43);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the tables indexed by owner11.direction (0 to 3): launch offsets, side offsets, and
	 * one row of angles per direction, of which kind 1 reads only the first four entries.
	 */
	public static void cinitclone() {
		dirOffsetX = new byte[] { -2, 2, -8, 8 };
		dirOffsetY = new byte[] { -10, -30, -10, -10 };
		sideOffsetX = new byte[] { 0, 20, 20, 0, 0, 20, 20, 20, 20 };
		sideOffsetY = new byte[] { 0, 0, 0, 20, 20, 20, 20, 20, 20 };
		angleTable = new short[][] { { 90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225 }, { 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45 }, { 180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315 }, { 0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225 } };
	}

	/**
	 * Public per-tick entry point; all of the logic is in updateState.
	 */
	public final void update() {
		updateState();
	}

	/**
	 * Shared by all instances; created by cinitclone from the static initializer and nulled by
	 * clears.
	 */
	private static byte[] dirOffsetX;
	private static byte[] dirOffsetY;
	private static byte[] sideOffsetX;
	private static byte[] sideOffsetY;
	private static short[][] angleTable;
}
