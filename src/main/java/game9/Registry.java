/*
 * Keeps a shared static ObjectMap and ObjectList. cinitclone builds both on class load (id 6), and
 * clears nulls both, so cinitclone must run again before use.
 */
package game9;

public final class Registry {
   public static ObjectMap registry;
   public static ObjectList cache;

   static {
      Static.regClass(6);
      cinitclone();
   }

   public static void cinitclone() {
      registry = new ObjectMap();
      cache = new ObjectList();
   }

   public Registry() {
      new ObjectList();
   }

   public static void clears() {
      registry = null;
      cache = null;
   }
}
