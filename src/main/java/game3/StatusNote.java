/*
 * Turns the given integer into decimal text on construction and keeps nothing.
 */
package game3;

public final class StatusNote
{
    public StatusNote(final int data, final byte[] timer)
    {
        new StringBuffer(String.valueOf(data)).toString();
    }
}
