/*
 * Moves a one-shot battle projectile through a Missile. Each update it emits trail effects chosen
 * by the action code, and once the Missile reports expiry it adds impact effects and damage text.
 * start or startWithEffect must run before update: they set the action, the damage and the Missile
 * path, and clear active, which performAction sets again after impact. drawOverlay renders either
 * the SkillEffect animation or a sprite region picked through spriteIndex.
 */
package game4;

public final class BattleUnit extends Overlay {
	public int posX;
	public int posY;
	private SkillEffect effect;
	/**
	 * Image index per action code; -1 means that action draws no sprite.
	 */
	public static int[] spriteIndex;
	public byte frameValue;
	public boolean hasEffect;

	static {
		Static.regClass(69);
		cinitclone();
	}

	public static void cinitclone() {
		spriteIndex = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
	}

	// Impact effects once the projectile has reached its target
	private void performAction() {
		// Target coordinates are read once before the switch, so impact effects are placed around
		// the hit object, offset upward.
		short targetX = ((GameObject) mover.target).posX;
		short targetY = ((GameObject) mover.target).posY;

		switch(action) {
		case 1:
			EffectData2.startEffect(posX, posY, 4);
			if(damage > 0) {
				// The damage number's direction is -1 when the object in the target field lies
				// right of the impact point, otherwise 1.
				showDamage(damage, 0, posX, posY, target.posX > posX ? -1 : 1);
			}

			mover.target.onReset();
			break;
		case 2:
			ObjectLists.spawnFrontEffect(targetX, targetY - 10, 5);
			break;
		case 3:
			ParticleBurst burst;
			ObjectLists.addParticleBurst(burst = new ParticleBurst(posX, posY, 53, 30));
			EffectData2.startEffect(posX, posY, 54);
			break;
		case 4:
			ObjectLists.spawnBackEffect(targetX, targetY - 25, 15);
			ObjectLists.spawnFrontEffect(targetX, targetY - 15, 15);
			ObjectLists.spawnFrontEffect(targetX - 10, targetY - 20, 15);
			ObjectLists.spawnFrontEffect(targetX + 10, targetY - 20, 15);
			break;
		case 5:
		case 7:
			ObjectLists.spawnFrontEffect(targetX, targetY - 10, 30);
			break;
		case 8:
			ObjectLists.spawnFrontEffect(targetX, targetY - 10, 3);
			ObjectLists.spawnBackEffect(targetX, targetY - 25, 11);
			ObjectLists.spawnFrontEffect(targetX, targetY - 15, 9);
			ObjectLists.spawnFrontEffect(targetX - 10, targetY - 20, 11);
			ObjectLists.spawnFrontEffect(targetX + 10, targetY - 20, 9);
			break;
		case 14:
			for(int i = 0; i < 5; ++i) {
				spawnEffect(posX, posY);
			}

			EffectData2.addEffect(posX, posY, 13);
			EffectData2.addEffect(posX, posY, 56);
			break;
		case 15:
			ObjectLists.spawnFrontProjectile(60, posX, posY);
			break;
		case 17:
			EffectData2.startEffect(posX, posY, 30);
			break;
		case 18:
			if(damage > 0) {
				showDamage(damage, 0, posX, posY, target.posX > posX ? -1 : 1);
			}

			mover.target.onReset();
			ObjectLists.spawnFrontProjectile(329, posX, posY);
			// Checked after onReset; a target left at zero or less life goes to Actor2.pickUp with
			// the tier of the object in the target field.
			if(mover.target.getLife() <= 0) {
				Actor2.pickUp(mover.target, target.tier);
			}
			break;
		case 19:
			if(damage > 0) {
				showDamage(damage, 0, posX, posY, target.posX > posX ? -1 : 1);
			}

			mover.target.onReset();
			GameScreen3.showEffect(3, ((GameObject) mover.target).posX, ((GameObject) mover.target).posY + 10);
			if(mover.target.getLife() <= 0) {
				Actor2.pickUp(mover.target, target.tier);
			}
			break;
		case 20:
			EffectData2.startEffect(posX, posY, 54);
			showDamage(damage, 0, posX, posY, target.posX > posX ? -1 : 1);
			break;
		default:
			break;
		}

		// Actions 1, 18 and 19 already showed damage through showDamage. Every other action,
		// including 20, adds a plain "-damage" text 15 pixels higher, even when damage is zero.
		if(action != 1 && action != 18 && action != 19) {
			Game.textEffects.add("-" + damage, 2, posX, posY - 15, -1, -2);
		}

		active = true;
	}

	private static void spawnEffect(int x, int y) {
		SpriteEffect spriteEffect;
		ObjectLists.addSprite(spriteEffect = new SpriteEffect(x, y, 40));
	}

	public final void setMode(int mode) {
		mover.setMode(mode);
	}

	public final void start(int action, int x, int y, int damage, byte variant, GameObject source, GameObject target) {
		// The Missile receives the source's max health as its fourth argument, and the field named
		// target stores the source object.
		mover.init(action, x, y, source.getMaxHealth(), target);
		this.action = action;
		this.target = source;
		this.damage = damage;
		active = false;
		hasEffect = false;
	}

	public final void startWithEffect(int action, int x, int y, int damage, GameObject source, GameObject target, int skillId) {
		mover.init(action, x, y, source.getMaxHealth(), target);
		this.action = action;
		this.target = source;
		this.damage = damage;
		active = false;
		hasEffect = true;
		// Unlike start, this sets hasEffect, so drawOverlay shows this SkillEffect instead of a
		// sprite.
		effect = new SkillEffect(skillId);
	}

	public final void update() {
		if(effect != null) {
			effect.stepFrameLoop();
		}

		if(hasEffect && action == 17) {
			ObjectLists.spawnFrontProjectile(157, posX, posY);
		}

		if(action == 20) {
			EffectData2.startEffect(posX, posY, 90);
		}

		mover.update();
		posX = mover.x;
		posY = mover.y;
		// performAction runs on each update in which the Missile is expired, and the trail switch
		// below still runs afterwards.
		if(mover.expired) {
			performAction();
		}

		switch(action) {
		case 0:
			ObjectLists.spawnFrontEffect(posX, posY, 1);
			return;
		case 1:
			EffectData2.startEffect(posX, posY, 60);
			return;
		case 2:
			ObjectLists.spawnFrontEffect(posX, posY, 4);
			return;
		case 3:
			EffectData2.startEffect(posX, posY, 63);
			return;
		case 4:
			ObjectLists.spawnFrontEffect(posX, posY, 8);
			return;
		case 5:
		case 7:
			ObjectLists.spawnFrontEffect(posX, posY, 29);
			return;
		case 8:
			return;
		case 9:
			return;
		case 14:
			AnimatedSprite explosion;
			ObjectLists.addSprite(explosion = new AnimatedSprite(posX, posY, 39));
			return;
		case 15:
			// cycle through the frame row of the current direction
			frame++;
			// With a four-entry row, frame 3 steps to 4, exceeds 3 and wraps to 0.
			if(frame > frames[mover.tileX].length - 1) {
				frame = 0;
			}

			frameValue = frames[mover.tileX][frame];
			break;
		default:
			break;
		}
	}

	public final void drawOverlay(ScaledGraphics graphics) {
		if(hasEffect) {
			if(effect != null) {
				effect.drawFrameUnflipped(graphics, posX, posY);
			}

		} else if(action < 20 && spriteIndex[action] != -1) {
			int index = spriteIndex[action];
			if(action == 15) {
				if(EffectData2.getImage(79) != null) {
					// The source y is frameValue times the pattern height, so frameValue selects
					// the row; mover.tileY is passed as the region transform. Other actions select
					// the row by mover.tileX instead.
					graphics.drawRegion(EffectData2.getImage(79), 0, frameValue * Projectile2.patterns[1][index], Projectile2.patterns[0][index], Projectile2.patterns[1][index], mover.tileY, posX, posY, 3);
				}
			} else if(Rand.getImage(index) != null) {
				graphics.drawRegion(Rand.images[index], 0, mover.tileX * Projectile2.patterns[1][index], Projectile2.patterns[0][index], Projectile2.patterns[1][index], mover.tileY, posX, posY, 3);
			}

		}
	}

	private static void showDamage(int amount, int offset, int x, int y, int dir) {
		// Zero or negative amounts draw nothing.
		if(amount > 0) {
			Game.textEffects.add("- " + amount, offset, x, y, 1, -2, dir);
		}

	}

	/**
	 * Leaves spriteIndex null until cinitclone runs again.
	 */
	public static void clears() {
		spriteIndex = null;
	}

	public BattleUnit() {
		// Per-direction rows for action 15 are 0,0,1,1 / 2,2,3,3 / 4,4,5,5, so each frame value
		// shows for two updates.
		byte[][] table = new byte[3][];
		byte[] row;
		row = new byte[4];
		row[2] = 1;
		row[3] = 1;
		table[0] = row;
		table[1] = new byte[]{2, 2, 3, 3};
		table[2] = new byte[]{4, 4, 5, 5};
		frames = table;
	}

	/**
	 * Owns the motion; update copies its x and y into posX and posY.
	 */
	public Missile mover = new Missile();
	public int action;
	public GameObject target;
	public int damage;
	private byte[][] frames;
	public int frame;
}
