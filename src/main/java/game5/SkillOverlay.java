/*
 * Adds skill visuals to a Monster, keyed on size.getId(). updateAi runs the Monster AI first, then
 * spawns output for the current targets and damages only on animation cell (0,0). advanceAnimation
 * walks this id's AnimationData from GameScreen.buttonB2 one cell per call and uses variantFrames
 * when variant is 1.
 */
package game5;

public final class SkillOverlay extends Monster {

	public SkillOverlay() {
		super();
	}

	public SkillOverlay(int i) {
		super(i);
	}

	public final void update() {
		super.update();
	}

	public final void updateAi() {
		super.updateAi();
		if (size.getId() == 15) {
			if (animRow == 0 && animCol == 0) {
				EffectManager.addActive(new EffectSprite(14, this,  targets,  damages));
			}
		} else if (size.getId() == 14) {
			if (animRow == 0 && animCol == 0) {
				// damages[i] is shown for targets entry i, so the two must stay aligned.
				for(int i = 0; i < targets.size(); i ++) {
					Actor2 tc = (Actor2) targets.get(i);
					if(tc != null) {
						Game.playerState.showFloatingText("-" + damages[i], 2, tc.x, tc.y - 35, -1, 0 - 2);
					}
				}
			}
		} else if (size.getId() == 16) {
			if (animRow == 0 && animCol == 0) {
				for(int i = 0; i < targets.size(); i ++) {
					Actor2 tc = (Actor2) targets.get(i);
					if(tc != null) {
						DamageText t = new DamageText(tc,5 + i, damages[i]);
						EffectManager.addActive(t);
					}
				}
			}
		}

	}

	public final void advanceAnimation() {
		short size = this.size.getId();
		AnimationData ac = null;
		Object cc = GameScreen.buttonB2.get(new StringBuffer(String.valueOf(size)).toString());
		if (cc != null) {
			ac = (AnimationData) cc;
			byte[][] frames = ac.frames;
			if (variant == 1) {
				frames = ac.variantFrames;
			}
			byte[] row = frames[animRow];
			frameValue = row[animCol];
			animCol++;
			// Past the last cell of the last row, the animation wraps to cell (0,0), resets
			// frameValue and level4, and tells listener it has completed.
			if (animCol > row.length - 1) {
				animRow++;
				animCol = 0;
				if (animRow > frames.length - 1) {
					// Kind 9 holds its last row instead of looping
					if (size == 9) {
						animRow = frames.length - 1;
						frameValue = row[animCol];
					} else {
						animRow = 0;
						frameValue = 0;
						level4 = 0;
						if (listener != null) {
							listener.onComplete();
						}
					}
				}
			}
		} else {
			// With no animation data for this id, level4 drops to 0.
			level4 = 0;
		}
	}

	public final void reactToHit(int value) {
		super.reactToHit(value);
	}

}
