/*
 * A burst effect that fires Bolt sprites at a target. The constructor launches one bolt, and
 * update launches two more, on frames 3 and 6, then expires. Every bolt is kept in sprites and
 * also registered with the high sprite layer, where it is drawn on its own.
 */
package unnamed;

public final class Emitter extends HitPopup {
	public byte frames;
	public ObjectList sprites;

	public Emitter(short posX, short posY, GameObject source, GameObject target) {
		this.source = source;
		this.posX = posX;
		this.posY = posY;
		this.target = target;
		this.sprites = new ObjectList();

		Bolt bolt = null;
		bolt = new Bolt(posX, posY, source, (byte) 71, (byte) -2, (byte) 0, (byte) 30);
		bolt.target = target;
		this.sprites.add(bolt);
		SpriteLayer.addHighObject(bolt);

	}

	public Emitter(short posX, short posY, GameObject source, GameObject target, int value) {
		this.source = source;
		this.value = value;
		this.posX = posX;
		this.posY = posY;
		this.target = target;
		this.sprites = new ObjectList();

		HitPopup bolt = null;
		bolt = new Bolt(posX, posY, source, (byte) 71, (byte) -2, (byte) 0, (byte) 30);
		// A value of zero or less marks the emitter done at once, yet the bolt is still given the
		// value, added and shown.
		if (value <= 0)
			this.done = true;
		bolt.target = target;
		bolt.setValue(value);
		this.sprites.add(bolt);
		SpriteLayer.addHighObject(bolt);

	}

	public final void update() {
		this.frames = (byte) (this.frames + 1);
		// spawn another bolt every third frame
		if (this.frames % 3 == 0) {
			HitPopup bolt = new Bolt((short) this.posX, (short) this.posY, this.source, (byte) 71, (byte) -2, (byte) 0,
					(byte) 30);
			if (this.value <= 0)
				this.done = true;
			bolt.target = this.target;
			bolt.setValue(this.value);
			this.sprites.add(bolt);
			SpriteLayer.addHighObject(bolt);
		}
		// Frames reach 6 on the sixth update, so three bolts are made in all, counting the
		// constructor's.
		if (this.frames >= 6) {
			expired = true;
		}
	}

	/**
	 * Gives each bolt currently in sprites a third of value by integer division, so 10 gives 3
	 * each; the cast expects every entry to be a Bolt.
	 */
	public final void setValue(int value) {
		for (int i = 0; i < this.sprites.size(); i++) {
			HitPopup bolt = (Bolt) this.sprites.get(i);
			if (bolt != null) {
				bolt.setValue(value / 3);
			}
		}
	}
}
