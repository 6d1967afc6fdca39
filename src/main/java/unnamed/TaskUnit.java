/*
 * A Monster whose attack tick also reads input: key 11 at byteIndex 8, or key 13 at byteIndex 10,
 * adds one BattleEffect2 built from the next Input.nextKey value to the high layer, then sets
 * isDying so this cannot repeat.
 */
package unnamed;

public final class TaskUnit extends Monster {
	public TaskUnit() {
	}

	public TaskUnit(int i) {
		super(i);
	}

	public final void update() {
		super.update();
	}

	public final void attackTick() {
		super.attackTick();
		short key;
		if ((key = Input.nextKey()) == 11) {
			if (isDying || byteIndex != 8)
				return;
			BattleEffect2 effect;
			spriteLayer.addHighObject(effect = new BattleEffect2(Input
					.nextKey(), this, level, ownerSlot));
			isDying = true;
			return;
		}
		if (key == 12)
			return;
		if (key == 13) {
			if (isDying || byteIndex != 10)
				return;
			BattleEffect2 effect;
			spriteLayer.addHighObject(effect = new BattleEffect2(Input
					.nextKey(), this, level, ownerSlot));
			isDying = true;
			return;
		}
	}
}
