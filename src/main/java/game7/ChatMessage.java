/*
 * Mutable holder for one chat message's time, sender, text, kind and rank fields.
 */
package game7;

public final class ChatMessage {
    public int sentAt;
    public int fromId;
    public String author;
    public String body;
    public byte kind = 0;
    public short rank = 0;
}
