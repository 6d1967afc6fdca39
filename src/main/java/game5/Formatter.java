/*
 * The constructor converts level to its decimal string through a StringBuffer.
 */
package game5;

public final class Formatter {

    public Formatter(int level, byte[] data) {
        StringBuffer buffer = new StringBuffer(String.valueOf(level));
        String text = buffer.toString();
    }
}
