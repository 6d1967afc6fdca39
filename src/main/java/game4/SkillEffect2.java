/*
 * Plays one multi-step skill chosen by a type byte. The constructor copies the targets and
 * initAttackType sets up per-type state. update, run once per tick, then advances motion and
 * applies hits until finished is set. Several types do all their work at construction, by spawning
 * effects, firing events or moving units, and finish at once; types 0, 2, 3, 4, 5 and 10 keep
 * running in update3, and draw renders types 0, 3, 4 and 10. Moving types steer toward a target
 * point each tick and take the next target from the front of the list on arrival. The static
 * direction and slot tables are shared by every instance; cinitclone builds them and clears drops
 * them.
 */
package game4;

public final class SkillEffect2 extends Sprite2 {
	/**
	 * dx, dy and angle hold the last aim vector and its direction, recomputed on every movement
	 * tick.
	 */
	private int dx;
	private int dy;
	private Character caster;
	private int angle;
	private int speed;
	/**
	 * verticalStep and acceleration drive the arcs of types 5 and 10; liftHeight is the rising
	 * value handed to targets in type 5.
	 */
	private int verticalStep;
	private int acceleration;
	private int liftHeight;
	/**
	 * frame picks the row drawn from a vertical sprite strip; countdown counts ground ticks in
	 * type 4 and hang ticks in type 5.
	 */
	private int frame;
	private int countdown;
	/**
	 * Own copy of the targets; moving types remove each one from the front as it becomes parent.
	 */
	private ObjectList targets;
	private short imageId;
	/**
	 * base is the skill type that selects the branch in initAttackType, update3 and draw; hitCount
	 * caps how many damage numbers type 0 shows.
	 */
	private byte base;
	private byte hitCount;
	private int transform;
	private int offsetIndex;
	/**
	 * Type 0 keeps one Mover per queued target here, removing index 0 together with targets so the
	 * next parent and destination stay paired.
	 */
	private ObjectList ob;
	/**
	 * Current type 0 destination; if it is null, the dash ends on the next tick.
	 */
	private Mover mv;
	/**
	 * Indexed by caster.direction, so direction must be 0 to 3.
	 */
	private static byte[] dirx;
	private static byte[] diry;
	/**
	 * Per-slot offsets and per-direction slot angles for type 1; only slots 0 to 3 are read.
	 */
	private static byte[] slotx;
	private static byte[] sloty;
	private static short[][] slotAngle;
	private Effect ef;
	/**
	 * Transforms cycled while a type 10 image rises; 0, 5, 3 and 6 match the MIDP Sprite constants
	 * for no rotation and for 90, 180 and 270 degree rotation.
	 */
	private int[] frameOffsets;
	/**
	 * Next data index for a type 0 hit, wrapping to 0 after the last value.
	 */
	public int dataIndex;
	private int[] spreadOffsets;
	private int targetX;
	private int targetY;
	/**
	 * Ticks type 2 waits between shots.
	 */
	private int attackDelay;
	/**
	 * Caster position saved by type 0 and restored when the dash ends.
	 */
	private int startX;
	private int startY;
	/**
	 * Type 0 stops once reachedCount exceeds totalTargets, the number of Movers queued at setup.
	 */
	private int reachedCount;
	private int totalTargets;
	/**
	 * reachedTarget starts the type 2 dive; released marks the type 4 descent or the type 5 drop;
	 * reachedTarget2 makes type 4 spawn its landing projectile once.
	 */
	private boolean reachedTarget;
	private boolean released;
	private boolean reachedTarget2;
	
	static{
		Static.regClass(64);
		cinitclone();
	}
	public static void cinitclone() {
		dirx = (new byte[] {
			-2, 2, -8, 8
		});
		diry = (new byte[] {
			-10, -30, -10, -10
		});
		// Entries 0 to 3 give the slot offsets (0,0), (20,0), (20,0) and (0,20).
		byte xs[] = new byte[9];
		xs[1] = 20;
		xs[2] = 20;
		xs[5] = 20;
		xs[6] = 20;
		xs[7] = 20;
		xs[8] = 20;
		slotx = xs;
		byte ys[] = new byte[9];
		ys[3] = 20;
		ys[4] = 20;
		ys[5] = 20;
		ys[6] = 20;
		ys[7] = 20;
		ys[8] = 20;
		sloty = ys;
		// One row of twelve slot angles per caster direction.
		short angles[][] = new short[4][];
		angles[0] = (new short[] {
			90, 315, 225, 270, 315, 225, 90, 315, 225, 315,
			225, 225
		});
		angles[1] = (new short[] {
			270, 135, 45, 90, 135, 45, 270, 135, 45, 135,
			45, 45
		});
		angles[2] = (new short[] {
			180, 45, 315, 180, 45, 315, 180, 45, 315, 45,
			315, 315
		});
		short lastRow[] = new short[12];
		lastRow[1] = 135;
		lastRow[2] = 225;
		lastRow[4] = 135;
		lastRow[5] = 225;
		lastRow[7] = 135;
		lastRow[8] = 225;
		lastRow[9] = 135;
		lastRow[10] = 225;
		lastRow[11] = 225;
		angles[3] = lastRow;
		slotAngle = angles;
	}

	/**
	 * Starts at the caster's position and copies list into a new list, so later removals change
	 * only this object's list.
	 */
	public SkillEffect2(Character caster, ObjectList list, byte type) {
		ob = new ObjectList();
		frameOffsets = new int[]{
				0, 5, 3, 6
			};
			spreadOffsets = new int[] {
				-10, 0, 10, 0
			};

		x = caster.x8;
		y = caster.y5;
		this.caster = caster;
		targets = new ObjectList();
		for (int n = 0; n < list.size(); n++)
			targets.add((GameObject)list.get(n));

		base = type;
		initAttackType();
	}

	/**
	 * As above, but also keeps values in data, which type 0 cycles through as the layer of each
	 * hit.
	 */
	public SkillEffect2(Character caster, ObjectList list, byte type, int values[]) {
		ob = new ObjectList();
		frameOffsets = new int[]{
				0, 5, 3, 6
		};
			spreadOffsets = new int[] {
				-10, 0, 10, 0
			};
			x = caster.x8;
			y = caster.y5;
			this.caster = caster;
			targets = new ObjectList();
			for (int n = 0; n < list.size(); n++)
				targets.add((GameObject)list.get(n));

			base = type;
			data = values;
			initAttackType();
	}
	/**
	 * Types that finish all their work here set finished, so update3 returns at once for them.
	 */
	private void initAttackType() {
		switch (base) {
		case 0: {
			// Type 0 needs a ready caster and clears ready itself, so this class starts no second
			// dash for that caster until the first sets ready back.
			if (!caster.ready) {
				finished = true;
				return;
			}
			// Taken before targets are duplicated, so it equals the original target count, not the
			// number of strikes.
			hitCount = (byte) targets.size();
			startX = ((GameObject)caster).x8;
			startY = ((GameObject)caster).y5;
			ef = new Effect(127);
			imageId = 25;
			speed = 25;
			caster.ready = false;
			GameObject single;
			// a lone target is queued again at spread offsets
			if (targets.size() == 1 && (single = (GameObject) targets.get(0))!= null) 
				for (int n = 0; n < 4; n++) {
					// The offsets -10, 0, 10, 0 sum to zero, so x8 ends where it began and the
					// Movers below see the original position.
					single.x8 += spreadOffsets[n];
					targets.add(single);
				}

			// Two targets become first, second, second, first: a there-and-back route.
			if (targets.size() == 2) {
				GameObject first = (GameObject) targets.get(0);
				GameObject second = (GameObject) targets.get(1);
				if (first != null && second != null) {
					targets.add(second);
					targets.add(first);
				}
			}
			GameObject head;
			// The head becomes parent and the first destination and leaves the queue; each
			// remaining target gets a Mover holding its position at this moment.
			if ((head = (GameObject) targets.get(0)) != null) {
				mv = new Mover(head.x8, head.y5);
				targetX = mv.x;
				targetY = mv.y;
				parent = head;
				targets.remove(head);
			}
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null) {
					Mover position = new Mover(unit.x8, unit.y5);
					ob.add(position);
				}
			}

			totalTargets = ob.size();
			break;
		}
		// Spawns four effects per target from slots around the effect's position, shifted by the
		// caster's facing. For example, with direction 1, slot 1 spawns at x + 2 + 20, y - 30 at
		// angle 135.
		case 1: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit = (GameObject) targets.get(n);
				for (int slot = 0; slot < 4; slot++)
					Resources.spawnEffectAt(15, caster, unit, x + dirx[caster.direction] + slotx[slot], y + diry[caster.direction] + sloty[slot], 0, (byte)0, slotAngle[caster.direction][slot]);

			}

			finished = true;
			break;
		}
		// Uses the selected unit if it is among the targets; with no selection, it uses the first
		// target.
		case 2: {
			GameObject fallback;
			if (Game.screen.selectedUnit != null) {
				for (int n = 0; n < targets.size(); n++) {
					GameObject unit;
					if ((unit = (GameObject) targets.get(n)) != null && unit.equals(Game.screen.selectedUnit)) {
						parent = unit;
						targetX = ((GameObject)parent).x8;
						targetY = ((GameObject)parent).y5;
						targets.remove(unit);
						break;
					}
				}

			} else
			if ((fallback = (GameObject) targets.get(0)) != null) {
				parent = fallback;
				targetX = ((GameObject)parent).x8;
				targetY = ((GameObject)parent).y5;
				targets.remove(fallback);
			}
			// The caster moves to the target's y and 80 further away on its own side, then faces
			// it: a caster at 100 with a target at 300 moves to 20 and takes direction 3, and a
			// target to the left gives direction 2.
			if (parent != null) {
				((GameObject)caster).y5 = ((GameObject)parent).y5;
				((GameObject)caster).x8 += ((GameObject)parent).x8 > ((GameObject)caster).x8 ? -80 : 80;
				caster.direction = ((GameObject)parent).x8 > ((GameObject)caster).x8 ? (short)3 : (short)2;
				caster.onTick(60);
				speed = 20;
			} else{
				finished = true;
			}
			break;
		}
		// Homing bolt using image 18; the target is chosen as in type 2, and with no target it
		// ends at once.
		case 3: {
			imageId = 18;
			speed = 20;
			GameObject fallback;
			if (Game.screen.selectedUnit != null) {
				for (int n = 0; n < targets.size(); n++) {
					GameObject unit;
					if ((unit = (GameObject) targets.get(n)) != null && unit.equals(Game.screen.selectedUnit)) {
						parent = unit;
						targetX = ((GameObject)parent).x8;
						targetY = ((GameObject)parent).y5;
						targets.remove(unit);
						break;
					}
				}

			} else
			if ((fallback = (GameObject) targets.get(0)) != null) {
				parent = fallback;
				targetX = ((GameObject)parent).x8;
				targetY = ((GameObject)parent).y5;
				targets.remove(fallback);
			}
			if (parent == null)
				finished = true;
			break;
		}
		// Leap and slam; speed keeps its field default of 0 here, and the rise builds it up.
		case 4: {
			caster.ready = false;
			countdown = 10;
			imageId = 47;
			break;
		}
		// Target chosen as in type 2, though targetX and targetY are set only on the fallback
		// path; speed 40 halves each tick while liftHeight climbs.
		case 5: {
			GameObject fallback;
			if (Game.screen.selectedUnit != null) {
				for (int n = 0; n < targets.size(); n++) {
					GameObject unit;
					if ((unit = (GameObject) targets.get(n)) != null && unit.equals(Game.screen.selectedUnit)) {
						parent = unit;
						targets.remove(unit);
						break;
					}
				}

			} else
			if ((fallback = (GameObject) targets.get(0)) != null) {
				parent = fallback;
				targetX = ((GameObject)parent).x8;
				targetY = ((GameObject)parent).y5;
				targets.remove(fallback);
			}
			caster.direction = Geometry.directionTo(caster, parent);
			speed = 40;
			liftHeight = 0;
			acceleration = 10;
			countdown = 3;
			break;
		}
		case 6: {
			break;
		}
		case 7: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					Resources.playMoveEffect(((GameObject)caster).x8, ((GameObject)caster).y5, unit.x8, unit.y5, caster, unit);
			}

			finished = true;
			break;
		}
		case 8: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null) {
					Resources.removeUnit(unit);
					unit.onAttach(caster);
				}
			}

			ObjectLists.spawnFrontProjectile(33, ((GameObject)caster).x8, ((GameObject)caster).y5);
			finished = true;
			break;
		}
		// Each target is struck, and the caster ends on the position of the last list entry if
		// that entry is not null.
		case 9: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null) {
					ObjectLists.spawnFrontProjectileTargeted(55, unit.x8, unit.y5, caster);
					unit.onAttach(caster);
					if (n == targets.size() - 1) {
						((GameObject)caster).x8 = unit.x8;
						((GameObject)caster).y5 = unit.y5;
					}
				}
			}

			caster.ready = false;
			finished = true;
			break;
		}
		// Puts the image 38 to one side of the caster, left when the roll is even, and starts it
		// moving with verticalStep -15.
		case 10: {
			imageId = 34;
			int side = 38;
			int roll = Rand.nextIntInRange(0, 10);
			if (roll % 2 == 0)
				side = -38;
			x = ((GameObject)caster).x8 + side;
			y = ((GameObject)caster).y5;
			verticalStep = -15;
			acceleration = 0;
			break;
		}
		case 11: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					unit.onEvent(9, 0, 0);
			}

			finished = true;
			break;
		}
		case 12: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					Resources.addMoveEffect(((GameObject)caster).x8, ((GameObject)caster).y5, caster, unit, 0, 80, 81, 82, 53, 0, 20);
			}

			finished = true;
			break;
		}
		case 13: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					unit.onEvent(76, 0, 0);
			}

			finished = true;
			break;
		}
		case 14: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					unit.onEvent(11, 0, 0);
			}

			finished = true;
			break;
		}
		case 15: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					unit.onEvent(53, 0, 0);
			}

			finished = true;
			break;
		}
		case 16: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					unit.onEvent(13, -96, 0);
			}

			finished = true;
			break;
		}
		case 17: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					unit.onEvent(12, 0, 0);
			}

			finished = true;
			break;
		}
		case 18: {
			for (int n = 0; n < targets.size(); n++) {
				GameObject unit;
				if ((unit = (GameObject) targets.get(n)) != null)
					Game.screen.spawnHitEffect(unit.x8 - 200, unit.y5, unit, 0, 20, 0, 73);
			}

			finished = true;
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Each image is drawn as row frame of a vertical strip; anchor 3 equals Graphics.HCENTER |
	 * Graphics.VCENTER.
	 */
	public final void draw(ScaledGraphics gg) {
		try {
			switch (base) {
			case 0:
				if(ef != null){
					ef.drawFrameUnflipped(gg, x, y);
				}
				break;
			case 3:
				if (SpriteSheet.getImage(imageId) != null)
					gg.drawRegion(SpriteSheet.getImage(imageId), 0, frame * SpriteSheet.getHeight(imageId), SpriteSheet.getWidth(imageId), SpriteSheet.getHeight(imageId), 0, x, y, 3);
				break;

			case 4:
				// Type 4 is drawn only while the caster is airborne, raised by its height.
				if (caster.height > 0 && SpriteSheet.getImage(imageId) != null)
					gg.drawRegion(SpriteSheet.getImage(imageId), 0, frame * SpriteSheet.getHeight(imageId), SpriteSheet.getWidth(imageId), SpriteSheet.getHeight(imageId), 0, x, y - caster.height, 3);
				break;

			case 10:
				if (SpriteSheet.getImage(imageId) != null)
					gg.drawRegion(SpriteSheet.getImage(imageId), 0, frame * SpriteSheet.getHeight(imageId), SpriteSheet.getWidth(imageId), SpriteSheet.getHeight(imageId), transform, x, y, 3);
				break;
			}
		} catch (Exception ex) {
			// A failing draw is logged with the type and effect kind and then dropped, so the
			// frame carries on.
			System.out.println((new StringBuffer("LOI SKILL new_effect_skill: ")).append(base).append(" >> ").append(ef != null ? (int)ef.kind8 : 0).toString());
			ex.printStackTrace();
		}
	}
	/**
	 * finished is checked first, so this method does not read the lists that type 0 nulls when it
	 * ends.
	 */
	private void update3() {
		
		
		if(finished)
			return;
		short s;
		short s2;
		switch (base) {
		case 0:

			
			if(ef != null)
				ef.stepFrameLoop();
			// With no destination, the dash ends and the caster goes back to its start.
			if(mv == null){
				finished = true;
				((GameObject)caster).x8 = (short)startX;
				((GameObject)caster).y5 = (short)startY;
				((Actor2)caster).flag = 0;
				caster.ready = true;
			}
			
			if ((frame += 1) > 3)
				frame = 0;
			if(mv != null){
				targetX = mv.x;
				targetY = mv.y;
				dx = (short)(targetX - x);
				// Aims 5 above the destination's y.
				dy = (short)(targetY - 5 - y);
				angle = (short)Geometry.atan2(dx, dy);
				// The >> 10 treats Geometry cos and sin as fractions of 1024: speed 25 with a
				// cosine of 512 gives an x step of 25 * 512 >> 10 = 12.
				s = (short)((speed * Geometry.cos(angle)) >> 10);
				s2 = (short)((speed * Geometry.sin(angle)) >> 10);
				// The caster takes the same step, so it dashes along with the effect.
				x += s;
				y += s2;
				((GameObject)caster).x8 += s;
				((GameObject)caster).y5 += s2;
				short distX = (short)Math.abs(x - targetX);
				short distY = (short)Math.abs(y - targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				// An axis counts as reached once the distance left is no more than the step, so
				// the final step snaps to the target instead of overshooting it.
				if (distX <= Math.abs(s)) {
					x = (short)targetX;
					reachedX = true;
				}
				if (distY <= Math.abs(s2)) {
					y = (short)targetY;
					reachedY = true;
				}
				if (reachedX && reachedY) {
					reachedCount++;
					x = targetX;
					y = targetY;
					// Each arrival takes the next data value as layer, wrapping: with data {5, 7},
					// the hits use 5, 7, 5.
					if (data != null && data.length > 0) {
						layer = data[dataIndex];
						dataIndex += 1;
						if (dataIndex > data.length - 1)
							dataIndex = 0;
					}
					ObjectLists.spawnFrontProjectile(59, targetX, targetY);
					// A target with no life left is picked up with the caster's tier; otherwise it
					// gets the hit frame.
					if (parent.getLife() <= 0){
						Actor2.pickUp(parent, caster.tier);
					}else {
						parent.setFrame(target);
					}
					
					if (hitCount > 0) {
						if (layer == 0)
							visible = true;
						Sprite2.showDamageText(layer, 0, targetX, targetY - 10);
						hitCount--;
					}
					// targets and ob are popped together to keep the next parent matched with its
					// Mover.
					if (targets.size() > 0) {
						mv = null;
						parent = null;
						parent = (GameObject) targets.get(0);
						mv = (Mover) ob.get(0);
						if (mv != null) {
							targetX = mv.x;
							targetY = mv.y;
						}
						targets.removeAt(0);
						ob.removeAt(0);
					} else {
						finished = true;
						((GameObject)caster).x8 = (short)startX;
						((GameObject)caster).y5 = (short)startY;
						((Actor2)caster).flag = 0;
						parent = null;
						mv = null;
						caster.ready = true;
						ob = null;
						targets = null;
					}
				}
			}
			// More arrivals than queued Movers also ends the dash and restores the caster.
			if (reachedCount > totalTargets) {
				finished = true;
				((GameObject)caster).x8 = (short)startX;
				((GameObject)caster).y5 = (short)startY;
				((Actor2)caster).flag = 0;
				parent = null;
				mv = null;
				caster.ready = true;
				ob = null;
				targets = null;
				return;
			}
			break;

		case 1:
			break;

		// While the caster is above ground and the delay has run out, it fires at each target in
		// turn; the last target becomes the dive target.
		case 2:
			if(parent == null){
				caster.height = 0;
				finished = true;
				return;
			}
			if (attackDelay > 0)
				attackDelay--;
			if (caster.height > 0 && attackDelay <= 0 && !reachedTarget) {
				// flag 7 and step 0 are set once when the barrage starts; a shot is applied each
				// time caster.step reaches 2.
				if (((Actor2)caster).flag != 7) {
					((Actor2)caster).flag = 7;
					caster.step = 0;
				}
				if (caster.step == 0)
					Resources.playSequence(caster.direction, caster.frames, caster);
				if (caster.step == 2) {
					Resources.applyAttack(0, caster, parent, ((GameObject)caster).x8, ((GameObject)caster).y5 - 40 - caster.height, 0, (byte)0, 18);
					caster.step = 0;
					// With more than one target left, the next is taken after a 5-tick delay;
					// otherwise the remaining one starts the dive.
					if (targets.size() > 1) {
						parent = null;
						parent = (GameObject) targets.get(0);
						targetX = ((GameObject)parent).x8;
						targetY = ((GameObject)parent).y5;
						targets.removeAt(0);
						attackDelay = 5;
					}
					else if (targets.size() <= 1) {
						parent = null;
						parent = (GameObject) targets.get(0);
						if (parent != null) {
							targetX = ((GameObject)parent).x8;
							targetY = ((GameObject)parent).y5;
							targets.removeAt(0);
							reachedTarget = true;
						}
					}
				}
			}
			if (reachedTarget && parent != null) {
				targetX = ((GameObject)parent).x8;
				targetY = ((GameObject)parent).y5;
				dx = (short)(targetX - x);
				dy = (short)(targetY - 5 - y);
				angle = (short)Geometry.atan2(dx, dy);
				s = (short)((speed * Geometry.cos(angle)) >> 10);
				s2 = (short)((speed * Geometry.sin(angle)) >> 10);
				((GameObject)caster).x8 += s;
				((GameObject)caster).y5 += s2;
				x += s;
				y += s2;
				// Height drops by Geometry2.distanceOf of the vertical step and is clamped at 0.
				if (caster.height > 0)
					caster.height -= Geometry2.distanceOf(s2);
				if (caster.height < 0)
					caster.height = 0;
				caster.direction = Geometry.directionTo(caster, parent);
				short distX = (short)Math.abs(x - targetX);
				short distY = (short)Math.abs(y - targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				if (distX <= s) {
					x = (short)targetX;
					reachedX = true;
				}
				if (distY <= s2) {
					y = (short)targetY;
					reachedY = true;
				}
				if (reachedX && reachedY) {
					x = targetX;
					y = targetY;
					((GameObject)caster).x8 = (short)targetX;
					((GameObject)caster).y5 = (short)targetY;
					// On landing, the caster sits on the target and effect 55 spawns half the
					// target's getCount above it.
					ObjectLists.spawnFrontProjectile(55, targetX, targetY - parent.getCount() / 2);
					finished = true;
					caster.height = 0;
					return;
				}
			}
			break;

		// Rereads the target's position each tick so the bolt follows it; each arrival spawns
		// effect 54 and moves on to the next target.
		case 3:
			if ((frame += 1) > 3)
				frame = 0;
			if (parent != null) {
				if (parent != null) {
					targetX = ((GameObject)parent).x8;
					targetY = ((GameObject)parent).y5;
				}
				dx = (short)(targetX - x);
				dy = (short)(targetY - 5 - y);
				angle = (short)Geometry.atan2(dx, dy);
				s = (short)((speed * Geometry.cos(angle)) >> 10);
				s2 = (short)((speed * Geometry.sin(angle)) >> 10);
				x += s;
				y += s2;
				short distX = (short)Math.abs(x - targetX);
				short distY = (short)Math.abs(y - targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				if (distX <= s) {
					x = (short)targetX;
					reachedX = true;
				}
				if (distY <= s2) {
					y = (short)targetY;
					reachedY = true;
				}
				if (reachedX && reachedY) {
					x = targetX;
					y = targetY;
					ObjectLists.spawnFrontProjectile(54, targetX, targetY - parent.getCount() / 2);
					if (targets.size() > 0) {
						parent = null;
						parent = (GameObject) targets.get(0);
						targetX = ((GameObject)parent).x8;
						targetY = ((GameObject)parent).y5;
						targets.removeAt(0);
					} else {
						finished = true;
					}
				}
			}
			break;

		// If height starts at 0, the rise gives heights 0, 5, 15, 30, 50, 75, 105, 140. At 140 the
		// caster is released with speed 5 and falls 5, 20, 35, 50, 65, reaching the ground on the
		// fifth falling tick.
		case 4:
			if((frame += 1) >= 2)
				frame = 0;
			if(caster.height < 120 && !released){
				caster.height += speed;
				speed += 5;
			}
			if(caster.height >= 120 && !released){
				released = true;
				speed = 5;
			}
			if(released){
				caster.height -= speed;
				speed += 15;
				// Each ground tick takes one from countdown. The first landing also spawns effect
				// 59 and returns. At 0, the slam shows effect 4, attacks every target and frees
				// the caster.
				if(caster.height <= 10){
					caster.height = 0;
					countdown--;
					if(countdown <= 0){
						SpriteSheet.spawnEffect(((GameObject)caster).x8, ((GameObject)caster).y5 - 30, 4);
						finished = true;
						caster.step = 0;
						((Actor2)caster).flag = 2;
						for(int n = 0; n < targets.size(); n++){
							GameObject victim = (GameObject)targets.get(n);
							Resources.applyAttack(0, caster, victim, ((GameObject)caster).x8, ((GameObject)caster).y5 - 30, 0, (byte)0, 48);
						}
						caster.ready = true;
					}
					if(!reachedTarget2){
						reachedTarget2 = true;
						ObjectLists.spawnFrontProjectile(59, ((GameObject)caster).x8, ((GameObject)caster).y5);
						return;
					}
				}
			}
			break;
		// speed halves 40, 20, 10, 5, 2, 1, 0 while liftHeight goes 40, 60, 70, 75, 77, 78, so
		// targets below state 80 get onTick values 0, 40, 60, 70, 75, 77.
		case 5:
			if(speed > 0){
				for(int n = 0; n < targets.size(); n++){
					GameObject dg;
					if((dg = (GameObject)targets.get(n)) != null){
						if(dg.getState() < 80)
							dg.onTick(liftHeight);
					}
				}
			

			}
			if(liftHeight < 80)
				liftHeight += speed;
			if(speed > 0)
				speed /= 2;
			// Once speed reaches 0, each target gets a move effect from above the caster to its
			// lifted point, and the drop is armed with verticalStep 80.
			if(speed <= 0 && !released){

				for(int n = 0; n < targets.size(); n++){
					GameObject dg;
					if((dg = (GameObject)targets.get(n)) != null){
						Resources.playMoveEffect(((GameObject)caster).x8, ((GameObject)caster).y5 - 40, dg.x8, dg.y5 - dg.getState(), caster, dg);
						released = true;
					}

				}
				SpriteSheet.spawnEffect(((GameObject)caster).x8, ((GameObject)caster).y5 - 40, 30);
				speed = 0;
				verticalStep = 80;
				released = true;
			}
			// The drop starts on the third tick after arming. Each target then gets 80, 70, 55,
			// 35, 10 and -20 as acceleration grows by 5, and the first value at or below 0 is
			// followed by onTick(0) and the end.
			if(released){
				if(countdown >= 0)
					countdown--;
				if(countdown < 0){
					for(int n = 0; n < targets.size(); n++){
						GameObject dg;
						if((dg = (GameObject)targets.get(n)) != null){
							dg.onTick(verticalStep);
							if(verticalStep <= 0){
								dg.onTick(0);
								finished = true;
							}

						}
					}

					if (verticalStep <= 0)
						finished = true;
					verticalStep -= acceleration;
					acceleration += 5;
					return;
				}
			}
			break;
		// y moves by -15, -14 ... -1, 120 in all, while the transform changes every third game
		// frame. It then falls by 1, 2, 4, 7, 11, 16, 22, 29, 37, and once verticalStep passes 40
		// it spawns effects 27 and 43 and ends.
		case 10:
			y += verticalStep;
			if(verticalStep <= 0){
				verticalStep += 1;
				transform = frameOffsets[offsetIndex];
				if(Game.frameCount % 3 == 0)
					offsetIndex += 1;
				if(offsetIndex > frameOffsets.length - 1)
					offsetIndex = 0;
			}
			if(verticalStep > 0){
				verticalStep += acceleration;
				acceleration += 1;
				transform = 0;
			}
			if(verticalStep > 40 && !reachedTarget2){
				verticalStep = 0;
				finished = true;

				SpriteSheet.spawnEffectWithMode(x, y - 16, 27, 0);
				SpriteSheet.spawnEffect(x, y - 16, 43);
			}
			break;
		}

	}
	public final void update() {
		update3();
	}
	/**
	 * Type 1 indexes these tables, so cinitclone must run again before another type 1 effect is
	 * built.
	 */
	public static void clears() {
		dirx = null;
		diry = null;
		slotx = null;
		sloty = null;
		slotAngle = null;
	}
}
