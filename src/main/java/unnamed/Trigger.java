/*
 * Holds a labelled pair of enter and exit menu items along with a once flag; each new trigger
 * starts enabled, with its timer taken from Rand.nextInt(10).
 */
package unnamed;

public final class Trigger {
   public int timer;
   public boolean enabled;
   public ObjectList owner;
   public MenuItem2 onEnter;
   public String label;
   public boolean once;
   public MenuItem2 onExit;

   public Trigger(String label, MenuItem2 onEnter, MenuItem2 onExit, boolean once) {
      this.label = label;
      this.onEnter = onEnter;
      this.onExit = onExit;
      this.once = once;
      this.enabled = true;
      this.timer = Rand.nextInt(10);
   }
}
