package game3;

/** 텍스트와 스타일, 측정된 너비 */
public final class WrappedText
{
	public String text;
	public byte style;
	public int width;

	public WrappedText(String text, byte style)
	{
		this.text = text;
		this.style = style;
		this.measure(text);
	}

	/** 줄바꿈한 각 줄의 폭을 누적해 너비를 정한다 (최소 30, 최대 폭을 넘으면 최대 폭 - 5) */
	private void measure(String text)
	{
		String[] lines = FontSet.font.wrap(text, 100);

		int w = 0;
		this.width = 30;

		for (int i = 0; i < lines.length; ++i)
		{
			// Line widths are summed, not maxed, and capped at maxWidth - 5; the result is never
			// below 30.
			w += FontSet.font.measure(lines[i]);

			if (w > MainCanvas.messageBox.maxWidth)
			{
				w = MainCanvas.messageBox.maxWidth - 5;
			}

			if (w > this.width)
			{
				this.width = w;
			}
		}
	}
}
