/*
 * Shows a label, optionally with an icon, plus a countdown in mode 1. The constructor and
 * setDuration store an absolute end time in milliseconds, render recomputes the whole seconds left
 * on each call, and checkExpired sets expired once that time has passed.
 */
package game6;

public final class CountdownLabel {
    public long expireTime;
    public String text;
    public boolean expired;
    public short styleId;
    public short iconId;
    public byte mode;

    public CountdownLabel(short style, short icon, long durationSeconds, String label, byte displayMode) {
        this.expireTime = System.currentTimeMillis() + durationSeconds * 1000L;
        this.text = label;
        this.styleId = style;
        this.iconId = icon;
        this.mode = displayMode;
        // mode 0 keeps the given value as is instead of an end time
        if (this.mode == 0) {
            this.expireTime = durationSeconds;
        }
    }

    public final void render(ScaledGraphics g, int x, int y) {
        // iconId -1 means text only; the shadow is drawn first, offset by one pixel, so the main
        // text covers it.
        if (this.iconId == -1) {
            if (this.mode != 1) {
                Fonts.shadowFont.drawString(g, this.text, x + 1, y + 1, 1, false);
                Fonts.mainFont.drawString(g, this.text, x, y, 1, false);
                return;
            }
            // Integer division truncates, so 1999 ms left shows as 1 second and anything under
            // 1000 ms draws nothing at all.
            int remaining = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
            if (remaining > 0) {
                Fonts.shadowFont.drawString(g, String.valueOf(this.text) + " : " + formatTime(remaining), x + 1, y + 1, 1, false);
                Fonts.mainFont.drawString(g, String.valueOf(this.text) + " : " + formatTime(remaining), x, y, 1, false);
                return;
            }
            return;
        }
        FrameImage img;
        // The icon id is offset by Constants.iconBase; nothing is drawn when the image is not
        // cached.
        if ((img = ImageCache.get((short) (this.iconId + Constants.iconBase))) != null && img.image != null) {
            if (this.mode == 0) {
                // Icon at x - 65; text at x - 60 plus the icon width, a 5 px gap past the icon;
                // both lowered by a quarter of the icon height.
                g.drawImage(img.image, x - 40 - 25, y + ScaledGraphics.imageHeight(img.image) / 4, 0);
                Fonts.shadowFont.drawString(g, this.text, x - 40 - 20 + 1 + ScaledGraphics.imageWidth(img.image),
                        y + 1 + ScaledGraphics.imageHeight(img.image) / 4, 0, false);
                Fonts.mainFont.drawString(g, this.text, x - 40 - 20 + ScaledGraphics.imageWidth(img.image),
                        y + ScaledGraphics.imageHeight(img.image) / 4, 0, false);
            } else {
                if (this.mode == 1) {
                    // There is no remaining > 0 check here, so after expiry the icon stays and
                    // formatTime gets negative seconds.
                    int remaining = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
                    g.drawImage(img.image, x - 40 - 25, y + ScaledGraphics.imageHeight(img.image) / 4, 0);
                    Fonts.shadowFont.drawString(g, formatTime(remaining), x - 40 - 20 + 1 + ScaledGraphics.imageWidth(img.image),
                            y + 1 + ScaledGraphics.imageHeight(img.image) / 4, 0, false);
                    Fonts.mainFont.drawString(g, formatTime(remaining), x - 40 - 20 + ScaledGraphics.imageWidth(img.image),
                            y + ScaledGraphics.imageHeight(img.image) / 4, 0, false);
                }
            }
        }
    }

    /**
     * Restarts the countdown from now; the expired flag is left as it was.
     */
    public final void setDuration(long durationSeconds) {
        this.expireTime = System.currentTimeMillis() + durationSeconds * 1000L;
    }

    public final void checkExpired() {
        // Only mode 1 labels can expire; once set, nothing in this class clears the flag.
        if (this.mode == 1 && System.currentTimeMillis() - this.expireTime >= 0L) {
            this.expired = true;
            return;
        }
    }

    // Formats as "h:m", "m:s" or plain seconds, depending on the largest non-zero unit
    private static String formatTime(int seconds) {
        // Example: 3725 gives hours 1, minutes 2, secs 5 and returns "1:2"; 125 returns "2:5",
        // with no zero padding; -5 returns "0:-5".
        int secs = seconds % 60;
        int totalMinutes = seconds / 60;
        int minutes = totalMinutes % 60;
        int hours;
        if ((hours = totalMinutes / 60) > 0) {
            return new StringBuffer(String.valueOf(hours)).append(":").append(
                    minutes).toString();
        }
        if (minutes > 0) {
            return new StringBuffer(String.valueOf(minutes)).append(":").append(
                    secs).toString();
        }
        if (secs < 0) {
            return new StringBuffer("0:").append(secs).toString();
        }
        return String.valueOf(secs);
    }
}
