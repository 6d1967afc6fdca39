/*
 * A labelled timed entry, optionally shown with an item icon. For kind 1, expireTime is an
 * absolute clock time in milliseconds built from a duration in seconds, and updateExpiry sets
 * expired once the clock reaches it; for kind 0 the duration is stored as given. draw uses a
 * text-only layout when iconId is -1 and an icon-plus-text layout otherwise, formatting remaining
 * seconds with formatTime.
 */
package game3;

public final class Timer {
    public short slot;
    public byte kind; // 1 = counts down to expireTime
    public short iconId;
    public long expireTime;
    public boolean expired;
    public String label;

    public Timer(short slot, short iconId, long duration, String name, byte kind) {
        this.expireTime = System.currentTimeMillis() + duration * 1000L;
        this.label = name;
        this.slot = slot;
        this.iconId = iconId;
        this.kind = kind;
        if (this.kind == 0) {
            // For kind 0 the absolute time computed above is replaced by the raw duration, and
            // updateExpiry never marks such a timer expired.
            this.expireTime = duration;
        }
    }

    public final void draw(ScaledGraphics gfx, int x, int y) {
        if (iconId == -1) {
            byte theme = 1;
            // Entries that are not countdowns show only the label, with a shadow copy drawn one
            // pixel down and right first so the main text lies on top.
            if (kind != 1) {
                Fonts.shadowFont.drawString(gfx, label, x + 1, y + 1, theme, false);
                Fonts.mainFont.drawString(gfx, label, x, y, theme, false);
                return;
            }
            int remaining = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
            // In the text-only layout the line disappears once no whole second remains, whereas
            // the icon layout below keeps drawing and can show a negative time.
            if (remaining > 0) {
                String text = label + " : " + formatTime(remaining);
                Fonts.shadowFont.drawString(gfx, text, x + 1, y + 1, theme, false);
                Fonts.mainFont.drawString(gfx, text, x, y, theme, false);
            }
        } else {
            // The icon is looked up with MathUtil3.idOffset added to iconId; if the holder or its
            // image is missing, nothing is drawn.
            ImageHolder holder = ItemRegistry.getHolder((short)(iconId + MathUtil3.idOffset));
            if (holder == null || holder.image == null) {
                return;
            }
            byte theme = 0;
            if (kind == 0) {
                // The icon sits 65 px left of x, and the text starts 60 px left of x plus the icon
                // width, shifted down by a quarter of the icon height.
                gfx.drawImage(holder.image, x - 40 - 25, y + ScaledGraphics.scaledHeight(holder.image) / 4, theme);
                Fonts.shadowFont.drawString(gfx, label, x - 40 - 20 + 1 + ScaledGraphics.scaledWidth(holder.image), y + 1 + ScaledGraphics.scaledHeight(holder.image) / 4, theme, false);
                Fonts.mainFont.drawString(gfx, label, x - 40 - 20 + ScaledGraphics.scaledWidth(holder.image), y + ScaledGraphics.scaledHeight(holder.image) / 4, theme, false);
            } else if (kind == 1) {
                int remaining = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
                gfx.drawImage(holder.image, x - 40 - 25, y + ScaledGraphics.scaledHeight(holder.image) / 4, theme);
                String timeText = formatTime(remaining);
                Fonts.shadowFont.drawString(gfx, timeText, x - 40 - 20 + 1 + ScaledGraphics.scaledWidth(holder.image), y + 1 + ScaledGraphics.scaledHeight(holder.image) / 4, theme, false);
                Fonts.mainFont.drawString(gfx, timeText, x - 40 - 20 + ScaledGraphics.scaledWidth(holder.image), y + ScaledGraphics.scaledHeight(holder.image) / 4, theme, false);
            }
        }
    }

    public final void setExpireTime(long duration) {
        // Restarts the countdown from now; duration is in seconds, as in the constructor.
        this.expireTime = System.currentTimeMillis() + duration * 1000L;
    }

    public final void updateExpiry() {
        if (kind == 1 && System.currentTimeMillis() - expireTime >= 0L) {
            expired = true;
        }
    }

    // "h:m" when hours are left, else "m:s", else plain seconds
    private static String formatTime(int totalSeconds) {
        // For 3725 s: seconds 5, then 62 minutes gives minutes 2 and hours 1, so the result is
        // "1:2"; 125 s gives "2:5". Parts are not zero-padded.
        int seconds = totalSeconds % 60;
        totalSeconds /= 60;
        int minutes = totalSeconds % 60;
        int hours = totalSeconds / 60;
        if (hours > 0) {
            return hours + ":" + minutes;
        }
        if (minutes > 0) {
            return minutes + ":" + seconds;
        }
        // A negative total such as -5 keeps minutes 0 and ends here as "0:-5".
        return seconds < 0 ? "0:" + seconds : seconds + "";
    }
}
