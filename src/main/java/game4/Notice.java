package game4;

/**
 * Holds no fields. The constructor never reads the data argument.
 */
public final class Notice {

	public Notice(int type, byte[] data) {
		// The text is built from the type only and is not kept.
		new StringBuffer(String.valueOf(type)).toString();
	}

}
