/*
 * Listener whose onMessage reacts to two types: 0 sends typeId and phase through PacketSender and
 * clears the overlay, 1 logs and clears it. Other types do nothing, and onDrawEvent draws nothing.
 */
package game3;

public final class MenuAction implements GameListener {

	public byte state;
	public short typeId;
	public short bestScore;
	public short bestTime;
	public byte phase;
	public ObjectList pendingList;
	public ObjectList doneList;
	public String titleText;
	public String hintText;

	public MenuAction(int id) {
		state = 0;
		pendingList = new ObjectList();
		doneList = new ObjectList();
		titleText = "";
		hintText = "";
		phase = 0;
		// Both best values start at 32000, inside the short range that tops out at 32767.
		bestScore = 32000;
		bestTime = 32000;
		typeId = (short) id;
	}

	public static String makeEmpty() {
		String text = "";
		text = "";
		return text;
	}

	public final void onMessage(int type, Object data) {
		switch (type) {
			case 0 : {
				PacketSender.getInstance().sendTripleNoFlush(0, typeId, phase);
				MainCanvas.clearOverlay();
				return;
			}
			case 1 : {
				Helper.log("2");
				MainCanvas.clearOverlay();
				break;
			}
		}
	}

	public final void onDrawEvent(ScaledGraphics g, int id, int cx, int cy, Object user) {

	}

}
