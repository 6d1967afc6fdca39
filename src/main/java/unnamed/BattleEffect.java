/*
 * Moves an effect sprite from a source object toward a destination object through a
 * MoveController, draws a per-type trail each tick, and on arrival runs a per-type impact that
 * adds effects, damage text and hit reactions. The int type picks the behaviour in onTick,
 * performAction and draw alike. onTouchDown and onTouchUp both set up the flight, but onTouchUp
 * also creates a SkillEffect overlay and sets hasEffect, so draw paints the overlay instead of a
 * sprite. performAction marks the widget active once the impact is done.
 */
package unnamed;

public final class BattleEffect extends Widget {

	public int type;
	public int amount;
	public GameObject target;
	public MoveController mover = new MoveController();
	private SkillEffect overlay;

	static {
		Static.regClass(69);
		cinitclone();
	}
	/**
	 * Maps type to a ResourceCache animation index for draw; an entry of -1 means nothing is drawn
	 * for that type.
	 */
	public static int[] spriteIndex;
	public static void cinitclone() { spriteIndex = new int[] {
		-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1,-1, -1, -1, 14, 16, -1, -1};
	}

	public final void onKey(int key) {
		mover.handleKey(key);
	}

	/**
	 * to_x is stored as amount, the number shown as damage, and target holds the source object,
	 * while the mover flies toward to; hasEffect false makes draw use the spriteIndex sprite.
	 */
	public final void onTouchDown(final int k, final int from_x, final int from_y, final int to_x, final byte from_sprite, final GameObject from, final GameObject to) {
		mover.start(k, from_x, from_y, from.getHeightOffset(), to);
		this.type = k;
		this.target = from;
		this.amount = to_x;
		this.active = false;
		this.hasEffect = false;
	}
	
	/**
	 * Same set-up as onTouchDown, but hasEffect becomes true and a SkillEffect built from effect
	 * replaces the sprite in draw.
	 */
	public final void onTouchUp(final int k, final int from_x, final int from_y, final int to_x, final GameObject from, final GameObject to, final int effect) {
		mover.start(k, from_x, from_y, from.getHeightOffset(), to);
		this.type = k;
		this.target = from;
		this.amount = to_x;
		this.active = false;
		this.hasEffect = true;
		overlay = new SkillEffect(effect);
	}

	public boolean hasEffect;
	/**
	 * The mover is updated and its position copied into x and y before the arrival check, so
	 * impact effects appear where the effect now stands; the trail for the type is then added at
	 * that same spot.
	 */
	public final void onTick() {
		if (overlay != null) {
			overlay.update();
		}
		if (hasEffect && type == 17) {
			SpriteLayer.addHighParticle(157, x, y);
		}

		if (type == 20)
		SpriteSheet.playEffect(x, y, 90);
		mover.update();
		x = mover.currentX;
		 y = mover.currentY;
		if (mover.arrived)performAction() ;
		switch(type) {
		default:break;
		case 0: SpriteLayer.addHighEffect(x, y - 0, 1); break;
		
		case 5:
		case 7:SpriteLayer.addHighEffect(x, y - 0, 29); break;

		case 1: SpriteSheet.playEffect(x, y, 60); break;
		case 14: FrameSprite ball;
		SpriteLayer.addHighObject(ball = new FrameSprite(x,y, 39)) ;
		break;
		case 4: SpriteLayer.addHighEffect( x, y - 0, 8); break;
		case 2:SpriteLayer.addHighEffect(x, y - 0, 4); break;
		case 3:SpriteSheet.playEffect(x, y, 63);break;
		// Cycles frame through the row for mover.direction; with direction 1 the row {2,2,3,3}
		// gives frameIndex 2,2,3,3, then frame wraps to 0.
		case 15: ++frame;
		if (frame > frames[mover.direction].length - 1) frame = 0;
		this.frameIndex = frames[mover.direction][frame];
		break;
		}

	}
	private static void spawnEffect(int x, int y) {
		AnimatedSprite sprite3;
		SpriteLayer.addHighObject(sprite3 = new AnimatedSprite(x, y, 40)); 
		
	}

	private void performAction() {
		// x1 and y1 are the destination's position, used for effects placed on the target, while x
		// and y are the effect's own position.
		final short x1 = ((GameObject) this.mover.destination).x, y1 = ((GameObject) this.mover.destination).y;

		//logical generation of attacks
		switch(type) {
		default: break;
		case 14:
		
		for (int i = 0; i < 5; i++) {
			spawnEffect(x, y);
		}
		SpriteSheet.playBurst(x, y, 13);
		SpriteSheet.playBurst(x, y, 56); break;

		case 1: SpriteSheet.playEffect(x, y, 4);  

		// The last argument is -1 when the source is right of the effect and 1 otherwise, giving
		// the side the damage text drifts toward.
		if (amount > 0) showDamage(amount, 0, x, y, ((GameObject)target).x > x ? -1 : 1);

		mover.destination.onHit();
		break;

		case 2: SpriteLayer.addHighEffect(x1, ( y1- 10), 5); break;
		case 8:
		SpriteLayer.addHighEffect( (x1), (y1 - 10), 3);
		SpriteLayer.addLowEffect( (x1), (y1 - 25), 11);
		SpriteLayer.addHighEffect( (x1), (y1 - 15), 9);
		SpriteLayer.addHighEffect((x1 - 10), (y1 - 20), 11);
		SpriteLayer.addHighEffect((x1 + 10), (y1 - 20), 9);

		break;

		case 4:
		SpriteLayer.addLowEffect((x1), (y1 - 25), 15);
		SpriteLayer.addHighEffect((x1), (y1 - 15), 15);
		SpriteLayer.addHighEffect((x1 - 10), (y1 - 20), 15);
		SpriteLayer.addHighEffect((x1 + 10), (y1 - 20), 15);

		break;
		case 3:
		SpriteLayer.addLowObject(new RadialBurst( x, y, 53, 30));
		SpriteSheet.playEffect(x, y, 54); break;
		case 15:
		SpriteLayer.addHighParticle(60, x, y); break;
		case 17:
		SpriteSheet.playEffect(x, y, 30); break;
		case 18:
		if (amount > 0)	showDamage(amount, 0, x, y, ((GameObject)target).x > x ? -1 : 1);

		this.mover.destination.onHit();

		SpriteLayer.addHighParticle(329, x, y);
		// Once the hit has brought the destination's hp to zero or below, it is linked through
		// BattleUnit with the source's speed value.
		if ( this.mover.destination.getHp() <= 0 ) BattleUnit.linkTarget( this.mover.destination, this.target.speed );
		break;

		case 19: 
		if (amount > 0)	showDamage(amount, 0, x, y, ((GameObject)target).x > x ? -1 : 1);

		this.mover.destination.onHit();
		GameScreen.playSound(3, ((GameObject) this.mover.destination).x, ((GameObject) this.mover.destination).y + 10);
		if ( this.mover.destination.getHp() <= 0 ) BattleUnit.linkTarget( this.mover.destination, this.target.speed );


		break;
		case 20: SpriteSheet.playEffect(x, y, 54); showDamage(amount, 0, x, y, ((GameObject)target).x > x ? -1 : 1); break;
		case 7: 
		SpriteLayer.addHighEffect((x1), (y1 - 10), 30);
		break;
		case 5: 
		SpriteLayer.addHighEffect((x1), (y1 - 10), 30);
		break;

		}

		// Types 1, 18 and 19 show damage through showDamage; every other type gets a "-amount"
		// floating text here, so type 20 shows both.
		if (type != 1 && type != 18 && type != 19) MainCanvas.mainScreen.addFloatingText("-" + amount, 2, x, y - 15, -1, -2);

		this.active = true;
	}
	
	/**
	 * A sprite row is picked by mover.direction times the frame height; type 15 instead uses
	 * SpriteSheet image 79 with the row from frameIndex, and nothing is drawn while the image is
	 * not loaded.
	 */
	public void draw(final ScaledGraphics g) {
		if (hasEffect) {
			if (overlay != null) {
				overlay.draw(g, x, y);
			}
		} else {
			if (type < 20) {
				if (spriteIndex[type] != -1) {
					int animation = spriteIndex[type];
					if (type != 15) {
						if (ResourceCache.load(animation) != null)
						g.drawRegion(ResourceCache.images[animation], 0, mover.direction * FrameTable.sizes[1][animation], FrameTable.sizes[0][animation], FrameTable.sizes[1][animation], mover.transform, x, y, 3);
					} else {
						if (SpriteSheet.getImage(79) != null)
						g.drawRegion(SpriteSheet.getImage(79), 0, frameIndex * FrameTable.sizes[1][animation], FrameTable.sizes[0][animation], FrameTable.sizes[1][animation], mover.transform, x, y, 3);
					}
				}

			}
		}
	}
	public int frame, x, y;
	/**
	 * One row per mover.direction; each frame index repeats twice, so each image holds for two
	 * ticks.
	 */
	private byte[][] frames = { { 0, 0, 1, 1 }, { 2, 2, 3, 3 }, { 4, 4, 5, 5 } };
	public byte frameIndex;
	
	/**
	 * Amounts of zero or below draw nothing; f is passed through as the horizontal drift
	 * direction.
	 */
	private static void showDamage(int n, int l, int i, int j, int f)
	{
		if(n <= 0)
			return;
		MainCanvas.mainScreen.addFloatingText("- " + n, l, i, j, 1, -2, f);
	}
	/**
	 * Releases the sprite table; cinitclone must run again before draw can use it.
	 */
	public static void clears() {
		spriteIndex = null;

}
}
