/*
 * Keeps two shared effect layers, `backList` and `frontList`, both created in `cinitclone`. The
 * static add helpers build an `ImageCache`, a `SkillEffect` or any given `FloatingText`, and
 * append it to one layer. Each frame, `updateAll` advances the effects and removes finished ones,
 * and `drawAll` paints what remains. Entries are cast to `FloatingText` in both loops, so
 * everything added must be one.
 */
package game7;

public final class EffectList extends ObjectList
{
	static
	{
		Static.regClass( 63 );
		cinitclone();
	}

	public static void cinitclone()
	{
		backList = new EffectList();
		frontList = new EffectList();
	}

	public static EffectList backList;
	public static EffectList frontList;

	public final void updateAll()
	{
		// Runs backwards because `removeAt(i)` shifts later entries down, and a forward loop would
		// then skip the entry after each removal.
		for( int i = size() - 1; i >= 0; i-- )
		{
			FloatingText effect = ( FloatingText )get( i );
			if( effect != null )
			{
				effect.update();
				if( effect.finished )
				{
					removeAt( i );
				}
			}
		}
	}

	public final void drawAll( ScaledGraphics g )
	{
		for( int i = 0; i < size(); i++ )
		{
			FloatingText effect = ( FloatingText )get( i );
			// An effect that is not done is always drawn. A done one is drawn only while still on
			// screen.
			if( effect != null && ( !effect.done || GameScreen2.isOnScreen( effect ) ) )
			{
				effect.draw( g );
			}
		}
	}

	public static void addEffect( int posY7, int cameraY, int effectId )
	{
		ImageCache image = new ImageCache( posY7, cameraY, effectId, 0 );
		frontList.add( image );
	}

	public static void addTimedEffect( int posX5, int posY4, int value )
	{
		// `SkillEffect` gets x twice, as position and as its fourth argument.
		SkillEffect effect = new SkillEffect( posX5, posY4, value, posX5 );
		backList.add( effect );
	}

	public static void addObject( int posX5, int posY4, int value )
	{
		SkillEffect effect = new SkillEffect( posX5, posY4, value, posX5 );
		frontList.add( effect );
	}

	public static void addTargetedObject( int x, int y, int value, Player target )
	{
		SkillEffect effect = new SkillEffect( x, y, value, x );
		effect.owner = target;
		frontList.add( effect );
	}

	public static void addFront( FloatingText effect )
	{
		frontList.add( effect );
	}

	public static void addBack( FloatingText effect )
	{
		backList.add( effect );
	}

	public static void addBackEffect( int posY7, int cameraY, int effectId )
	{
		ImageCache image = new ImageCache( posY7, cameraY, effectId, 0 );
		backList.add( image );
	}

	public static void clears()
	{
		// After this, every add helper and any use of the lists throws `NullPointerException`
		// until `cinitclone` runs again.
		backList = null;
		frontList = null;
	}
}
