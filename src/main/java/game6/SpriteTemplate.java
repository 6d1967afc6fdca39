/*
 * Caches sprite templates in a static map keyed by the decimal string of their id, loading a
 * missing one through Rand.loadTemplate and reading it back from the cache. The lookup methods
 * differ only in what they return when loading or lookup throws: a fixed fallback template chosen
 * by the second argument, or null. Each template holds 52 slot values and an index into the shared
 * maps table.
 */
package game6;

public final class SpriteTemplate
{
	public short[] equipSlots;
	public Part[] subItems;
	public short typeId;
	public Box[] effects;
	public byte mapIndex;
	public static ObjectMap cache;
	public static FrameTable[] maps;
	
	public static void cinitclone()
	{
		cache = new ObjectMap();
	}
	
	public SpriteTemplate()
	{
		// getSlot indexes this array directly, so n must be 0 to 51.
		this.equipSlots = new short[52];
		this.effects = null;
	}
	
	public final ModelPart[] getFrames()
	{
		// Requires maps to be filled and mapIndex to be a valid index into it.
		return maps[this.mapIndex].frames;
	}
	
	public final int getSlot(int n)
	{
		return this.equipSlots[n];
	}
	
	public static SpriteTemplate getEntry(int n, int n2)
	{
		try
		{
			if(cache.lookup(new StringBuffer(String.valueOf(n)).toString()) == null)
			{
				// If loading completes without adding the id, the second lookup returns null
				// rather than throwing.
				game6.Rand.loadTemplate(n);
			}
			return (SpriteTemplate)cache.lookup(new StringBuffer(String.valueOf(n)).toString());
		}
		catch(Exception ex)
		{
			// On any exception, n2 equal to 0 falls back to template 4 and any other value to
			// template 0; an exception while loading the fallback propagates to the caller.
			if(n2 == 0)
			{
				if(cache.lookup("4") == null)
				{
					game6.Rand.loadTemplate(4);
				}
				return (SpriteTemplate)cache.lookup("4");
			}
			if(cache.lookup("0") == null)
			{
				game6.Rand.loadTemplate(0);
			}
			return (SpriteTemplate)cache.lookup("0");
		}
	}
	
	public static SpriteTemplate getEntryOrNull(int n)
	{
		try
		{
			if(cache.lookup(new StringBuffer(String.valueOf(n)).toString()) == null)
			{
				game6.Rand.loadTemplate(n);
			}
			return (SpriteTemplate)cache.lookup(new StringBuffer(String.valueOf(n)).toString());
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public static SpriteTemplate getEntryAlt(int n, int n2)
	{
		try
		{
			if(cache.lookup(new StringBuffer(String.valueOf(n)).toString()) == null)
			{
				game6.Rand.loadTemplate(n);
			}
			return (SpriteTemplate)cache.lookup(new StringBuffer(String.valueOf(n)).toString());
		}
		catch(Exception ex)
		{
			// Same fallback scheme as getEntry, with templates 9 and 8.
			if(n2 == 0)
			{
				if(cache.lookup("9") == null)
				{
					game6.Rand.loadTemplate(9);
				}
				return (SpriteTemplate)cache.lookup("9");
			}
			if(cache.lookup("8") == null)
			{
				game6.Rand.loadTemplate(8);
			}
			return (SpriteTemplate)cache.lookup("8");
		}
	}
	
	public static SpriteTemplate getEntryAlt2(int n, int n2)
	{
		try
		{
			if(cache.lookup(new StringBuffer(String.valueOf(n)).toString()) == null)
			{
				game6.Rand.loadTemplate(n);
			}
			return (SpriteTemplate)cache.lookup(new StringBuffer(String.valueOf(n)).toString());
		}
		catch(Exception ex)
		{
			if(n2 == 0)
			{
				// Same fallback scheme as getEntry, with templates 11 and 10.
				if(cache.lookup("11") == null)
				{
					game6.Rand.loadTemplate(11);
				}
				return (SpriteTemplate)cache.lookup("11");
			}
			if(cache.lookup("10") == null)
			{
				game6.Rand.loadTemplate(10);
			}
			return (SpriteTemplate)cache.lookup("10");
		}
	}
	
	public static void clears()
	{
		// After this, cinitclone must create a new cache before any lookup succeeds.
		cache = null;
		maps = null;
	}
	
	static
	{
		Static.regClass(22);
		SpriteTemplate.cinitclone();
	}
}
