/*
 * Keeps two static sprite lists that the helpers fill: the Back helpers add to enemies and the
 * Front helpers add to bullets. The static initializer creates both lists through cinitclone, and
 * clears sets them to null, so any helper called after clears and before cinitclone throws
 * NullPointerException. updateAll and drawAll each walk one list per frame.
 */
package game4;

public final class ObjectLists extends ObjectList {
	public static ObjectLists enemies;
	public static ObjectLists bullets;

	static {
		Static.regClass(63);
		cinitclone();
	}

	public ObjectLists () {
		super();
	}

	public final void updateAll () {
		// Walks backwards so removeAt(i) only shifts entries already visited; removing index 3 of
		// 5 leaves indices 0..2, still to be visited, unchanged.
		for (int i = this.size() - 1; i >= 0; i--) {
			final Sprite2 obj = (Sprite2) this.get(i);
			if (obj != null) {
				obj.update();
				if (obj.finished) this.removeAt(i);
			}
		}
	}

	public final void drawAll (final ScaledGraphics g) {
		for (int i = 0; i < this.size(); i++) {
			final Sprite2 obj = (Sprite2) this.get(i);
			// A sprite is drawn unless it is dead and GameScreen3.isVisible also rejects it.
			if (obj != null && (!obj.dead || GameScreen3.isVisible(obj))) obj.draw(g);
		}
	}

	public static void spawnFrontEffect (final int type, final int x, final int y) {
		bullets.add(new SpriteSheet(type, x, y, 0));
	}

	public static void spawnBackProjectile (final int n, final int a, final int b) {
		enemies.add(new SkillEffect(n, a, b, n));
	}

	public static void spawnFrontProjectile (final int n, final int a, final int b) {
		bullets.add(new SkillEffect(n, a, b, n));
	}

	public static void spawnFrontProjectileTargeted (final int n, final int a, final int b, final Character tgt) {
		final SkillEffect ep = new SkillEffect(n, a, b, n);
		// Only this variant sets owner, to the given Character, before the effect goes into
		// bullets.
		ep.owner = tgt;
		bullets.add(ep);
	}

	public static void clears () {
		enemies = null;
		bullets = null;
	}

	public static void cinitclone () {
		enemies = new ObjectLists();
		bullets = new ObjectLists();
	}

	public static void addFront (final Sprite2 s) {
		bullets.add(s);
	}

	public static void addBack (final Sprite2 s) {
		enemies.add(s);
	}

	public static void spawnBackEffect (final int type, final int x, final int y) {
		enemies.add(new SpriteSheet(type, x, y, 0));
	}
}
