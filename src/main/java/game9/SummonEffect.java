/*
 * Fires a burst of identical shots from a stored point at a linked target: one from the
 * constructor and one more on every third tick, with the sixth tick marking the effect finished.
 * Every shot goes to SpriteManager and into shots, which setValue() walks.
 */
package game9;

public final class SummonEffect extends DamageEffect {

	public byte ticks;

	public ObjectList shots = new ObjectList();

	public SummonEffect(short px, short py, Entity byEntity, Entity toEntity) {
		source = byEntity;

		posX7 = px;
		posY6 = py;
		linkedActor = toEntity;

		Shot createdEffect = new Shot(px, py, byEntity, (byte) 71, (byte) -2, (byte) 0, (byte) 30);
		createdEffect.linkedActor = toEntity;
		shots.add(createdEffect);
		SpriteManager.addPlayerSprite(createdEffect);
	}

	public SummonEffect(short px, short py, Entity byEntity, Entity toEntity, int damage) {
		source = byEntity;
		value = damage;

		posX7 = px;
		posY6 = py;
		linkedActor = toEntity;

		DamageEffect createdEffect = new Shot(px, py, byEntity, (byte) 71, (byte) -2, (byte) 0, (byte) 30);
		// A damage of 0 or less marks the effect done at once, though the shot is still created
		// and registered.
		if (damage <= 0) {
			done = true;
		}
		createdEffect.linkedActor = toEntity;
		createdEffect.setValue(damage);
		shots.add(createdEffect);
		SpriteManager.addPlayerSprite(createdEffect);
	}

	public final void tick() {
		DamageEffect createdEffect;
		ticks++;
		// spawns another shot every third tick
		if (ticks % 3 == 0) {
			createdEffect = new Shot((short) posX7, (short) posY6, source, (byte) 71, (byte) -2, (byte) 0, (byte) 30);
			if (value <= 0) {
				done = true;
			}
			createdEffect.linkedActor = linkedActor;
			createdEffect.setValue(value);
			shots.add(createdEffect);
			SpriteManager.addPlayerSprite(createdEffect);
		}
		// Ticks 3 and 6 spawn a shot each, so a full run adds two shots to the first, three in
		// total.
		if (ticks >= 6) {
			finished = true;
		}
	}

	public final void setValue(int damage) {
		int paramIndex;
		Shot createdEffect;
		for (paramIndex = 0; paramIndex < shots.size(); ++paramIndex) {
			createdEffect = (Shot) shots.get(paramIndex);
			if (createdEffect == null) {
				continue;
			}
			// Each non-null shot gets a third of the damage by integer division: damage 10 gives 3
			// apiece.
			createdEffect.setValue(damage / 3);
		}
	}
}
