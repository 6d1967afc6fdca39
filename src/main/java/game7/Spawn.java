/*
 * Named entry tying two buttons together with a repeat flag; each starts active with a random
 * delay from MathUtil2.randomBelow(10).
 */
package game7;

public final class Spawn {
 public MenuButton first;

 public MenuButton second;

 public int delay;

 public String name;

 public ObjectList owner;

 public boolean repeat;

 public boolean active;

 public Spawn(String name, MenuButton first, MenuButton second, boolean repeat) {
  this.name = name;
  this.first = first;
  this.second = second;
  this.repeat = repeat;
  this.active = true;
  this.delay = MathUtil2.randomBelow(10);
 }
}
