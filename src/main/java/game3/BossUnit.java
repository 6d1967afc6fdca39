/*
 * Extends Monster with per-target hit effects and a frame animation driven by a table and keyed by
 * getSize2(). updateAttack runs the parent step, then for ids 17, 18 and 19 spawns one effect per
 * non-null entry of targets, pairing each with damageValues at the same index. updateAnimation
 * reads frame rows from GameScreen.shopEK under the decimal string of that id and steps frameCol
 * and frameRow, which the attack branches test to find the start of the sequence.
 */
package game3;

public final class BossUnit extends Monster {

	public BossUnit() {

	}

	public BossUnit(int mapId) {
		super(mapId);

		Helper.log("tao boss ng tuyet");

	}

	public final void update() {
		super.update();
	}

	public final void updateAttack() {
		super.updateAttack();
		if (getSize2() == 17) {
			// Fires only at row 0 column 0, so the effects start with the sequence instead of
			// repeating on every tick.
			if (frameRow == 0 && frameCol == 0) {
				for (int i = 0; i < targets.size(); i++) {
					GameObject _p;
					if ((_p = (GameObject) targets.get(i)) != null) {
						EffectList.addSpriteBack(_p.posX, _p.posY - 35, 54);
						// Shows the damage with a leading minus, so 120 displays as -120.
						MainCanvas.gameScreen.showText("-".concat(new StringBuffer().append(damageValues[i]).toString()), 2, _p.posX,
								_p.posY - 35, -1, (short) -2);
					}
				}
			}
		} else if (getSize2() == 18) {
			if (frameRow == 0 && frameCol == 0) {
				for (int i = 0; i < targets.size(); i++) {
					GameObject _p;
					if ((_p = (GameObject) targets.get(i)) != null) {
						RewardPopup _rw;
						EffectList.addEffect(_rw = new RewardPopup(_p, damageValues[i],
								this.posX));
					}
				}
			}
		} else if (getSize2() == 19) {
			if (frameRow == 0 && frameCol == 0) {
				for (int i = 0; i < targets.size(); i++) {
					GameObject _p;
					if ((_p = (GameObject) targets.get(i)) != null) {
						GameScreen.addTimedEffect(19, this, _p, this.posX, this.posY,
								damageValues[i], (short) 120);
					}
				}
			}
		}
	}

	public final void updateAnimation() {
		short _idS = getSize2();
		Object _ok;
		// With no table stored for this id, animRunning is cleared and nothing else changes.
		if ((_ok = (Object) GameScreen.shopEK.lookup(new StringBuffer()
				.append(_idS).toString())) != null) {
			ByteTable table;
			byte[][] frames = (table = (ByteTable) _ok).frames;
			if (this.variant == 1)
				frames = table.altFrames;
			byte[] row = frames[this.frameRow];
			this.frameValue = row[this.frameCol];
			if (++this.frameCol > row.length - 1) {
				this.frameCol = 0;
				if (++this.frameRow > frames.length - 1) {
					// Id 9 holds on the last row instead of looping; since frameCol was reset to
					// 0, frameValue becomes that row's first entry. Other ids rewind, stop and
					// notify animationListener.
					if (_idS == 9) {
						this.frameRow = frames.length - 1;
						this.frameValue = row[this.frameCol];
					} else {
						this.frameRow = 0;
						this.frameValue = 0;
						this.animRunning = 0;
						if (this.animationListener != null)
							this.animationListener.onAnimationEnd();
					}

				}
			}
		} else
			this.animRunning = 0;
	}

	public final void interruptAction(int type) {
		super.interruptAction(type);
	}

}
