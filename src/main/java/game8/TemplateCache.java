/*
 * Keeps templates in a shared table keyed by the id's decimal string and loads on a miss through
 * RandomUtil.loadTemplate. Every lookup reads the entry back from cache after the load. A load
 * that stores nothing therefore yields null rather than an exception. When the lookup throws, the
 * three fallback variants each return a fixed pair of ids chosen by fallbackKind, and getOrNull
 * returns null. The fallback loads sit outside the try, so an exception from them reaches the
 * caller. cinitclone must recreate cache after clears before any lookup.
 */
package game8;

public final class TemplateCache {
   public static ObjectTable cache;
   public short typeId;
   public byte variantIndex;
   /**
    * Fixed at 52 entries. getStat throws for an index outside 0..51.
    */
   public short[] stats = new short[52];
   public static FrameList[] templates;
   public Part[] parts;
   public Bounds[] subItems = null;

   static {
      Static.regClass(22);
      cinitclone();
   }

   public static void cinitclone() {
      TemplateCache.cache = new ObjectTable();
   }

   public final SpriteInfo[] getVariants() {
      // variantIndex indexes the static templates array, which is not filled here and is nulled by
      // clears.
      return TemplateCache.templates[this.variantIndex].parts;
   }

   public final int getStat(final int index) {
      return this.stats[index];
   }

   /**
    * fallbackKind 0 falls back to template 4, and any other value falls back to template 0.
    */
   public static TemplateCache getOrFallbackFour(final int id, final int fallbackKind) {
      try {
         if (TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
            RandomUtil.loadTemplate(id);
         }
         return (TemplateCache)TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString());
      }
      catch (Exception ex) {
         if (fallbackKind == 0) {
            if (TemplateCache.cache.get("4") == null) {
               RandomUtil.loadTemplate(4);
            }
            return (TemplateCache)TemplateCache.cache.get("4");
         }
         if (TemplateCache.cache.get("0") == null) {
            RandomUtil.loadTemplate(0);
         }
         return (TemplateCache)TemplateCache.cache.get("0");
      }
   }

   /**
    * fallbackKind 0 falls back to template 9, and any other value falls back to template 8.
    */
   public static TemplateCache getOrFallbackNine(final int id, final int fallbackKind) {
      try {
         if (TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
            RandomUtil.loadTemplate(id);
         }
         return (TemplateCache)TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString());
      }
      catch (Exception ex) {
         if (fallbackKind == 0) {
            if (TemplateCache.cache.get("9") == null) {
               RandomUtil.loadTemplate(9);
            }
            return (TemplateCache)TemplateCache.cache.get("9");
         }
         if (TemplateCache.cache.get("8") == null) {
            RandomUtil.loadTemplate(8);
         }
         return (TemplateCache)TemplateCache.cache.get("8");
      }
   }

   /**
    * fallbackKind 0 falls back to template 11, and any other value falls back to template 10.
    */
   public static TemplateCache getOrFallbackEleven(final int id, final int fallbackKind) {
      try {
         if (TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
            RandomUtil.loadTemplate(id);
         }
         return (TemplateCache)TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString());
      }
      catch (Exception ex) {
         if (fallbackKind == 0) {
            if (TemplateCache.cache.get("11") == null) {
               RandomUtil.loadTemplate(11);
            }
            return (TemplateCache)TemplateCache.cache.get("11");
         }
         if (TemplateCache.cache.get("10") == null) {
            RandomUtil.loadTemplate(10);
         }
         return (TemplateCache)TemplateCache.cache.get("10");
      }
   }

   public static TemplateCache getOrNull(final int id) {
      try {
         if (TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
            RandomUtil.loadTemplate(id);
         }
         return (TemplateCache)TemplateCache.cache.get(new StringBuffer(String.valueOf(id)).toString());
      }
      catch (Exception ex) {
         return null;
      }
   }

   public static void clears() {
      TemplateCache.cache = null;
      TemplateCache.templates = null;
   }
}
