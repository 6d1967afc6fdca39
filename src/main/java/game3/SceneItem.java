/*
 * Places an item on a tile grid and draws it in 16-pixel steps. The constructor replaces certain
 * ids with a common one. paint and isVisible look up a per-id offset in the shared offsets map,
 * keyed by the decimal string of itemId plus MathUtil3.spawnCount, and isInLayer checks one of
 * three Camera scene maps by tile index.
 */
package game3;

public final class SceneItem {
   public byte tileX;
   public byte tileY;
   public static ObjectMap offsets;
   public short itemId;

   static {
      Static.regClass(57);
      cinitclone();
   }

   public static void cinitclone() {
      offsets = new ObjectMap();
   }

   public SceneItem(int tileX, int tileY, int itemId) {
      this.tileX = (byte)tileX;
      this.tileY = (byte)tileY;
      if(PacketHandler.pageIds != null) {
         // Ids found at index 2 or later in pageIds are replaced by pageIds[1]; e.g. with {x, 7,
         // 12, 15}, item 12 or 15 becomes 7.
         for(int index = 2; index < PacketHandler.pageIds.length; ++index) {
            if(itemId == PacketHandler.pageIds[index]) {
               itemId = PacketHandler.pageIds[1];
               break;
            }
         }
      }

      this.itemId = (short)itemId;
   }

   public SceneItem() {
   }

   private int getWidth() {
      ItemDef def = ItemRegistry.lookup((short)(this.itemId + MathUtil3.spawnCount));
      return def.getWidth();
   }

   public final boolean isInLayer(int layer) {
      if(RenderFlags.visible) {
         ObjectMap map = null;
         if(layer == 1) {
            map = Camera.sceneMapA;
         } else if(layer == 2) {
            map = Camera.sceneMapB;
         } else if(layer == 3) {
            map = Camera.sceneMapC;
         }

         if(map != null) {
            // The key is tileY*columns+tileX as a decimal string; e.g. 40 columns and tile (3, 2)
            // give "83". Layers other than 1 to 3 return false.
            if(map.get((new StringBuffer(String.valueOf(this.tileY * Camera.columns + this.tileX))).toString()) != null) {
               return true;
            }

            return false;
         }
      }

      return false;
   }

   public final void paint(ScaledGraphics g) {
      if(this.itemId != 348 && this.itemId != 349 && this.itemId != 400 && this.itemId != 402 && this.itemId != 403 && this.itemId != 486) {
         FxAlpha offset = (FxAlpha)offsets.get((new StringBuffer(String.valueOf(this.itemId + MathUtil3.spawnCount))).toString());
         // The shift converts tiles to pixels (x16); nothing is drawn unless the id has an offset
         // entry.
         int x = this.tileX << 4;
         int y = this.tileY << 4;
         if(offset != null) {
            x += offset.offsetX;
            y += offset.offsetY;
         }

         if(offset != null) {
            FxAlpha.draw(g, x, y, this.itemId);
         }
      }
   }

   public final boolean isVisible(int viewX) {
      FxAlpha offset = (FxAlpha)offsets.get((new StringBuffer(String.valueOf(this.itemId + MathUtil3.spawnCount))).toString());
      // Only a horizontal test; a missing offset counts as 0 and the item's width widens the view
      // on both sides, e.g. viewX 100 and width 32 accept x from 68 up to 132+screenWidth.
      int x = (this.tileX << 4) + (offset != null?offset.offsetX:(short)0);
      if(x < viewX - this.getWidth()) {
         return false;
      }

      if(x - this.getWidth() > viewX + MainCanvas.screenWidth) {
         return false;
      }

      return true;
   }

   public static void clears() {
      offsets = null;
   }
}
