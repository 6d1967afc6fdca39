/*
 * Keeps sprites in two ordered lists and paints each list on request; layer 0 goes to the front
 * list and any other value goes to the back list.
 */
package unnamed;

public final class EntityLayer {
   public short posX;
   public short posY;
   public ObjectList frontItems = new ObjectList();
   public ObjectList backItems = new ObjectList();

   public final void addItem(Sprite item, int layer) {
      if(layer == 0) {
         this.frontItems.add(item);
      } else {
         this.backItems.add(item);
      }
   }

   /**
    * Draws in insertion order, so items added later paint over earlier ones.
    */
   public final void drawFront(ScaledGraphics g) {
      for(int i = 0; i < this.frontItems.size(); ++i) {
         Sprite item;
         (item = (Sprite)this.frontItems.get(i)).draw(g);
      }

   }

   public final void drawBack(ScaledGraphics g) {
      for(int i = 0; i < this.backItems.size(); ++i) {
         Sprite item;
         (item = (Sprite)this.backItems.get(i)).draw(g);
      }

   }
}
