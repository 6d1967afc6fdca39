/*
 * Drives one projectile-style action carried by a Missile toward a target. addEntity or addSprite
 * launches the Missile first, and addSprite also attaches a SkillEffect that draw shows in place
 * of the sprite. Each reset call advances the Missile, copies its position, runs performAction
 * once the Missile reports it has finished, and then spawns a trail effect chosen by actionType.
 * performAction adds the impact effects and damage text for the type, and sets visible to true.
 */
package game7;

public final class UnitAction extends BaseLayer {

	public int actionType;
	/**
	 * Holds the speed argument passed at launch; it is used as the damage amount on impact.
	 */
	public int damage;
	public int tileX;
	public int tileY;
	public GameObject target;
	public Missile mover = new Missile();
	private SkillEffect effect;
	public boolean hasEffect;

	public int phase;
	public byte frame;
	/**
	 * Maps actionType to an image index, or -1 for no sprite; it has 18 entries, for types 0 to
	 * 17.
	 */
	public static int[] actionIcons;
	/**
	 * For type 15, each row is a four-step frame cycle for one mover.index, showing each frame for
	 * two steps.
	 */
	private byte[][] frames = { { 0, 0, 1, 1 }, { 2, 2, 3, 3 }, { 4, 4, 5, 5 } };

	static {
		Static.regClass(69);
		cinitclone();
	}

	public static void cinitclone() {
		actionIcons = new int[] {
			-1, -1, -1, 4, 3, 4, 6, -1,
			7, -1, -1, -1, -1, -1, 14, 16,
			-1, -1 };
	}

	public final void setState(int dir) {
		mover.setAngle(dir);
	}

	/**
	 * Clears hasEffect, so draw uses the actionIcons sprite.
	 */
	public final void addEntity(int actionType, int x, int y, int speed, byte originDir, GameObject target,
			GameObject owner) {
		mover.launch(actionType, x, y, target.getRange(), owner);
		this.actionType = actionType;
		this.target = target;
		this.damage = speed;
		this.visible = false;
		this.hasEffect = false;
	}

	public final void addSprite(int actionType, int x, int y, int speed, GameObject target, GameObject owner, int effectId) {
		mover.launch(actionType, x, y, target.getRange(), owner);
		this.actionType = actionType;
		this.target = target;
		this.damage = speed;
		this.visible = false;
		this.hasEffect = true;
		this.effect = new SkillEffect(effectId);
	}

	public final void reset() {
		// Advances the projectile, fires the impact once it has arrived and spawns its trail.
		if(this.effect != null) {
			this.effect.nextFrame();
		}
		if(this.hasEffect && this.actionType == 17) {
    		EffectList.addObject(157, this.tileX, this.tileY);
    	}
		if(this.actionType == 20) {
			ImageCache.playAnimation(tileX, tileY, 0x5a);
		}
		this.mover.update();
		// The position is copied before performAction so impact effects appear at the arrival
		// point.
		this.tileX = this.mover.posX;
		this.tileY = this.mover.posY;
		if(this.mover.finished)
			performAction();

		switch(this.actionType) {
		case 1:
			ImageCache.playAnimation(tileX, tileY, 60);
			break;
		case 4:
			EffectList.addEffect(tileX, tileY, 8);
			break;
		case 9:
			break;
		case 0:
			EffectList.addEffect(tileX, tileY, 1);
			break;
		case 15:
			// Example: with mover.index 1, phase runs 0 to 3 and back to 0, giving frames 2, 2, 3,
			// 3.
			this.phase += 1;
			if (this.phase > frames[mover.index].length - 1) {
				this.phase = 0;
			}
			this.frame = frames[mover.index][this.phase];
			break;
		case 14:

			EffectList.addFront(new FrameSprite(tileX, tileY, 39));

			break;
		case 5:
		case 7:
			EffectList.addEffect(tileX, tileY, 29);
			break;
		case 8:
			break;
		case 2:
			EffectList.addEffect(tileX, tileY, 4);
			break;
		case 3:
			ImageCache.playAnimation(tileX, tileY, 0x3f);
			break;
		}
	}

	private static void spawnEffect(int x, int y) {
		EffectList.addFront(new Bouncer(x, y, 40));
	}

	private void performAction() {
		// Most impact effects are placed relative to the Missile target's position, offset upward.
		short targetX = ((GameObject) mover.target).posX;
		short targetY = ((GameObject) mover.target).posY;

		switch(this.actionType) {
		case 15:
			EffectList.addObject(60, this.tileX, this.tileY);
			break;
		case 8:
			EffectList.addEffect(targetX, targetY - 10, 3);
			EffectList.addBackEffect(targetX, targetY - 25, 11);
			EffectList.addEffect(targetX, targetY - 15, 9);
			EffectList.addEffect(targetX - 10, targetY - 20, 11);
			EffectList.addEffect(targetX + 10, targetY - 20, 9);
			break;
		case 5:
		case 7:
			EffectList.addEffect(targetX, targetY - 10, 30);
			break;
		case 14:
			for (int i = 0; i < 5; i++) {
				spawnEffect(this.tileX, this.tileY);
			}
			ImageCache.spawnAnimation(this.tileX, this.tileY, 0xd);
			ImageCache.spawnAnimation(this.tileX, this.tileY, 0x38);
			break;
		case 2:
			EffectList.addEffect(targetX, targetY - 10, 5);
			break;
		case 3:
			EffectList.addBack(new BurstEffect(tileX, tileY, 53, 30));
			ImageCache.playAnimation(tileX, tileY, 54);
			break;
		case 1:
			ImageCache.playAnimation(this.tileX, this.tileY, 4);
			if (this.damage > 0) {
				showDamage(this.damage, 0, this.tileX, this.tileY, ((GameObject) target).posX > this.tileX ? -1 : 1);
			}

			this.mover.target.reset();
			break;

		case 17:
			ImageCache.playAnimation(this.tileX, this.tileY, 30);
			break;
		case 4:
			EffectList.addBackEffect(targetX, targetY - 25, 15);
			EffectList.addEffect(targetX, targetY - 15, 15);
			EffectList.addEffect(targetX - 10, targetY - 20, 15);
			EffectList.addEffect(targetX + 10, targetY - 20, 15);
			break;
		case 20:
			ImageCache.playAnimation(this.tileX, this.tileY, 54);
			showDamage(this.damage, 0, this.tileX, this.tileY, ((GameObject) target).posX > this.tileX ? -1 : 1);
			break;
		case 18:
			// Types 18 and 19 apply the hit to the Missile target, then call Unit.useItem when its
			// hp is at or below zero after reset.
			if (damage > 0) {
				showDamage(damage, 0, tileX, tileY, ((GameObject) target).posX > tileX ? -1 : 1);
			}
			mover.target.reset();
			EffectList.addObject(329, tileX, tileY);
			if (mover.target.getHp() <= 0) {
				Unit.useItem(mover.target, target.speed);
			}
		    break;
		case 19:
			if (damage > 0) {
				showDamage(damage, 0, tileX, tileY, ((GameObject) target).posX > tileX ? -1 : 1);
			}
			mover.target.reset();
			GameScreen2.queueTimedEvent(3, ((GameObject) mover.target).posX, ((GameObject) mover.target).posY + 10);

			if (mover.target.getHp() <= 0) {
				Unit.useItem(mover.target, target.speed);
			}
			break;
		}
		// Types 1, 18, 19 and 20 report damage through showDamage; every other type gets a "-damage"
		// text 15 px above the impact.
		if(this.actionType != 1 && this.actionType != 18 && this.actionType != 19 && this.actionType != 20) {
    		GameCanvas.worldScreen.addTextSlot((new StringBuffer()).append("-").append(this.damage).toString(), 2, this.tileX, this.tileY - 15, -1, -2);
    	}
		// Set on every impact, after the type-specific effects.
		visible = true;
	}

	public final void draw(ScaledGraphics g) {
		// An attached SkillEffect replaces the sprite entirely.
		if(this.hasEffect) {
			if(this.effect != null) {
				this.effect.drawAlt(g, this.tileX, this.tileY);
			}
			return;
		}

		if (this.actionType >= 20 || actionIcons[this.actionType] == -1) {
			return;
		}
		int aniIndex = actionIcons[this.actionType];
		// Type 15 reads its frame row from its own cycle in image 79; other types use mover.index
		// as the row. sprites[0] and sprites[1] give the region's width and height.
		if (this.actionType == 15) {
			if (ImageCache.getImage(79) != null) {
				g.drawRegion(ImageCache.getImage(79), 0, this.frame
						* ArrowProjectile.sprites[1][aniIndex],
						ArrowProjectile.sprites[0][aniIndex],
						ArrowProjectile.sprites[1][aniIndex], this.mover.sinTable, this.tileX, this.tileY, 3);
			}
		} else if (MathUtil2.getImage(aniIndex) != null) {
			g.drawRegion(MathUtil2.images[aniIndex], 0,
					this.mover.index * ArrowProjectile.sprites[1][aniIndex],
					ArrowProjectile.sprites[0][aniIndex],
					ArrowProjectile.sprites[1][aniIndex], this.mover.sinTable, this.tileX, this.tileY, 3);
		}
	}

    /**
     * Non-positive damage shows nothing. Callers pass dir -1 when the target lies right of the
     * impact, and 1 otherwise.
     */
    private static void showDamage(int dmg, int force, int x, int y, int dir) {
    	if (dmg <= 0) {
    		return;
    	}

		final int style = 1;
		GameCanvas.worldScreen.addScaledTextSlot("- " + dmg, force, x, y, style, -2, dir);
    }

	public static void clears() {
		actionIcons = null;
	}
}
