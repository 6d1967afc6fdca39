/*
 * Monster template data: a variant index, 52 per-level values, equipment and drops. Loaded
 * templates are kept in a static cache keyed by the decimal string of their spawn id. Each lookup
 * method calls Loader.loadSpawn on a cache miss and then reads the cache again, so a load that
 * adds nothing returns null. If an exception is thrown, most methods fall back to fixed default
 * spawn ids chosen by their second argument.
 */
package game9;

/**
 * 怪物模板
 * 按编号缓存已加载的模板
 */
public final class MobTemplate {

    public short typeId;
    public byte variant;
    /**
     * getLevel indexes this array directly, so valid indexes are 0 to 51.
     */
    public short[] levels = new short[52];
    public EquipSlot[] equipment;
    public ShortRect[] drops = null;

    // ==================== 缓存 ====================

    public static ObjectMap cache;
    public static FrameSet[] zoneTable;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectMap();
    }

    // ==================== 公开接口 ====================

    /** 获取帧集合 */
    public final Particle2[] getFrameSets() {
        // variant indexes zoneTable, which must be assigned, since clears nulls it.
        return zoneTable[this.variant].frames;
    }

    /** 获取指定层级的怪物等级 */
    public final int getLevel(int cartIndex) {
        return this.levels[cartIndex];
    }

    // ==================== 加载 ====================

    /** 加载模板，失败时回退到默认模板 4 或 0 */
    public static MobTemplate loadTemplate(int spawnId, int side) {
        // 尝试通过 Loader.loadSpawn 加载怪物
        try {
            // For example, spawnId 37 is looked up under the key "37".
            if (cache.get(spawnId + "") == null) {
                Loader.loadSpawn(spawnId);
            }
            return (MobTemplate) cache.get(spawnId + "");
        } catch (Exception ignored) {
            // 无法加载时，从默认种子怪物获取
            if (side == 0) {
                if (cache.get("4") == null) {
                    Loader.loadSpawn(4);
                }
                return (MobTemplate) cache.get("4");
            }
            if (cache.get("0") == null) {
                Loader.loadSpawn(0);
            }
            return (MobTemplate) cache.get("0");
        }
    }

    public static MobTemplate findTemplate(int spawnId, int variant) {
        // 尝试通过 Loader.loadSpawn 加载怪物
        try {
            if (cache.get(spawnId + "") == null) {
                Loader.loadSpawn(spawnId);
            }
            return (MobTemplate) cache.get(spawnId + "");
        } catch (Exception ignored) {
            // 无法加载时，从默认种子怪物获取
            if (variant == 0) {
                if (cache.get("9") == null) {
                    Loader.loadSpawn(9);
                }
                return (MobTemplate) cache.get("9");
            }
            if (cache.get("8") == null) {
                Loader.loadSpawn(8);
            }
            return (MobTemplate) cache.get("8");
        }
    }

    public static MobTemplate loadTemplateFallback11(int spawnId, int variant) {
        // 尝试通过 Loader.loadSpawn 加载怪物
        try {
            if (cache.get(spawnId + "") == null) {
                Loader.loadSpawn(spawnId);
            }
            return (MobTemplate) cache.get(spawnId + "");
        } catch (Exception ignored) {
            // 无法加载时，从默认种子怪物获取
            if (variant == 0) {
                if (cache.get("11") == null) {
                    Loader.loadSpawn(11);
                }
                return (MobTemplate) cache.get("11");
            }
            if (cache.get("10") == null) {
                Loader.loadSpawn(10);
            }
            return (MobTemplate) cache.get("10");
        }
    }

    public static MobTemplate findTemplate(int spawnId) {
        // 尝试通过 Loader.loadSpawn 加载怪物
        try {
            if (cache.get(spawnId + "") == null) {
                Loader.loadSpawn(spawnId);
            }
            return (MobTemplate) cache.get(spawnId + "");
        } catch (Exception ignored) {
            // Unlike the other lookups, a failure here returns null instead of a default template.
            return null;
        }
    }

    /**
     * After this, every lookup fails until cinitclone creates a new cache, since cache.get is
     * called on null.
     */
    public static void clears() {
        cache = null;
        zoneTable = null;
    }
}
