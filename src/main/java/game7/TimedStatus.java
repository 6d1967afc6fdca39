/*
 * Shows one status entry as a label or icon, optionally with a countdown. In mode 1, `expiresAt`
 * is a wall-clock deadline in milliseconds; `checkExpired` sets `expired` once that deadline
 * passes, and `draw` shows the remaining time. In mode 0, `expiresAt` holds the raw duration value
 * and nothing counts down. Text is drawn twice, first with a shadow font offset by 1 px and then
 * with the main font on top.
 */
package game7;

public final class TimedStatus
{
	public boolean expired;
	public long expiresAt;
	public String label;
	public short slot;
	public short iconId;
	public byte mode;

	public TimedStatus( short slot, short iconId, long duration, String label, byte mode )
	{
		// The duration is in seconds, and `1000L` keeps the product in long arithmetic.
		this.expiresAt     = System.currentTimeMillis() + duration * 1000L;
		this.label       = label;
		this.slot        = slot;
		this.iconId      = iconId;
		this.mode = mode;
		if( this.mode == 0 )
		{
			// Mode 0 replaces the deadline with the unconverted duration, so `resetTimer` or
			// `checkExpired` are what give it timing meaning.
			this.expiresAt = duration;
		}
	}

	public final void draw( ScaledGraphics g, int x, int y )
	{
		int	   remaining = 0;
		ImageHolder img;
		if( this.iconId == -1 )
		{
			if( this.mode != 1 )
			{
				Fonts.shadowFont.drawString( g, this.label, x + 1, y + 1, 1, false );
				Fonts.textFont.drawString( g, this.label, x, y, 1, false );
				return;
			}
			// With no icon, mode 1 draws "label : time" only while whole seconds remain, and draws
			// nothing once the time is up.
			remaining = ( int )( ( this.expiresAt - System.currentTimeMillis() ) / 1000L );
			if( remaining > 0 )
			{
				Fonts.shadowFont.drawString( g, new StringBuffer( String.valueOf( this.label ) ).append( " : " ).append( formatTime( remaining ) ).toString(), x + 1, y + 1, 1, false );
				Fonts.textFont.drawString( g, new StringBuffer( String.valueOf( this.label ) ).append( " : " ).append( formatTime( remaining ) ).toString(), x, y, 1, false );
				return;
			}
		}
		else if( ( img = DataCache.getImageHolder( ( short )( this.iconId + MathUtil2.iconBase ) ) ) != null && img.image != null )
		{
			if( this.mode == 0 )
			{
				// The icon sits at x-65 and the label at x-60+iconWidth, leaving a 5 px gap. Both
				// are lowered by a quarter of the icon height.
				g.drawImage( img.image, x - 40 - 25, y + ScaledGraphics.getImageHeight( img.image ) / 4, 0 );
				Fonts.shadowFont.drawString( g, this.label, x - 40 - 20 + 1 + ScaledGraphics.getImageWidth( img.image ), y + 1 + ScaledGraphics.getImageHeight( img.image ) / 4, 0, false );
				Fonts.textFont.drawString( g, this.label, x - 40 - 20 + ScaledGraphics.getImageWidth( img.image ), y + ScaledGraphics.getImageHeight( img.image ) / 4, 0, false );
				return;
			}
			if( this.mode == 1 )
			{
				remaining = ( int )( ( this.expiresAt - System.currentTimeMillis() ) / 1000L );
				g.drawImage( img.image, x - 40 - 25, y + ScaledGraphics.getImageHeight( img.image ) / 4, 0 );
				Fonts.shadowFont.drawString( g, formatTime( remaining ), x - 40 - 20 + 1 + ScaledGraphics.getImageWidth( img.image ), y + 1 + ScaledGraphics.getImageHeight( img.image ) / 4, 0, false );
				Fonts.textFont.drawString( g, formatTime( remaining ), x - 40 - 20 + ScaledGraphics.getImageWidth( img.image ), y + ScaledGraphics.getImageHeight( img.image ) / 4, 0, false );
			}
		}
	}

	public final void resetTimer( long duration )
	{
		this.expiresAt = System.currentTimeMillis() + duration * 1000L;
	}

	public final void checkExpired()
	{
		// Compares via subtraction against 0 rather than comparing the two times directly. Only
		// mode 1 can expire.
		if( this.mode == 1 && System.currentTimeMillis() - this.expiresAt >= 0L )
		{
			this.expired = true;
		}
	}

	/**
	 * No zero padding is applied. Example: 125 s gives "2:5", and 3725 s gives 62 minutes, hence
	 * "1:2" (hours:minutes, seconds dropped).
	 */
	private static String formatTime( int totalSeconds )
	{
		int sec = totalSeconds % 60;
		int totalMinutes = totalSeconds / 60;
		int min = totalMinutes % 60;
		int hrs = totalMinutes / 60;

		if( hrs > 0 )
		{
			return new StringBuffer( String.valueOf( hrs ) ).append( ":" ).append( min ).toString();
		}
		if( min > 0 )
		{
			return new StringBuffer( String.valueOf( min ) ).append( ":" ).append( sec ).toString();
		}
		if( sec < 0 )
		{
			return new StringBuffer( "0:" ).append( sec ).toString();
		}
		return new StringBuffer( String.valueOf( sec ) ).toString();
	}
}
