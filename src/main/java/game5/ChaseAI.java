/*
 * Drives a unit toward a target and performs its attack when the unit's animation reaches a hit
 * frame. `GameScreen.busy` selects between two modes. In busy mode the unit walks 15 units per
 * tick until within `range`, then stands and attacks. In the other mode it attacks in place
 * straight away. `attackAnimId` detects the hit frame from the unit's kind and `subKind`. The hit
 * is applied on the following tick, either as a queued beam (type 2) or as an immediate hit with
 * effect and damage text. The controller removes itself once the attack lands, when the unit
 * enters state 3, when it is blocked in busy mode, or when the target is null.
 */
package game5;

public final class ChaseAI extends BaseActor {
	private int offsetX;
	private int offsetY;
	private int range;
	private int attackType;
	private Actor owner7;
	private boolean attackStarted;
	private boolean effectShown;
	private int stepX;
	private int stepY;
	private int angle;
	private int speed2;
	private boolean closeEnough;

	/**
	 * In the non-busy mode `closeEnough` starts true, so the walking code never runs and the unit
	 * switches straight to state 7. In busy mode the unit is put into state 6 unless it is already
	 * in state 3 or 6.
	 */
	public ChaseAI(Actor owner, Actor2 target) {
		this.x3 = owner.x;
		this.y3 = owner.y;
		this.owner7 = owner;
		this.owner6 = target;
		if (owner.kind == Actor.KIND_B) {
			this.range = 150;
		} else {
			this.range = 60;
		}

		this.speed2 = 15;
		this.owner7.direction = MathUtil.angleBetween(this.owner7, target);
		this.closeEnough = true;
		if (GameScreen.busy) {
			this.closeEnough = false;
		}

		if (target != null && GameScreen.busy && ((Unit) this.owner7).state != 3 && ((Unit) this.owner7).state != 6) {
			this.owner7.subKind = 0;
			((Unit) this.owner7).state = 6;
		}

		if (!GameScreen.busy) {
			this.owner7.subKind = 0;
			((Unit) this.owner7).state = 7;
		}

	}

	/**
	 * Returns the attack effect id when the unit's `subKind` is the hit frame for its kind, and -1
	 * while the animation has not reached it. Id 2 (KIND_B at subKind 1) selects the beam path in
	 * `updateAttack`.
	 */
	private static int attackAnimId(int kind, int subKind) {
		if (kind == Actor.KIND_A && subKind == 13) {
			return 136;
		} else if (kind == Actor.KIND_Z && subKind == 3) {
			return 134;
		} else if (kind == Actor.KIND_B && subKind == 1) {
			return 2;
		} else if (kind == Actor.KIND_Y && subKind == 4) {
			return 135;
		} else {
			return kind == Actor.KIND_X && subKind == 10 ? 59 : -1;
		}
	}

	private void updateAttack() {
		if (((Unit) this.owner7).state == 3) {
			this.removed = true;
			this.owner6 = null;
		} else if (GameScreen.busy && this.owner7.blocked) {
			this.removed = true;
			this.owner6 = null;
		} else {
			if (this.owner6 != null) {
				if (!GameScreen.busy) {
					// `attackStarted` is set at the end of a tick, so the hit is applied on the
					// next tick.
					if (this.attackStarted) {
						// Beam attack: the beam is queued only once (guarded by `effectShown`),
						// and the controller is removed when the unit's `subKind` reaches 3.
						if (this.attackType == 2) {
							if (this.owner7.subKind == 3) {
								GameScreen.drawSelection(this.owner7.getTile(), this.owner7.kind, this.owner7);
								this.removed = true;
							}

							if (!this.effectShown) {
								if (this.level3 == 0) {
									this.visible = true;
								}
								GameScreen.queueBeam(80, this.owner7, this.owner6, this.owner7.x, this.owner7.y - 40, this.level3, (byte)0, 80);
								this.effectShown = true;
							}
						} else {
							GameScreen.drawSelection(this.owner7.getTile(), this.owner7.kind, this.owner7);
							this.owner6.attachTo(this.owner7);
							EffectManager.spawnTimed(this.attackType, this.owner6.x, this.owner6.y - this.owner6.getHealth() / 2);
							this.removed = true;
							BaseActor.showDamageText(this.level3, 0, this.owner6.x, this.owner6.y - this.owner6.getHealth() / 2, this.owner7.x > this.owner6.x ? -1 : 1);
							if (this.level3 == 0) {
								this.visible = true;
							}

							this.owner7.finish();
							// A target with no items left is detached; otherwise it receives the
							// collision.
							if (this.owner6.getItemCount() <= 0) {
								Unit.detach(this.owner6, this.owner7.level);
							} else {
								this.owner6.onCollide(this.owner7);
							}
						}
					}

					if (attackAnimId(this.owner7.kind, this.owner7.subKind) != -1) {
						this.attackType = attackAnimId(this.owner7.kind, this.owner7.subKind);
						this.attackStarted = true;
					}
				} else {
					// Once in range, `closeEnough` latches, so the unit keeps attacking even if
					// the target later moves beyond `range`.
					if (MathUtil.distance(this.owner7.x, this.owner7.y, this.owner6.x, this.owner6.y) < this.range || this.closeEnough) {
						this.closeEnough = true;
						this.owner7.goalX = this.owner7.x;
						this.owner7.goalY = this.owner7.y;
						this.stepX = 0;
						this.stepY = 0;
						// Enters attack state 7 only once, facing its goal at the target's
						// position at that moment.
						if (((Unit) this.owner7).state != 7) {
							this.owner7.subKind = 0;
							((Unit) this.owner7).state = 7;
							this.owner7.goalX = this.owner6.x;
							this.owner7.goalY = this.owner6.y;
						}

						if (this.attackStarted) {
							// In busy mode the target is paused while the attack plays out.
							this.owner6.setPaused(true);
							if (this.attackType == 2) {
								if (this.owner7.subKind == 3) {
									GameScreen.drawSelection(this.owner7.getTile(), this.owner7.kind, this.owner7);
									this.removed = true;
								}

								if (!this.effectShown) {
									GameScreen.queueBeam(80, this.owner7, this.owner6, this.owner7.x, this.owner7.y - 40, this.level3, (byte)0, 80);
									this.effectShown = true;
								}
							} else {
								GameScreen.drawSelection(this.owner7.getTile(), this.owner7.kind, this.owner7);
								this.owner6.attachTo(this.owner7);
								this.owner6.onCollide(this.owner7);
								EffectManager.spawnTimed(this.attackType, this.owner6.x, this.owner6.y - this.owner6.getHealth() / 2);
								this.removed = true;
								BaseActor.showDamage(this.level3, 0, this.owner6.x, this.owner6.y - 40);
								this.owner7.finish();
								if (this.owner6.getItemCount() <= 0) {
									Unit.detach(this.owner6, this.owner7.level);
								}
							}
						}

						if (attackAnimId(this.owner7.kind, this.owner7.subKind) != -1) {
							this.attackType = attackAnimId(this.owner7.kind, this.owner7.subKind);
							this.attackStarted = true;
						}
					}

					if (!this.closeEnough) {
						this.offsetX = this.owner6.x - this.x3;
						this.offsetY = this.owner6.y - this.y3;
						this.angle = MathUtil.angleOf(this.offsetX, this.offsetY);
						// Converts the angle to a per-tick step. The `>> 10` divides the
						// 1024-scaled trig value, rounding toward negative infinity. For example,
						// angle 0 with cos 1024 gives stepX = 15.
						this.stepX = this.speed2 * MathUtil.cos(this.angle) >> 10;
						this.stepY = this.speed2 * MathUtil.sin(this.angle) >> 10;
						this.owner7.direction = MathUtil.angleBetween(this.owner7, this.owner6);
						this.owner7.subKind = 0;
						((Unit) this.owner7).state = 6;
						this.owner7.goalX = this.owner6.x;
						this.owner7.goalY = this.owner6.y;
						this.owner7.x += this.stepX;
						this.owner7.y += this.stepY;
						this.owner7.advance();
					}
				}
			} else {
				// With no target the unit stops where it stands, returns to state 0 and the
				// controller ends.
				if (GameScreen.busy) {
					this.stepX = 0;
					this.stepY = 0;
					this.owner7.goalX = this.owner7.x;
					this.owner7.goalY = this.owner7.y;
				}

				((Unit) this.owner7).state = 0;
				this.removed = true;
			}

		}
	}

	public final void update() {
		this.updateAttack();
	}
}
