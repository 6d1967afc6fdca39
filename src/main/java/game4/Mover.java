/*
 * Holds position, velocity, health and other state for a moving game object. Each step call
 * advances it one tick: it adds velocity to position, ticks every Timer in children, and drops
 * tail once it has expired.
 */
package game4;

public final class Mover {
	public int age;
	public boolean done;
	public int startX;
	public Timeout tail;
	public byte kind;
	public byte tag;
	public int level;
	public int param;
	public int radius;
	public int x;
	public int y;
	public int width;
	public int height;
	public int velX;
	public int velY;
	public int phase = 0;
	public int maxHp;
	public int hp;
	public byte variant;
	public ObjectList children = new ObjectList();

	static {
		Static.regClass(62);
		cinitclone();
	}

	public static void cinitclone () {
	}

	public Mover () {
		super();
	}

	public Mover (final int x, final int y) {
		super();
		this.x = x;
		this.y = y;
	}

	public Mover (final int x, final int y, final int param, final int tag) {
		super();
		this.x = x;
		this.y = y;
		this.param = param;
		this.tag = (byte) tag;
		this.startX = x;
		// Only this four-argument constructor sets variant, through
		// GameScreen3.menuPanel.nextInt(2), and records startX; the other constructors leave both
		// at 0.
		this.variant = (byte) GameScreen3.menuPanel.nextInt(2);
	}

	public final void step () {
		this.age++;
		this.x += this.velX;
		this.y += this.velY;
		for (int i = 0; i < this.children.size(); i++) {
			// Every entry in children must be a Timer, or this cast throws ClassCastException.
			final Timer t = (Timer) this.children.get(i);
			t.tick();
		}
		if (this.tail != null && this.tail.expired()) this.tail = null;
	}

	public static void clears () {
	}
}
