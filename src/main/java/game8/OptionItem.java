/*
 * Holds one selectable entry's id, mode and texts, with best score and time both starting at
 * 32000, and handles dialog commands.
 */
package game8;

public final class OptionItem implements EventHandler {

	public byte state;

	public short id;

	public short bestScore;

	public short bestTime;

	public byte mode;

	public ObjectList rewards;

	public ObjectList queue;

	public String title;

	public String text;

	public OptionItem(int id) {
		this.state = 0;
		this.bestScore = 32000;
		this.bestTime = 32000;
		this.mode = 0;
		this.rewards = new ObjectList();
		this.queue = new ObjectList();
		this.title = "";
		this.text = "";
		this.id = (short) id;
	}

	public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
	}

	public static String getEmptyText() {
		return "";
	}

	/**
	 * Command 0 sends a chapter selection with this id and mode, then closes the dialog. Command 1
	 * logs and closes it, and other types do nothing.
	 */
	public final void onCommand(int type, Object data) {
		switch (type) {
		case 0:
			ServerSender.getInstance().sendChapterSelect(0, this.id, this.mode);

			GameCanvas.clearDialog();
			return;
		case 1:
			GameUtil.log("2");
			GameCanvas.clearDialog();
		}
	}

}
