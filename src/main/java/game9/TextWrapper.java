/*
 * Stores a string and a style, and on construction computes a display width for the text.
 */
package game9;

public final class TextWrapper {

	public String text;
	public byte style;
	
	public int width;

	public TextWrapper(String text, byte style) {
		this.text = text;
		this.style = style;
		computeWidth(text);
	}

	/**
	 * Wraps at 100, then sums the chunk widths, capping the running total at levelScreen.maxWidth
	 * minus 5; width never drops below 30, so chunks of 40 and 50 give 90.
	 */
	private void computeWidth(String text) {
		String[] chunks = Font2.layout.wrap(text, 100);
		int chunkTotal = 0;
		int maxChunkWidth = 0;
		this.width = 30;

		for (int i = 0; i < chunks.length; i++) {
			maxChunkWidth = Font2.layout.measure(chunks[i]);
			chunkTotal = chunkTotal + maxChunkWidth;
			if (chunkTotal > MainCanvas.levelScreen.maxWidth) {
				chunkTotal = MainCanvas.levelScreen.maxWidth - 5;
			}
			if (chunkTotal > this.width) {
				this.width = chunkTotal;
			}
		}
	}

}
