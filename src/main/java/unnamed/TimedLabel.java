/*
 * A label with an optional icon, where displayMode decides how duration is read. Mode 1 keeps an
 * absolute deadline in milliseconds and shows the seconds left; mode 0 stores duration as given
 * and shows only the label. render takes the text-only path when iconIndex is -1 and the icon path
 * otherwise; checkExpired sets expired for mode 1 once the deadline passes, and resetTimer moves
 * the deadline.
 */
package unnamed;

/**
 * 带时间的标签显示类
 * 用于显示带时间倒计时的标签文本
 * 支持图标显示和时间格式化
 */
public final class TimedLabel {
    public long expiresAt;
    public boolean expired;
    public String label;
    public short slot;
    public short iconIndex;
    public byte displayMode;

    public TimedLabel(short slot, short iconIndex, long duration, String label, byte displayMode) {
        this.expiresAt = System.currentTimeMillis() + (long) (duration * 1000);
        this.label = label;
        this.slot = slot;
        this.iconIndex = iconIndex;
        this.displayMode = displayMode;
        if (this.displayMode == 0) {
            // In mode 0, expiresAt holds the raw duration rather than a timestamp, and neither
            // render nor checkExpired reads it in that mode.
            this.expiresAt = duration;
        }
    }

    public final void render(ScaledGraphics g, int x, int y) {
        if (this.iconIndex == -1) {
            if (this.displayMode != 1) {
                // The shadow copy is drawn first, one pixel down and to the right, so the text
                // lands on top of it.
                Assets.shadowFont.drawText(g, this.label, x + 1, y + 1, 1, false);
                Assets.textFont.drawText(g, this.label, x, y, 1, false);
                return;
            }
            // Integer division truncates, so 1999 ms left shows 1, and under a second left shows
            // nothing.
            int timeLeft = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000);
            if (timeLeft > 0) {
                Assets.shadowFont.drawText(g, new StringBuffer(String.valueOf(this.label)).append(" : ").append(formatTime(timeLeft)).toString(), x + 1, y + 1, 1, false);
                Assets.textFont.drawText(g, new StringBuffer(String.valueOf(this.label)).append(" : ").append(formatTime(timeLeft)).toString(), x, y, 1, false);
                return;
            }
            return;
        }
        ImageSlot img = IconRegistry.lookup((short) (this.iconIndex + Rand.offset));

        if (img == null) {
            return;
        }
        if (img.image != null) {
            if (this.displayMode == 0) {
                int yOffset = 0;
                // x is shifted 40 to the left: the icon sits 65 left of the given x, and the text
                // starts 60 left of it plus the icon width, both a quarter of the icon height
                // down.
                x = x - 40;
                g.drawImage(img.image, x - 25, y + (ScaledGraphics.imageHeight(img.image) / 4) + yOffset, 0);
                Assets.shadowFont.drawText(g, this.label, (x - 20) + 1 + ScaledGraphics.imageWidth(img.image), y + 1 + (ScaledGraphics.imageHeight(img.image) / 4) + yOffset, 0, false);
                Assets.textFont.drawText(g, this.label, (x - 20) + ScaledGraphics.imageWidth(img.image), y + (ScaledGraphics.imageHeight(img.image) / 4) + yOffset, 0, false);
            } else {
                if (this.displayMode == 1) {
                    // Unlike the text-only path, this time is drawn even when it has reached zero
                    // or gone below.
                    int timeLeft2 = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000);
                    g.drawImage(img.image, (x - 40) - 25, y + (ScaledGraphics.imageHeight(img.image) / 4), 0);
                    Assets.shadowFont.drawText(g, formatTime(timeLeft2), ((x - 40) - 20) + 1 + ScaledGraphics.imageWidth(img.image), y + 1 + (ScaledGraphics.imageHeight(img.image) / 4), 0, false);
                    Assets.textFont.drawText(g, formatTime(timeLeft2), ((x - 40) - 20) + ScaledGraphics.imageWidth(img.image), y + (ScaledGraphics.imageHeight(img.image) / 4), 0, false);
                }
            }
        }
    }

    public final void resetTimer(long duration) {
        this.expiresAt = System.currentTimeMillis() + (duration * 1000);
    }

    public final void checkExpired() {
        if (this.displayMode == 1 && System.currentTimeMillis() - this.expiresAt >= 0) {
            this.expired = true;
        }
    }


    private static String formatTime(int seconds) {
        // For 3725 seconds this gives 5 seconds, 2 minutes and 1 hour, producing 1:2, so seconds
        // are dropped and nothing is zero-padded. 125 gives 2:5, 45 gives 45, and -5 gives 0:-5.
        int remainingSeconds = seconds % 60;
        int remainingMinutes = (seconds / 60) % 60;
        int hours = (seconds / 60) / 60;

        if (hours > 0) {
            return new StringBuffer(String.valueOf(hours)).append(":").append(remainingMinutes).toString();
        }

        if (remainingMinutes > 0) {
            return new StringBuffer(String.valueOf(remainingMinutes)).append(":").append(remainingSeconds).toString();
        }

        if (remainingSeconds < 0) {
            return new StringBuffer("0:").append(remainingSeconds).toString();
        }

        return new StringBuffer(String.valueOf(remainingSeconds)).toString();
    }
}
