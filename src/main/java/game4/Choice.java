/*
 * Holds one menu choice: its text, two menu entries, a repeat flag and an ObjectList map; each new
 * choice starts enabled with a Rand.roll(10) jitter.
 */
package game4;

public final class Choice
{
  public String text;
  public MenuEntry first;
  public MenuEntry second;
  public boolean repeating;
  public boolean enabled;
  public int jitter;
  public ObjectList map;
  
  public Choice(String paramString, MenuEntry paramMenuEntry1, MenuEntry paramMenuEntry2, boolean paramBoolean)
  {
    this.text = paramString;
    this.first = paramMenuEntry1;
    this.second = paramMenuEntry2;
    this.repeating = paramBoolean;
    this.enabled = true;
    this.jitter = Rand.roll(10);
  }
}
