/*
 * Runs one skill hit from a caster onto a list of targets, chosen by a type code. The constructor
 * copies the targets and calls setupByType, which for most types fires per-target emits, missiles
 * or projectiles at once and sets finished; types 0, 2, 3, 4, 5 and 10 instead prime fields that
 * update moves forward one tick at a time through advance, while render draws types 0, 3, 4 and
 * 10. The chaining types 0, 2 and 3 keep a current owner with targetX and targetY, step effectX
 * and effectY toward it, and take the next target off the front of targets on arrival. The static
 * direction and angle tables are filled by cinitclone when the class loads and emptied by clears.
 */
package game8;

public final class SkillEffect2 extends DamageEffect {

	/**
	 * The target list is copied entry by entry into a new list, so the chaining types can remove
	 * targets from it without changing the caller's list.
	 */
	public SkillEffect2(Character player, ObjectList targetList, byte effectType) {
		effectX = player.posX;
		effectY = player.posY;
		caster = player;
		targets = new ObjectList();
		{
			for (int i = 0; i < targetList.size(); i++) 
				targets.add((GameObject)targetList.get(i));
		}
		type = effectType;
		// This must run last, because it reads type, caster, damageAmounts and the copied targets.
		setupByType();
	}

	/**
	 * Same setup as the other constructor, plus the per-hit amounts that type 0 shows in turn on
	 * each arrival.
	 */
	public SkillEffect2(Character player, ObjectList targetList,byte effectType, int[] offsets) {
		effectX = player.posX;
		effectY = player.posY;
		caster = player;
		targets = new ObjectList();
		{
			for (int i = 0; i < targetList.size(); i++) 
				targets.add((GameObject)targetList.get(i));
		}
		type = effectType;
		this.damageAmounts = offsets;
		setupByType();
	}
	
	/**
	 * Types 1, 7, 8, 9 and 11 to 18 act immediately and set finished, so advance does nothing more
	 * for them; types 0, 2, 3, 4, 5 and 10 only prime fields for advance; type 6 and unknown types
	 * leave everything untouched. Types 0 and 2 can also finish here when their start condition
	 * fails.
	 */
	private void setupByType() {
		switch (type) {
		default:
			break;
		case 14: {
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					victim.emit(11, 0, 0);

			finished = true;
			break;
		}

		case 15: {
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					victim.emit(53, 0, 0);

			finished = true;
			break;
		}

		case 16: {
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					victim.emit(13, -96, 0);

			finished = true;
			break;
		}

		case 7: {
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					GameScreen.addMissile(caster.posX, caster.posY, victim.posX, victim.posY, caster, victim);

			finished = true;
			break;
		}

		case 17: {
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					victim.emit(12, 0, 0);

			finished = true;
			break;
		}

		case 9: { // '\t'
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null) {
					EntityPool.spawnEffectFor(55, victim.posX, victim.posY, caster);
					victim.linkTo(caster);
					// The caster moves only when the last list entry is non-null; if that entry is
					// null, it stays where it was.
					if (i == -1 + targets.size()) {
						caster.posX = victim.posX;
						caster.posY = victim.posY;
					}
				}

			caster.busy = false;
			finished = true;
			break;
		}

		case 0: { // '\0'
			// Type 0 starts only while the caster is busy; busy is cleared for the run and advance
			// sets it back to true when the chain ends.
			if (!caster.busy) {
				finished = true;
				return;
			}
			// repeatCount is taken before the list is padded, so damage numbers appear for only as
			// many arrivals as there were original targets.
			repeatCount = (byte)targets.size();
			originX = caster.posX;
			originY = caster.posY;
			animation = new SkillEffect(127);
			imageId = 25;
			speed = 25;
			caster.busy = false;
			GameObject victim;
			// a lone target is queued again with small offsets so it is struck several times
			if (targets.size() == 1 && (victim = (GameObject)targets.get(0)) != null) {
				for (int i = 0; i < 4; i++) {
					// The four shifts add up to zero, so the target ends at its starting x, while
					// the list now holds that same object five times.
					victim.posX += jitterTable[i];
					targets.add(victim);
				}

			}
			// Two targets become first, second, second, first, so the dash goes out and comes
			// back.
			if (targets.size() == 2) {
				GameObject first = (GameObject)targets.get(0);
				GameObject second = (GameObject)targets.get(1);
				if (first != null && second != null) {
					targets.add(second);
					targets.add(first);
				}
			}
			// The first entry becomes the current hop and is taken off the list; each remaining
			// non-null entry then records a fixed path point at its position right now.
			if ((victim = (GameObject)targets.get(0)) != null) {
				targetPoint = new Actor(victim.posX, victim.posY);
				targetX = targetPoint.x;
				targetY = targetPoint.y;
				owner = victim;
				targets.remove(victim);
			}
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null) {
					Actor point = new Actor(victim.posX, victim.posY);
					pathPoints.add(point);
				}

			// totalCount is the number of hops after the first; advance uses it as a cap on
			// arrivals.
			totalCount = pathPoints.size();
			break;
		}

		case 12: { // '\f'
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					GameScreen.addProjectile(caster.posX, caster.posY, caster, victim, 0, 80, 81, 82, 53, 0, 20);

			finished = true;
			break;
		}

		case 13: { // '\r'
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					victim.emit(76, 0, 0);

			finished = true;
			break;
		}

		case 4: // '\004'
			caster.busy = false;
			// hitCount here counts grounded ticks after the caster lands; see the type 4 branch of
			// advance.
			hitCount = 10;
			imageId = 47;
			break;

		case 3: { // '\003'
			imageId = 18;
			speed = 20;
			GameObject victim;
			// A selected unit among the targets becomes the first hop; if a unit is selected but
			// is not in the list, owner stays null and advance finishes on its first tick.
			if (GameCanvas.gameScreen.selectedUnit != null) {
				for (int i = 0; i < targets.size(); i++)
					if ((victim = (GameObject)targets.get(i)) != null && victim.equals(GameCanvas.gameScreen.selectedUnit)) {
						owner = victim;
						targetX = owner.posX;
						targetY = owner.posY;
						targets.remove(victim);
						break;
					}

			}
			else
			if ((victim = (GameObject)targets.get(0)) != null) {
				owner = victim;
				targetX = owner.posX;
				targetY = owner.posY;
				targets.remove(victim);
			}
			break;
		}

		case 5: { // '\005'
			GameObject victim;
			if (GameCanvas.gameScreen.selectedUnit != null) {
				for (int i = 0; i < targets.size(); i++)
					if ((victim = (GameObject)targets.get(i)) != null && victim.equals(GameCanvas.gameScreen.selectedUnit)) {
						owner = victim;
						targets.remove(victim);
						break;
					}

			}
			else
			if ((victim = (GameObject)targets.get(0)) != null) {
				owner = victim;
				targetX = owner.posX;
				targetY = owner.posY;
				targets.remove(victim);
			}
			// speed 40 is halved every tick in advance, and its running total in spreadCounter
			// sets how high the targets are lifted.
			caster.moveDir = MathUtil.directionTo(caster, owner);
			speed = 40;
			spreadCounter = 0;
			stepCounter = 10;
			hitCount = 3;
			break;
		}

		case 2: { // '\002'
			GameObject victim;
			if (GameCanvas.gameScreen.selectedUnit != null) {
				for (int i = 0; i < targets.size(); i++)
					if ((victim = (GameObject)targets.get(i)) != null && victim.equals(GameCanvas.gameScreen.selectedUnit)) {
						owner = victim;
						targetX = owner.posX;
						targetY = owner.posY;
						targets.remove(victim);
						break;
					}

			}
			else
			if ((victim = (GameObject)targets.get(0)) != null) {
				owner = victim;
				targetX = owner.posX;
				targetY = owner.posY;
				targets.remove(victim);
			}
			// step beside the target and face it
			if (owner != null) {
				caster.posY = owner.posY;
				// The caster takes the target's y and moves 80 further out on its current side
				// (caster at 100, target at 50 gives 180), then faces 2 when the target is on its
				// left and 3 otherwise.
				caster.posX += (short)(owner.posX <= caster.posX ? 80 : -80);
				caster.moveDir = owner.posX > caster.posX ? (short)3 : (short)2;
				caster.setState(60);
				speed = 20;
				break;
			} else {
				finished = true;
				return;
			}
		}

		case 8: { // '\b'
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null) {
					GameScreen.selectUnit(victim);
					victim.linkTo(caster);
				}

			EntityPool.spawnEffect(33, caster.posX, caster.posY);
			finished = true;
			break;
		}

		case 1: // '\001'
			// caster.moveDir indexes the four-entry direction tables and the rows of angleTable, so
			// it must be 0 to 3.
			for (int i = 0; i < targets.size(); i++) {
				GameObject victim = (GameObject)targets.get(i);
				// Each target gets four effects at the caster's spot plus the direction's dx and
				// dy and the first four frame offsets, using the first four angles of that
				// direction's row; moveDir 0 puts the first at effectX - 2, effectY - 10 with
				// angle 90.
				for (int j = 0; j < 4; j++)
					GameScreen.addEffect(15, caster, victim, effectX + dxTable[caster.moveDir] + frameDxTable[j], effectY + dyTable[caster.moveDir] + frameDyTable[j], 0, (byte)0, angleTable[caster.moveDir][j]);

			}

			finished = true;
			break;

		case 10: // '\n'
			imageId = 34;
			int sideOffset = 38;
			// The parity of a random value picks the side, so the sprite starts 38 to the left or
			// right of the caster.
			if (RandomUtil.randomBetween(0, 10) % 2 == 0)
				sideOffset = -38;
			effectX = caster.posX + sideOffset;
			effectY = caster.posY;
			// A negative fallOffset makes the sprite rise first; advance counts it up to zero and
			// then lets it fall.
			fallOffset = -15;
			stepCounter = 0;
			break;

		case 11: { // '\013'
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					victim.emit(9, 0, 0);

			finished = true;
			break;
		}

		case 18: {
			GameObject victim;
			for (int i = 0; i < targets.size(); i++)
				if ((victim = (GameObject)targets.get(i)) != null)
					GameCanvas.gameScreen.addGroundProjectile(victim.posX - 200, victim.posY, victim, 0, 20, 0, 73);

			finished = true;
			break;
		}

		case 6: // '\006'
			break;
		}
	}

	/**
	 * Type 0 delegates to its SkillEffect animation; types 3, 4 and 10 cut frame frameIndex out of
	 * an ImageBank strip. Any exception is caught and printed with the type and the animation's
	 * actionType, so a drawing failure does not leave this method.
	 */
	public final void render(ScaledGraphics g) {
		try {
			switch (type) {
			case 0: // '\0'
				if (animation != null)
					animation.paintFrameSafe(g, effectX, effectY);
				break;

			case 10: // '\n'
				if (ImageBank.getImage(imageId) != null)
					g.drawRegion(ImageBank.getImage(imageId), 0, frameIndex * ImageBank.getHeight(imageId), ImageBank.getWidth(imageId), ImageBank.getHeight(imageId), shakeTransform, effectX, effectY, 3);
				break;

			case 2: // '\002'
				break;

			case 4: // '\004'
				// The sprite is drawn only while the caster is in the air, raised by the caster's
				// own offsetY.
				if (caster.offsetY > 0 && ImageBank.getImage(imageId) != null)
					g.drawRegion(ImageBank.getImage(imageId), 0, frameIndex * ImageBank.getHeight(imageId), ImageBank.getWidth(imageId), ImageBank.getHeight(imageId), 0, effectX, effectY - caster.offsetY, 3);
				break;

			case 3: // '\003'
				if (ImageBank.getImage(imageId) != null)
					g.drawRegion(ImageBank.getImage(imageId), 0, frameIndex * ImageBank.getHeight(imageId), ImageBank.getWidth(imageId), ImageBank.getHeight(imageId), 0, effectX, effectY, 3);
				break;

			case 1: // '\001'
				break;

			case 5: // '\005'
			case 6: // '\006'
				break;

			case 7: // '\007'
				break;

			case 8: // '\b'
				break;

			case 9: // '\t'
				break;
			}
		} catch (Exception e) {
			System.out.println((new StringBuffer()).append("LOI SKILL new_effect_skill: ").append(type).append(" >> ")
					.append(animation != null ? (int)animation.actionType : 0).toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once after finished is set, so each branch stops itself just by setting that
	 * flag.
	 */
	private void advance() {
		if (finished)
				return;
			switch (type) {
			case 0: // '\0'
				if (animation != null)
					animation.nextFrame();
				// Reached when the constructor found no first target; the caster is put back and
				// released at once.
				if (targetPoint == null) {
					finished = true;
					caster.posX = (short)originX;
					caster.posY = (short)originY;
					caster.level = 0;
					caster.busy = true;
				}
				if (++frameIndex > 3)
					frameIndex = 0;
				if (targetPoint != null) {
					targetX = targetPoint.x;
					targetY = targetPoint.y;
					// The heading aims 5 above the target, but the arrival snap below compares
					// against targetY itself.
					deltaX = (short)(targetX - effectX);
					deltaY = (short)((targetY - 5) - effectY);
					angle = (short)MathUtil.angle(deltaX, deltaY);
					// The product is shifted right by 10, which divides it by 1024 and rounds
					// toward negative infinity.
					short deltaXSpeed = (short)(speed * MathUtil.cos(angle) >> 10);
					short deltaYSpeed = (short)(speed * MathUtil.sin(angle) >> 10);
					effectX += deltaXSpeed;
					effectY += deltaYSpeed;
					// The caster moves with the effect, so it dashes along the chain and is put
					// back at originX and originY at the end.
					caster.posX += deltaXSpeed;
					caster.posY += deltaYSpeed;
					short disX = (short)Math.abs(effectX - targetX);
					short disY = (short)Math.abs(effectY - targetY);
					boolean reachedX = false;
					boolean reachedY = false;
					// Each axis snaps once it is within one step of the target, and only both axes
					// together count as an arrival; with a step of 0 on an axis, that axis has to
					// match exactly.
					if (disX <= Math.abs(deltaXSpeed)) {
						effectX = (short)targetX;
						reachedX = true;
					}
					if (disY <= Math.abs(deltaYSpeed)) {
						effectY = (short)targetY;
						reachedY = true;
					}
					if (reachedX && reachedY) {
						arrivedCount++;
						effectX = targetX;
						effectY = targetY;
						// Amounts are shown in order and wrap around: with {5, 8}, successive
						// arrivals show 5, 8, 5.
						if (damageAmounts != null && damageAmounts.length > 0) {
							amount = damageAmounts[amountIndex];
							if (++amountIndex > damageAmounts.length - 1)
								amountIndex = 0;
						}
						EntityPool.spawnEffect(59, targetX, targetY);
						// A target with no hp left is killed with the caster's entityId; otherwise
						// it receives the inherited target in onCollide.
						if (owner.getCurrentHp() <= 0)
							MapUnit.killUnit(owner, caster.entityId);
						else
							owner.onCollide(target);
						if (repeatCount > 0) {
							if (amount == 0)
								hitWithoutAmount = true;
							DamageEffect.showDamage(amount, 0, targetX, targetY - 10);
							repeatCount--;
						}
						// The next hop takes the front entry of both targets and pathPoints, so
						// the two lists are consumed together.
						if (targets.size() > 0) {
							targetPoint = null;
							owner = null;
							owner = (GameObject)targets.get(0);
							targetPoint = (Actor)pathPoints.get(0);
							if (targetPoint != null) {
								targetX = targetPoint.x;
								targetY = targetPoint.y;
							}
							targets.removeAt(0);
							pathPoints.removeAt(0);
						} else {
							finished = true;
							caster.posX = (short)originX;
							caster.posY = (short)originY;
							caster.level = 0;
							owner = null;
							targetPoint = null;
							caster.busy = true;
							pathPoints = null;
							targets = null;
						}
					}
				}
				// With two targets there are 3 path points and 4 arrivals, so this fires on the
				// same arrival that empties the list.
				if (arrivedCount > totalCount) {
					finished = true;
					caster.posX = (short)originX;
					caster.posY = (short)originY;
					caster.level = 0;
					owner = null;
					targetPoint = null;
					caster.busy = true;
					pathPoints = null;
					targets = null;
				}
				break;

			case 7:
				break;

			case 4: // '\004'
				// Type 4 draws only frames 0 and 1.
				if (++frameIndex >= 2)
					frameIndex = 0;
				// From offsetY 0 and speed 0, the caster rises by 0, 5, 15, 30, 50, 75, 105, 140,
				// then drops by steps of 5, 20, 35, 50, 65 (speed grows by 15 per tick) until it
				// is within 10 of the ground.
				if (caster.offsetY < 120 && !released) {
					caster.offsetY += speed;
					speed += 5;
				}
				if (caster.offsetY >= 120 && !released) {
					released = true;
					speed = 5;
				}
				if (!released)
					break;
				caster.offsetY -= speed;
				speed += 15;
				// After the landing, offsetY is reset to 0 and then pushed negative on every later
				// tick, so this branch runs once per tick and the effect finishes on the tenth
				// grounded tick.
				if (caster.offsetY <= 10) {
					caster.offsetY = 0;
					hitCount--;
					if (hitCount <= 0) {
						ImageBank.showEffect(caster.posX, caster.posY - 30, 4);
						finished = true;
						caster.phase = 0;
						caster.level = 2;
						for (int i = 0; i < targets.size(); i++) {
							GameObject victim = (GameObject)targets.get(i);
							GameScreen.addFlyingEffect(0, caster, victim, caster.posX, caster.posY - 30, 0, (byte)0, 48);
						}

						caster.busy = true;
					}
					// The dust effect appears only at the first touchdown, not on each grounded
					// tick.
					if (!landingShown) {
						landingShown = true;
						EntityPool.spawnEffect(59, caster.posX, caster.posY);
					}
				}
				break;

			case 13: // '\r'
				break;

			case 6: // '\006'
			case 8: // '\b'
			case 9: // '\t'
			case 11: // '\013'
			default:
				break;

			case 3: // '\003'
				if (++frameIndex > 3)
					frameIndex = 0;
				// The target's current position is read on every tick, so the effect homes in on a
				// moving target.
				if (owner != null) {
					if (owner != null) {
						targetX = owner.posX;
						targetY = owner.posY;
					}
					deltaX = (short)(targetX - effectX);
					deltaY = (short)((targetY - 5) - effectY);
					angle = (short)MathUtil.angle(deltaX, deltaY);
					short deltaXSpeed = (short)(speed * MathUtil.cos(angle) >> 10);
					short deltaYSpeed = (short)(speed * MathUtil.sin(angle) >> 10);
					effectX += deltaXSpeed;
					effectY += deltaYSpeed;
					short disX = (short)Math.abs(effectX - targetX);
					short disY = (short)Math.abs(effectY - targetY);
					boolean reachedX = false;
					boolean reachedY = false;
					if (disX <= Math.abs(deltaXSpeed)) {
						effectX = (short)targetX;
						reachedX = true;
					}
					if (disY <= Math.abs(deltaYSpeed)) {
						effectY = (short)targetY;
						reachedY = true;
					}
					if (reachedX && reachedY) {
						effectX = targetX;
						effectY = targetY;
						// The impact effect is raised above the target's feet by half of
						// owner.getScore().
						EntityPool.spawnEffect(54, targetX, targetY - owner.getScore() / 2);
						if (targets.size() > 0) {
							owner = null;
							owner = (GameObject)targets.get(0);
							targetX = owner.posX;
							targetY = owner.posY;
							targets.removeAt(0);
						} else {
							finished = true;
						}
					}
				} else {
					finished = true;
				}
				break;

			case 5: // '\005'
				if (speed > 0) {
					for (int i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject)targets.get(i);
						if (victim != null && victim.getLevel() < 80)
							victim.setState(spreadCounter);
					}

				}
				// spreadCounter runs 0, 40, 60, 70, 75, 77, 78 as speed halves 40, 20, 10, 5, 2,
				// 1, 0; targets below level 80 are set to the value from before each step.
				if (spreadCounter < 80)
					spreadCounter += speed;
				if (speed > 0)
					speed /= 2;
				// Once speed reaches 0, one missile flies from 40 above the caster to each target
				// at its raised height; released stops this from repeating.
				if (speed <= 0 && !released) {
					for (int i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject)targets.get(i);
						if (victim != null) {
							GameScreen.addMissile(caster.posX, caster.posY - 40, victim.posX, victim.posY - victim.getLevel(), caster, victim);
							released = true;
						}
					}

					ImageBank.showEffect(caster.posX, caster.posY - 40, 30);
					released = true;
					speed = 0;
					fallOffset = 80;
				}
				if (released) {
					if (hitCount >= 0)
						hitCount--;
					// hitCount 3 delays the drop until the fourth released tick, counting the
					// firing tick. After that fallOffset runs 80, 70, 55, 35, 10, -20 as
					// stepCounter grows 10, 15, 20, 25, 30; the first value at or below 0 sets
					// every target back to 0 and finishes.
					if (hitCount < 0) {
						for (int i = 0; i < targets.size(); i++) {
							GameObject victim = (GameObject)targets.get(i);
							if (victim != null) {
								victim.setState(fallOffset);
								if (fallOffset <= 0) {
									victim.setState(0);
									finished = true;
								}
							}
						}

						if (fallOffset <= 0)
							finished = true;
						fallOffset -= stepCounter;
						stepCounter += 5;
					}
				}
				break;

			case 2: // '\002'
				if (owner == null) {
					caster.offsetY = 0;
					finished = true;
					return;
				}
				if (delayCounter > 0)
					delayCounter--;
				// The volley runs only while caster.offsetY is above 0 and the delay has run out;
				// switching the caster to level 7 resets its phase once, and each shot is fired
				// when the caster's phase reaches 2.
				if (caster.offsetY > 0 && delayCounter <= 0 && !targeting) {
					if (caster.level != 7) {
						caster.level = 7;
						caster.phase = 0;
					}
					if (caster.phase == 0)
						GameScreen.drawStatusIcon(caster.moveDir, caster.facing, caster);
					if (caster.phase == 2) {
						GameScreen.addFlyingEffect(0, caster, owner, caster.posX, caster.posY - 40 - caster.offsetY, 0, (byte)0, 18);
						caster.phase = 0;
						// While more than one target remains, each shot goes to the current owner,
						// the next target is taken, and a five-tick wait follows before the next
						// shot.
						if (targets.size() > 1) {
							owner = null;
							owner = (GameObject)targets.get(0);
							targetX = owner.posX;
							targetY = owner.posY;
							targets.removeAt(0);
							delayCounter = 5;
						} else if (targets.size() <= 1) {
							// Once at most one target remains, it is taken and the dive begins.
							owner = null;
							owner = (GameObject)targets.get(0);
							if (owner != null) {
								targetX = owner.posX;
								targetY = owner.posY;
								targets.removeAt(0);
								targeting = true;
							}
						}
					}
				}
				if (!targeting || owner == null)
					break;
				targetX = owner.posX;
				targetY = owner.posY;
				deltaX = (short)(targetX - effectX);
				deltaY = (short)((targetY - 5) - effectY);
				angle = (short)MathUtil.angle(deltaX, deltaY);
				short deltaXSpeed = (short)(speed * MathUtil.cos(angle) >> 10);
				short deltaYSpeed = (short)(speed * MathUtil.sin(angle) >> 10);
				caster.posX += deltaXSpeed;
				caster.posY += deltaYSpeed;
				effectX += deltaXSpeed;
				effectY += deltaYSpeed;
				// The caster descends by the size of the vertical step, clamped at 0; offsetY 30
				// with a step of -12 leaves 18.
				if (caster.offsetY > 0)
					caster.offsetY -= Distance.abs(deltaYSpeed);
				if (caster.offsetY < 0)
					caster.offsetY = 0;
				caster.moveDir = MathUtil.directionTo(caster, owner);
				short disX = (short)Math.abs(effectX - targetX);
				short disY = (short)Math.abs(effectY - targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				if (disX <= Math.abs(deltaXSpeed)) {
					effectX = (short)targetX;
					reachedX = true;
				}
				if (disY <= Math.abs(deltaYSpeed)) {
					effectY = (short)targetY;
					reachedY = true;
				}
				// On arrival the caster is snapped onto the target, so the dive ends exactly on
				// it.
				if (reachedX && reachedY) {
					effectX = targetX;
					effectY = targetY;
					caster.posX = (short)targetX;
					caster.posY = (short)targetY;
					EntityPool.spawnEffect(55, targetX, targetY - owner.getScore() / 2);
					finished = true;
					caster.offsetY = 0;
				}
				break;

			case 1: // '\001'
				break;

			case 10: // '\n'
				// fallOffset -15 moves the sprite up by 15, 14, and so on down to 1, which is 120
				// pixels while it shakes; it then falls by 1, 2, 4, 7, 11, 16, 22, 29, 37 as
				// stepCounter grows, and it lands once fallOffset passes 40.
				effectY += fallOffset;
				if (fallOffset <= 0) {
					fallOffset++;
					// The transform changes only on ticks where GameCanvas.frameCounter is a
					// multiple of 3, and the index wraps over the four entries.
					shakeTransform = shakeTable[shakeIndex];
					if (GameCanvas.frameCounter % 3 == 0)
						shakeIndex++;
					if (shakeIndex > shakeTable.length - 1)
						shakeIndex = 0;
				}
				if (fallOffset > 0) {
					fallOffset += stepCounter;
					stepCounter++;
					shakeTransform = 0;
				}
				if (fallOffset <= 40 || landingShown)
					break;
				fallOffset = 0;
				finished = true;
				ImageBank.showEffectTransformed(effectX, effectY - 16, 27, 0);
				ImageBank.showEffect(effectX, effectY - 16, 43);
				break;

			case 12: // '\f'
				break;
			}
	}

	/**
	 * Each tick only advances the state; drawing is left to render.
	 */
	public final void update() {
		advance();
	}

	/**
	 * After this, setting up type 1 throws a NullPointerException until cinitclone fills the
	 * tables again.
	 */
	public static void clears() {
		dxTable = null;
		dyTable = null;
		frameDxTable = null;
		frameDyTable = null;
		angleTable = null;
	}

	static {
		Static.regClass(64);
		// The tables are filled when the class loads; cinitclone can be called again after clears.
		cinitclone();
	}

	public static void cinitclone() {
		dxTable = (new byte[] { -2, 2, -8, 8 });
		dyTable = (new byte[] { -10, -30, -10, -10 });
		// frameDxTable and frameDyTable have nine entries and each angleTable row has twelve, but
		// type 1 reads only the first four of each.
		frameDxTable = (new byte[] { 0, 20, 20, 0, 0, 20, 20, 20, 20 });
		frameDyTable = (new byte[] { 0, 0, 0, 20, 20, 20, 20, 20, 20 });
		angleTable = (new short[][] { { 90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225 }, { 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45 }, { 180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315 }, { 0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225 } });
	}

	private static byte dxTable[];
	private static byte dyTable[];
	private static byte frameDxTable[];
	private static byte frameDyTable[];
	private static short angleTable[][];
	private int deltaX;
	private int deltaY;
	private int angle;
	private int speed;
	/**
	 * For type 5 this is the height the targets are held at while they drop; for type 10 it is the
	 * vertical step per tick.
	 */
	private int fallOffset;
	private int spreadCounter;
	/**
	 * This is the growing increment that speeds up the fall in types 5 and 10.
	 */
	private int stepCounter;
	private int frameIndex;
	/**
	 * For type 4 it counts grounded ticks left; for type 5 it counts ticks before the drop.
	 */
	private int hitCount;
	private ObjectList pathPoints = new ObjectList();
	private ObjectList targets;
	private short imageId;
	private byte type;
	private byte repeatCount;
	/**
	 * This is the position in damageAmounts of the next amount to show, and it wraps to 0 after
	 * the last one.
	 */
	public int amountIndex;
	private int shakeTransform;
	private SkillEffect animation;
	private Actor targetPoint;
	private int shakeIndex;
	private int targetX;
	private int originX;
	private int totalCount;
	private Character caster;
	private int targetY;
	private int originY;
	private int arrivedCount;
	/**
	 * Ticks left before type 2 may fire its next shot.
	 */
	private int delayCounter;
	/**
	 * Set when type 2 has taken its last target and starts diving at it.
	 */
	private boolean targeting;
	/**
	 * For type 4 it means the caster is falling; for type 5 it means the missiles have been fired.
	 */
	private boolean released;
	private boolean landingShown;
	/**
	 * Transform values that type 10 cycles through while the sprite rises.
	 */
	private int shakeTable[] = {
		0, 5, 3, 6
	};
	
	/**
	 * Offsets applied one after another to a lone type 0 target; they add up to zero.
	 */
	private int jitterTable[] = {
			-10, 0, 10, 0
		};

}
