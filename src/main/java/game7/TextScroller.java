/*
 * Reveals wrapped text typewriter-style. `start` splits the text into lines no wider than the
 * screen minus 10 and resets the cursor. Each `advance` call reveals two more characters. `draw`
 * paints the finished lines in full and the current line up to `charIndex`. `start` must run
 * before `draw`, because `lines` is null until then.
 */
package game7;

public final class TextScroller
{
	public boolean active;
	public String[] lines;
	public int x;
	public int y;
	public int charIndex;
	public int lineIndex;
	public int width;
	public int startX;
	public Fonts font;

	public TextScroller()
	{
		this.active = false;
	}

	public final void start( String text, int fontIndex, int x, int y, int width, Fonts font )
	{
		this.font        = font;
		this.x        = x;
		this.y        = y;
		this.width  = width;
		if( this.width > GameCanvas.screenWidth - 10 )
		{
			this.width = GameCanvas.screenWidth - 10;
		}
		this.lines  = font.splitLines( text, this.width );
		this.startX  = this.x;
		this.active  = true;
		this.charIndex   = 0;
		this.lineIndex   = 0;
	}

	public final void advance()
	{
		if( this.active && this.lineIndex < this.lines.length )
		{
			this.charIndex += 2;
			// `charIndex` is kept below the line length, so `substring` in `draw` stays in range.
			// Example: for a 5-char line, the cursor goes 2, 4, then 6 ≥ 5 completes the line, and
			// the fifth character appears only when the line shows in full.
			if( this.charIndex >= this.lines[ this.lineIndex ].length() )
			{
				this.charIndex = 0;
				this.lineIndex++;
			}
		}
	}

	public final void draw( ScaledGraphics g, int anchor )
	{
		int yStart = 0 + this.y;
		// Anchor 2 centres each line on the box midpoint. Any other value left-aligns at `startX`.
		// Lines are spaced `lineHeight - 5` apart.
		if( anchor == 2 )
		{
			for( int i = 0; i < this.lineIndex; i++ )
			{
				this.font.drawString( g, this.lines[ i ], this.startX + this.width / 2, yStart + i * ( GameCanvas.lineHeight - 5 ), 2, false );
			}
			if( this.lineIndex < this.lines.length )
			{
				this.font.drawString( g, this.lines[ this.lineIndex ].substring( 0, this.charIndex ), this.startX + this.width / 2, yStart + this.lineIndex * ( GameCanvas.lineHeight - 5 ), 2, false );
			}
		}
		else
		{
			for( int i = 0; i < this.lineIndex; i++ )
			{
				this.font.drawString( g, this.lines[ i ], this.startX, yStart + i * ( GameCanvas.lineHeight - 5 ), 0, false );
			}
			if( this.lineIndex < this.lines.length )
			{
				this.font.drawString( g, this.lines[ this.lineIndex ].substring( 0, this.charIndex ), this.startX, yStart + this.lineIndex * ( GameCanvas.lineHeight - 5 ), 0, false );
			}
		}
	}
}
