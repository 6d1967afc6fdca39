/*
 * Base sprite on Actor with a position, a layer and links to a target and an owner. Subclasses
 * override paint() and update(), and end() marks the sprite finished. The static helpers show
 * damage as "- N" text on the world screen.
 */
package game6;

public class Sprite2
  extends Actor
{
  public boolean paused = false;
  public int[] params;
  public short speed;
  public Actor target;
  public Actor owner;
  public boolean removed;
  public int x;
  public int y;
  public short angle;
  public int lifeTicks;
  public int layer;
  public int age;
  public final void end()
  {
    finished = true;
  }
  
  public void setLayer(int i)
  {
    layer = i;
  }
  
  public static void showDamage(int damage, int x, int y, int style)
  {
    // Zero or negative damage shows nothing.
    if (damage <= 0) {
      return;
    }
    MainCanvas.worldScreen.addText("- " + damage, x, y, style, 1, -2);
  }
  
  public static void showDamageStyled(int damage, int x, int y, int style, int color)
  {
    if (damage <= 0) {
      return;
    }
    MainCanvas.worldScreen.addTextScaled("- " + damage, x, y, style, 1, -2, color);
  }
  
  public void paint(ScaledGraphics g) {}
  
  public void update() {}
  
  static
  {
    Static.regClass(31); cinitclone();
  }
  
  public static void cinitclone() {
    byte[] paramArray = { -30, -26, -30, -30 };
  }
  
  public static void clears() {}
}
