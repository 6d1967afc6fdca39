/*
 * Plain holder for one string and an array of strings.
 */
package game8;

public final class Dialog {

	public String text;

	public String[] lines;

}
