/*
 * A particle effect that keeps count particles moving in world space. Positions are stored in
 * tenths of a pixel and drawn at x/10, y/10 after shifting by the BaseScreen.cursorY and
 * BaseScreen.hoverIndex camera. The mode chosen at construction picks one update routine and one
 * draw routine as a pair. All emitters share the static wind and speedFactor that push particles
 * sideways. Particles that leave the area around the view are respawned until lifetime seconds
 * have passed; after that they are removed, and the emptied emitter takes itself out of
 * GameScreen3.effectList.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class ParticleEmitter extends Sprite2 {
	// register this class and run its static setup
	static {
		Static.regClass(60);
		cinitclone();
	}

	/**
	 * 0xFFFFFFFF is -1 as an int, so speedFactor comes from Constants.randomBetween(1, -1). It
	 * multiplies wind in every x step, so its sign sets which way all emitters drift.
	 */
	public static void cinitclone() {
		ParticleEmitter.wind = 5;
		ParticleEmitter.speedFactor = Constants.randomBetween(1, 0xFFFFFFFF);
	}

	/**
	 * Inputs 3, 4 and 5 are all stored as 3 with different images. Inputs 0, 1 and 2 stay as
	 * given, and other values match no case in paint or update.
	 */
	private byte mode;
	public ObjectList particles;
	/**
	 * Number of live particles. The loops run up to it, and respawn lowers it as expired particles
	 * are removed.
	 */
	private int count;
	/**
	 * Life in seconds measured from startSeconds; a value of zero or less never expires.
	 */
	private int lifetime;
	public boolean expired;
	private short imageId;
	private int startSeconds;
	private void notifyDone() {
		GameScreen3.effectList.remove((Object)this);
	}
	public ParticleEmitter(final byte mode, final boolean scattered, int count, final int lifetime) {
		this.mode = 0;
		this.particles = new ObjectList();
		this.count = 0;
		this.lifetime = lifetime;
		this.startSeconds = (int)(GameUtil.nowMillis() / 1000L);
		this.mode = mode;
		this.count = count;
		switch (mode) {
			case 1: {
				imageId = 122;
				break;
			}
			case 2: {
				imageId = 123;
				break;
			}
			case 3: {
				imageId = 121;
				this.mode = 3;
				break;
			}
			case 4: {
				imageId = 124;
				this.mode = 3;
				break;
			}
			case 5: {
				imageId = 125;
				this.mode = 3;
				break;
			}
		}
		for (int i = 0; i < count; ++i) {
			Actor2 particle;
			if (scattered) {
				// Scattered particles start anywhere across twice the screen width, beginning
				// centerX left of the camera, and up to two screen heights above it. Otherwise
				// respawn places them in the band around the view.
				particle = new Actor2((BaseScreen.cursorY - MainCanvas.centerX + Constants.random(MainCanvas.screenWidth * 2)) * 10, (BaseScreen.hoverIndex - MainCanvas.screenHeight * 2 + Constants.random(MainCanvas.screenHeight * 2)) * 10);
			} else {
				respawn(particle = new Actor2());
			}
			// The parameter test catches mode 2 and the field test catches inputs 3, 4 and 5 after
			// remapping. Those modes draw spawnX from Constants.random(3) instead of
			// Constants.random(4).
			if (mode == 2 || this.mode == 3) {
				particle.spawnX = Constants.random(3);
			} else {
				particle.spawnX = Constants.random(4);
			}
			// hp is 16 plus a multiple of 4, and spawnY starts as a random phase within it. height
			// comes from Constants.randomBetween(-1, 1) and sets the mode-1 sideways step. kind is
			// a sheet row in mode 2 and a frame timer in mode 3.
			particle.hp = 16 + Constants.random(3) * 4;
			particle.height = Constants.randomBetween(0xFFFFFFFF, 1);
			particle.spawnY = Constants.random(particle.hp);
			particle.kind = (byte)Constants.random(20);
			particles.add((Object)particle);
		}
	}

	public final void paint(final ScaledGraphics graphics) {
		// After the viewport is applied, the camera offset is subtracted so particles can be drawn
		// at world coordinates.
		MainCanvas.applyViewport(graphics);
		graphics.translate(-BaseScreen.cursorY, -BaseScreen.hoverIndex);
		switch (mode) {
			case 0: {
				drawStreaks(graphics);
				return;
			}
			case 1: {
				drawRotating(graphics);
				return;
			}
			case 2: {
				drawImages(graphics);
				break;
			}
			case 3: {
				drawFrames(graphics);
				return;
			}
		}
	}

	private void drawImages(final ScaledGraphics graphics) {
		final Image image;
		if ((image = SpriteSheet.getImage(imageId)) != null) {
			for (int i = 0; i < count; ++i) {
				final Actor2 actor2;
				// A particle is skipped unless x lies strictly inside the screen width and y is
				// below the camera top; there is no bottom limit. Each kind picks a 7-pixel row of
				// the sheet.
				if ((actor2 = (Actor2)particles.get(i)).x / 10 > BaseScreen.cursorY && actor2.x / 10 < BaseScreen.cursorY + MainCanvas.screenWidth && actor2.y / 10 > BaseScreen.hoverIndex) {
					graphics.drawRegion(image, 0, 7 * actor2.kind, 7, 7, 0, actor2.x / 10, actor2.y / 10, 3);
				}
			}
		}
	}

	private void drawFrames(final ScaledGraphics graphics) {
		final Image image = SpriteSheet.getImage(imageId);
		int frame = 0;
		if (image != null) {
			for (int i = 0; i < count; ++i) {
				final Actor2 actor2;
				if ((actor2 = (Actor2)particles.get(i)).x / 10 > BaseScreen.cursorY && actor2.x / 10 < BaseScreen.cursorY + MainCanvas.screenWidth && actor2.y / 10 > BaseScreen.hoverIndex) {
					// Frame rows are 10 pixels tall. spawnX 0 gives frame 3 and spawnX 1 gives
					// frame 2, while larger spawnX flips between frames 0 and 1 by kind / 10 as
					// kind counts from 0 to 19. kind only advances while the particle is drawn.
					if ((frame = 2 - actor2.spawnX + 1) < 2) {
						frame = actor2.kind / 10;
					}
					graphics.drawRegion(image, 0, frame * 10, 10, 10, 0, actor2.x / 10, actor2.y / 10, 3);
					++actor2.kind;
					if (actor2.kind >= 20) {
						actor2.kind = 0;
					}
				}
			}
		}
	}

	private void drawRotating(final ScaledGraphics graphics) {
		final Image image;
		if ((image = SpriteSheet.getImage(imageId)) != null) {
			for (int i = 0; i < count; ++i) {
				final Actor2 actor2;
				if ((actor2 = (Actor2)particles.get(i)).x / 10 > BaseScreen.cursorY && actor2.x / 10 < BaseScreen.cursorY + MainCanvas.screenWidth) {
					if (actor2.y / 10 > BaseScreen.hoverIndex) {
						// The row is spawnY / (hp / 4). With hp 20, spawnY 0..19 maps to rows 0 to
						// 3, each 10 pixels tall, so each particle cycles four frames.
						graphics.drawRegion(image, 0, actor2.spawnY / (actor2.hp / 4) * 10, 16, 10, 0, actor2.x / 10, actor2.y / 10, 3);
					}
				}
			}
		}
	}

	private void drawStreaks(final ScaledGraphics graphics) {
		graphics.setColor(-2236963);
		for (int i = 0; i < count; ++i) {
			final Actor2 actor2;
			if ((actor2 = (Actor2)particles.get(i)).x / 10 > BaseScreen.cursorY && actor2.x / 10 < BaseScreen.cursorY + MainCanvas.screenWidth) {
				if (actor2.y / 10 > BaseScreen.hoverIndex) {
					// Each streak is one pixel wide and spawnX + 2 pixels long.
					graphics.fillRect(actor2.x / 10, actor2.y / 10, 1, actor2.spawnX + 2);
				}
			}
		}
	}

	/**
	 * On frames where frameCount % 6 == 3, a Constants.random(15) result of 0 starts a gust, but
	 * only while wind sits at its rest value 5. A gust raises wind by Constants.random(20) and
	 * holds it for 50 + Constants.random(100) calls. After the hold, wind drops by 1 every fourth
	 * frame back to 5.
	 */
	public static void updateWind() {
		int roll = 1;
		if (MainCanvas.frameCount % 6 == 3) {
			roll = Constants.random(15);
		}
		if (roll == 0) {
			if (ParticleEmitter.wind == 5) {
				ParticleEmitter.wind = 5 + Constants.random(20);
				ParticleEmitter.windTimer = 50 + Constants.random(100);
			}
		}
		if (ParticleEmitter.windTimer > 0) {
			--ParticleEmitter.windTimer;
		}
		if (ParticleEmitter.windTimer == 0 && ParticleEmitter.wind > 5) {
			if (MainCanvas.frameCount % 4 == 2) {
				--ParticleEmitter.wind;
			}
		}
	}

	public final void update() {
		// Whole seconds elapsed must exceed lifetime, so with lifetime 10, expired is set once 11
		// seconds have passed. Expiry only changes what respawn does.
		if (lifetime > 0 && GameUtil.nowMillis() / 1000L - startSeconds > lifetime) {
			expired = true;
		}
		switch (mode) {
			case 0: {
				updateFall();
				return;
			}
			case 1: {
				updateHorizontal();
				return;
			}
			case 2: {
				updateFloat();
				break;
			}
			case 3: {
				updateSwirl();
				return;
			}
		}
	}

	private void updateFloat() {
		for (int i = 0; i < count; ++i) {
			final Actor2 actor2;
			(actor2 = (Actor2)particles.get(i)).y += (actor2.spawnX + 4) * 3;
			actor2.x += (actor2.spawnX + 1) * 2 + ParticleEmitter.wind * ParticleEmitter.speedFactor;
			// This recycle test is shared by all four updates. A particle is recycled when y is
			// more than centerX above the camera, further down than screenHeight + centerY - (4 -
			// spawnX) * 50, or x is more than centerX past either side of the view. Smaller spawnX
			// recycles higher: with hoverIndex 0, screenHeight 320 and centerY 160, spawnX 0
			// recycles past y 280 and spawnX 2 past y 380.
			if (actor2.y / 10 < BaseScreen.hoverIndex - MainCanvas.centerX || actor2.y / 10 > BaseScreen.hoverIndex + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.spawnX) * 50) {
				respawn(actor2);
			} else if (actor2.x / 10 < BaseScreen.cursorY - MainCanvas.centerX || actor2.x / 10 > BaseScreen.cursorY + MainCanvas.screenWidth + MainCanvas.centerX) {
				respawn(actor2);
			}
		}
	}

	private void updateSwirl() {
		for (int i = 0; i < count; ++i) {
			final Actor2 actor2;
			(actor2 = (Actor2)particles.get(i)).y += (actor2.spawnX + 2) * 5;
			actor2.x += (actor2.spawnX + 1) * 2 + ParticleEmitter.wind * ParticleEmitter.speedFactor;
			if (actor2.y / 10 < BaseScreen.hoverIndex - MainCanvas.centerX || actor2.y / 10 > BaseScreen.hoverIndex + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.spawnX) * 50) {
				respawn(actor2);
			} else if (actor2.x / 10 < BaseScreen.cursorY - MainCanvas.centerX || actor2.x / 10 > BaseScreen.cursorY + MainCanvas.screenWidth + MainCanvas.centerX) {
				respawn(actor2);
			}
		}
	}

	private void updateHorizontal() {
		for (int i = 0; i < count; ++i) {
			final Actor2 actor2;
			(actor2 = (Actor2)particles.get(i)).y += 10;
			actor2.x += actor2.height * 10 + ParticleEmitter.wind * ParticleEmitter.speedFactor;
			++actor2.spawnY;
			if (actor2.spawnY >= actor2.hp) {
				actor2.spawnY = 0;
			}
			if (actor2.y / 10 < BaseScreen.hoverIndex - MainCanvas.centerX || actor2.y / 10 > BaseScreen.hoverIndex + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.spawnX) * 50) {
				respawn(actor2);
			} else if (actor2.x / 10 < BaseScreen.cursorY - MainCanvas.centerX || actor2.x / 10 > BaseScreen.cursorY + MainCanvas.screenWidth + MainCanvas.centerX) {
				respawn(actor2);
			}
		}
	}

	private void updateFall() {
		for (int i = 0; i < count; ++i) {
			final Actor2 actor2;
			(actor2 = (Actor2)particles.get(i)).y += (actor2.spawnX + 1) * 15 + (3 - actor2.spawnX) * 3;
			++actor2.width;
			actor2.x += (3 - actor2.spawnX + 1) * 2 + ParticleEmitter.wind * ParticleEmitter.speedFactor;
			if (actor2.y / 10 < BaseScreen.hoverIndex - MainCanvas.centerX || actor2.y / 10 > BaseScreen.hoverIndex + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.spawnX) * 50) {
				respawn(actor2);
			} else if (actor2.x / 10 < BaseScreen.cursorY - MainCanvas.centerX || actor2.x / 10 > BaseScreen.cursorY + MainCanvas.screenWidth + MainCanvas.centerX) {
				respawn(actor2);
			}
		}
	}

	/**
	 * Once expired, a particle that leaves is removed instead of reused, and count follows the
	 * list size. When the list empties, the emitter removes itself from GameScreen3.effectList.
	 * Otherwise the particle reappears within two screen sizes around the view with a new spawnX.
	 */
	private void respawn(final Actor2 actor2) {
		if (expired) {
			particles.remove((Object)actor2);
			count = particles.size();
			if (particles.size() == 0) {
				notifyDone();
			}
		} else {
			actor2.y = (BaseScreen.hoverIndex - MainCanvas.centerY + Constants.random(MainCanvas.screenHeight * 2)) * 10;
			actor2.x = (BaseScreen.cursorY - MainCanvas.centerX + Constants.random(MainCanvas.screenWidth * 2)) * 10;
			if (mode == 2 || mode == 3) {
				actor2.spawnX = Constants.random(3);
			} else {
				actor2.spawnX = Constants.random(4);
			}
		}
	}

	/**
	 * Zeroes the shared wind state; cinitclone is what sets the starting values.
	 */
	public static void clears() {
		ParticleEmitter.wind = 0;
		ParticleEmitter.windTimer = 0;
		ParticleEmitter.speedFactor = 0;
	}
	private static int wind;
	private static int windTimer;
	private static int speedFactor;
}
