/*
 * Shows a labelled line of text, either plain or with a countdown, and optionally with an icon.
 * expireAt holds an absolute time in milliseconds, now plus seconds * 1000, for every mode except
 * 0. setExpireAt restarts that countdown, and checkExpired sets expired once a mode 1 timer's time
 * has passed. draw writes each string twice, a shadow one pixel down and right and the regular
 * text on top. An id of -1 means no icon; otherwise the icon comes from EffectPlayer under id plus
 * RandomUtil.idOffset.
 */
package game5;

public final class Timer {

   public short id;
   public short x;
   public long expireAt;
   public boolean expired;
   public String text;
   public byte mode;

   public Timer(short x, short id, long seconds, String text, byte mode) {
      this.expireAt = System.currentTimeMillis() + seconds * 1000L;
      this.text = text;
      this.x = x;
      this.id = id;
      this.mode = mode;
      // mode 0 keeps the given value as is instead of a countdown end time
      if(this.mode == 0) {
         this.expireAt = seconds;
      }

   }

   public final void draw(ScaledGraphics g, int left, int top) {
      if(this.id == -1) {
         // With no icon, every mode other than 1 shows the text alone.
         if(this.mode != 1) {
            Fonts.shadow.drawString(g, this.text, left+1, top+1, 1, false);
            Fonts.regular.drawString(g, this.text, left, top, 1, false);
            return;
         }

         int remaining;
         // Remaining time is truncated to whole seconds; at zero or below this branch draws
         // nothing.
         if((remaining = (int)((this.expireAt - System.currentTimeMillis()) / 1000L)) > 0) {
            Fonts.shadow.drawString(g, new StringBuffer(String.valueOf(this.text)).append(" : ").append(formatTime(remaining)).toString(), left+1, top+1, 1, false);
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(this.text)).append(" : ").append(formatTime(remaining)).toString(), left, top, 1, false);
            return;
         }
      } else {
         ImageSlot slot;
         // If the slot or its image is missing, nothing is drawn.
         if((slot = EffectPlayer.getSlot((short)(this.id+RandomUtil.idOffset))) != null && slot.image != null) {
            if(this.mode == 0) {
               // The icon starts 65 px left of left, and the text starts 60 px left of left plus
               // the icon width; both are a quarter of the icon height below top.
               g.drawImage(slot.image, left-40-25, top+ScaledGraphics.imageHeight(slot.image) / 4, 0);
               Fonts.shadow.drawString(g, this.text, left-40-20+1+ScaledGraphics.imageWidth(slot.image), top+1+ScaledGraphics.imageHeight(slot.image) / 4, 0, false);
               Fonts.regular.drawString(g, this.text, left-40-20+ScaledGraphics.imageWidth(slot.image), top+ScaledGraphics.imageHeight(slot.image) / 4, 0, false);
               return;
            }

            if(this.mode == 1) {
               // Unlike the no-icon branch, this draws the remaining time even when it is zero or
               // negative.
               int remaining = (int)((this.expireAt - System.currentTimeMillis()) / 1000L);
               g.drawImage(slot.image, left-40-25, top+ScaledGraphics.imageHeight(slot.image) / 4, 0);
               Fonts.shadow.drawString(g, formatTime(remaining), left-40-20+1+ScaledGraphics.imageWidth(slot.image), top+1+ScaledGraphics.imageHeight(slot.image) / 4, 0, false);
               Fonts.regular.drawString(g, formatTime(remaining), left-40-20+ScaledGraphics.imageWidth(slot.image), top+ScaledGraphics.imageHeight(slot.image) / 4, 0, false);
            }
         }
      }

   }

   public final void setExpireAt(long seconds) {
      this.expireAt = System.currentTimeMillis() + seconds * 1000L;
   }

   public final void checkExpired() {
      // Only mode 1 ever expires; the flag is set here and not cleared in this class.
      if(this.mode == 1 && System.currentTimeMillis() - this.expireAt >= 0L) {
         this.expired = true;
      }
   }

   private static String formatTime(int totalSeconds) {
      // For example, 3725 s gives seconds 5, minutes 2 and hours 1, so "1:2" is returned. Seconds
      // are dropped once hours show, and no part is zero-padded, so 65 s gives "1:5".
      int seconds = totalSeconds % 60;
      int hours;
      hours = totalSeconds / 60;
      int minutes = hours % 60;
      if((hours = hours / 60) > 0) {
         return new StringBuffer(String.valueOf(hours)).append(":").append(minutes).toString();
      } else
    		  if(minutes > 0) {
    			  return new StringBuffer(String.valueOf(minutes)).append(":").append(seconds).toString();
      } else {
         // Negative input stays negative in Java's % and /; for example, -7 gives seconds -7 with
         // minutes and hours 0, so the result is "0:-7".
         if(seconds < 0) {
            return new StringBuffer("0:").append(seconds).toString();
         } else {
            return new StringBuffer(String.valueOf(seconds)).toString();
         }
      }
   }
}
