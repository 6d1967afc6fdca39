/*
 * Drives three text banners: a ticker along the bottom fed from GameScreen.allItems, a header
 * across the top fed from GameScreen.dropList, and a footer that slides up and then clears itself.
 * update() must run each frame to advance the scroll positions and remove finished messages from
 * the queue heads. paint only draws the current state. Longer queues scroll faster.
 */
package game5;

// scrolling message banners
public final class MessageBanner 
{
	public MessageBanner()
	{
	 // With screenWidth 240: panelWidth = 160 and baseX = 240 - (120 - 80) - 160 = 40. The
	 // small-screen width is applied after baseX, so baseX keeps the large-screen value.
	 panelWidth = (GameCanvas.screenWidth * 2 / 3); 
	 maxScroll = 0; 
	 baseX = GameCanvas.screenWidth - (GameCanvas.screenWidth / 2 - panelWidth / 2) - panelWidth; 
		
	if (GameCanvas.smallScreen)
	 {
		panelWidth = GameCanvas.screenWidth - 122 - 60;
	 }
	}

	public final void paint(ScaledGraphics g)
	{
		GameCanvas.centerViewport(g);
		 if (ticker != null)
		 {
			int baseY = GameCanvas.screenHeight - 20; 
			// Tiles the 140-pixel-wide back image; width/140 + 1 tiles cover any remainder, e.g. 3
			// tiles for a width of 320.
			for (int i = 0; i < GameCanvas.screenWidth / 140 + 1; ++i)
			{
				
				 g.drawImage(GameScreen.backInfoImage, 0 + i * 140, baseY + 1, 0); 
			}	
			 Fonts.centeredLabel.drawText(g, ticker, GameCanvas.centerX + panelWidth / 2 - scrollPos + baseX, baseY + 4, 0, true); 
		}
		
		if (header != null)
		{
			// On small screens the header starts at x = 117 and is clipped to a 20-pixel strip
			// from there.
			int xOffset = (GameCanvas.smallScreen ? 117:0); 
			for (int i = 0; i < (GameCanvas.screenWidth - xOffset) / 140 + 1; ++i)
			{
				
				 g.drawImage(GameScreen.backInfoImage, 0 + xOffset + i * 140, 0, 0); 
			}	
			 
			g.setClipRect(117, 0, GameCanvas.screenWidth - xOffset, 20);
			 Fonts.fontLight.drawText(g, header, GameCanvas.centerX + panelWidth / 2 - scrollX + baseX, 4, 0, true); 
			 
			GameCanvas.centerViewport(g);
		}
		
		if (footer != null)
		{
			if (!GameCanvas.smallScreen)
			{
			GameCanvas.centerViewport(g);
			 g.drawImage(GameScreen.backInfoImage, 0 + GameCanvas.screenWidth - 140, 0 + offsetY, 0); 
			 
			 Fonts.fontNormal.drawText(g, footer, GameCanvas.screenWidth - 70 , 4 + offsetY, 2, true); 
			}
			else
			{
			int xx = GameCanvas.screenWidth / 2; 
			GameCanvas.centerViewport(g);
			
			// The small-screen footer is a 170-pixel strip centred horizontally and 40 pixels
			// lower, backed by two tiles.
			g.setClipRect(xx - 85, 0 + offsetY + 40, 170, 20);
			
 			g.drawImage(GameScreen.backInfoImage, xx - 85, 0 + offsetY + 40, 0); 
			g.drawImage(GameScreen.backInfoImage, xx - 85 + 140, 0 + offsetY + 40, 0); 
			 
			 Fonts.fontNormal.drawText(g, footer, xx, 4 + offsetY + 40, 2, true); 
			}
		}
		
		GameCanvas.centerViewport(g);
	}

	public final void update()
	{
		// A new ticker picks its speed from the queue length: 1 message gives 4, 2 to 4 give 5,
		// more give 6 pixels per update. maxScrollA is the text width plus the screen width, so
		// the text fully crosses the screen before the head is removed and the next call takes the
		// next message.
		if (GameScreen.allItems.size() > 0)
		{
			if (ticker == null)
			{
				ticker = (String)GameScreen.allItems.get(0); 
				int temp = GameScreen.allItems.size(); 
				
				 if (temp < 2)
				 {
				speedA = 4; 
				 }
				 else if (temp < 5)
				 {
					speedA  = 5; 
				 }
				 else
				 {
					speedA = 6; 
				 }
				
				scrollPos = 0; 
				maxScrollA = Fonts.fontNormal.measure(ticker) + GameCanvas.screenWidth; 
			}
			 else
			 {
				 if (scrollPos >= maxScrollA)
				 {
				 idleCount++; 
				 idleCount = 0; 
				 ticker = null; 
				 GameScreen.allItems.removeAt(0); 
				 }

				scrollPos += speedA; 
			 }
		}

		if (GameScreen.dropList.size() > 0)
		{
			if (header == null)
			{
				header = (String)GameScreen.dropList.get(0); 
				int temp = GameScreen.dropList.size(); 
				
				 if (temp < 2)
				 {
				speed = 4; 
				 }
				 else if (temp < 5)
				 {
					speed = 5; 
				 }
				 else
				 {
					speed = 6; 
				 }
				scrollX = 0; 
				// The header's scroll end is 50 pixels shorter than the ticker's rule.
				maxScroll = Fonts.fontLight.measure(header) + GameCanvas.screenWidth - 50; 
			}
			 else
			 {
				 if (scrollX >= maxScroll)
				 {
				 header = null; 
				 GameScreen.dropList.removeAt(0); 
				 }

				scrollX += speed; 
			 }
		}

		// offsetY drops by 2 while it is positive, which makes the footer slide up. The footer is
		// cleared on the 121st update after timer was last reset.
		if (footer != null)
		{
			if (offsetY > 0)
			{
				offsetY -= 2; 
			}
			if (++timer > 120)
			{
			 timer = 0; 
			 footer = null; 
			}
		}
	}

	public String header, footer; 
	public int baseX; 
	public int scrollX; 
	public String ticker; 
	public int scrollPos; 
	public int maxScroll; 
	public int maxScrollA; 
	public int rowHeight = 22; 
	public int panelWidth; 
	public int offsetY; 
	public int timer, idleCount; 
	public int speed = 4; 
	public int speedA; 
}
