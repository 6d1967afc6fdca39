/*
 * Moves a sprite along a straight path toward a target Actor and applies the hit on arrival.
 * onPointer builds the path and picks frame and transform from the direction. update advances step
 * once per call and calls onArrive at the end of the path. draw renders the current frame at the
 * current path point.
 */
package game6;

// 투사체 이펙트 - 대상까지 경로를 따라 이동
public final class ProjectileEffect extends UiComponent {
	public ProjectileEffect(int index) {
		spriteIndex = index;
	}

	public final void draw(ScaledGraphics gfx) {
		if (SpriteSheet.getImage(spriteIndex) != null)
			gfx.drawRegion(SpriteSheet.getImage(spriteIndex), 0,
					frame * SpriteSheet.getFrameHeight(spriteIndex), SpriteSheet
							.getFrameWidth(spriteIndex), SpriteSheet.getFrameHeight(spriteIndex),
					transform, pathX[step], pathY[step], 3);
	}

	private int spriteIndex;

	public int step;

	public int damage;

	private int[] pathX;

	private int[] pathY;

	private int transform;

	public int frame;

	private Actor target;

	private Actor source;

	public final void onPointer(int ammo, int posX, int posY, int dmg, byte rank,
			Actor src, Actor tgt) {
		target = tgt;

		damage = dmg;

		source = src;

		int offsetX = 0;

		int offsetY = 0;

		int dx = target.posX - posX;

		// The aim point is the target's posY, adjusted by its getAmmo and getRank values.
		int dy = target.posY + target.getAmmo() - posY - target.getRank();

		// One point per 20 pixels of Manhattan distance, with at least 2. For dx 60 and dy 40 this
		// gives 5 points, each at i*dx/5, i*dy/5 from the start.
		int pathSize = (Math.abs(dx) + Math.abs(dy)) / 20;

		if (pathSize < 2) {
			pathSize = 2;
		}
		pathX = new int[pathSize];

		pathY = new int[pathSize];
		for (int i8 = 1; i8 < pathSize; i8++) {
			pathX[i8] = posX + i8 * dx / pathSize;
			pathY[i8] = posY + i8 * dy / pathSize;

		}
		// -dy is passed because screen y grows downward. The angle index selects frame and
		// transform from the Projectile2 tables.
		int i = MathUtil.angle(dx, -dy);

		i = Projectile2.indexForAngle(i);

		frame = Projectile2.animTable[i];

		transform = Projectile2.rangeTable[i];
	}

	public final void onSelect(int ammo, int rank, int posX, int posY,
			Actor src, Actor tgt, int power) {
	}

	public final void onCommand(int index) {
	}

	private void onArrive() {
		// A target with no units left gets Creature.applyItem instead of the hit effects.
		if (target.getUnits() <= 0) {
			Creature.applyItem(target, source.layer);
			visible = true;
			return;
		}
		target.onCollide(source);

		if (target != null) {
			if ((target.getEnergy() != 8) && (target.getEnergy() != 5)) {
				target.bindTo(source);
				target.onCollide(source);
			}
			EntityLists.enqueueAddEp(133, target.posX, target.posY
					- (target.getHealth() / 2));
			visible = true;
			if (damage > 0)
			{
				String s = new StringBuffer("- ").append(damage).toString();
				MainCanvas.worldScreen.addText(s, 0, target.posX, target.posY, -1, 2);
			}
		} else {
			EntityLists.enqueueAddEp(133, pathX[step],
					pathY[step]);
		}
	}

	public final void update() {
		if (target == null) {
			visible = true;
			onArrive();
		}
		step++;

		// step is held at pathX.length, and onArrive is called there.
		if (step >= pathX.length) {
			step = pathX.length;
		}
		if (step == pathX.length) {
			onArrive();
		}

	}

}
