/*
 * Draws a label, optionally next to an icon, that shows either fixed text or a countdown to a
 * deadline given as a duration in seconds. The constructor turns the duration into an absolute
 * millisecond expiry. On each call, draw recomputes the whole seconds left from the clock and
 * formats them with formatTime. markExpired latches the expired flag once that expiry has passed.
 * Mode 1 counts down, while mode 0 stores the duration unchanged.
 */
package game9;

public final class CountdownLabel 
{
  public String text;
  public short slotX; 
  public short iconId;      
  public byte mode; 
  public boolean expired;
  public long expiresAt;
  
  public CountdownLabel(short x, short iconId, long duration, String text, byte mode) 
  {
    // The duration is in seconds; for example, 30 gives an expiry 30000 ms from now.
    this.expiresAt = System.currentTimeMillis() + (duration * 1000);
    this.text = text;
    this.slotX = x;
    this.iconId = iconId;
    this.mode = mode;
    // mode 0 keeps the given value as it is instead of a countdown
    if(this.mode == 0) {expiresAt = duration;}
  }

  public final void draw(ScaledGraphics g, int x, int y) 
  {
    if(iconId == -1)
    {
    	if(mode != 1)
    	{
    		Font.shadow.drawString(g, text, x + 1, y + 1, 1, false);
    		Font.regular.drawString(g, text, x, y, 1, false);
    	}
    	else
    	{
    		 // Whole seconds left, truncated toward zero; once this is 0 or less, the text-only
    		 // countdown is not drawn at all.
    		 int secondsLeft = (int) ((expiresAt - System.currentTimeMillis())/1000);
    		 if(secondsLeft > 0)
    		 {
	    		Font.shadow.drawString(g, text + " : " + formatTime(secondsLeft) , x + 1, y + 1, 1, false);
	    		Font.regular.drawString(g, text + " : " + formatTime(secondsLeft) , x, y, 1, false);
    		 }
    	}
		
    }
    else
    {
		// Icons are looked up with an offset added to iconId. If the image is not loaded yet,
		// nothing is drawn this frame, and only modes 0 and 1 draw anything with an icon.
		CachedImage image = Catalog.getCachedImage((short)(iconId + RandomUtil.iconOffset));
		
		if(image != null && image.image != null){
			if(mode == 0)
			{
				g.drawImage(image.image, x - 40 - 25, y+ScaledGraphics.getImageHeight(image.image) / 4, 0);
				Font.shadow.drawString(g, text, x - 40 -20 + 1 + ScaledGraphics.getImageWidth(image.image), y + 1 + ScaledGraphics.getImageHeight(image.image) / 4, 0, false);
				Font.regular.drawString(g, text, x - 40 -20 + ScaledGraphics.getImageWidth(image.image), y + ScaledGraphics.getImageHeight(image.image) / 4, 0, false);
			}
			else if(mode == 1)
			{
				 // In the icon branch the time is drawn without checking whether it is still
				 // positive.
				 int secondsLeft = (int) ((expiresAt - System.currentTimeMillis())/1000);
					
					g.drawImage(image.image, x - 40 - 25, y+ScaledGraphics.getImageHeight(image.image) / 4, 0 );
					Font.shadow.drawString(g, formatTime(secondsLeft), x - 40 -20 + 1+ ScaledGraphics.getImageWidth(image.image), y + 1 + ScaledGraphics.getImageHeight(image.image) / 4, 0, false);
					Font.regular.drawString(g, formatTime(secondsLeft), x - 40 -20 + ScaledGraphics.getImageWidth(image.image), y + ScaledGraphics.getImageHeight(image.image) / 4, 0, false);
			}
		}
    }
  }

  public final void restartTimer(long duration) 
  {
    this.expiresAt = System.currentTimeMillis() + (duration * 1000);
  }

  public final void markExpired() 
  {
    // Only mode 1 can expire. The flag is never cleared here, and restartTimer leaves it as it is.
    if (this.mode == 1) 
    {
      if (System.currentTimeMillis() - expiresAt >= 0) 
      {
        this.expired = true;
      }
    }
  }
  
  
  /**
   * Gives h:m when an hour or more remains, m:s when a minute or more remains, and otherwise bare
   * seconds, with no zero padding: 3725 gives 1:2 and 65 gives 1:5.
   */
  private static String formatTime(int totalSeconds) 
  {
    int hours = totalSeconds / 3600;
    int remaining = totalSeconds % 3600;
    int minutes = remaining / 60;
    int seconds = remaining % 60;

    if (hours > 0) 
    {
      return hours + ":" +  minutes;
    } 
    else if (minutes > 0) 
    {
      return minutes + ":" + seconds;
    } 
    else if (seconds < 0) 
    {
      return "0:" + seconds;
    } else 
    {
      return "" + seconds ;
    }
  }
}
