/*
 * Moving hit effect driven by a HomingMissile. onEvent or onDrag launch it from a source entity
 * toward a target, storing the action code, the source and an amount, and hide it. Each update
 * advances the missile, copies its position and spawns per-action trail effects. When the missile
 * reports dead, performAction plays that action's impact, shows damage text and makes the unit
 * visible. draw picks a sprite by action through spriteIds, or draws the Effect outline when
 * hasEffect is set.
 */
package game9;

public final class Unit extends BaseComponent
{
	static
	{
		Static.regClass(69);cinitclone();
	}
	
	public static void cinitclone()
	{
	 // Sprite id for each action value, indexed by action; a -1 entry draws nothing.
	 spriteIds = new int[]
	 {
	  -1,
	  -1,
	  -1,
	  4,
	  3,
	  4,
	  6,
	  -1,
	  7,
	  -1,
	  -1,
	  -1,
	  -1,
	  -1,
	  14,
	  16,
	  -1,
	  -1
	 };
	}
	
	public Unit()
	{
		movement = new HomingMissile();
  // Rows are indexed by movement.frame, and each lists two image frames twice, so action 15 shows
  // each frame for two updates.
  frameSequence = new byte[][]
  {
   new byte[]
   {
    0,
    0,
    1,
    1
   },
   new byte[]
   {
    2,
    2,
    3,
    3
   },
   new byte[]
   {
    4,
    4,
    5,
    5
   }
  };
	}

	public final void onKey(int id)
	{
		// Forwards the id to the missile as its angle.
		movement.setAngle(id);
	}

	/**
	 * Launches from the source toward targetEnt using the source's power and hides the unit until
	 * impact. The source entity is stored in target, and amount keeps params for the damage text.
	 */
	public final void onEvent(int act, int shape, int col, int params, byte degree, Entity sourceEnt, Entity targetEnt)
	{
		movement.launch(act, shape, col, sourceEnt.getPower(), targetEnt);
		action = act;
		target = sourceEnt;
		amount = params;
		visible = false;
		hasEffect = false;
	}

	/**
	 * Same launch as onEvent, but it sets hasEffect and builds an Effect from degree, so draw
	 * shows the effect outline instead of a sprite.
	 */
	public final void onDrag(int act, int shape, int col, int params, Entity sourceEnt, Entity targetEnt, int degree)
	{
		movement.launch(act, shape, col, sourceEnt.getPower(), targetEnt);
		action = act;
		target = sourceEnt;
		amount = params;
		visible = false;
		hasEffect = true;
		effect = new Effect(degree);
	}

	public final void update()
	{
		// Trail effects for action 20, and for action 17 with an effect, spawn at the position
		// before the missile moves.
		if(effect != null)
			effect.nextFrame();
		if(hasEffect && action == 17)
			SpriteManager.spawnPlayerShot(157, posX, posY);
		if(action == 20)
			EffectData2.showEffect(posX, posY, 90);
		movement.update();
		posX = movement.x;
		posY = movement.y;
		// performAction runs before the switch below, so the arrival frame gets both the impact
		// and the trail effect.
		if(movement.dead)
			performAction();
		switch(action)
		{
		case 0: // '\0'
			SpriteManager.spawnEffect(posX, posY, 1);
			break;

		case 1: // '\001'
			EffectData2.showEffect(posX, posY, 60);
			break;

		case 2: // '\002'
			SpriteManager.spawnEffect(posX, posY, 4);
			break;

		case 3: // '\003'
			EffectData2.showEffect(posX, posY, 63);
			break;

		case 4: // '\004'
			SpriteManager.spawnEffect(posX, posY, 8);
			break;

		case 5: // '\005'
		case 7: // '\007'
			SpriteManager.spawnEffect(posX, posY, 29);
			break;

		case 6: // '\006'
		case 8: // '\b'
		case 9: // '\t'
		default:
			break;

		case 14: // '\016'
			RandomFrameSprite sprite;
			SpriteManager.addPlayerSprite(sprite = new RandomFrameSprite(posX, posY, 39));
			break;

		case 15: // '\017'
			// cycle through the animation frames of the current direction
			frame++;
			if(frame > frameSequence[movement.frame].length - 1)
				frame = 0;
			// For row 0, frameValue runs 0, 0, 1, 1, then repeats as frame wraps from 3 to 0.
			frameValue = frameSequence[movement.frame][frame];
			break;
		}
	}

	private static void spawnHit(int xPos, int yPos)
	{
		BounceSprite bounce;
		SpriteManager.addPlayerSprite(bounce = new BounceSprite(xPos, yPos, 40));
	}

	/**
	 * Impacts use either the unit's position or the target entity's position in xPos and yPos,
	 * depending on the action. Actions 1, 18 and 19 show scaled damage and call onDeath on the
	 * target, while every other action adds a plain "-amount" text 15 px above. The direction is 1
	 * when the source is at or left of the unit, else -1: a source at x 40 and a unit at x 100
	 * give 1.
	 */
	private void performAction()
	{
		short xPos = ((Entity) movement.target).posX;
		short yPos = ((Entity) movement.target).posY;
		switch(action)
		{
		case 1: // '\001'
			EffectData2.showEffect(posX, posY, 4);
			if(amount > 0)
			{
				showDamage(amount, 0, posX, posY, target.posX <= posX ? 1 : -1);
			}
			movement.target.onDeath();
			break;

		case 2: // '\002'
			SpriteManager.spawnEffect(xPos, yPos - 10, 5);
			break;

		case 3: // '\003'
			BurstEffect burst;
			SpriteManager.addEnemySprite(burst = new BurstEffect(posX, posY, 53, 30));
			EffectData2.showEffect(posX, posY, 54);
			break;

		case 4: // '\004'
			SpriteManager.spawnEnemyEffect(xPos, yPos - 25, 15);
			SpriteManager.spawnEffect(xPos, yPos - 15, 15);
			SpriteManager.spawnEffect(xPos - 10, yPos - 20, 15);
			SpriteManager.spawnEffect(xPos + 10, yPos - 20, 15);
			break;

		case 5: // '\005'
		case 7: // '\007'
			SpriteManager.spawnEffect(xPos, yPos - 10, 30);
			break;

		case 6: // '\006'
		default:
			break;

		case 8: // '\b'
			SpriteManager.spawnEffect(xPos, yPos - 10, 3);
			SpriteManager.spawnEnemyEffect(xPos, yPos - 25, 11);
			SpriteManager.spawnEffect(xPos, yPos - 15, 9);
			SpriteManager.spawnEffect(xPos - 10, yPos - 20, 11);
			SpriteManager.spawnEffect(xPos + 10, yPos - 20, 9);
			break;

		case 9: // '\t'
			break;

		case 14: // '\016'
			for(int i = 0; i < 5; i++)
				spawnHit(posX, posY);

			EffectData2.addEffect(posX, posY, 13);
			EffectData2.addEffect(posX, posY, 56);
			break;

		case 15: // '\017'
			SpriteManager.spawnPlayerShot(60, posX, posY);
			break;

		case 17: // '\021'
			EffectData2.showEffect(posX, posY, 30);
			break;

		case 18: // '\022'
			if(amount > 0)
			{
				showDamage(amount, 0, posX, posY, target.posX <= posX ? 1 : -1);
			}
			movement.target.onDeath();
			SpriteManager.spawnPlayerShot(329, posX, posY);
			// Once the target's hp is 0 or less, useItem runs with the source's frame.
			if(movement.target.getHp() <= 0)
				Creature.useItem(movement.target, target.frame);
			break;

		case 19: // '\023'
			if(amount > 0)
			{
				showDamage(amount, 0, posX, posY, target.posX <= posX ? 1 : -1);
			}
			movement.target.onDeath();
			GameScreen.enqueueEvent(3, ((Entity) movement.target).posX, ((Entity) movement.target).posY + 10);
			if(movement.target.getHp() <= 0)
				Creature.useItem(movement.target, target.frame);
			break;

		case 20: // '\024'
			EffectData2.showEffect(posX, posY, 54);
			showDamage(amount, 0, posX, posY, target.posX <= posX ? 1 : -1);
			break;
		}
		if(action != 1 && action != 18 && action != 19)
			MainCanvas.gameMenu.addText((new StringBuffer("-")).append(amount).toString(), 2, posX, posY - 15, -1, -2);
		// The unit becomes visible only after its impact has played.
		visible = true;
	}

	/**
	 * With hasEffect only the effect outline is drawn. Otherwise frames are tables[0][id] wide and
	 * tables[1][id] high, and the row is frameValue for action 15, taken from image 79, or
	 * movement.frame for the others, with movement.frameTable as the transform.
	 */
	public final void draw(ScaledGraphics g)
	{
		if(hasEffect)
		{
			if(effect != null)
				effect.drawOutline(g, posX, posY);
		} else
		if(action < 20 && spriteIds[action] != -1)
		{
			int id = spriteIds[action];
			if(action == 15)
			{
				if(EffectData2.getImage(79) != null)
					g.drawRegion(EffectData2.getImage(79), 0, frameValue * ProjectilePath.tables[1][id], ProjectilePath.tables[0][id], ProjectilePath.tables[1][id], movement.frameTable, posX, posY, 3);
			} else
			if(RandomUtil.findImage(id) != null)
				g.drawRegion(RandomUtil.frames[id], 0, movement.frame * ProjectilePath.tables[1][id], ProjectilePath.tables[0][id], ProjectilePath.tables[1][id], movement.frameTable, posX, posY, 3);
		}
	}

	private static void showDamage(int amount, int type, int xPos, int yPos, int dir)
	{
		// Amounts of 0 or less show nothing, and the text is "- " with a space, unlike the "-"
		// used in performAction.
		if(amount <= 0) return;
		MainCanvas.gameMenu.addTextScaled((new StringBuffer(String.valueOf("- ")))
		.append(amount).toString(), type, xPos, yPos, 1, -2, dir);
	}

	public static void clears()
	{
		// Drops the sprite table; cinitclone rebuilds it.
		spriteIds = null;
	}

	/**
	 * Holds the source entity, while the missile holds the entity being hit.
	 */
	public Entity target;
	/**
	 * Current image row for action 15.
	 */
	public byte frameValue;
	public int amount;
	public HomingMissile movement;
	private Effect effect;
	public int action;

	public int frame;

	public boolean hasEffect;

	public int posX;

	public int posY;

	public static int spriteIds[];
	private byte frameSequence[][];

}
