/*
 * Holds the text and numbers of one dialog choice and turns a channel number from onMessage into
 * an outgoing packet. Channels 1, 4, 5, 6 and 7 send through PacketSender, using either the title
 * or the amount, while 2 and 3 only dismiss. Every handled channel ends with finished set, the
 * overlay cleared and the alert level at 0.
 */
package unnamed;

/**
 * A dialog choice; on a message it sends the matching request, closes the
 * overlay and resets the alert level.
 */
public final class ChoiceOption implements EventListener {

   public String title;
   public String description;
   public boolean finished;
   /**
    * Channels 4 and 6 cast this to short, so values outside -32768..32767 wrap. Neither
    * constructor sets it, so it stays 0 unless a caller assigns it.
    */
   public int amount;
   public int code;
   public int level;
   public int cost;
   public int tier;
   public Unit reward;
   public String label;
   public String hint;

   public ChoiceOption(int code, int level, String title, String desc) {
      finished = false;
      this.code = code;
      this.level = level;
      this.title = title;
      this.description = desc;
   }

   /**
    * Sets everything the short constructor sets, plus tier, reward, label and hint; amount and
    * cost stay 0.
    */
   public ChoiceOption(int code, int level, String title, String desc, int tier, Unit reward, String label, String hint) {
      finished = false;
      this.code = code;
      this.level = level;
      this.title = title;
      this.description = desc;
      this.reward = reward;
      this.label = label;
      this.hint = hint;
      this.tier = tier;
   }

   public final void onRender(ScaledGraphics g, int x, int y, int w, Object obj) {
   }

   public final void onMessage(int channel, Object data) {
      switch(channel) {
      case 1:
         // Only the Strings "1" and "2" send anything: that digit is parsed to a byte and sent
         // ahead of the title. A null or non-String payload throws, the exception is dropped, and
         // the choice still closes.
         try {
            String keyCode = (String)data;
            if (data.equals("1")) {
               PacketSender.getInstance().sendByteString(Byte.parseByte(keyCode), this.title);
            } else if (data.equals("2")) {
               PacketSender.getInstance().sendByteString(Byte.parseByte(keyCode), this.title);
            }
         } catch (Exception e) {
         }

         this.finished = true;
         MainCanvas.clearOverlay();
         GameScreen.alertLevel = 0;
         break;
      case 2:
         this.finished = true;
         MainCanvas.clearOverlay();
         GameScreen.alertLevel = 0;
         break;
      case 3:
         this.finished = true;
         MainCanvas.clearOverlay();
         GameScreen.alertLevel = 0;
         break;
      case 4:
         this.finished = true;
         GameScreen.alertLevel = 0;
         // Channels 4 and 6 send the same packet shape and differ only in the leading byte, 1 or
         // 2.
         PacketSender.getInstance().sendByteShortB((byte)1, (short)this.amount);
         MainCanvas.clearOverlay();
         break;
      case 5:
         // Channels 5 and 7 send the same type-2 packet with the title; the trailing short is 1
         // here and 0 on channel 7.
         PacketSender.getInstance().sendStringShort((byte)2, this.title, (short)1);
         GameScreen.alertLevel = 0;
         this.finished = true;
         MainCanvas.clearOverlay();
         break;
      case 6:
         this.finished = true;
         GameScreen.alertLevel = 0;
         PacketSender.getInstance().sendByteShortB((byte)2, (short)this.amount);
         MainCanvas.clearOverlay();
         break;
      case 7:
         PacketSender.getInstance().sendStringShort((byte)2, this.title, (short)0);
         GameScreen.alertLevel = 0;
         this.finished = true;
         MainCanvas.clearOverlay();
      default:
      }
   }
}
