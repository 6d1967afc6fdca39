/*
 * Keeps the wrapped message lines of one chat channel and, for type 0, an input field at the
 * bottom of MainCanvas.messageBox. Incoming messages go through addMessage, and the user's own
 * text goes through refresh, which also sends it with the channel label. Both wrap the text to the
 * box width, tag each line, append it, recompute totalHeight through layout, and notify the
 * message box only when this panel is ChatListScreen.selectedItem.
 */
package game3;

public final class TextPanel
{

    public TextPanel(String psLabel, byte piType)
    {
        lines = new ObjectList();
        status = -1;
        refreshing = false;
        resetMe = 0;
        totalHeight = 0;
        label = psLabel;
        resetMe = piType;
        if(resetMe == 0) {
            // The field sits at the bottom of the message box, lifted by its own height plus a gap
            // of 3 with a pointer or 10 without.
            editBox = new Cursor(MainCanvas.messageBox.left, (MainCanvas.messageBox.top + MainCanvas.messageBox.height) - (Cursor.fieldHeight() + (MainCanvas.hasPointer ? 3 : 10)), MainCanvas.messageBox.width, 30);
            editBox.active = true;
        }
    }

    public final void addMessage(String psText, String psSender)
    {
        if(psText.length() > 0) {
            String aLines[];
            // Lines are wrapped to the box width less both margins and 8 more pixels, and tagged 1
            // when the sender's name equals the hero's label, otherwise 0.
            WrappedText aMsg[] = wrapLines(aLines = Fonts.firstFont.wrap(psText, MainCanvas.messageBox.width - MainCanvas.messageBox.margin * 2 - 8), matchFlag(psSender));
            if(aMsg != null) {
                for(int i = 0; i < aMsg.length; i++)
                    lines.add(aMsg[i]);

            }
            layout();
            // The message box is told how many wrapped lines arrived only when this panel is
            // selected and its lines already overflow the view.
            if(totalHeight > 0 && ChatListScreen.selectedItem != null && ChatListScreen.selectedItem == this)
                MainCanvas.messageBox.onLinesAdded(aLines.length);
            // Only when another panel is selected, and this is not the no-alert channel, is
            // refreshing set along with a random status.
            if(ChatListScreen.selectedItem == null || ChatListScreen.selectedItem == this || label.compareTo(Strings.noAlertChannel) == 0)
                return;
            refreshing = true;
            status = (byte)MathUtil3.randomBetween(1, 11);
        }
    }

    public final void refresh()
    {
        String pt = "";
        if(editBox != null)
            pt = editBox.text;
        // Empty input, or no edit box, adds and sends nothing; the field is still cleared when
        // present.
        if(pt.length() > 0) {
            String aString[];
            WrappedText aMsg[] = wrapLines(aString = Fonts.firstFont.wrap(pt, MainCanvas.messageBox.width - MainCanvas.messageBox.margin * 2 - 8), (byte)1);
            if(aMsg != null) {
                for(int i = 0; i < aMsg.length; i++)
                    lines.add(aMsg[i]);

            }
            layout();
            if(ChatListScreen.selectedItem != null && ChatListScreen.selectedItem == this)
                MainCanvas.messageBox.onLinesAdded(aString.length);
            PacketSender.getInstance().sendTwoStringsAlt(label, pt);
        }
        if(editBox != null)
            editBox.setText("");
    }

    private static WrappedText[] wrapLines(String stringLines[], byte msgType)
    {
        if(stringLines == null || stringLines.length == 0)
            return null;
        WrappedText aLines[] = new WrappedText[stringLines.length];
        for(int i = 0; i < stringLines.length; i++)
            aLines[i] = new WrappedText(stringLines[i], msgType);
        return aLines;
    }

    private static byte matchFlag(String name)
    {
        int ret = 0;
        if(name.compareTo(((Unit)GameScreen.hero).label) == 0)
            ret = 1;
        return (byte)ret;
    }

    public final void layout()
    {
        // totalHeight is how far the lines overflow the visible area, which is the box height
        // minus tileSize and 10, and minus the field height plus 2 when there is an input field.
        // With 10 lines of row height 15, box height 120, tile size 16 and no field, 150 - 94
        // gives 56; fewer lines clamp to 0.
        totalHeight = (lines.size() * MainCanvas.rowHeight - (MainCanvas.messageBox.height - MainCanvas.tileSize - 10 - (resetMe != 0 ? 0 : Cursor.fieldHeight() + 2))) - 0;
        if(totalHeight < 0)
            totalHeight = 0;
    }

    public ObjectList lines;
    public String label;
    public Cursor editBox;
    public byte status;
    public boolean refreshing;
    public byte resetMe;
    public int totalHeight;
}
