/*
 * Reveals wrapped text a few characters at a time. start wraps the text with the given font into
 * lines no wider than the clamped width and resets the cursor. Each advance call moves the cursor
 * two characters, and on to the next line at its end. draw prints the finished lines whole and the
 * current line up to charIndex.
 */
package game4;

public final class TextBox {
	public int width;
	public int y;
	public boolean active = false;
	public String[] lines;
	public int charIndex;
	public int lineIndex;
	public int left;
	public int x;
	public Fonts font;

	public TextBox () {
		super();
	}

	public final void start (final String text, final int pad, final int left, final int top, int width, final Fonts font) {
		this.font = font;
		this.x = left;
		this.y = top;
		this.width = width;
		// Keeps the box at least 10 pixels narrower than the screen; a width of 300 on a 240-pixel
		// screen becomes 230.
		if (this.width > Game.screenWidth - 10) this.width = Game.screenWidth - 10;
		this.lines = font.wrap(text, this.width);
		this.left = this.x;
		this.active = true;
		this.charIndex = 0;
		this.lineIndex = 0;
	}

	public final void advance () {
		if (!this.active) return;
		if (this.lineIndex >= this.lines.length) return;
		this.charIndex += 2;
		// For a 5-character line, charIndex goes 0, 2, 4, then 6 passes the end, so the cursor
		// moves to the next line and the finished line is drawn whole from then on.
		if (this.charIndex >= this.lines[this.lineIndex].length()) {
			this.charIndex = 0;
			this.lineIndex++;
		}
	}

	public final void draw (final ScaledGraphics g, final int anchor) {
		final int drawX = 0;
		final int drawY = this.y;
		// Anchor 2 centres each row on left + width / 2 with alignment 2; any other anchor
		// left-aligns rows at left. Rows are always Game.lineHeight - 5 apart.
		if (anchor == 2) {
			int i;
			for (i = 0; i < this.lineIndex; i++)
				this.font.drawText(g, this.lines[i], this.left + this.width / 2, drawY + i * (Game.lineHeight - 5), 2, false);
			if (this.lineIndex < this.lines.length) this.font.drawText(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.left + this.width / 2, drawY + this.lineIndex * (Game.lineHeight - 5), 2, false);
			return;
		}
		int i;
		for (i = 0; i < this.lineIndex; i++)
			this.font.drawText(g, this.lines[i], this.left, drawY + i * (Game.lineHeight - 5), 0, false);
		if (this.lineIndex < this.lines.length) this.font.drawText(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.left, drawY + this.lineIndex * (Game.lineHeight - 5), 0, false);
	}
}
