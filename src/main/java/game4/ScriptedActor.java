/*
 * A Monster whose updateAi adds attack timing chosen by Monster2.getRadius(). Value 8 fires one
 * hit effect at frame (1,1) and sets dead2 at (2,9), and value 10 fires a hit on every call that
 * finds frame (1,7). Value 9 starts a skill effect and fires one delayed hit when countdown runs
 * out. advanceFrame2 steps through the matching AnimationData rows, wrapping to the start except
 * for value 9, and onHit zeroes countdown.
 */
package game4;

public final class ScriptedActor extends Monster {
	/**
	 * Calls left before the delayed hit under value 9; values 8 and 10 reset it to 0 on each call.
	 */
	public int countdown;

	public ScriptedActor() {
	}

	public ScriptedActor(int id) {
		super(id);
	}

	public final void update() {
		super.update();
	}

	public final void updateAi() {
		super.updateAi();
		if (Monster2.getRadius() == (short) 8) {
			this.countdown = 0;
			// attacking keeps this hit to a single firing while it stays set.
			if (!this.attacking && this.frameRow == (byte) 1 && this.frameCol == (byte) 1) {
				ObjectLists.addFront(new HitEffect2(Monster2.getRadius(), this, this.targets, this.damageValue));
				this.attacking = true;
			}
			if (!this.dead2 && this.frameRow == (byte) 2 && this.frameCol == (byte) 9) {
				this.dead2 = true;
				return;
			}
			return;
		} else if (Monster2.getRadius() == 10) {
			this.countdown = 0;
			if (this.frameRow == (byte) 1 && this.frameCol == 7) {
				ObjectLists.addFront(new HitEffect2(Monster2.getRadius(), this, this.targets, this.damageValue));
				return;
			}
			return;
		} else if (Monster2.getRadius() != 9) {
			return;
		} else {
			// The first call creates effect 231 with an end time 1,000,000 ms ahead and sets
			// countdown to 20. Because it is decremented in that same call, the hit fires on the
			// 21st call unless onHit zeroes countdown sooner.
			if (!this.attacking) {
				this.attacking = true;
				this.target5 = new SkillEffect(231, this.posX, this.posY, -1);
				this.target5.endTime = System.currentTimeMillis() + 1000000;
				sendEvent(this.target5, this.posX, this.posY);
				this.countdown = 20;
				// leftover debug message, the result is unused
				new StringBuffer("Tao eff con doi ").append(this.dead2).toString();
			}
			if (!this.dead2) {
				if (this.countdown <= 0) {
					this.dead2 = true;
					ObjectLists.addFront(new HitEffect2(Monster2.getRadius(), this, this.targets, this.damageValue));
					new StringBuffer("Time delay :").append(this.countdown).toString();
				}
				this.countdown--;
				return;
			}
			return;
		}
	}

	public final void advanceFrame2() {
		short si = Monster2.getRadius();
		Object obj = GameScreen3.bottomTabs.get(new StringBuffer(String.valueOf(si)).toString());
		if (obj != null) {
			byte[][] pieces = ((AnimationData) obj).frames;
			if (this.variant == (byte) 1) {
				pieces = ((AnimationData) obj).altFrames;
			}
			byte[] arr = pieces[this.frameRow];
			this.currentFrame = arr[this.frameCol];
			this.frameCol++;
			if (this.frameCol > arr.length - 1) {
				this.frameRow++;
				this.frameCol = 0;
				if (this.frameRow > pieces.length - 1) {
					// type 9 holds on its last row instead of looping
					if (si == (short) 9) {
						this.frameRow = (byte) (pieces.length - 1);
						// frameCol is already 0 here, so the last row's first frame is shown and
						// later calls replay that row.
						this.currentFrame = arr[this.frameCol];
						return;
					}
					this.frameRow = 0;
					this.currentFrame = 0;
					this.animTimer = 0;
					// On wrap, the skill effect started in updateAi, if any, restarts along with
					// the animation.
					if (this.target5 != null) {
						this.target5.restart();
						return;
					}
					return;
				}
				return;
			}
			return;
		}
		// No animation data exists for this key, so only the timer is reset.
		this.animTimer = 0;
	}

	public final void onHit(int dmg) {
		super.onHit(dmg);
		// Once the value-9 skill effect has started, zeroing countdown makes the next updateAi
		// fire the pending delayed hit at once.
		this.countdown = 0;
	}

}
