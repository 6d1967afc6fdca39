/*
 * Boss monster that adds per-target hit effects on top of the base monster's AI and drives its own
 * frame animation. Both updateAi and advanceAnim branch on Monster2.getAttackSequenceKey().
 * advanceAnim walks the registered Sequence one cell per call and notifies listener when a
 * sequence ends. updateAi spawns one effect for each entry in targets, paired by index with
 * damageValues, while the animation sits at its first cell.
 */
package game8;

public final class BossMonster extends Monster {

	public BossMonster() {
		super();
	}

	public BossMonster(int type) {
		super(type);
		GameUtil.log("tao boss ng tuyet");
	}

	public final void update() {
		super.update();
	}

	public final void updateAi() {
		super.updateAi();

		// Effects fire only while animRow and animCol are both 0, the position advanceAnim resets
		// to when a sequence ends; key 17 plays sheet 54 with floating damage text, 18 adds a
		// RiseEffect, 19 an area effect.
		if (Monster2.getAttackSequenceKey() == 17) {
			if (this.animRow == 0 && this.animCol == 0) {
				for (int i = 0; i < this.targets.size(); i++) {
					GameObject victim = (GameObject) this.targets.get(i);
					if (victim != null) {
						EntityPool.playSheetAbove(victim.posX, victim.posY - 35, 54);
						GameCanvas.gameScreen.addScrollText("-" + this.damageValues[i], 2, victim.posX, victim.posY - 35, -1, -2);
					}
				}
			}
		} else if (Monster2.getAttackSequenceKey() == 18) {
			if (this.animRow == 0 && this.animCol == 0) {
				for (int i = 0; i < this.targets.size(); i++) {
					GameObject victim = (GameObject) this.targets.get(i);
					if (victim != null) {
						RiseEffect rise = new RiseEffect(victim, this.damageValues[i], this.posX);
						EntityPool.addAbove(rise);
					}
				}
			}
		} else if (Monster2.getAttackSequenceKey() == 19) {
			if (this.animRow == 0 && this.animCol == 0) {
				for (int i = 0; i < this.targets.size(); i++) {
					GameObject victim = (GameObject) this.targets.get(i);
					if (victim != null)
						GameScreen.addAreaEffect(19, this, victim, this.posX, this.posY, this.damageValues[i], 120);
				}
			}
		}
	}

	/**
	 * The sequence is looked up by the key's decimal string. If none is registered, only actionStatus (the action state)
	 * is reset.
	 */
	public final void advanceAnim() {
		short key = Monster2.getAttackSequenceKey();
		Object cached = GameScreen.monsterSequences.get(key + "");

		if (cached != null) {
			Sequence anim = (Sequence) cached;
			byte[][] seq = anim.frames;
			// A facingVertical of 1 selects the alternate frame table; any other value uses
			// frames.
			if (this.facingVertical == 1)
				seq = anim.altFrames;
			byte[] row = seq[this.animRow];
			this.frame = row[this.animCol];

			// With rows of 3 and 2 frames, cells are shown as (0,0), (0,1), (0,2), (1,0), (1,1),
			// and the next call finds the end.
			this.animCol += 1;

			if (this.animCol > row.length - 1) {
				this.animRow += 1;
				this.animCol = 0;
				if (this.animRow > seq.length - 1) {
					// Key 9 holds on its last row instead of wrapping: frame becomes that row's
					// first frame, actionStatus is kept and the listener is not called.
					if (key == 9) {
						this.animRow = (byte) (seq.length - 1);
						this.frame = row[this.animCol];
						return;
					}
					this.animRow = 0;
					this.frame = 0;
					this.actionStatus = 0;
					if (this.listener != null)
						this.listener.finish();
				}
			}
		} else
			this.actionStatus = 0;
	}

	public final void onHurt(int type) {
		super.onHurt(type);
	}

}
