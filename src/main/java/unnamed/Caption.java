/*
 * Stores caption text and style and derives a display width from the alternate font's wrap of the
 * text at 100.
 */
package unnamed;

public final class Caption {
	public String text;
	public byte style;
	public int width;

	public Caption(String text, byte style) {
		this.text = text;
		this.style = style;
		wrap(text);
	}

	private final void wrap(String text) {
		int height = 100;
		String[] lines = AltFontSet.font.wrapText(text, height);
		int totalHeight = 0;
		this.width = 30;
		// Width becomes the largest running total of line widths, never below 30; a total past the
		// message screen width is cut to that width minus 5.
		for (int i = 0; i < lines.length; i++) {
			int lineHeight = AltFontSet.font.measureWidth(lines[i]);
			totalHeight += lineHeight;
			if (totalHeight > MainCanvas.messageScreen.width) {
				totalHeight = MainCanvas.messageScreen.width - 5;
			}
			if (totalHeight > this.width)
				this.width = totalHeight;
		}
	}
}
