/*
 * A clickable on-screen button that carries a text, a type code, optional data and extra objects,
 * a handler, and a position and size. Constructors fill different subsets of these fields;
 * setState picks a fixed size for each state, and load switches the item to a text-only "loading"
 * look sized to its text. Each frame, isTouched polls the pointer state in GameCanvas, updates
 * selected and reports a completed tap. activate sends type and data to the handler, or to
 * GameCanvas.gameScreen when there is none. The paint methods draw a background frame from
 * GameScreen.commandImages[state] and then the text.
 */
package game5;

import javax.microedition.lcdui.Image;

// menu item (on-screen button)
public final class MenuItem2 
{
	public MenuItem2(String _text, ActionHandler _handler, int _type, Object _data, int _x, int _y)
	{
		text = _text; 
		type = _type; 
		handler = _handler; 
		data = _data; 
		x = _x; 
		y = _y; 
	}

	/**
	 * Handler-only item: it starts at -100,-100 with empty text and type 0.
	 */
	public MenuItem2(ActionHandler _handler)
	{
		x = -100; 
		y = -100; 
		handler = _handler; 
	}

	public MenuItem2(String _text, ActionHandler _handler, int _type, int _x, int _y)
	{
		text = _text; 
		type = _type; 
		handler = _handler; 
		x = _x; 
		y = _y; 
	}

	public MenuItem2(String _text, ActionHandler _handler, int _type, Object _data)
	{
		text = _text; 
		type = _type; 
		handler = _handler; 
		data = _data; 
	}
	
	public MenuItem2(String _text, ActionHandler _handler, int _type, Object _data, Object _extra)
	{
		text = _text; 
		type = _type; 
		handler = _handler; 
		data = _data; 
		extra = _extra; 
	}
	
	public MenuItem2(String _text, ActionHandler _handler, int _type)
	{
		text = _text; 
		type = _type; 
		handler = _handler; 
	}

	/**
	 * timed becomes true only if _timer is still in the future at construction, e.g. now()+3000. A
	 * timer in the past leaves timed false, although activate still compares against expireTime.
	 */
	public MenuItem2(String _text, ActionHandler _handler, int _type, long _timer)
	{
		text = _text; 
		type = _type; 
		handler = _handler; 
		expireTime = _timer; 
		if (expireTime - GameUtils.now() > 0)
		{
			timed = true; 
		}
	}


	/**
	 * Changes only type and text; handler, data and position stay as they were.
	 */
	public final void reset()
	{ 
		type  = 1000; 
		text = "";
	}


	public MenuItem2(String _text, int _type, Object _data)
	{
		text = _text; 
		type = _type; 
		data = _data; 
	}

	public MenuItem2(String _text, int _type)
	{
		text = _text; 
		type = _type; 
	}

	public MenuItem2(String _text, int _type, int _x, int _y)
	{
		text = _text; 
		type = _type; 
		x = _x; 
		y = _y; 
	}

	public final void setPosition(int _x, int _y)
	{ 
		x = _x; 
		y = _y; 
	}

	public final void moveTo(int _x, int _y)
	{ 
		x = _x; 
		y = _y; 
	}


	/**
	 * state also indexes GameScreen.commandImages in the paint methods. States 1 to 6 set a fixed
	 * size; any other value keeps the previous size. Only state 2 fills lines, by wrapping the
	 * current text to 45 pixels (60 - 15) with fontNormal, so text must be set before calling
	 * setState(2).
	 */
	public final void setState(int _state)
	{
		state = (byte)_state; 
		if (state == 1)
		{
			
			width = 32; height = 32; 
		} 
		else if (state == 2)
		{
			
			width = 60; height = 59; 
			lines = Fonts.fontNormal.wrapText(text, width - 15); 

			
		} 
		else if (state == 3)
		{
			
			width = 50; height = 22; 
		} 
		else if (state == 4)
		{
			
			width = 21; height = 21; 
		} 
		else if (state == 5)
		{
			
			width = 19; height = 16; 
		} 
		else if (state == 6)
		{
			
			width = 20; height = 20; 
		} 
	}

	/**
	 * Sets loading, which is never cleared in this class. Height is twice the line height plus a
	 * third: a line height of 12 gives (12 + 4) * 2 = 32.
	 */
	public final void load()
	{
		loading = true; 
		width = FontSet.plainText.measure(text); 
		height = (FontSet.plainText.lineHeight() + FontSet.plainText.lineHeight() / 3) * 2; 
	}


	/**
	 * Pointer flags are cleared before the expiry check, so a tap is consumed even when it is
	 * refused. While expireTime is still ahead, nothing is dispatched. The default expireTime of 0
	 * always counts as past.
	 */
	public final void activate()
	{
		GameCanvas.clearPointerFlags(); 
		 if (expireTime - GameUtils.now() > 0)
		{
			return; 
		}

		if (handler != null)
		{
			handler.onEvent(type, data); 
		}
		else
		{
			GameCanvas.gameScreen.onEvent(type, data); 
		}
	}

	/**
	 * Drawing is handed off at the given coordinates; the item's own x and y are ignored.
	 */
	public final void paintAt(ScaledGraphics g, int _x, int _y)
	{
		if (handler != null)
		{
			handler.paint(g, type, _x, _y, extra); 
		}
		else
		{
			GameCanvas.gameScreen.paint(g, type, _x, _y, extra); 
		}
	}


	public final void paint(ScaledGraphics g)
	{
		if (icon != null)
		{
			g.drawImage(icon, x, y, 0); 
		} 
		else
		{
			// The command image holds two frames stacked vertically: mh is half the image height,
			// and selected picks the lower frame.
			int mw = ScaledGraphics.getImageWidth(GameScreen.commandImages[state]); 
			int mh = ScaledGraphics.getImageHeight(GameScreen.commandImages[state]) / 2; 
		
			// The background is drawn only on small screens and only when the item is not loading.
			// It is also skipped for an item whose text is "" and whose state is 0.
			if (!(text == "" && state == 0))
			{
			
				if (GameCanvas.smallScreen)
				{
					if (!loading)
					{
						g.drawRegion(GameScreen.commandImages[state], 0, mh * (selected ? 1:0), mw, mh, 0, x, y, 0);
					}
				}
			}

			// These are the offsets used to centre text on the frame: mw = 60 and mh = 30 give tx
			// = 29 and ty = 10.
			int tx = mw / 2 - 1; 
			int ty = mh / 2 - 5; 
		
			if (loading)
			{
				// In loading mode the text is drawn left-anchored and halfway up. A shadow copy
				// goes 1 pixel right and down, and then the text itself in fontBold when compactUi
				// is set, otherwise in plainText.
				ty /= 2; 
			
				Fonts.fontShadow.drawText(g, text, x + 1, ty + y + 1, 0, false); 
				if (GameUtils.compactUi)
				{
					Fonts.fontBold.drawText(g, text, x, ty + y, 0, false);
				}
				else
				{
					 FontSet.plainText.drawText(g, text, x, ty + y, 0, false);
				}
			
			 }
			 else
			 {
				int cx = 0; int cy = 0; 
				
				 // Selected items shift their text 1 pixel right and down to look pressed.
				 if (selected)
				 {
					cx = 1; cy = 1; 
				 }
				
				 int yOffset = 0; 
				
				 if (GameUtils.soundOff || GameUtils.touchMode)
				 {
					yOffset = -1; 
				 }
				
				 // Wrapped lines sit 15 pixels apart and move up 5 pixels per line when there is
				 // more than one. With 3 lines, offset is 15, so the lines land at ty-15, ty and
				 // ty+15.
				 if (state == 2)
				 {
					 
					int offset = 0; 
					if (lines.length > 1)
					{
						offset = (5 * lines.length); 
					}

					for (int i = 0; i < lines.length; ++i)
					{
					 FontSet.plainText.drawText(g, lines[i], cx + tx + x + 1, y + ty + yOffset + cy + i * (15) - offset, 2, false); 
					}
				}
				 else
				 {
				 
					// soundOff adds back the -1 it caused, so only touchMode alone leaves the text
					// raised by 1 pixel.
					yOffset = yOffset + (GameUtils.soundOff ? 1:0); 
					 FontSet.plainText.drawText(g, text, cx + tx + x, y + ty + yOffset + cy, 2, false);
				 }
			}
		}
	}

	/**
	 * Same layout as paint; flagColor is passed as the last argument to every drawText call.
	 */
	public final void paintWithFlag(ScaledGraphics g, boolean flagColor)
	{
		if (icon != null)
		{
			g.drawImage(icon, x, y, 0); 
		} 
		else
		{
			int mw = ScaledGraphics.getImageWidth(GameScreen.commandImages[state]); 
			int mh = ScaledGraphics.getImageHeight(GameScreen.commandImages[state]) / 2; 
		
			if (!(text == "" && state == 0))
			{
			
				if (GameCanvas.smallScreen)
				{
					if (!loading)
					{
						g.drawRegion(GameScreen.commandImages[state], 0, mh * (selected ? 1:0), mw, mh, 0, x, y, 0);
					}
				}
			}

			int tx = mw / 2 - 1; 
			int ty = mh / 2 - 5; 
		
			if (loading)
			{
				ty /= 2; 
			
				Fonts.fontShadow.drawText(g, text, x + 1, ty + y + 1, 0, flagColor); 
				if (GameUtils.compactUi)
				{
					Fonts.fontBold.drawText(g, text, x, ty + y, 0, flagColor);
				}
				else
				{
					 FontSet.plainText.drawText(g, text, x, ty + y, 0, flagColor);
				}
			
			 }
			 else
			 {
				int cx = 0; int cy = 0; 
				
				 if (selected)
				 {
					cx = 1; cy = 1; 
				 }
				
				 int yOffset = 0; 
				
				 if (GameUtils.soundOff || GameUtils.touchMode)
				 {
					yOffset = -1; 
				 }
				
				 if (state == 2)
				 {
					 
					int offset = 0; 
					if (lines.length > 1)
					{
						offset = (5 * lines.length); 
					}

					for (int i = 0; i < lines.length; ++i)
					{
					 FontSet.plainText.drawText(g, lines[i], cx + tx + x + 1, y + ty + yOffset + cy + i * (15) - offset, 2, flagColor); 
					}
				}
				 else
				 {
				 
					yOffset = yOffset + (GameUtils.soundOff ? 1:0); 
					 FontSet.plainText.drawText(g, text, cx + tx + x, y + ty + yOffset + cy, 2, flagColor);
				 }
			}
		}
	}

	public final void paintWithTimer(ScaledGraphics g)
	{
		if (icon != null)
		{
			g.drawImage(icon, x, y, 0); 
		} 
		else
		{
			int mw = ScaledGraphics.getImageWidth(GameScreen.commandImages[state]); 
			int mh = ScaledGraphics.getImageHeight(GameScreen.commandImages[state]) / 2; 
		
			 // Unlike paint, the background here is drawn on every screen size and also while
			 // loading.
			 if (text == "" && state == 0)
			 {
				// do nothing
			 }
			 else
			 {
				 g.drawRegion(GameScreen.commandImages[state], 0, mh * (selected ? 1:0), mw, mh, 0, x, y, 0);
			 }

			int tx = mw / 2 - 1; 
			int ty = mh / 2 - 5; 
		
			if (loading)
			{
				ty /= 2; 
			
				Fonts.fontShadow.drawText(g, text, x + 1, ty + y + 1, 0, false); 
				if (GameUtils.compactUi)
				{
					Fonts.fontBold.drawText(g, text, x, ty + y, 0, false);
				}
				else
				{
					 FontSet.plainText.drawText(g, text, x, ty + y, 0, false);
				}
			
			 }
			 else
			 {
				int cx = 0; int cy = 0; 
				int timer = 0; 
				
				 if (selected)
				 {
					cx = 1; cy = 1; 
				 }
				
				 // Whole seconds left, truncated: 2500 ms gives 2. A timed item never shows less
				 // than 1, even after expireTime has passed.
				 if (expireTime - GameUtils.now() > 0)
				 {
					timer = (int)((expireTime - GameUtils.now()) / 1000); 
				 }
				
				 if (timer <=0 && timed)
				 {
					timer = 1; 
				 }
				
				 int yOffset = 0; 
				
				 if (GameUtils.soundOff || GameUtils.touchMode)
				 {
					yOffset = -1; 
				 }
				
				 if (state == 2 && lines != null)
				 {
					 
					int offset = 0; 
					if (lines.length > 1)
					{
						// The upward shift is 3 per line for an even line count and 5 per line for
						// an odd one: 2 lines shift by 6, 3 lines by 15.
						offset = ((lines.length % 2 == 0 ? 3:5) * lines.length); 
					}

					for (int i = 0; i < lines.length; ++i)
					{
				
					 // While counting down, lines use fontLight with 17-pixel spacing, except the
					 // last line, which is placed at i*16 with the seconds appended.
					 if (timer >0)
					 {
						 if (i == lines.length -1)
						 {
						 Fonts.fontLight.drawText(g, "" + lines[i] + timer, cx + tx + x + 1, y + ty + yOffset + cy + i * (16) - offset, 2, false); 
						 }
						 else
						 {
						 Fonts.fontLight.drawText(g, lines[i], cx + tx + x + 1, y + ty + yOffset + cy + i * 17 - offset, 2, false); 
						 }
					 }
					 else
					 {
					 FontSet.plainText.drawText(g, lines[i], cx + tx + x + 1, y + ty + yOffset + cy + i * (15) - offset, 2, false); 
					 }
					}
				}
				 else
				 {
				 
					 FontSet.plainText.drawText(g, text, cx + tx + x, y + ty + yOffset + cy, 2, false);
				 }
			}
		}
	}


	/**
	 * selected is reset on every call, so this must be polled each frame. It returns true only
	 * when pointer 0 is released after being held inside the bounds and near where it started, so
	 * a drag does not count. The bounds use width and height, so setState or load should run
	 * first.
	 */
	public final boolean isTouched()
	{
		selected = false; 
		if (GameCanvas.isPointerDownIn(x, y, width, height, 0))
		{
			if (GameCanvas.pressed[0])
			{
				selected = true; 
			}

			if (GameCanvas.released[0] && GameCanvas.held[0])
			{
				if (GameCanvas.isPointerNearStart())
				{
					return true; 
				}
				else
				{
					return false; 
				}
			}
			else
			{
				return false; 
			}
		}

		return false; 
	}

	public static int defaultWidth = 30; 
	public static int defaultHeight = 80; 

	public Object data; 
	public Object extra; 
	public String text = ""; 
	public String[] lines; 
	public int type; 
	public int x = -1, y = -1; 
	/**
	 * Default size comes from SoftKeyBar until setState or load replaces it.
	 */
	public int width = SoftKeyBar.slotWidth; 
	public int height = SoftKeyBar.barMargin; 
	public boolean selected = false; 
	public ActionHandler handler; 
	public Image icon; 
	public long expireTime; 
	private byte state = 0; 
	public boolean loading, timed; 


	/**
	 * Zeroes both defaults; cinitclone (also run from the static block) restores them to 30 and
	 * 80.
	 */
	public static void clears()
	{
		defaultWidth = 0;
		defaultHeight = 0;
	}

	public static void cinitclone()
	{
		defaultWidth = 30; 
		defaultHeight = 80; 
	}

static
	{
				Static.regClass(44);
				
					cinitclone();
						
		}

};
