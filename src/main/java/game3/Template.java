/*
 * Holds a template's zone index, attribute array and skills, and caches templates in a static
 * ObjectMap keyed by the id as a decimal string. Each find method calls MathUtil3.load on a cache
 * miss and then reads the cache again. If anything throws, findTemplate, findNearTemplate and
 * findFarTemplate return one of two fixed default ids chosen by fallbackType. findTemplateById
 * returns null instead.
 */
package game3;

public final class Template {
   public static ObjectMap cache;
   public static AnimSet[] zones;
   public short templateId;
   public byte zoneIndex;
   /**
    * Fixed at 52 slots. getAttribute does no bounds check, so an index outside 0..51 throws.
    */
   public short[] attributes = new short[52];
   public Skill[] skills;
   public Region[] items = null;

   static {
      Static.regClass(22);
      cinitclone();
   }

   public static void cinitclone() {
      cache = new ObjectMap();
   }

   public final Tile[] getZoneTiles() {
      // zones must be loaded and cover zoneIndex, or this throws.
      return zones[this.zoneIndex].frames;
   }

   public final int getAttribute(int index) {
      return this.attributes[index];
   }

   public Template() {
   }

   public static Template findTemplate(int id, int fallbackType) {
      try {
         // If the entry is still absent after loading, null is returned, not the default. Only an
         // exception leads to the fallback.
         if (cache.get("" + id) == null) {
            MathUtil3.load(id);
         }

         return (Template)cache.get("" + id);
      } catch (Exception e) {
         // Fall back to a default template.
         if (fallbackType == 0) {
            if (cache.get("4") == null) {
               MathUtil3.load(4);
            }

            return (Template)cache.get("4");
         } else {
            if (cache.get("0") == null) {
               MathUtil3.load(0);
            }

            return (Template)cache.get("0");
         }
      }
   }

   public static Template findNearTemplate(int id, int fallbackType) {
      try {
         if (cache.get("" + id) == null) {
            MathUtil3.load(id);
         }

         return (Template)cache.get("" + id);
      } catch (Exception e) {
         if (fallbackType == 0) {
            if (cache.get("9") == null) {
               MathUtil3.load(9);
            }

            return (Template)cache.get("9");
         } else {
            if (cache.get("8") == null) {
               MathUtil3.load(8);
            }

            return (Template)cache.get("8");
         }
      }
   }

   public static Template findFarTemplate(int id, int fallbackType) {
      try {
         if (cache.get("" + id) == null) {
            MathUtil3.load(id);
         }

         return (Template)cache.get("" + id);
      } catch (Exception e) {
         if (fallbackType == 0) {
            if (cache.get("11") == null) {
               MathUtil3.load(11);
            }

            return (Template)cache.get("11");
         } else {
            if (cache.get("10") == null) {
               MathUtil3.load(10);
            }

            return (Template)cache.get("10");
         }
      }
   }

   public static Template findTemplateById(int id) {
      try {
         if (cache.get("" + id) == null) {
            MathUtil3.load(id);
         }

         return (Template)cache.get("" + id);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * cinitclone must run before any find method is used again, because the fallback paths also
    * read the cache.
    */
   public static void clears() {
      cache = null;
      zones = null;
   }
}
