/*
 * Drives a monster's per-frame attack behaviour in three variants chosen by Monster2.getSize():
 * 17, 18 and 19. In each variant, updateAi acts only while the animation sits at row 0, column 0.
 * For every non-null target it either spawns an effect with a "-damage" label, queues a
 * ScorePopup, or queues an attack through GameScreen. advanceAnimation steps animRow and animCol
 * through the AnimationData stored under the size key. After the last row it resets and calls the
 * listener's updateAi.
 */
package game5;

public final class BossFight extends Monster {

	public BossFight() {
	}

	public BossFight(int p1) {
		super(p1);
		GameUtils.log("tao boss ng tuyet");
	}

	public final void update() {
		super.update();
	}

	public final void updateAi() {
		super.updateAi();
		// units and damages are parallel, so damages[i] is the amount shown for units.get(i).
		if (Monster2.getSize() == 17) {

			if (animRow == 0 && animCol == 0) {
				for (int i = 0; i < units.size(); i++) {
					Actor2 target;
					if ((target = (Actor2) units.get(i)) != null) {
						EffectManager.spawnActive(target.x, target.y - 35, 54);
						GameCanvas.screen.addLabel((new StringBuffer("-"))
								.append(damages[i]).toString(), 2, target.x, target.y
								- 35, -1, -2);
					}
				}
				return;
			}
		} else if (Monster2.getSize() == 18) {
			if (animRow == 0 && animCol == 0) {
				for (int i = 0; i < units.size(); i++) {
					Actor2 target;
					if ((target = (Actor2) units.get(i)) != null) {
						ScorePopup popup;
						EffectManager.addActive((popup = new ScorePopup(target,
								damages[i], x)));
					}
				}
				return;
			}
		} else if (Monster2.getSize() == 19) {
			if (animRow == 0 && animCol == 0) {
				for (int i = 0; i < units.size(); i++) {
					Actor2 target;
					if ((target = (Actor2) units.get(i)) != null) {
						GameScreen.queueAttack(
								19, this, target, x, y, damages[i], 120);
					}
				}
				return;
			}
		}
	}

	public final void advanceAnimation() {
		short size = Monster2.getSize();
		Object obj = null;
		AnimationData data = null;
		// Frame tables are keyed by the size written as text, e.g. size 17 looks up "17"; when
		// there is no entry, only the attack timer is cleared.
		if ((obj = GameScreen.buttonB2
				.get((new StringBuffer(String.valueOf(size)))
						.toString())) != null) {
			byte[][] frames = (data = (AnimationData) obj).frames;
			if (variant == 1)
				frames = ((AnimationData) (data)).altFrames;
			byte[] row = frames[animRow];
			frameIndex = row[animCol];
			// Example: a row of length 3 yields frames at animCol 0, 1 and 2, and then the
			// increment to 3 moves on to the next row.
			if (++animCol > row.length - 1) {
				animRow++;
				animCol = 0;
				if (animRow > frames.length - 1) {
					// Size 9 stays on its last row instead of looping back, so it never clears the
					// timer or calls the listener.
					if (size == 9) {
						animRow = (byte) (frames.length - 1);
						frameIndex = row[animCol];
					}
					else
					{
						animRow = 0;
						frameIndex = 0;
						attackTimer = 0;
						if (listener != null)
							listener.updateAi();	
					}
				}
			}
		} else {
			attackTimer = 0;
		}
	}

	public final void reactToHit(int i) {
		super.reactToHit(i);
	}

}
