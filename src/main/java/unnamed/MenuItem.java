/*
 * A menu entry that reacts to two message channels and draws nothing itself.
 */
package unnamed;

public final class MenuItem implements EventListener {
   public ObjectList entriesA = new ObjectList();
   public ObjectList entriesB = new ObjectList();
   public byte state = 0;
   public short type;
   public short bestScore = 32000;
   public short bestTime = 32000;
   public String titleText = "";
   public String subText = "";
   public byte mode = 0;

   public MenuItem(int t) {
      this.type = (short)t;
   }

   /**
    * Channel 0 sends a triplet of 0, type and mode through the PacketSender singleton. Channel 1
    * only logs. Both then clear the overlay, and other channels are ignored.
    */
   public final void onMessage(int channel, Object payload) {
      switch(channel) {
         case 0:
            PacketSender.getInstance().sendTriplet(0, this.type, this.mode);
            MainCanvas.clearOverlay();
            return;
         case 1:
            GameUtil.log("2");
            MainCanvas.clearOverlay();
            return;
         default:
      }
   }

   public final void onRender(ScaledGraphics g, int x, int y, int width, Object payload) {
   }

   public static String emptyString() {
      String text = "";
      return "";
   }
}
