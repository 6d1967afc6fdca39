/*
 * Builds from a priority and byte data but keeps no fields.
 */
package unnamed;

public final class Notice {

	public Notice(int priority, byte[] data) {
		new StringBuffer().append(priority).toString();
	}
}
