/*
 * Scrolls queued messages across the screen. Each update takes the head string of
 * GameScreen3.itemList as title and the head of GameScreen3.cache as subtitle, advances their
 * scroll offsets, and removes the head entry once the offset passes the text's travel length. draw
 * paints each active line over tiled GameScreen3.backInfoImage strips: title near the bottom,
 * subtitle along the top, and footer at the top right or centred lower down. Nothing here sets
 * footer to a message; update only slides it by footerOffset and clears it after a fixed number of
 * calls.
 */
package game6;

// 배너 시스템 - 상단/하단 메시지 배너 스크롤
public final class Banner {
	/**
	 * centerOffset works out to screenWidth/2 - bannerWidth/2. For a 240-wide screen, bannerWidth
	 * is 160 and centerOffset is 240 - (120 - 80) - 160 = 40. It is computed before the pointer
	 * branch, so it keeps the two-thirds width even when bannerWidth is replaced.
	 */
	public Banner() {
		subtitleSpeed = 4;
		lineHeight = 22;
		bannerWidth = MainCanvas.screenWidth * 2 / 3;
		subtitleWidth = 0;
		centerOffset = MainCanvas.screenWidth
				- (MainCanvas.screenWidth / 2 - bannerWidth / 2) - bannerWidth;
		// On touch devices the width becomes the screen width minus 182 pixels (122 + 60).
		if (MainCanvas.hasPointerEvents)
			bannerWidth = MainCanvas.screenWidth - 122 - 60;
	}

	public final void draw(ScaledGraphics gfx)
	{
		MainCanvas.applyViewport(gfx);
		// 뷰포트 적용

		if (title != null)
		{
			int startY = MainCanvas.screenHeight - 20;

			// Enough 140-pixel tiles to cover the width, plus one for the remainder; a 240-wide
			// screen gives 240/140 + 1 = 2 tiles.
			int i = MainCanvas.screenWidth / 140 + 1;
			for (int o = 0; o < i; o++)
			{
				gfx.drawImage(GameScreen3.backInfoImage, o * 140, startY + 1, 0);
			}
			// At titleScroll 0 the text starts at centerX + bannerWidth/2 + centerOffset and moves
			// left as the scroll grows.
			UiFonts.titleFont.drawString(gfx, title, MainCanvas.centerX + bannerWidth / 2
					- titleScroll + centerOffset, startY + 4, 0, true);
		}

		if (subtitle != null)
		{
			// Touch layouts reserve the left 117 pixels, so the subtitle tiles start there;
			// otherwise they start at x 0.
			int left = 117;

			if (!MainCanvas.hasPointerEvents)
			{
				left = 0;
			}
			int i = (MainCanvas.screenWidth - left) / 140 + 1;
			for (int o = 0; o < i; o++)
			{
				gfx.drawImage(GameScreen3.backInfoImage, left + o * 140, 0, 0);
			}

			gfx.setClip(117, 0, MainCanvas.screenWidth - left, 20);
			UiFonts.highlightFont.drawString(gfx, subtitle,
					MainCanvas.centerX + bannerWidth / 2 - subtitleScroll + centerOffset, 4, 0, true);
			MainCanvas.applyViewport(gfx);
		}

		if (footer != null)
		{
			// Without pointer support the footer uses one 140-pixel tile at the top right, with
			// its text placed at the tile's midpoint x; footerOffset pushes both down while it
			// slides in.
			if (!MainCanvas.hasPointerEvents)
			{
				MainCanvas.applyViewport(gfx);
				gfx.drawImage(GameScreen3.backInfoImage, MainCanvas.screenWidth - 140, 0
						+ footerOffset, 0);
				UiFonts.labelFont.drawString(gfx, footer, MainCanvas.screenWidth - 70, 4
						+ footerOffset, 2, true);

			}
			else
			{
				// With touch, the footer is a 170-pixel box centred horizontally and 40 pixels
				// lower, built from two tiles clipped to 170 wide.
				int center = MainCanvas.screenWidth / 2;

				MainCanvas.applyViewport(gfx);
				gfx.setClip(center - 85, 0 + footerOffset + 40, 170, 20);
				gfx.drawImage(GameScreen3.backInfoImage, center - 85, 0 + footerOffset
						+ 40, 0);
				gfx.drawImage(GameScreen3.backInfoImage, center - 85 + 140, 0
						+ footerOffset + 40, 0);
				UiFonts.labelFont.drawString(gfx, footer, center, 4
						+ footerOffset + 40, 2, true);
			}

		}
		MainCanvas.applyViewport(gfx);
	}

	// 텍스트 스크롤 이동 + 큐 처리
	public final void update() {
		if (GameScreen3.itemList.size() > 0)
		{
			if (title == null)
			{
				title = ((String)GameScreen3.itemList.get(0));
				int i = GameScreen3.itemList.size();
				if (i < 2)
					titleSpeed = 4;
				else if (i < 5)
					titleSpeed = 5;
				else {
					titleSpeed = 6;
				}
				titleScroll = 0;

				// The travel length is the text width plus the screen width, so the string can
				// move its own width past the screen before it is dropped.
				titleLength = UiFonts.labelFont.stringWidth(title) + MainCanvas.screenWidth;
			} else {
				// Removal happens on the call after the offset reaches the length. The scroll
				// still increments on that call, but the reset at the next pickup discards it.
				if (titleScroll >= titleLength) {
					cycleCount += 1;
					cycleCount = 0;
					title = null;
					GameScreen3.itemList.removeAt(0);
				}
				titleScroll += titleSpeed;
			}

		}

		if (GameScreen3.cache.size() > 0)
		{
			if (subtitle == null)
			{
				subtitle = ((String)GameScreen3.cache.get(0));
				int i = GameScreen3.cache.size();
				if (i < 2)
					subtitleSpeed = 4;
				else if (i < 5)
					subtitleSpeed = 5;
				else {
					subtitleSpeed = 6;
				}
				subtitleScroll = 0;

				// The subtitle's travel is 50 pixels shorter than the title's and is measured with
				// the highlight font it is drawn in.
				subtitleWidth = UiFonts.highlightFont.stringWidth(subtitle) + MainCanvas.screenWidth - 50;
			} else {
				if (subtitleScroll >= subtitleWidth) {

					subtitle = null;
					GameScreen3.cache.removeAt(0);
				}
				subtitleScroll += subtitleSpeed;
			}
		}

		if (footer != null)
		{
			// The offset counts down by 2 toward 0 so the footer slides up; an odd start value
			// ends at -1.
			if (footerOffset > 0)
			{
				footerOffset -= 2;
			}
			// The footer clears on the 121st call after lifetime was last reset.
			lifetime += 1;
			if (lifetime > 120) {
				lifetime = 0;
				footer = null;
			}
		}
	}

	public String title;

	public String subtitle;

	public String footer;

	public int titleLength;

	public int subtitleWidth;

	public int subtitleSpeed;

	public int lineHeight;

	public int bannerWidth;

	public int cycleCount;

	public int footerOffset;

	public int lifetime;

	public int subtitleScroll;

	public int titleSpeed;

	public int titleScroll;

	public int centerOffset;
}
