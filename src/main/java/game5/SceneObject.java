/*
 * Models a sprite placed on a tile grid. The constructor stores tile coordinates as bytes and may
 * remap the sprite id through PacketHandler.ids. draw and isOnScreen both look up a Frame2 in the
 * static cache, keyed by the decimal string of spriteId plus RandomUtil.offset, and turn tiles
 * into pixels by multiplying by 16. hasFlag tests whether the tile's linear index is a key in one
 * of three Config3 maps. clears drops the cache and the static initializer creates a new one.
 */
package game5;

public final class SceneObject
{
	public byte tileX ;
	public byte tileY ;
	
	public static ObjectMap cache ;
	public short spriteId ;

	public SceneObject ( int tileX, int tileY, int spriteId )
	{
		// The byte casts keep coordinates only within -128..127; 200 wraps to -56.
		this.tileX = (byte) tileX ;
		this.tileY = (byte) tileY ;	
		
		if ( PacketHandler.ids != null )
		{
			// Any match from index 2 onward replaces the id with ids[1].
			for ( int i = 2 ; i < PacketHandler.ids.length ; i++ )
			{
				if ( spriteId != PacketHandler.ids [ i ] )
				{
					continue ;
				}	
				
				spriteId = PacketHandler.ids [ 1 ] ;
				break ;
			}	
		}	
		
		this.spriteId = (short) spriteId ;	
	}

	private int getSpriteHeight ( )
	{
		// Returns the slot image's width.
		ImageSlot slot = EffectPlayer.slotFor ( (short) ( spriteId+ RandomUtil.offset) ) ;
		return slot.getImageWidth ( ) ;
	}
	
	public final boolean hasFlag ( int flag )
	{
		// With musicEnabled false, every flag reads as false.
		if ( !GameFlags.musicEnabled )
		{
			return false ;
		}
		
		ObjectMap map = null ;
		
		if ( flag == 1 )
		{
			map = Config3.slotOne ;
		}
		else if ( flag == 2 )
		{
			map = Config3.slotTwo ;
		}
		else if ( flag == 3 )
		{
			map = Config3.slotThree ;
		}		
		
		if ( map != null )
		{
			// Key is tileY*stride+tileX in decimal: stride 64 and tile (3,2) give "131".
			String key = new StringBuffer(String.valueOf(tileY * Config3.stride + tileX)).toString();
			if ( map.get ( key ) != null )
			{
				return true ;
			}
			else
			{
				return false ;
			}
		}
		
		return false ;
	}



	public final void draw ( ScaledGraphics g )
	{
		// These sprite ids are never drawn.
		if ( spriteId == 348 || spriteId == 349 ||  spriteId == 400 || spriteId == 402 || spriteId == 403 || spriteId == 486 )
		{
			return ;
		}	
		
		Frame2 frame = ( Frame2 ) cache.get ( new StringBuffer(String.valueOf(spriteId+ RandomUtil.offset)).toString() ) ;
		int x, y ;
		// A shift by 4 multiplies by 16, so tile 5 starts at pixel 80.
		x = tileX << 4 ;
		y = tileY << 4 ;	
		
		if ( frame != null )
		{
			x += frame.offsetX ;
			y += frame.offsetY ;
		}
		
		if ( frame != null )
		{
			// Nothing is drawn when the cache holds no frame for this sprite.
			Frame2.draw ( g, x, y, spriteId ) ;
		}
	}



	public final boolean isOnScreen ( int cameraX )
	{
		int x ;
		Frame2 frame = ( Frame2 ) cache.get ( new StringBuffer(String.valueOf(spriteId+ RandomUtil.offset)).toString() ) ;
		x = (tileX << 4) + (frame != null ? frame.offsetX : 0) ;	
		// Hidden when more than one sprite width left of the camera, or more than one width past
		// the right screen edge: cameraX 100 and width 32 hide any x below 68.
		if ( x < cameraX - getSpriteHeight ( ) )
		{
			return false ;
		}	
		if ( (x - getSpriteHeight ( )) > cameraX + GameCanvas.screenWidth )
		{
			return false ;
		}
		
		return true ;
	}

	public static void clears ( )
	{
		cache = null ;
	}

	public SceneObject ( )
	{

	}
	static {
		Static.regClass(57);cinitclone();}public static void cinitclone(){cache = new ObjectMap();}

}
