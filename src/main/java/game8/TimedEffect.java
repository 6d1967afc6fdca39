/*
 * Adds per-tick attack steps and frame stepping to Monster, keyed by
 * Monster2.getAttackSequenceKey(). updateAi spawns a SpriteEffect at a set animation frame and
 * raises moving. Key 9 instead waits out countdown, which onHurt and keys 8 and 10 reset.
 * advanceAnim walks the matching Sequence and finishes the listener when the sequence ends.
 */
package game8;

/**
 * An actor whose attack behaviour and frame stepping depend on the value from Monster2.getAttackSequenceKey()
 * (8, 9 or 10).
 */
public final class TimedEffect extends Monster {

	public TimedEffect(int objectId) {
		super(objectId);
	}

	public TimedEffect() {
	}

	public final void update() {
		super.update();
	}

	/**
	 * Ticks left before key 9 fires its effect. onHurt sets it to 0, so a hit makes the effect
	 * fire on the next tick that is not moving.
	 */
	public int countdown;

	public final void updateAi() {
		super.updateAi();
		if (Monster2.getAttackSequenceKey() == 8) {
			countdown = 0;
			if (!attacking) {
				// The attacking flag makes this spawn happen once, at row 1, column 1.
				if (animRow == 1 && animCol == 1) {
					EntityPool.addAbove(new SpriteEffect(Monster2.getAttackSequenceKey(), this,
							targets, damageValues));
					attacking = true;
				}

			}
			if (!moving) {
				if (animRow == 2 && animCol == 9) {
					moving = true;
				}
			}
		} else if (Monster2.getAttackSequenceKey() == 10) {
			countdown = 0;
			// Nothing guards this branch, so an effect is added on every call while this frame is
			// current.
			if (animRow == 1 && animCol == 7) {
				EntityPool.addAbove(new SpriteEffect(Monster2.getAttackSequenceKey(), this, targets,
						damageValues));
				return;
			}
		} else if (Monster2.getAttackSequenceKey() == 9) {

			if (!attacking) {
				attacking = true;
				// The listener's end time is set far ahead, and advanceAnim finishes it when the
				// sequence wraps.
				listener = new SkillEffect(231, this.posX, this.posY, -1L);
				listener.endTime = System.currentTimeMillis() + 1000000;
				onEvent(listener, this.posX, this.posY);
				countdown = 20;
				new StringBuffer("Tao eff con doi ").append(moving).toString();
			}

			if (!moving) {
				// Trace: countdown is 20 after the first call and drops by one per call. On the
				// 21st call it reads 0, the effect fires and it ends at -1.
				if (countdown <= 0) {
					moving = true;

					EntityPool.addAbove(new SpriteEffect(Monster2
							.getAttackSequenceKey(), this, targets, damageValues));

					new StringBuffer("Time delay :").append(countdown)
							.toString();
				}

				countdown--;
			}
		}
	}

	public final void advanceAnim() {
		short id = Monster2.getAttackSequenceKey();
		Object value;
		if ((value = GameScreen.monsterSequences.get(new StringBuffer(String
				.valueOf(id)).toString())) != null) {
			Sequence seq = (Sequence) value;
			byte[][] frames = seq.frames;
			// facingVertical 1 reads altFrames instead of frames.
			if (this.facingVertical == 1) {
				frames = seq.altFrames;
			}
			byte[] row = frames[animRow];
			this.frame = row[animCol];
			animCol++;
			if (this.animCol > row.length - 1) {
				animRow++;
				animCol = 0;
				if (animRow > frames.length - 1) {
					// Key 9 holds on the last row and replays it. Other keys reset to row 0 and
					// frame 0, clear actionStatus and finish any listener.
					if (id == 9) {
						animRow = frames.length - 1;
						this.frame = row[animCol];
						return;
					}
					this.animRow = 0;
					frame = 0;
					actionStatus = 0;
					if (this.listener != null) {
						this.listener.finish();
						return;
					}
				}
			}
		} else

			this.actionStatus = 0;
	}

	public final void onHurt(int value) {
		super.onHurt(value);
		countdown = 0;
	}
}
