/*
 * Each update steps a looping animation frame and, while target is set, pins the point xs/ys above
 * the target by its getCount. It stops when the target's stance leaves 3. Once the target is
 * finished, it stops and queues one DelayedHit per entry of targets at the front of EffectList.
 */
package game7;

public final class Emitter extends Arrow {
	public TimedQuest target;
	public ObjectList targets = new ObjectList();

	public Emitter() {
		xs = new int[1];
		ys = new int[1];
	}

	public final void reset() {
	}

	public final void update() {
		frameIndex++;
		if (frameIndex >= ImageCache.frameCount(imageId)) {
			frameIndex = 0;
		}
		if (target != null) {
			xs[0] = ((Unit)target).posX;
			ys[0] = ((Unit)target).posY - target.getCount();
			if (((Actor)target).stance != 3) {
				stop();
				return;
			}
			if (target.finished) {
				stop();
				int count = targets.size();
				for (int i = 0; i < count; i++) {
					Unit victim = (Unit)targets.get(i);
					DelayedHit hitEffect = new DelayedHit(((Unit)target).posX, (short)(((Unit)target).posY - target.getCount()), victim, (byte) 119, (byte) 45, (byte) -2, (byte) 32, -victim.getCount() * 2 / 3);
					// values is read at the same index as targets, so it needs at least as many
					// entries as targets.
					hitEffect.value = values[i];
					hitEffect.source = target;
					hitEffect.damage = 233;
					EffectList.addFront(hitEffect);
				}
				return;
			}
		}
	}
}
