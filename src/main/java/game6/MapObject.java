/*
 * Holds one map object as a grid cell and a sprite id. The shared infoTable supplies sprite info,
 * keyed by the decimal string of spriteId plus Constants.idOffset, which is used to place, draw
 * and cull the object. Pixel positions are grid cells times 16 plus the info's offsets.
 */
package game6;

final public class MapObject {

  static {
    Static.regClass(57);
    cinitclone();
  }

  public byte gridX;
  public byte gridY;
  public short spriteId;
  public static ObjectMap infoTable;

  public static void cinitclone() {
    infoTable = new ObjectMap();
  }

  public MapObject(
    int column,
    int row,
    int sprite
  ) {
    // Cells are stored as bytes, so values outside -128..127 wrap.
    gridX = (byte) column;
    gridY = (byte) row;
    if (ServerPacketHandler.serverIds != null) {
      // Any sprite id found in serverIds from index 2 onward is replaced by serverIds[1].
      for (int index = 2; index < ServerPacketHandler.serverIds.length; index++) {
        if (sprite == ServerPacketHandler.serverIds[index]) {
          sprite = ServerPacketHandler.serverIds[1];
          break;
        }
      }
    }
    spriteId = (short) sprite;
  }

  public MapObject() {
  }

  private int getDelay() {
    FrameImage frame = ImageCache.getFrame((short) (spriteId + Constants.idOffset));
    // Returns the width of the sprite's frame; isInView uses it as a margin on both sides.
    return frame.getWidth();
  }

  public final boolean isUnlocked(
    int slot
  ) {
    if (Flags.sfxOn) {
      ObjectMap table = null;
      if (slot == 1) {
        table = Flags3.slot1;
      }
      else {
        if (slot == 2) {
          table = Flags3.slot2;
        }
        else {
          if (slot == 3) {
            table = Flags3.slot3;
          }
        }
      }
      if (table != null) {
        // The key is the cell's linear index: gridY times stride plus gridX. The result is true
        // only when sfxOn is set, the slot is 1 to 3, and that table holds the key.
        if (table.lookup(new StringBuffer(String.valueOf(gridY * Flags3.stride + gridX)).toString()) != null) {
          return true;
        }
        return false;
      }
      return false;
    }
    return false;
  }

  public final void draw(
    ScaledGraphics g
  ) {
    // The listed sprite ids are never drawn.
    if (spriteId == 348 || spriteId == 349 || spriteId == 400 || spriteId == 402 || spriteId == 403 || spriteId == 486) {
      return;
    }
    Sprite3 info = (Sprite3) infoTable.lookup(new StringBuffer(String.valueOf(spriteId + Constants.idOffset)).toString());
    // 16 pixels per cell: gridX 3 gives x = 48.
    int x = gridX << 4;
    int y = gridY << 4;
    if (info != null) {
      x += info.offsetX;
      y += info.offsetY;
    }
    if (info != null) {
      Sprite3.draw(g, x, y, spriteId);
    }
  }

  public final boolean isInView(
    int viewX
  ) {
    Sprite3 info = (Sprite3) infoTable.lookup(new StringBuffer(String.valueOf(spriteId + Constants.idOffset)).toString());
    int x = gridX << 4;
    if (info != null) {
      x += info.offsetX;
    }
    // In view when x lies within the screen widened by one frame width each side: with viewX 100,
    // frame width 32 and a 240 screen, x from 68 to 372 passes.
    if (x < viewX - getDelay()) {
      return false;
    }
    if (x - getDelay() > viewX + MainCanvas.screenWidth) {
      return false;
    }
    return true;
  }

  public static void clears() {
    // Afterwards infoTable is null until cinitclone runs again.
    MapObject.infoTable = null;
  }

}
