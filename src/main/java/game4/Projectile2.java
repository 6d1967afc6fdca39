/*
 * Carries a hit from a start point to a target along a precomputed straight path. Each of
 * launchFrom, launchTo and onPointerDown fills pathX and pathY with evenly spaced points and picks
 * kind and speed from the path's angle through indexForAngle. The first two also create the
 * SkillEffect that drawOverlay paints at the current step. onPointerUp advances step once per call
 * and, at the end of the path, calls finish, which shows the damage, spawns an impact and resolves
 * the target.
 */
package game4;

public final class Projectile2 extends Overlay
{

	public static int ranges[];
	public int damage;
	public int endX;
	public int endY;
	public byte state = -1;
	private GameObject target;
	private GameObject owner;
	private int pathX[];
	private int pathY[];
	public int kind;
	public int speed;
	public int step;
	public static byte patterns[][];
	public static int speedTable[];
	public static byte kindTable[];
	private short power;
	private short delay = -1;
	private SkillEffect effect;

	/**
	 * The aim point is the target's x and its y raised by half of getCount. The number of points
	 * is the Manhattan distance divided by speed, at least 2: dx 60, dy -40 and speed 20 give 5
	 * points, with pathX[i] = x + 12i. speed must be non-zero.
	 */
	public final void launchFrom(int x, int y, GameObject source, GameObject target, int value, int effect1, int effect2, int effect3, int power, byte type, byte speed)
	{
		this.target = target;
		damage = value;
		owner = source;
		this.power = (short)power;
		endX = target.x;
		endY = target.y - target.getCount() / 2;
		int width = target.x - x;
		short height = (short)(endY - y);
		int distance = (Math.abs(width) + Math.abs(height)) / speed;
		if(distance < 2)
			distance = 2;
		pathX = new int[distance];
		pathY = new int[distance];
		for(int i = 1; i < distance; i++)
		{
			pathX[i] = x + (i * width) / distance;
			pathY[i] = y + (i * height) / distance;
		}

		state = type;
		// The y difference is negated before the angle lookup, flipping screen y.
		int angle = Geometry.angle(width, -height);
		int cat = indexForAngle(angle);
		kind = kindTable[cat];
		this.speed = speedTable[cat];
		// kindTable holds only 0, 1 and 2 in the slots indexForAngle can reach, so exactly one of
		// effect1, effect2 or effect3 becomes the effect.
		if(kind == 0)
		{
			effect = new SkillEffect(effect1, (byte)this.speed);
			return;
		}
		if(kind == 1)
		{
			effect = new SkillEffect(effect2, (byte)this.speed);
			return;
		}
		if(kind == 2)
			effect = new SkillEffect(effect3, (byte)this.speed);
	}

	/**
	 * Uses a fixed spacing of 20 and aims at y plus getCoins. Setting delay turns on the trail
	 * spawns in onPointerUp, and power comes from type.
	 */
	public final void launchTo(int x, int y, GameObject target, int damage, int effect, int type, int count)
	{
		this.target = target;
		this.damage = damage;
		power = (short)type;
		int dx = target.x - x;
		int dy = (target.y + target.getCoins()) - y;
		endX = target.x;
		endY = target.y + target.getCoins();
		int distance = (Math.abs(dx) + Math.abs(dy)) / 20;
		if(distance < 2)
			distance = 2;
		pathX = new int[distance];
		pathY = new int[distance];
		for(int i = 1; i < distance; i++)
		{
			pathX[i] = x + (i * dx) / distance;
			pathY[i] = y + (i * dy) / distance;
		}

		int angle = Geometry.angle(dx, -dy);
		int cat = indexForAngle(angle);
		kind = kindTable[cat];
		speed = speedTable[cat];
		this.effect = new SkillEffect(effect, (byte)speed);
		delay = (short)count;
	}

	public final void onKey(int key)
	{
	}

	private void finish()
	{
		// Damage text appears only for positive damage. State 0 places a SpriteSheet 20 pixels
		// above the end point, and any other state spawns a front projectile.
		if(damage > 0)
			Game.floatingText.show((new StringBuffer()).append("- ").append(damage).toString(), 0, endX, endY, -1, 2);
		if(state == 0)
		{
			SpriteSheet spriteSheet;
			ObjectLists.addFront(spriteSheet = new SpriteSheet(endX, endY - 20, power));
		} else
		{
			ObjectLists.spawnFrontProjectile(power, endX, endY);
		}
		// A target with no life left goes to pickUp with the owner's tier when there is an owner;
		// otherwise it collides with the owner.
		if(target.getLife() <= 0)
		{
			if(owner != null)
				Actor2.pickUp(target, owner.tier);
		} else
			target.onCollide(owner);
		active = true;
	}

	public final void drawOverlay(ScaledGraphics g)
	{
		if(effect != null)
			effect.drawFrameAlpha(g, pathX[step], pathY[step]);
	}

	/**
	 * Type 7 aims 10 to the right of the usual point, and type 8 aims 10 left and 10 up. No effect
	 * is created here, so drawOverlay keeps whatever effect was already set.
	 */
	public final void onPointerDown(int type, int startX, int startY, int damage, byte color, GameObject source, GameObject target)
	{
		this.target = target;
		this.damage = damage;
		int dx = target.x - startX;
		int dy = (target.y + target.getCoins()) - startY;
		if(type == 7)
		{
			dx = target.x + 10 - startX;
			dy = (target.y + target.getCoins()) - startY;
		} else
		if(type == 8)
		{
			dx = target.x - 10 - startX;
			dy = (target.y - 10 + target.getCoins()) - startY;
		}
		int distance = (Math.abs(dx) + Math.abs(dy)) / 20;
		if(distance < 2)
			distance = 2;
		pathX = new int[distance];
		pathY = new int[distance];
		for(int i = 1; i < distance; i++)
		{
			pathX[i] = startX + (i * dx) / distance;
			pathY[i] = startY + (i * dy) / distance;
		}

		int angle = Geometry.angle(dx, -dy);
		int cat = indexForAngle(angle);
		kind = kindTable[cat];
		speed = speedTable[cat];
		owner = source;
	}

	/**
	 * Returns the first bucket i whose bounds ranges[i]..ranges[i+1] contain angle, so a shared
	 * bound goes to the lower bucket. Angle 100 falls in 75..105 and gives 4. The last bucket,
	 * 345..370, maps to 0 like 0..15, and so does any angle outside every bucket.
	 */
	public static int indexForAngle(int angle)
	{
		for(int i = 0; i < ranges.length - 1; i++)
			if(angle >= ranges[i] && angle <= ranges[i + 1])
			{
				if(i >= 16)
					return 0;
				else
					return i;
			}

		return 0;
	}

	/**
	 * step is clamped to pathX.length, and reaching that length triggers finish. With delay set
	 * and an 8-point path, back projectiles spawn at steps 1, 3 and 6, never on the final point.
	 */
	public final void onPointerUp()
	{
		if(effect != null)
			effect.stepFrameLoop();
		step++;
		if(step >= pathX.length)
			step = pathX.length;
		if(delay != -1)
			if(step < pathX.length - 1)
				if(step % 3 == 0 || step == 1)
                    ObjectLists.spawnBackProjectile(20, pathX[step], pathY[step]);
		if(step == pathX.length)
		{
			finish();
			return;
		}
	}

	public final void onPointerDrag(int x1, int y1, int x2, int y2, GameObject ob1, GameObject ob2, int type)
	{
	}

	static
	{
		Static.regClass(14);
		cinitclone();
	}

	public static void cinitclone(){
        // ranges[0] keeps its default of 0, which gives 17 buckets. speedTable has 16 entries, one
        // for each bucket indexForAngle can return.
        int aint[] = new int[18];
        ranges = aint;

        ranges[1] = 15;
        ranges[2] = 37;
        ranges[3] = 52;
        ranges[4] = 75;
        ranges[5] = 105;
        ranges[6] = 127;
        ranges[7] = 142;
        ranges[8] = 165;
        ranges[9] = 195;
        ranges[10] = 217;
        ranges[11] = 232;
        ranges[12] = 255;
        ranges[13] = 285;
        ranges[14] = 307;
        ranges[15] = 322;
        ranges[16] = 345;
        ranges[17] = 370;

        patterns = new byte[][] {
                {
                        16, 24, 36, 24, 24, 36, 17, 28, 28, 73,
                        32, 14, 21, 28, 31, 16, 32
                }, {
                        16, 24, 36, 24, 24, 36, 17, 28, 28, 73,
                        32, 13, 16, 28, 22, 16, 32
                }
        };
        speedTable = new int[] {
                0, 0, 0, 7, 6, 6, 6, 2, 2, 3,
                3, 4, 5, 5, 5, 1
        };
        kindTable = new byte[] {
                0, 1, 2, 1, 0, 1, 2, 1, 0, 1,
                2, 1, 0, 1, 2, 1, 0, 1, 2, 1,
                0, 1, 2, 1, 0
        };
    }

	/**
	 * Drops the static tables. cinitclone must run again before any launch, since indexForAngle
	 * and the launch methods read them.
	 */
	public static void clears()
	{
		ranges = null;
		patterns = null;
		speedTable = null;
		kindTable = null;
	}
}
