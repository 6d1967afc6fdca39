/*
 * Plays a monster-style attack animation whose frames come from GameScreen.monsterSequences under
 * the key Monster2.getAttackSequenceKey(), and spawns hit feedback when the sequence sits on its
 * first cell. updateAi reads targets and damageValues in parallel by index. advanceAnim walks
 * animCol across a row, then animRow down the rows, and notifies listener when the sequence wraps.
 */
package game8;

public final class ActionEffect extends Monster {

	public ActionEffect() {
	}

	public ActionEffect(int imageIndex) {
		super(imageIndex);
	}

	public final void update() {
		super.update();
	}

	public final void updateAi() {
		super.updateAi();
		// Keys 14, 15 and 16 each act only while the animation is on row 0, column 0; any other
		// key adds nothing to the base AI.
		switch (Monster2.getAttackSequenceKey()) {
		case 15: // '\017'
			if (animRow == 0 && animCol == 0) {
				EntityPool.addAbove(new SpriteEffect(14, this, targets, damageValues));
			}
			break;

		case 14: // '\016'
			if (animRow == 0 && animCol == 0) {
				for (int i = 0; i < targets.size(); i++) {
					GameObject victim;
					// damageValues is indexed like targets, so it needs an entry for every target
					// slot.
					if ((victim = (GameObject)targets.get(i)) != null)
						GameCanvas.gameScreen.addScrollText((new StringBuffer()).append("-").append(damageValues[i]).toString(), 2, victim.posX, victim.posY - 35, -1, -2);
				}

			}
			break;

		case 16: // '\020'
			if (animRow == 0 && animCol == 0) {
				for (int i = 0; i < targets.size(); i++) {
					GameObject victim;
					if ((victim = (GameObject)targets.get(i)) != null) {
						EntityPool.addAbove(new DamageText(victim, i + 5, damageValues[i]));
					}
				}

			}
			break;
		}
	}

	public final void advanceAnim() {
		short key = Monster2.getAttackSequenceKey();
		Object value;
		// Sequences are looked up by the key as a string; when none is found, actionStatus resets to
		// 0.
		if ((value = GameScreen.monsterSequences.get(String.valueOf(key))) != null) {
			Sequence seq;
			byte rows[][] = (seq = (Sequence)value).frames;
			if (facingVertical == 1)
				rows = seq.altFrames;
			byte row[] = rows[animRow];
			frame = row[animCol];

			if (++animCol > row.length - 1) {
				animRow++;
				animCol = 0;
				if (animRow > rows.length - 1) {
					// sequence 9 holds on its last row instead of looping
					if (key == 9) {
						animRow = rows.length - 1;
						// row still holds the last row and animCol was just reset to 0, so the
						// held frame is that row's first cell.
						frame = row[animCol];
						return;
					}
					// A wrap resets to the first row and actionStatus 0 before notifying the listener.
					animRow = 0;
					frame = 0;
					actionStatus = 0;
					if (listener != null)
						listener.finish();
				}
			}
		} else {
			actionStatus = 0;
		}
	}

	public final void onHurt(int effectType) {
		super.onHurt(effectType);
	}

}
