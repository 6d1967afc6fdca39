/*
 * Runs one battle monster's attack animation for the current BattleState range. advanceAnimation
 * steps a frameIndex/byteIndex cursor through the byte table for that range. attackTick runs the
 * parent tick first, then adds BattleEffect2 objects to EffectManager when that cursor reaches set
 * positions. isDying and isAttacking act as one-shot flags, and delayTicks only counts down for
 * range 9.
 */
package unnamed;

public final class FrameAnimator extends Monster {

	public int delayTicks;

	public FrameAnimator() {

	}

	public FrameAnimator(int value) {
	    super(value);
	}

	public final void update() {
		super.update();
	}
	public final void attackTick() {
		super.attackTick();
		// Range 8 adds its effect once, guarded by isDying, when the cursor reaches frame 1, byte
		// 1.
		if (BattleState.getRange() == 8) {
			this.delayTicks = 0;
			if (!this.isDying && this.frameIndex == 1 && this.byteIndex == 1) {
				EffectManager.addObject(new BattleEffect2(BattleState.getRange(), this, attackSpeed, attackLevel));
				this.isDying = true;
			}
			if (!this.isAttacking && this.frameIndex == 2 && this.byteIndex == 9) {
				this.isAttacking = true;
				return;
			}
		} else if (BattleState.getRange() == 10) {
			this.delayTicks = 0;
			// No flag guards this, so an effect is added on every call that finds the cursor at
			// frame 1, byte 7.
			if (this.frameIndex == 1 && this.byteIndex == 7) {
				EffectManager.addObject(new BattleEffect2(BattleState.getRange(), this, attackSpeed, attackLevel));
				return;
			}
		} else if (BattleState.getRange() == 9) {
			// The first call places the SkillEffect and sets delayTicks to 20. That same call
			// already counts down to 19, so the effect is added on the 21st call, when the count
			// reads 0.
			if (!this.isDying) {
				this.isDying = true;
				this.skillSet = new SkillEffect(231, this.x, this.y, -1L);
				this.skillSet.endTime = System.currentTimeMillis() + 1000000L;
				this.placeEffect(this.skillSet, this.x, this.y);
				this.delayTicks = 20;
				(new StringBuffer().append("Tao eff con doi "). append(this.isAttacking)).toString();
			}
			if (!this.isAttacking) {
				if (this.delayTicks <= 0) {
					this.isAttacking = true;
					EffectManager.addObject(new BattleEffect2(BattleState.getRange(), this, attackSpeed, attackLevel));
					new StringBuffer().append("Time delay :").append(this.delayTicks).toString();
				}
				this.delayTicks--;
			}
		}
	}

	public final void advanceAnimation() {
		short range = BattleState.getRange();
		Object data;
		// The key is the range as a decimal string, so 9 becomes "9". With no table for the range,
		// actionState just drops to 0.
		if((data = GameScreen.animationTable.get(new StringBuffer().append(range).toString())) != null) {
			ByteTable scd = (ByteTable)data;
			byte[][] frames = scd.frames;
			if (this.facing == 1) {
				frames = scd.altFrames;
			}
			byte[] frame = frames[this.frameIndex];
			this.frameValue = frame[this.byteIndex];
			this.byteIndex++;
			// Example with 3-byte rows: after byte 2 is read, byteIndex becomes 3, so the cursor
			// moves to the next row. Past the last row, ranges other than 9 wrap to row 0, clear
			// frameValue and actionState, and finish skillSet.
			if (this.byteIndex > frame.length - 1) {
				this.frameIndex++;
				this.byteIndex = 0;
				if (this.frameIndex > frames.length - 1) {
					// range 9 holds on its last frame
					if (range == 9) {
						this.frameIndex = frames.length - 1;
						this.frameValue = frame[this.byteIndex];
					} else {
						this.frameIndex = 0;
						this.frameValue = 0;
						this.actionState = 0;
						if (this.skillSet != null) {
							this.skillSet.finish();
						}
					}
				}
			}
		} else {
			this.actionState = 0;
		}
	}

	public final void setValue(int v) {
		super.setValue(v);
		this.delayTicks = 0;
	}
}
