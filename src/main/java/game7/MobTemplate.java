/*
 * Caches MobTemplate objects in a static HashStore keyed by the decimal string of the id, and
 * loads missing ones through MathUtil2.loadTemplate. The get methods differ only in the fallback
 * id they return when the lookup or load throws: 4 or 0, 9 or 8, or 11 or 10, depending on whether
 * the second argument is 0. findTemplate returns null instead.
 */
package game7;

public final class MobTemplate {

    public short templateId;
    public byte kind;
    public short[] skillLevels;
    public Part[] slots;
    public static FrameSet[] groups;
    public Bounds[] drops;
    public static HashStore cache;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new HashStore();
    }

    public MobTemplate() {
        // Fixed table of 52 entries; getSkillLevel indexes it directly, so an index outside 0 to
        // 51 throws.
        skillLevels = new short[52];
        drops = null;
    }

    public final ModelPart[] getFrames() {
        // kind indexes the static groups table, which must be filled first.
        return groups[kind].frames;
    }

    public final int getSkillLevel(int index) {
        return skillLevels[index];
    }

    /**
     * If the load finishes without storing the id, the second get returns null rather than the
     * fallback. The fallback load runs outside the try, so an exception there reaches the caller.
     */
    public static MobTemplate getTemplate(int id, int useReinforcement) {
        try {
            if(cache.get((new StringBuffer(String.valueOf(id))).toString()) == null) {
                MathUtil2.loadTemplate(id);
            }
            return (MobTemplate)cache.get((new StringBuffer(String.valueOf(id))).toString());
        } catch(Exception e) {
            if(useReinforcement == 0) {
                if(cache.get("4") == null) {
                    MathUtil2.loadTemplate(4);
                }
                return (MobTemplate)cache.get("4");
            } else {
                if(cache.get("0") == null) {
                    MathUtil2.loadTemplate(0);
                }
                return (MobTemplate)cache.get("0");
            }
        }
    }

    public static MobTemplate getMonsterTemplate(int id, int useReinforcement) {
        try {
            if(cache.get((new StringBuffer(String.valueOf(id))).toString()) == null) {
                MathUtil2.loadTemplate(id);
            }
            return (MobTemplate)cache.get((new StringBuffer(String.valueOf(id))).toString());
        } catch(Exception e) {
            if(useReinforcement == 0) {
                if(cache.get("9") == null) {
                    MathUtil2.loadTemplate(9);
                }
                return (MobTemplate)cache.get("9");
            } else {
                if(cache.get("8") == null) {
                    MathUtil2.loadTemplate(8);
                }
                return (MobTemplate)cache.get("8");
            }
        }
    }

    public static MobTemplate getBossTemplate(int id, int type) {
        try {
            if(cache.get((new StringBuffer(String.valueOf(id))).toString()) == null) {
                MathUtil2.loadTemplate(id);
            }
            return (MobTemplate)cache.get((new StringBuffer(String.valueOf(id))).toString());
        } catch(Exception e) {
            if(type == 0) {
                if(cache.get("11") == null) {
                    MathUtil2.loadTemplate(11);
                }
                return (MobTemplate)cache.get("11");
            } else {
                if(cache.get("10") == null) {
                    MathUtil2.loadTemplate(10);
                }
                return (MobTemplate)cache.get("10");
            }
        }
    }

    /**
     * Same lookup without a fallback: any exception gives null.
     */
    public static MobTemplate findTemplate(int id) {
        try {
            if(cache.get((new StringBuffer(String.valueOf(id))).toString()) == null) {
                MathUtil2.loadTemplate(id);
            }
            return (MobTemplate)cache.get((new StringBuffer(String.valueOf(id))).toString());
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * After this call cache is null, so every lookup fails until it is assigned again.
     */
    public static void clears() {
        cache = null;
        groups = null;
    }
}
