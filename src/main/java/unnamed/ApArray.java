/*
 * Holds a public, mutable array of ModelPart references and has no behaviour.
 */
package unnamed;

public final class ApArray{
	public ModelPart[] items;
}
