/*
 * Keeps a field of particles around the camera focus, each an Actor2 whose x and y are world
 * pixels times 10 and whose spare fields hold speed class, animation phase and drift. update moves
 * the particles by a mode-specific rule and sends any that leave a band around the view to
 * resetParticle; draw culls to the visible area and renders them in a mode-specific style. The
 * static wind term, speedFactor times speedUnit, is shared by every field, is added to each
 * horizontal step and is varied in gusts by tickGlobals.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ParticleField extends FloatingText
{
	public ObjectList particles;
	public boolean expired;
	private byte mode;
	private int startTime;
	/**
	 * Same units as startTime; zero or negative means the field never expires.
	 */
	private int lifetime;
	private int count;
	private static int speedFactor;
	/**
	 * Drawn once in cinitclone; it scales speedFactor into the wind offset added to every
	 * particle's x step.
	 */
	private static int speedUnit;
	private static int spawnTimer;
	private short imageId;


	static{
		Static.regClass(60);
		ParticleField.cinitclone();
	}
	public static void cinitclone (){
		speedFactor = 5;
		speedUnit = MathUtil2.randomRange( 1,-1);
	}
	private void detach()
	{
		GameScreen2.effectList.remove(this);
	}

	/**
	 * type picks the image and mode. Types 3, 4 and 5 share blinking mode 3 with different images,
	 * 1 and 2 keep their own mode, and 0 draws plain trails. With scatter set, particles first
	 * fill a band above the view; otherwise each starts at a recycle position.
	 */
	public ParticleField(byte type, boolean scatter, int particleCount, int duration)
	{
		mode = 0;
		count = 0;
		particles = new ObjectList();
		lifetime = duration;
		startTime = (int)(Utils.now() / 1000L);
		mode = type;
		count = particleCount;
		switch(type)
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
		for(int k = 0; k < particleCount; k++)
		{
			Actor2 particle;
			if(scatter)
				particle = new Actor2((GameScreen.focusX - GameCanvas.centerX + MathUtil2.randomBelow(GameCanvas.screenWidth * 2)) * 10, (GameScreen.focusY - GameCanvas.screenHeight * 2 + MathUtil2.randomBelow(GameCanvas.screenHeight * 2)) * 10);
			else
			{
				particle = new Actor2();
				resetParticle(particle);
			}
			if(type == 2 || mode == 3)
				particle.angle = MathUtil2.randomBelow(3);
			else
				particle.angle = MathUtil2.randomBelow(4);
			particle.maxHealth = 16 + MathUtil2.randomBelow(3) * 4;
			particle.height = MathUtil2.randomRange(-1, 1);
			particle.hitCount = MathUtil2.randomBelow(particle.maxHealth);
			particle.kind = (byte)MathUtil2.randomBelow(20);
			particles.add(particle);
		}

	}

	public void draw(ScaledGraphics g)
	{
		GameCanvas.centerViewport(g);
		g.translate(-GameScreen.focusX, -GameScreen.focusY);
		switch(mode)
		{
		case 0:
			drawTrails(g);
			return;

		case 1:
			drawFrames(g);
			return;

		case 2:
			drawIcons(g);
			return;

		case 3:
			drawBlinking(g);
			return;
		}
	}

	private void drawIcons(ScaledGraphics g)
	{
		Image image;
		if((image = ImageCache.getImage(imageId)) != null)
		{
			for(int i = 0; i < count; i++)
			{
				Actor2 particle;
				if((particle = (Actor2)particles.get(i)).x / 10 > GameScreen.focusX && particle.x / 10 < GameScreen.focusX + GameCanvas.screenWidth && particle.y / 10 > GameScreen.focusY)                    
					g.drawRegion(image, 0, 7 * particle.kind, 7, 7, 0, particle.x / 10, particle.y / 10, 3);
			}

			return;
		}
	}

	private void drawBlinking(ScaledGraphics g)
	{
		Image image;
		int j;
		image = ImageCache.getImage(imageId);
		j = 0;
		if(image != null)
		{
			for(int i = 0; i < count; i++)
			{
				Actor2 particle;
				if((particle = (Actor2)particles.get(i)).x / 10 > GameScreen.focusX && particle.x / 10 < GameScreen.focusX + GameCanvas.screenWidth && particle.y / 10 > GameScreen.focusY)
				{
					int l;
					// The row is 3 - angle, so angles 0 and 1 use fixed rows 3 and 2. Angle 2
					// gives 1, which is below 2, so the row becomes kind / 10 and flips between 0
					// and 1 every ten draws as kind cycles 0-19.
					if((l = (2 - particle.angle) + 1) < 2)
						l = particle.kind / 10;
					g.drawRegion(image, 0, l * 10, 10, 10, 0, particle.x / 10, particle.y / 10, 3);
					particle.kind++;
					if(particle.kind >= 20)
						particle.kind = 0;
				}
			}

			return;
		}
	}

	private void drawFrames(ScaledGraphics g)
	{
		Image image;
		if((image = ImageCache.getImage(imageId)) != null)
		{
			for(int i = 0; i < count; i++)
			{
				Actor2 particle;
				if((particle = (Actor2)particles.get(i)).x / 10 > GameScreen.focusX && particle.x / 10 < GameScreen.focusX + GameCanvas.screenWidth && particle.y / 10 > GameScreen.focusY)
					g.drawRegion(image, 0, 10 * (particle.hitCount / (particle.maxHealth / 4)), 16, 10, 0, particle.x / 10, particle.y / 10, 3);
			}

			return;
		}
	}

	private void drawTrails(ScaledGraphics g)
	{
		g.setColor(0xffdddddd);
		for(int i = 0; i < count; i++)
		{
			Actor2 particle;
			if((particle = (Actor2)particles.get(i)).x / 10 > GameScreen.focusX && particle.x / 10 < GameScreen.focusX + GameCanvas.screenWidth && particle.y / 10 > GameScreen.focusY)
				g.fillRect(particle.x / 10, particle.y / 10, 1, particle.angle + 2);
		}
	}

	/**
	 * Drives the shared wind. On frames where frameCount % 6 == 3, a randomBelow(15) roll of 0
	 * starts a gust, but only while speedFactor rests at 5. The gust sets speedFactor to 5 +
	 * randomBelow(20) and arms spawnTimer. Once the timer reaches 0, speedFactor drops by 1 every
	 * fourth frame until it is back at 5.
	 */
	public static void tickGlobals()
	{
		int roll;
		if(GameCanvas.frameCount % 6 == 3)
			roll = MathUtil2.randomBelow(15);
		else
			roll = 1;
		if(roll == 0 && speedFactor == 5)
		{
			speedFactor = 5 + MathUtil2.randomBelow(20);
			spawnTimer = 50 + MathUtil2.randomBelow(100);
		}
		if(spawnTimer > 0)
			spawnTimer--;
		if(spawnTimer == 0 && speedFactor > 5 && GameCanvas.frameCount % 4 == 2)
			speedFactor--;
	}

	public void update()
	{
		// Expiry only sets the flag; particles are then removed one by one in resetParticle as
		// each leaves the band.
		if(lifetime > 0 && Utils.now() / 1000L - (long)startTime > (long)lifetime)
			expired = true;
		switch(mode)
		{
		case 0:
			moveFall();
			return;

		case 1:
			moveDrift();
			return;

		case 2:
			moveSlow();
			return;

		case 3:
			moveFast();
			return;
		}
	}

	private void moveSlow()
	{
		for(int i = 0; i < count; i++)
		{
			Actor2 particle;
			(particle = (Actor2)particles.get(i)).y += (particle.angle + 4) * 3;
			particle.x += (particle.angle + 1) * 2 + speedFactor * speedUnit;
			// Recycle band: a particle is reset when it goes above focusY - centerX, below the
			// lower limit, or more than centerX past either side of the view. The lower limit is
			// focusY + screenHeight + centerY - (4 - angle) * 50, so slower classes recycle
			// sooner: 200 pixels early for angle 0, 50 for angle 3.
			if(particle.y / 10 < GameScreen.focusY - GameCanvas.centerX || particle.y / 10 > GameScreen.focusY + ((GameCanvas.screenHeight + GameCanvas.centerY) - (4 - particle.angle) * 50) || particle.x / 10 < GameScreen.focusX - GameCanvas.centerX || particle.x / 10 > GameScreen.focusX + GameCanvas.screenWidth + GameCanvas.centerX)
				resetParticle(particle);
		}

	}

	private void moveFast()
	{
		for(int i = 0; i < count; i++)
		{
			Actor2 particle;
			(particle = (Actor2)particles.get(i)).y += (particle.angle + 2) * 5;
			particle.x += (particle.angle + 1) * 2 + speedFactor * speedUnit;
			if(particle.y / 10 < GameScreen.focusY - GameCanvas.centerX || particle.y / 10 > GameScreen.focusY + ((GameCanvas.screenHeight + GameCanvas.centerY) - (4 - particle.angle) * 50) || particle.x / 10 < GameScreen.focusX - GameCanvas.centerX || particle.x / 10 > GameScreen.focusX + GameCanvas.screenWidth + GameCanvas.centerX)
				resetParticle(particle);
		}

	}

	private void moveDrift()
	{
		for(int i = 0; i < count; i++)
		{
			Actor2 particle;
			(particle = (Actor2)particles.get(i)).y += 10;
			particle.x += particle.height * 10 + speedFactor * speedUnit;
			particle.hitCount++;
			if(particle.hitCount >= particle.maxHealth)
				particle.hitCount = 0;
			if(particle.y / 10 < GameScreen.focusY - GameCanvas.centerX || particle.y / 10 > GameScreen.focusY + ((GameCanvas.screenHeight + GameCanvas.centerY) - (4 - particle.angle) * 50) || particle.x / 10 < GameScreen.focusX - GameCanvas.centerX || particle.x / 10 > GameScreen.focusX + GameCanvas.screenWidth + GameCanvas.centerX)
				resetParticle(particle);
		}

	}

	/**
	 * The y step is (angle + 1) * 15 + (3 - angle) * 3, which gives 24 tenths for angle 0 and 60
	 * for angle 3. The x step, (4 - angle) * 2 plus wind, shrinks as speed grows.
	 */
	private void moveFall()
	{
		for(int i = 0; i < count; i++)
		{
			Actor2 particle;
			(particle = (Actor2)particles.get(i)).y += (particle.angle + 1) * 15 + (3 - particle.angle) * 3;
			particle.width++;
			particle.x += (3 - particle.angle + 1) * 2 + speedFactor * speedUnit;
			if(particle.y / 10 < GameScreen.focusY - GameCanvas.centerX || particle.y / 10 > GameScreen.focusY + ((GameCanvas.screenHeight + GameCanvas.centerY) - (4 - particle.angle) * 50) || particle.x / 10 < GameScreen.focusX - GameCanvas.centerX || particle.x / 10 > GameScreen.focusX + GameCanvas.screenWidth + GameCanvas.centerX)
				resetParticle(particle);
		}

	}

	/**
	 * While the field is live, moves the particle to a random spot spanning two screens, starting
	 * half a screen up and left of the focus, and rerolls its speed class as the constructor does.
	 * After expiry it removes the particle instead, shrinks count so the loops stop sooner, and
	 * detaches the field once it is empty.
	 */
	private void resetParticle(Actor2 particle)
	{
		if(expired)
		{
			particles.remove(particle);
			count = particles.size();
			if(particles.size() == 0)
				detach();
			return;
		}
		particle.y = (GameScreen.focusY - GameCanvas.centerY + MathUtil2.randomBelow(GameCanvas.screenHeight * 2)) * 10;
		particle.x = (GameScreen.focusX - GameCanvas.centerX + MathUtil2.randomBelow(GameCanvas.screenWidth * 2)) * 10;
		if(mode == 2 || mode == 3)
		{
			particle.angle = MathUtil2.randomBelow(3);
			return;
		} else
		{
			particle.angle = MathUtil2.randomBelow(4);
			return;
		}
	}

	public static void clears () {
		speedFactor = 0;
		spawnTimer = 0;
		speedUnit = 0;

	}
}
