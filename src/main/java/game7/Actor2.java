/*
 * Holds a moving object's position, velocity, counters and a list of child timers. Each `update`
 * call moves the object by its velocity, ticks every child, and drops the lifetime countdown once
 * it reports done. The static block registers the class under id 62.
 */
package game7;

public final class Actor2
{
	static
	{
		Static.regClass( 62 );
		cinitclone();
	}

	public static void cinitclone()
	{
	}

	public int x;
	public int y;
	public int width;
	public int height;
	public int angle;
	public int hitCount;
	public int maxHealth;
	public int frameCount;
	public int velocityX;
	public int velocityY;
	public int radius;
	public int startX;
	public byte kind;
	public int param;
	public boolean alive;
	public ObjectList children;
	public Countdown lifeTimer;
	public int score;
	public byte type;
	public byte variant;

	public Actor2()
	{
		this.hitCount = 0;
		this.children = new ObjectList();
	}

	public Actor2( int x, int y )
	{
		this.hitCount     = 0;
		this.children   = new ObjectList();
		this.x        = x;
		this.y        = y;
	}

	public Actor2( int x, int y, int param, int type )
	{
		this.hitCount     = 0;
		this.children   = new ObjectList();
		this.x        = x;
		this.y        = y;
		this.param           = param;
		this.type         = ( byte )type;
		this.startX  = x;
		// Reads the variant from the active widget, so `GameScreen2.activeWidget` must be set
		// before this constructor runs.
		this.variant    = ( byte )GameScreen2.activeWidget.getValue( 2 );
	}

	public final void update()
	{
		this.frameCount++;
		this.x += this.velocityX;
		this.y += this.velocityY;

		// Each entry is cast to `Timer`, so `children` must hold only timers or this throws
		// `ClassCastException`.
		for( int i = 0; i < this.children.size(); i++ )
		{
			Timer child = ( Timer )this.children.get( i );
			child.tick();
		}

		// The countdown is cleared once finished, so later frames skip it and `lifeTimer == null`
		// marks an expired or absent lifetime.
		if( this.lifeTimer != null && this.lifeTimer.isDone() )
		{
			this.lifeTimer = null;
		}
	}

	public static void clears()
	{
	}
}
