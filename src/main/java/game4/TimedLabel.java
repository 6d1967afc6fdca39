/*
 * Shows a label either as plain text or beside an item icon, optionally with a countdown. In mode
 * 1 the constructor's expiresAt counts seconds from now, and the remaining time is displayed. In
 * mode 0 the value is stored unchanged. update marks a mode-1 label expired once the deadline
 * passes, and extend resets the deadline to delta seconds from now.
 */
package game4;

public final class TimedLabel {
	public boolean expired;
	public long expiresAt;
	public short column;
	public short itemId;
	public String label;
	public byte mode;

	public TimedLabel (final short column, final short itemId, final long expiresAt, final String label, final byte mode) {
		super();
		// Seconds become milliseconds: passing 90 gives now plus 90000.
		this.expiresAt = System.currentTimeMillis() + expiresAt * 1000L;
		this.label = label;
		this.column = column;
		this.itemId = itemId;
		this.mode = mode;
		if (this.mode == 0) this.expiresAt = expiresAt;
	}

	public final void draw (final ScaledGraphics g, final int x, final int y) {
		// An itemId of -1 means no icon, and the text is drawn with alignment 1 over a shadow one
		// pixel down and right. In mode 1 it is drawn only while at least one whole second
		// remains.
		if (this.itemId == -1) {
			if (this.mode != 1) {
				Fonts.shadowFont.drawText(g, this.label, x + 1, y + 1, 1, false);
				Fonts.mainFont.drawText(g, this.label, x, y, 1, false);
				return;
			}
			final int seconds = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000L);
			if (seconds > 0) {
				Fonts.shadowFont.drawText(g, this.label + " : " + formatTime(seconds), x + 1, y + 1, 1, false);
				Fonts.mainFont.drawText(g, this.label + " : " + formatTime(seconds), x, y, 1, false);
			}
		} else {
			// The cache key is itemId plus Rand.idOffset. If no image is cached yet, nothing is
			// drawn this frame.
			final CachedImage cm = IconCache.get((short) (this.itemId + Rand.idOffset));
			if (cm == null || cm.image == null) return;
			if (this.mode == 0) {
				// The icon's left edge sits 65 pixels left of x and a quarter of its height below
				// y. The text starts 60 pixels left of x plus the icon width, which leaves a
				// 5-pixel gap after the icon.
				g.drawImage(cm.image, x - 40 - 25, y + ScaledGraphics.getImageHeight(cm.image) / 4, 0);
				Fonts.shadowFont.drawText(g, this.label, x - 40 - 20 + 1 + ScaledGraphics.getImageWidth(cm.image), y + 1 + ScaledGraphics.getImageHeight(cm.image) / 4, 0, false);
				Fonts.mainFont.drawText(g, this.label, x - 40 - 20 + ScaledGraphics.getImageWidth(cm.image), y + ScaledGraphics.getImageHeight(cm.image) / 4, 0, false);
			} else if (this.mode == 1) {
				final int seconds = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000L);
				g.drawImage(cm.image, x - 40 - 25, y + ScaledGraphics.getImageHeight(cm.image) / 4, 0);
				Fonts.shadowFont.drawText(g, formatTime(seconds), x - 40 - 20 + 1 + ScaledGraphics.getImageWidth(cm.image), y + 1 + ScaledGraphics.getImageHeight(cm.image) / 4, 0, false);
				Fonts.mainFont.drawText(g, formatTime(seconds), x - 40 - 20 + ScaledGraphics.getImageWidth(cm.image), y + ScaledGraphics.getImageHeight(cm.image) / 4, 0, false);
			}
		}
	}

	public final void extend (final long delta) {
		this.expiresAt = System.currentTimeMillis() + delta * 1000L;
	}

	public final void update () {
		if (this.mode == 1 && System.currentTimeMillis() - this.expiresAt >= 0L) this.expired = true;
	}

	private static String formatTime (final int totalSeconds) {
		// Past an hour this shows h:m, and past a minute m:s, without zero padding: 3725 gives 1:2
		// and 125 gives 2:5. Under a minute only the seconds are shown.
		final int sec = totalSeconds % 60;
		final int totalMin = totalSeconds / 60;
		final int min = totalMin % 60;
		final int hrs = totalMin / 60;
		if (hrs > 0) return new StringBuffer(String.valueOf(hrs)).append(":").append(min).toString();
		if (min > 0) return new StringBuffer(String.valueOf(min)).append(":").append(sec).toString();
		if (sec < 0) return new StringBuffer("0:").append(sec).toString();
		return new StringBuffer(String.valueOf(sec)).toString();
	}
}
