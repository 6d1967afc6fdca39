/*
 * Scrolls queued text across the screen: headlines from GameScreen3.buffs along the bottom,
 * messages from GameScreen3.partyList along the top, and a timed title that slides into place.
 * update runs once per frame. It starts the head of each queue, moves it by a speed that grows
 * with queue length, and removes it once it has scrolled its full distance. draw paints the
 * current texts at those positions. The title is set from outside and cleared after about 120
 * updates.
 */
package game4;

public final class ScrollBanner {
	public String headline;
	public int headlineSpeed;
	public int headlinePos;
	public int headlineMax;
	public String message;
	public int cycles;
	public int messageSpeed;
	public int messagePos;
	public int messageMax;
	public String title;
	public int lineHeight;
	public int offsetY;
	public int timer;
	public int bannerHeight;
	public int bannerY;

	public ScrollBanner() {
		this.messageSpeed = 4;
		this.lineHeight = 22;
		// With a 240 pixel width, bannerHeight is 160 and bannerY is 240 - (120 - 80) - 160 = 40.
		// bannerY is computed before the pointer-screen override of bannerHeight, so it keeps this
		// value.
		this.bannerHeight = Game.screenWidth * 2 / 3;
		this.messageMax = 0;
		this.bannerY = Game.screenWidth - (Game.screenWidth / 2 - this.bannerHeight / 2) - this.bannerHeight;
		if (Game.pointerEnabled) {
			this.bannerHeight = Game.screenWidth - 122 - 60;
		}
	}

	public final void draw(final ScaledGraphics g) {
		Game.centerViewport(g);
		if (this.headline != null) {
			final int y = Game.screenHeight - 20;
			for (int i = 0; i < Game.screenWidth / 140 + 1; ++i) {
				g.drawImage(GameScreen3.backInfoImage, i * 140, y + 1, 0);
			}
			// The text starts at centerX + bannerHeight / 2 + bannerY and moves left by the scroll
			// position.
			Fonts.labelFont.drawText(g, this.headline, Game.centerX + this.bannerHeight / 2 - this.headlinePos + this.bannerY, y + 4, 0, true);
		}
		if (this.message != null) {
			int nx = 117;
			if (!Game.pointerEnabled) {
				nx = 0;
			}
			for (int j = 0; j < (Game.screenWidth - nx) / 140 + 1; ++j) {
				g.drawImage(GameScreen3.backInfoImage, nx + j * 140, 0, 0);
			}
			// Limits the message to a 20 pixel strip at the top, starting at x 117.
			g.setClip(117, 0, Game.screenWidth - nx, 20);
			Fonts.smallFont.drawText(g, this.message, Game.centerX + this.bannerHeight / 2 - this.messagePos + this.bannerY, 4, 0, true);
			Game.centerViewport(g);
		}
		if (this.title != null) {
			if (!Game.pointerEnabled) {
				Game.centerViewport(g);
				g.drawImage(GameScreen3.backInfoImage, Game.screenWidth - 140, 0 + this.offsetY, 0);
				Fonts.textFont.drawText(g, this.title, Game.screenWidth - 70, 4 + this.offsetY, 2, true);
			} else {
				final int mx = Game.screenWidth / 2;
				Game.centerViewport(g);
				g.setClip(mx - 85, 0 + this.offsetY + 40, 170, 20);
				g.drawImage(GameScreen3.backInfoImage, mx - 85, 0 + this.offsetY + 40, 0);
				g.drawImage(GameScreen3.backInfoImage, mx - 85 + 140, 0 + this.offsetY + 40, 0);
				Fonts.textFont.drawText(g, this.title, mx, 4 + this.offsetY + 40, 2, true);
			}
		}
		Game.centerViewport(g);
	}

	public final void update() {
		if (GameScreen3.buffs.size() > 0) {
			if (this.headline == null) {
				this.headline = (String) GameScreen3.buffs.get(0);
				final int sz;
				if ((sz = GameScreen3.buffs.size()) < 2) {
					// Speed is 4 for one queued item, 5 for two to four, and 6 for five or more,
					// so longer queues drain faster.
					this.headlineSpeed = 4;
				} else if (sz < 5) {
					this.headlineSpeed = 5;
				} else {
					this.headlineSpeed = 6;
				}
				this.headlinePos = 0;
				// The end position is the text width plus one screen width.
				this.headlineMax = Fonts.textFont.measureWidth(this.headline) + Game.screenWidth;
			} else {
				// When the end is reached, the item is dropped from the queue, and the next one is
				// taken on the following update.
				if (this.headlinePos >= this.headlineMax) {
					++this.cycles;
					this.cycles = 0;
					this.headline = null;
					GameScreen3.buffs.removeAt(0);
				}
				this.headlinePos += this.headlineSpeed;
			}
		}
		if (GameScreen3.partyList.size() > 0) {
			if (this.message == null) {
				this.message = (String) GameScreen3.partyList.get(0);
				final int sz2;
				if ((sz2 = GameScreen3.partyList.size()) < 2) {
					this.messageSpeed = 4;
				} else if (sz2 < 5) {
					this.messageSpeed = 5;
				} else {
					this.messageSpeed = 6;
				}
				this.messagePos = 0;
				this.messageMax = Fonts.smallFont.measureWidth(this.message) + Game.screenWidth - 50;
			} else {
				if (this.messagePos >= this.messageMax) {
					this.message = null;
					GameScreen3.partyList.removeAt(0);
				}
				this.messagePos += this.messageSpeed;
			}
		}
		if (this.title != null) {
			// The title slides up 2 pixels per update while offsetY is positive, and is cleared
			// once timer exceeds 120, after 121 updates.
			if (this.offsetY > 0) {
				this.offsetY -= 2;
			}
			if (++this.timer > 120) {
				this.timer = 0;
				this.title = null;
			}
		}
	}
}
