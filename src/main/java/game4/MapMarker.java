/*
 * A map marker: a tile position stored in bytes plus a sprite id, drawn through the shared
 * spriteTable of Frame2 entries keyed by the decimal string of spriteId + Rand.spawnCount. The
 * constructor may remap the sprite through PacketHandler.shortArray. draw and isVisible add the
 * entry's offset to the tile's pixel position at 16 pixels per tile, and isFlagSet looks the tile
 * up in one of three Config maps.
 */
package game4;

public final class MapMarker {
    public byte tileX;
    public byte tileY;
    public short spriteId;
    public static ObjectMap spriteTable;

    public MapMarker(int x, int y, int sprite) {
        // Stored as bytes, so coordinates outside -128..127 wrap.
        tileX = (byte) x;
        tileY = (byte) y;
        int i;
        // A match at index 2 or later replaces the sprite with entry 1.
        if(PacketHandler.shortArray != null) {
        	i = 2;
        	do {
        		if(i >= PacketHandler.shortArray.length) {
        			break;
        		}
        		if(sprite == PacketHandler.shortArray[i]) {
        			sprite = PacketHandler.shortArray[1];
        			break;
        		}
        		i++;
        	} while(true);
        }
        spriteId = (short) sprite;
    }
    
    private int getSpriteHeight() {
    	CachedImage cachedImage;
		// Returns the cached icon's width, which isVisible uses as a horizontal margin.
		return ((cachedImage = IconCache.get((short) (spriteId + Rand.spawnCount))).getWidth());
    }
    
    public final boolean isFlagSet(final int n) {
    	if (GameFlags.flagB) {
    		Object object = null;
    		if (n == 1) {
    			object = Config.sectionOne;
    		}
    		else if (n == 2) {
    			object = Config.sectionTwo;
    		}
    		else if (n == 3) {
    			object = Config.sectionThree;
    		}
    		if (object != null) {
    			// The key is the decimal tile index tileY*columns+tileX, so tile (3,2) with 10
    			// columns gives "23". Any n other than 1 to 3 returns false.
    			return ((ObjectMap) object).get(new StringBuffer().append(tileY * Config.columns + tileX).toString()) != null;
    		}
    	}
    	return false;
    }
   
    public MapMarker() {}

    public final void draw(ScaledGraphics gfx) {
        // Sprites with any of these six ids are never drawn here.
        if (!(spriteId != 348 && spriteId != 349 && spriteId != 400 && spriteId != 402 && spriteId != 403 && spriteId != 486)) {
            return;
        }
        final Frame2 animation = (Frame2) MapMarker.spriteTable.get(new StringBuffer().append(spriteId + Rand.spawnCount).toString());
        // Shifting by 4 turns tiles into pixels, so tileX 5 gives 80.
        int prevWidth = (tileX << 4);
        int prevHeight = (tileY << 4);
        if (animation != null) {
            prevWidth += animation.offsetX;
            prevHeight += animation.offsetY;
        }
        if (animation != null) {
            Frame2.draw(gfx, prevWidth, prevHeight, spriteId);
        }
    }

    public final boolean isVisible(final int n) {
        final Frame2 animation = (Frame2) MapMarker.spriteTable.get(new StringBuffer().append(spriteId + Rand.spawnCount).toString());
        int left = tileX << 4;
        if (animation != null) {
            left += animation.offsetX;
        }
        // Tests only the horizontal position against a view starting at n. The marker is visible
        // unless its x is more than one sprite width left of n, or more than one width past
        // n+screenWidth.
        if (left < n - this.getSpriteHeight()) {
            return false;
        }
        if (left - this.getSpriteHeight() > n + Game.screenWidth) {
            return false;
        }
        return true;
    }
    
    public static void clears() {
    	spriteTable = null;
    }
    
    static {
    	Static.regClass(57);
    	cinitclone();
    }
    
    public static void cinitclone() {
    	spriteTable = new ObjectMap();
    }
}
