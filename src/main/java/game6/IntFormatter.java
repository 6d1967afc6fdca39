/*
 * Constructing it converts the value to decimal text; nothing is stored.
 */
package game6;

final public class IntFormatter {

	// コンストラクタ
	public IntFormatter(int value, byte[] data) {
	    new StringBuffer(String.valueOf(value)).toString();
	}
}
