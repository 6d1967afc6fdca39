/*
 * A menu entry that answers events. Event 0 sends menuId and mode to the server through
 * PacketSender and repaints, event 1 logs and repaints, and any other code does nothing. paint
 * draws nothing.
 */
package game5;

public final class MenuAction implements ActionHandler {

	public String label;
	public short maxDist;
	public short minDist;
	public short menuId;
	public byte state;
	public byte mode;
	public ObjectList pending;
	public ObjectList results;
	public String hint;

	public MenuAction(int i) {
		state = 0;
		// 32000 is close to the short maximum of 32767, so both distances start effectively
		// unlimited.
		minDist = 32000;
		maxDist = 32000;
		mode = 0;
		pending = new ObjectList();
		results = new ObjectList();
		label = "";
		hint = "";
		menuId = (short) i;
	}

	public static String defaultText()
	{
    		String text="";
    		
    		return "";
	}
	
	public final void onEvent(int p1, Object p2) {
		// p2 is not read; only the event code picks the action.
		switch (p1) {
		case 0:
			 //case 0 la su kien start yeu cau server
			PacketSender sender = PacketSender.getInstance();
			short id = menuId;
			byte modeValue = mode;
			sender.sendIndexedShortByte(0, id, modeValue);
			GameCanvas.repaint();
			break;
		case 1:
			GameUtils.log("2");
			GameCanvas.repaint();
			break;
		}
	}

	public final void paint(ScaledGraphics g, int x, int y, int width, Object target) {
	}

}
