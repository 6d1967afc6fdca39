/*
 * Plays a monster's battle animation chosen by the current Input key state. advanceFrame2 walks
 * the frame table row by row. At the animation's start, updateAi spawns hit effects or damage text
 * for each target. When the rows run out, state 9 holds its last row, while any other state
 * rewinds, clears flag and passes control to target5.updateAi.
 */
package game4;

public final class BattleEffect extends Monster {
	public final void advanceFrame2() {
		short state = Input.getKeyState();
		Object obj = Resources.animations.get(new StringBuffer(String.valueOf(state)).toString());
		if (obj != null) {
			AnimationData animationData = (AnimationData)obj;
			byte rows[][] = animationData.frames;
			// mode 1 plays altFrames instead of frames for the same state.
			if (mode == 1)
				rows = animationData.altFrames;
			byte row[] = rows[frameRow];
			frameValue = row[frameCol];
			frameCol += 1;
			if (frameCol > row.length - 1) {
				frameRow += 1;
				frameCol = 0;
				// Past the last row, state 9 keeps showing the final row, which it indexes with
				// the column already reset to 0.
				if (frameRow > rows.length - 1)
					if (state == 9) {
						frameRow = rows.length - 1;
						frameValue = row[frameCol];
					} else {
						frameRow = 0;
						frameValue = 0;
						flag = 0;
						if (target5 != null)
							target5.updateAi();
					}
			}
		} else {
			flag = 0;
		}
	}

	public final void onHit(int i) {
		
		super.onHit(i);
	}

	public final void updateAi() {
		super.updateAi();
		if (Input.getKeyState() == 15) {
			// Effects fire only while the animation sits at row 0, column 0, its starting
			// position.
			if (frameRow == 0 && frameCol == 0) {
				HitEffect2 hitEffect2 = new HitEffect2(14, this, targets, damages);
				ObjectLists.addFront(hitEffect2);
			}
		} else if (Input.getKeyState() == 14) {
			if (frameRow == 0 && frameCol == 0) {
				for (int i = 0; i < targets.size(); i++) {
					GameObject gameObject;
					// Damage shows as "-" followed by the value, 35 above the target.
					if ((gameObject = (GameObject) targets.get(i)) != null)
						Game.screen.addText((new StringBuffer("-")).append(damages[i]).toString(), 2, gameObject.x8, gameObject.y5 - 35, -1, -2);
				}

			}
		} else if (Input.getKeyState() == 16 && frameRow == 0 && frameCol == 0) {
			for (int i = 0; i < targets.size(); i++) {
				GameObject gameObject;
				if ((gameObject = (GameObject) targets.get(i)) != null) {
					HitEffect hitEffect = new HitEffect(gameObject, i + 5, damages[i]);
					ObjectLists.addFront(hitEffect);
				}
			}

		}
	}
	public final void update() {
		super.update();

	}

	public BattleEffect() {
	}

	public BattleEffect(int i) {
		super(i);
	}
}
