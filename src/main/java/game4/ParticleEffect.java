/*
 * A field of particles whose positions are stored in tenths of a pixel. The constructor creates
 * particleCount movers. Each update moves them according to the mode and respawns those that leave
 * the view. draw translates by the camera and paints them in the mode's style. Once lifetime
 * seconds pass, expired is set: particles leaving the view are then dropped, and the effect
 * removes itself from GameScreen3.eventQueue when none remain. The static speed and drift are
 * shared by every effect and varied by tickSpeed.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ParticleEffect extends Sprite2
{
	/**
	 * Chooses both the movement method and the paint method. Types 3, 4 and 5 all map to mode 3.
	 */
	private byte mode;
	/**
	 * Kept equal to particles.size() after removals, so the loops bounded by count do not read
	 * past the end.
	 */
	private int count;
	private int lifetime;
	private int startTime;
	private short imageId;
	public ObjectList particles;
	public boolean expired;
	/**
	 * Wind strength shared by all effects. It has a baseline of 5, and every move method adds
	 * speed * drift to x.
	 */
	private static int speed;
	private static int spawnDelay;
	private static int drift;
	
	private void removeSelf()
	{
		GameScreen3.eventQueue.remove(this);
	}

	public ParticleEffect(byte type, boolean scatter, int particleCount, int durationSeconds)
	{
		particles = new ObjectList();
		mode = 0;
		count = 0;
		lifetime = durationSeconds;
		// Whole seconds, compared against nowMillis()/1000 in update.
		startTime = (int)(GameUtil.nowMillis() / 1000L);
		mode = type;
		count = particleCount;

		switch (type)
		{
			case 1:
				imageId = 122;
				break;

			case 2:
				imageId = 123;
				break;

			case 3:
				imageId = 121;
				mode = 3;
				break;

			case 4:
				imageId = 124;
				mode = 3;
				break;

			case 5:
				imageId = 125;
				mode = 3;
				break;
		}

		for (int i = 0; i < particleCount; i++)
		{
			Mover mover;

			if (scatter)
			{
				// Scatter spreads particles over two screen widths and heights around the camera.
				// For example, a camera x of 100, Game.centerX 120 and width 240 give pixel x from
				// -20 upward, stored times 10.
				int px = (GameScreen.centerX - Game.centerX + Rand.nextInt(Game.screenWidth * 2)) * 10;
				int py = (GameScreen.centerY - Game.screenHeight * 2 + Rand.nextInt(Game.screenHeight * 2)) * 10;
				mover = new Mover(px, py);
			}
			else
			{
				mover = new Mover();
				respawn(mover);
			}

			// maxHp acts as a layer value. Larger values move faster in the move methods, and
			// modes 2 and 3 draw it from a narrower range.
			if (type == 2 || mode == 3)
				mover.maxHp = Rand.nextInt(3);
			else
				mover.maxHp = Rand.nextInt(4);

			// width is the length of the animation cycle used by moveAnimated and paintFrames.
			// phase starts at a random point within it.
			mover.width = 16 + Rand.nextInt(3) * 4;
			mover.hp = Rand.nextBetween(-1, 1);
			mover.phase = Rand.nextInt(mover.width);
			mover.kind = (byte)Rand.nextInt(20);
			particles.add(mover);
		}
	}

	public final void draw(ScaledGraphics g)
	{
		Game.render(g);
		// Translating by the camera lets particles be drawn at their world positions, which are x
		// / 10 and y / 10.
		g.translate(-GameScreen.centerX, -GameScreen.centerY);

		switch (mode)
		{
			case 0:
				paintDots(g);
				break;

			case 1:
				paintFrames(g);
				break;

			case 2:
				paintImages(g);
				break;

			case 3:
				paintTinted(g);
				break;
		}
	}

	private void paintImages(ScaledGraphics g)
	{
		Image img;
		if ((img = SpriteSheet.getImage(imageId)) != null)
			for (int i = 0; i < count; i++)
			{
				Mover p = (Mover)particles.get(i);

				// Only particles inside the horizontal view span and below the camera's top are
				// drawn.
				if (p.x / 10 > GameScreen.centerX && p.x / 10 < GameScreen.centerX + Game.screenWidth && p.y / 10 > GameScreen.centerY)
					g.drawRegion(img, 0, 7 * p.kind, 7, 7, 0, p.x / 10, p.y / 10, 3);
			}
	}

	private void paintTinted(ScaledGraphics g)
	{
		Image img = SpriteSheet.getImage(imageId);

		if (img != null)
			for (int i = 0; i < count; i++)
			{
				Mover p = (Mover)particles.get(i);

				if (p.x / 10 > GameScreen.centerX && p.x / 10 < GameScreen.centerX + Game.screenWidth && p.y / 10 > GameScreen.centerY)
				{
					// The row is 3 - maxHp: maxHp 0 gives 3 and maxHp 1 gives 2. For maxHp 2 it
					// gives 1, which is replaced by kind / 10, so the row flips between 0 and 1
					// every 10 draws as kind cycles through 0..19.
					int row = 2 - p.maxHp + 1;

					if (row < 2)
						row = p.kind / 10;

					g.drawRegion(img, 0, row * 10, 10, 10, 0, p.x / 10, p.y / 10, 3);
					p.kind++;

					if (p.kind >= 20)
						p.kind = 0;
				}
			}
	}

	private void paintFrames(ScaledGraphics g)
	{
		Image img;
		if ((img = SpriteSheet.getImage(imageId)) != null)
			for (int i = 0; i < count; i++)
			{
				Mover p = (Mover)particles.get(i);

				if (p.x / 10 > GameScreen.centerX && p.x / 10 < GameScreen.centerX + Game.screenWidth && p.y / 10 > GameScreen.centerY)
					g.drawRegion(img, 0, p.phase / (p.width / 4) * 10, 16, 10, 0, p.x / 10, p.y / 10, 3);
			}
	}

	private void paintDots(ScaledGraphics g)
	{
		g.setColor(-2236963);

		for (int i = 0; i < count; i++)
		{
			Mover p = (Mover)particles.get(i);

			if (p.x / 10 > GameScreen.centerX && p.x / 10 < GameScreen.centerX + Game.screenWidth && p.y / 10 > GameScreen.centerY)
				g.fillRect(p.x / 10, p.y / 10, 1, p.maxHp + 2);
		}
	}

	/**
	 * On ticks where tick % 6 == 3, a roll of 0 while speed sits at baseline 5 starts a gust,
	 * which raises speed and sets a hold count. After the hold runs out, speed drops by 1 every
	 * fourth tick back to 5.
	 */
	public static void tickSpeed()
	{
		int rollTrigger = 1;

		if (Game.tick % 6 == 3)
			rollTrigger = Rand.nextInt(15);

		if (rollTrigger == 0 && speed == 5)
		{
			speed = 5 + Rand.nextInt(20);
			spawnDelay = 50 + Rand.nextInt(100);
		}

		if (spawnDelay > 0)
			spawnDelay--;

		if (spawnDelay == 0 && speed > 5 && Game.tick % 4 == 2)
			speed--;
	}

	public final void update()
	{
		// A lifetime of 0 or less never expires.
		if (lifetime > 0 && GameUtil.nowMillis() / 1000L - startTime > lifetime)
			expired = true;

		switch (mode)
		{
			case 0:
				moveSway();
				break;

			case 1:
				moveAnimated();
				break;

			case 2:
				moveSlow();
				break;

			case 3:
				moveFast();
				break;
		}
	}

	private void moveSlow()
	{
		for (int i = 0; i < count; i++)
		{
			Mover p = (Mover)particles.get(i);
			p.y += (4 + p.maxHp) * 3;
			p.x += (1 + p.maxHp) * 2 + speed * drift;

			// Respawns a particle that is above the camera by more than Game.centerX or too far
			// sideways. It also respawns one below a floor that rises 50 pixels for each step
			// maxHp is under 4; maxHp 3 gives camera y + screenHeight + marginY - 50.
			if (p.y / 10 < GameScreen.centerY - Game.centerX || p.y / 10 > GameScreen.centerY + (Game.screenHeight + Game.marginY) - (4 - p.maxHp) * 50 || p.x / 10 < GameScreen.centerX - Game.centerX || p.x / 10 > GameScreen.centerX + Game.screenWidth + Game.centerX)
				respawn(p);
		}
	}

	private void moveFast()
	{
		for (int i = 0; i < count; i++)
		{
			Mover p = (Mover)particles.get(i);
			p.y += (2 + p.maxHp) * 5;
			p.x += (1 + p.maxHp) * 2 + speed * drift;

			if (p.y / 10 < GameScreen.centerY - Game.centerX || p.y / 10 > GameScreen.centerY + (Game.screenHeight + Game.marginY) - (4 - p.maxHp) * 50 || p.x / 10 < GameScreen.centerX - Game.centerX || p.x / 10 > GameScreen.centerX + Game.screenWidth + Game.centerX)
				respawn(p);
		}
	}

	private void moveAnimated()
	{
		for (int i = 0; i < count; i++)
		{
			Mover p = (Mover)particles.get(i);
			p.y += 10;
			// The sideways drift is hp * 10 tenths per update, plus the shared wind.
			p.x += p.hp * 10 + speed * drift;
			p.phase++;

			if (p.phase >= p.width)
				p.phase = 0;

			if (p.y / 10 < GameScreen.centerY - Game.centerX || p.y / 10 > GameScreen.centerY + (Game.screenHeight + Game.marginY) - (4 - p.maxHp) * 50 || p.x / 10 < GameScreen.centerX - Game.centerX || p.x / 10 > GameScreen.centerX + Game.screenWidth + Game.centerX)
				respawn(p);
		}
	}

	private void moveSway()
	{
		for (int i = 0; i < count; i++)
		{
			Mover p = (Mover)particles.get(i);
			p.y += (1 + p.maxHp) * 15 + (3 - p.maxHp) * 3;
			p.radius++;
			p.x += (1 + (3 - p.maxHp)) * 2 + speed * drift;

			if (p.y / 10 < GameScreen.centerY - Game.centerX || p.y / 10 > GameScreen.centerY + (Game.screenHeight + Game.marginY) - (4 - p.maxHp) * 50 || p.x / 10 < GameScreen.centerX - Game.centerX || p.x / 10 > GameScreen.centerX + Game.screenWidth + Game.centerX)
				respawn(p);
		}
	}

	// Once expired, particles leaving the view are dropped instead of recycled.
	private void respawn(Mover p)
	{
		if (expired)
		{
			particles.remove(p);
			count = particles.size();

			if (particles.size() == 0)
			{
				removeSelf();
			}
		}
		else
		{
			// The new position spans two screen heights from the camera y minus marginY, and two
			// screen widths from the camera x minus Game.centerX.
			p.y = (GameScreen.centerY - Game.marginY + Rand.nextInt(Game.screenHeight * 2)) * 10;
			p.x = (GameScreen.centerX - Game.centerX + Rand.nextInt(Game.screenWidth * 2)) * 10;

			if (mode == 2 || mode == 3)
			{
				p.maxHp = Rand.nextInt(3);
				return;
			}

			p.maxHp = Rand.nextInt(4);
		}
	}

	/**
	 * Gusts start only while speed equals 5, so after clears() none begin until this runs again.
	 */
	public static void cinitclone()
	{
		speed = 5;
		drift = Rand.nextBetween(1, -1);
	}

	public static void clears()
	{
		speed = 0;
		spawnDelay = 0;
		drift = 0;
	}

	static
	{
		// Registers the class with id 60, then sets the baseline wind.
		Static.regClass(60);
		cinitclone();
	}
}
