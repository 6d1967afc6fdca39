/*
 * Draws a label, either as plain text or as an icon followed by text, and can show the time left
 * until expiresAt. In mode 1 the deadline is the current time plus a number of seconds. In that
 * mode draw works out the seconds remaining from the clock on each call, and update sets expired
 * once the deadline is reached. Mode 0 shows fixed text next to its icon.
 */
package game8;

public final class CountdownLabel
{
    public long expiresAt;
    public boolean expired;
    public String text;
    public short row;
    public short spriteId;
    public byte mode;
    
    public CountdownLabel(final short row, final short spriteId, final long time, final String text, final byte mode) {
        this.expiresAt = System.currentTimeMillis() + time * 1000L;
        this.text = text;
        this.row = row;
        this.spriteId = spriteId;
        this.mode = mode;
        // mode 0 takes the given value as is instead of a duration in seconds
        if (this.mode == 0) {
            this.expiresAt = time;
        }
    }
    
    public final void draw(final ScaledGraphics scaledGraphics, final int x, final int y) {
        // A spriteId of -1 selects the text-only layout. Any other value is offset by
        // RandomUtil.iconOffset to look up an icon.
        if (this.spriteId == -1) {
            if (this.mode != 1) {
                // Each string is drawn twice: the shadow font goes first, one pixel down and
                // right, so the main font lands on top of it.
                Fonts.shadowFont.drawString(scaledGraphics, this.text, x + 1, y + 1, 1, false);
                Fonts.mainFont.drawString(scaledGraphics, this.text, x, y, 1, false);
                return;
            }
            final int secondsLeft = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
            // In the text-only layout the countdown disappears once less than one whole second
            // remains, because the division truncates toward zero.
            if (secondsLeft > 0) {
                Fonts.shadowFont.drawString(scaledGraphics, this.text + " : " + formatTime(secondsLeft), x + 1, y + 1, 1, false);
                Fonts.mainFont.drawString(scaledGraphics, this.text + " : " + formatTime(secondsLeft), x, y, 1, false);
            }
        }
        else {
            final CachedImage icon = IconTable.getImage((short)(this.spriteId + RandomUtil.iconOffset));
            // A missing icon or image skips the whole label, text included.
            if (icon == null || icon.image == null) {
                return;
            }
            if (this.mode == 0) {
                // The icon sits 65 px left of x and a quarter of its height down. The text starts
                // at x - 60 plus the icon width, which leaves a 5 px gap after the icon.
                scaledGraphics.drawImage(icon.image, x - 40 - 25, y + ScaledGraphics.imageHeight(icon.image) / 4, 0);
                Fonts.shadowFont.drawString(scaledGraphics, this.text, x - 40 - 20 + 1 + ScaledGraphics.imageWidth(icon.image), y + 1 + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
                Fonts.mainFont.drawString(scaledGraphics, this.text, x - 40 - 20 + ScaledGraphics.imageWidth(icon.image), y + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
            }
            else if (this.mode == 1) {
                // Unlike the text-only layout, this branch still draws after the deadline, so
                // formatTime can receive zero or a negative count.
                final int secondsLeft = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
                scaledGraphics.drawImage(icon.image, x - 40 - 25, y + ScaledGraphics.imageHeight(icon.image) / 4, 0);
                Fonts.shadowFont.drawString(scaledGraphics, formatTime(secondsLeft), x - 40 - 20 + 1 + ScaledGraphics.imageWidth(icon.image), y + 1 + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
                Fonts.mainFont.drawString(scaledGraphics, formatTime(secondsLeft), x - 40 - 20 + ScaledGraphics.imageWidth(icon.image), y + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
            }
        }
    }
    
    /**
     * Restarts the countdown from the current time in any mode, and leaves expired as it was.
     */
    public final void setDuration(final long seconds) {
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }
    
    public final void update() {
        // Comparing the difference with zero makes expired true from the exact deadline
        // millisecond onward. Labels in other modes never expire here.
        if (this.mode == 1 && System.currentTimeMillis() - this.expiresAt >= 0L) {
            this.expired = true;
        }
    }
    
    private static String formatTime(final int totalSeconds) {
        // Gives hours:minutes once an hour is reached, else minutes:seconds, with no zero padding.
        // For example, 90 gives "1:30" and 3725 gives "1:2". Negative totals keep their sign under
        // %, so they reach the "0:" branch.
        final int seconds = totalSeconds % 60;
        final int minutes = totalSeconds / 60 % 60;
        final int hours = totalSeconds / 60 / 60;
        if (hours > 0) {
            return String.valueOf(hours) + ":" + minutes;
        }
        if (minutes > 0) {
            return String.valueOf(minutes) + ":" + seconds;
        }
        if (seconds < 0) {
            return "0:" + seconds;
        }
        return String.valueOf(seconds);
    }
}
