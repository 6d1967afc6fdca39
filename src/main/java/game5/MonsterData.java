/*
 * Holds per-type monster data (stats, parts, rects and an index into the shared frame sets). The
 * load methods share one static cache keyed by the type id as a string and fill it through
 * RandomUtil.load on a miss. load, loadAlt and loadOther differ only in which built-in type they
 * fall back to when loading throws, picked by whether diff is 0. find returns null on failure
 * instead of falling back.
 */
package game5;

public final class MonsterData
{
    public short typeId;
    public byte setIndex;
    public short stats[];
    public Part parts[];
    public static ObjectMap cache;
    public static SpriteFrames frameSets[];
    public Rect rects[];
    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectMap();
    }

    public MonsterData() {
        // Every instance gets room for 52 stats; getStat reads them by index with no range check.
        stats = new short[52];
        rects = null;
    }

    public final Frame[] getFrames() {
        // setIndex selects one entry of the static frameSets, which must be filled before this is
        // called.
        return frameSets[setIndex].frames;
    }

    public final int getStat(int index) {
        return stats[index];
    }


    /**
     * A failed load of typeId falls back to type 4 when diff is 0 and to type 0 otherwise, each
     * loaded only if not yet cached. The fallback is taken only when an exception is thrown.
     */
    public static MonsterData load(int typeId, int diff) {
        try {

            if (cache.get((new StringBuffer(String.valueOf(typeId))).toString()) == null)
                RandomUtil.load(typeId);
            return (MonsterData)cache.get((new StringBuffer(String.valueOf(typeId))).toString());
        }
        catch (Exception ex) {
            if (diff == 0){
                if (cache.get("4") == null) RandomUtil.load(4);
                return (MonsterData)cache.get("4");
            }
            if (cache.get("0") == null) RandomUtil.load(0);
            return (MonsterData)cache.get("0");
        }

    }

    /**
     * Same as load, with fallback types 9 and 8.
     */
    public static MonsterData loadAlt(int typeId, int diff) {
        try {

            if (cache.get((new StringBuffer(String.valueOf(typeId))).toString()) == null)
                RandomUtil.load(typeId);
            return (MonsterData)cache.get((new StringBuffer(String.valueOf(typeId))).toString());
        } catch (Exception ex) {
            if (diff == 0)
            {
                if (cache.get("9") == null) RandomUtil.load(9);
                return (MonsterData)cache.get("9");
            }
            if (cache.get("8") == null) RandomUtil.load(8);
            return (MonsterData)cache.get("8");

        }
    }

    /**
     * Same as load, with fallback types 11 and 10.
     */
    public static MonsterData loadOther(int typeId, int diff) {
        try {

            if (cache.get((new StringBuffer(String.valueOf(typeId))).toString()) == null)
                RandomUtil.load(typeId);
            return (MonsterData)cache.get((new StringBuffer(String.valueOf(typeId))).toString());
        } catch (Exception ex) {
            if (diff == 0)
            {
                if (cache.get("11") == null) RandomUtil.load(11);
                return (MonsterData)cache.get("11");
            }
            if (cache.get("10") == null) RandomUtil.load(10);
            return (MonsterData)cache.get("10");

        }
    }
    /**
     * Use this when a missing type must be detected: any exception during loading yields null.
     */
    public static MonsterData find(int typeId) {
        try {

            if (cache.get((new StringBuffer(String.valueOf(typeId))).toString()) == null)
                RandomUtil.load(typeId);
            return (MonsterData)cache.get((new StringBuffer(String.valueOf(typeId))).toString());

        } catch (Exception ex) {
            return null;

        }
    }

    /**
     * cache must be rebuilt through cinitclone before any load method is used again.
     */
    public static void clears() {
        cache = null;
        frameSets = null;
    }
}
