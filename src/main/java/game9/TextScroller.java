/*
 * Reveals wrapped text a couple of characters at a time. start wraps the text to the box width and
 * resets the reading position. advance is called repeatedly and reveals two more characters of the
 * current line or moves to the next line. draw paints every finished line in full plus the
 * revealed prefix of the current one.
 */
package game9;

public final class TextScroller 
{
	public int width;
	public int charIndex;
	public int cursorX;
	public int originX;
	public int originY; 
	public int lineIndex;
	public Font font;
	public String[] lines;
	public boolean active = false;
  
	public final void start(String text, int maxChars, int x, int y, int width, Font font) 
	{
		this.font = font;
	    this.originX = x;
	    this.originY = y;
	    this.width = width;
	    
	    if(this.width > MainCanvas.screenWidth - 10)
	    {
	    	this.width = MainCanvas.screenWidth - 10;
	    }
	    
	    this.lines = font.wrapText(text, this.width);
	    this.cursorX = this.originX;
	    this.active = true;
	    this.charIndex = 0;
	    this.lineIndex = 0;
	}

	public final void advance() 
	{
	    if (active && lineIndex < lines.length) 
	    {
	      charIndex += 2;
	      // charIndex is reset as soon as it reaches the line length, so the substring in draw
	      // stays within the current line. For example, a 5-character line shows 2, then 4
	      // characters, and then counts as finished.
	      if (charIndex >= lines[lineIndex].length()) 
	      {
	        charIndex = 0;
	        lineIndex++;
	      }
	    }
	}

	public final void draw(ScaledGraphics g, int align) 
	{
		int x = 0;
	    int y = originY;

	    // align 2 draws the lines centred within the width
	    if (align == 2) 
	    {
	      // Lines are spaced MainCanvas.fps - 5 pixels apart and centred on the middle of the box.
	      for (int i = 0; i < lineIndex; i++) 
	      {
	        font.drawString(g, lines[i], cursorX + width / 2, y + i * (MainCanvas.fps - 5), 2, false);
	      }
	      if (lineIndex < lines.length) 
	      {
	        font.drawString(g, lines[lineIndex].substring(0, charIndex), cursorX + width / 2, y + lineIndex * (MainCanvas.fps - 5), 2, false);
	      }
	    } 
	    else 
	    {
	      for (int i = 0; i < lineIndex; i++) 
	      {
	        font.drawString(g, lines[i], cursorX, y + i * (MainCanvas.fps - 5), x, false);
	      }
	      if (lineIndex < lines.length) 
	      {
	        font.drawString(g, lines[lineIndex].substring(0, charIndex), cursorX, y + lineIndex * (MainCanvas.fps - 5), x, false);
	      }
	    }
	 }
}
