/*
 * A projectile widget. onTouch records the source, target and damage, precomputes a straight path
 * of points from the start toward the target, and picks a sprite frame and anchor from the
 * direction. Each tick advances step; when step reaches the path length, applyHit applies the hit
 * effects. paint draws the current frame at pathX[step] and pathY[step]. onKey and onDrag do
 * nothing.
 */
package game5;

// projectile moving along a path toward its target
public final class MovingEffect extends Widget
{
	private Actor2 source;
	private Actor2 target;
	private int[] pathX, pathY;
	public int step;
	private int spriteId;
	public int frame;
	private int anchor;
	public int damage;

	public MovingEffect(int _spriteId)
	{ 
		spriteId = _spriteId; 
	}


	public final void paint(ScaledGraphics g)
	{
		if (ImageBank.getImage(spriteId) != null)
		{
			g.drawRegion(ImageBank.getImage(spriteId), 0, frame * ImageBank.getFrameHeight(spriteId), ImageBank.getFrameWidth(spriteId), ImageBank.getFrameHeight(spriteId), anchor, pathX[step], pathY[step], 3);
		}
	}

	public final void onTouch(int type, int fromX, int fromY, int _damage, byte _delay, Actor2 a, Actor2 b)
	{
		target = b; 
		damage = _damage; 
		source = a; 

		int ax = 0; int ay = 0; 
		int bx = b.x - fromX; 
		int by = b.y + b.getSpeed() - fromY - b.getCount(); 

		// Point count is the Manhattan distance divided by 20, with a minimum of 2. bx = 60 and by
		// = -40 give 100 / 20 = 5 points. Filling starts at index 1, so index 0 stays 0,0, and the
		// last point stops one step short of the target.
		int mover = (Math.abs(bx) + Math.abs(by)) / 20; 
		mover = (mover < 2 ? 2:mover); 
		
		pathX = new int[mover]; 
		pathY = new int[mover]; 
		for (int i = 1; i < mover; ++i)
		{
			pathX[i] = fromX + (i * bx / mover); 
			pathY[i] = fromY + (i * by / mover); 
		}


		// by is negated before the angle is computed; the resulting band indexes Arrow's frame and
		// anchor tables.
		int band = MathUtil.angleOf(bx, -by); 

		band = Arrow.angleToBand(band); 
		frame = Arrow.frameIndex[band]; 
		anchor = Arrow.speeds[band]; 
	}

	public final void onKey(int keyCode) {}

	public final void onDrag(int from, int to, int maxValue, int dragDistance, Actor2 range1, Actor2 _default, int level) {}

	/**
	 * A target with no items is detached and the effect is marked visible. Otherwise the target
	 * collides with the source, is attached and collides again unless getPower() is 8 or 5, spawns
	 * effect 133 at mid-height, and shows a damage label when damage is positive.
	 */
	private void applyHit()
	{
		if (target.getItemCount() <= 0)
		{
			 Actor3.detach(target, source.level); 
			visible = true; 
			return; 
		}

		target.onCollide(source); 
		if (target != null)
		{
			if (target.getPower() !=8 && target.getPower() != 5)
			{
				 target.attachTo(source); 
				 target.onCollide(source); 
			}

			 EffectManager.spawnTimed(133, target.x, target.y - target.getHealth() / 2); 
			visible = true; 
		
			 if (damage > 0)
			 {
				GameCanvas.gameScreen.addLabel("- " + damage, 0, target.x, target.y, -1, 2); 
			 }
		}
		else
		{
			// ranged attack effect
			EffectManager.spawnTimed(133, pathX[step], pathY[step]); 
		}
	}

	public final void tick()
	{
		if (target == null)
		{
			visible = true; 
			applyHit(); 
		}

		// step is clamped so it never exceeds the path length; reaching that length triggers
		// applyHit.
		if (++step >= pathX.length)
		{
		step = pathX.length; 
		}

		if (step == pathX.length)
		{
		 applyHit(); 
		 return; 
		}
	}
}
