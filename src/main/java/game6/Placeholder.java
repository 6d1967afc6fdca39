/*
 * Empty class with only a no-argument constructor, holding no state.
 */
package game6;

final public class Placeholder {

  public Placeholder() {
  }

}
