/*
 * A sprite fixed to a map tile. The constructor stores the tile coordinates as bytes and may remap
 * the sprite id through MessageHandler.shortIds. draw and isOnScreen look up a Frame2 in the
 * static infoCache, keyed by the decimal string of spriteId + RandomUtil.spriteBase, and work in
 * pixels at 16 per tile. hasEntry looks up the tile's linear index in one of three Bounds tables.
 */
package game9;

// 放置在地图格子上的精灵
public final class PlacedSprite {

  // 格子坐标（像素坐标 = 格子坐标 << 4）
  public byte tileX;

  public byte tileY;

  // 精灵绘制偏移缓存，以精灵 ID 字符串为键
  public static ObjectMap infoCache;

  public short spriteId;

  static {
    Static.regClass(57);
    cinitclone();
  }

  public static void cinitclone() {
    infoCache = new ObjectMap();
  }

  // ---- 构造 ----
  public PlacedSprite(int x, int y, int id) {
    // The byte casts keep only the low 8 bits, so a coordinate of 200 is stored as -56.
    tileX = (byte) x;
    tileY = (byte) y;

    // 列表中（从下标 2 起）出现的 ID 统一替换为下标 1 的 ID
    if (MessageHandler.shortIds != null) {
      // Scans from index 2. On the first match, id is replaced by the value at index 1 and the
      // scan stops.
      for (int i = 2;
          i < MessageHandler.shortIds.length;
          i++) {
        int[] arrayOfInt =
            MessageHandler.shortIds;

        if (id == arrayOfInt[i]) {
          arrayOfInt =
              MessageHandler.shortIds;
          id = arrayOfInt[1];
          break;
        }
      }
    }
    spriteId = (short) id;
  }

  public PlacedSprite() {
  }

  /**
   * Returns the width of the frame chain for this sprite; isOnScreen uses it as a horizontal
   * margin.
   */
  private int getSpriteHeight() {
    // 取精灵帧链的宽度
    FrameChain fc =
        Catalog.getChain((short) (spriteId
            + RandomUtil.spriteBase));
    return fc.getWidth();
  }

  // 检查该格子是否在指定类型的表中有记录
  public final boolean hasEntry(int type) {
    // Always false while Flags.musicOn is off. The key is tileY * mapWidth + tileX as a string, so
    // tile (3,2) on a map 50 wide gives "103". Types other than 1, 2 and 3 give false.
    if (Flags.musicOn) {
      ObjectMap map = null;

      if (type == 1) {
        map = Bounds.layerOne;
      } else if (type == 2) {
        map = Bounds.layerTwo;
      } else if (type == 3) {
        map = Bounds.layerThree;
      }
      if (map != null) {
        if (map.get(
            new StringBuffer(
                String.valueOf(tileY
                    * Bounds.mapWidth
                    + tileX))
                    .toString()) != null) {
          return true;
        }
        return false;
      }
      return false;
    }
    return false;
  }

  // ---- 渲染 (ScaledGraphics) ----
  public final void draw(ScaledGraphics g) {
    // --- 精灵ID 348/349/400/402/403/486 不绘制 ---
    if (spriteId != 348
        && spriteId != 349
        && spriteId != 400
        && spriteId != 402
        && spriteId != 403
        && spriteId != 486) {
      Frame2 fd =
          (Frame2)
              infoCache.get(
                  new StringBuffer(
                      String.valueOf(
                          spriteId
                              + RandomUtil.spriteBase))
                      .toString());

      // Tile to pixels: tileX 5 becomes 80, and then the cached offset is added.
      int baseX = tileX << 4;
      int baseY = tileY << 4;

      if (fd != null) {
        baseX += fd.offsetX;
        baseY += fd.offsetY;
      }
      // Nothing is drawn when infoCache has no entry for the sprite.
      if (fd != null) {
        Frame2.drawSprite(g, baseX, baseY,
            spriteId);
      }
    }
  }

  /**
   * 判断精灵是否在可视范围内
   *
   * @param baseX 屏幕基准 X 坐标
   * @return true 表示在屏幕内
   */
  public final boolean isOnScreen(int baseX) {
    Frame2 fd =
        (Frame2)
            infoCache.get(
                new StringBuffer(
                    String.valueOf(
                        spriteId
                            + RandomUtil.spriteBase))
                    .toString());

    int x =
        (tileX << 4)
            + (fd != null
                ? fd.offsetX : 0);

    // Counts as visible when x lies within [baseX - w, baseX + screenWidth + w], where w is the
    // chain width; without a cache entry the offset is 0.
    if (x < baseX - getSpriteHeight()) {
      return false;
    }
    if ((x - getSpriteHeight())
        > baseX + MainCanvas.screenWidth) {
      return false;
    }
    return true;
  }

  /**
   * Sets the cache to null, so cinitclone must run before draw or isOnScreen is used again.
   */
  public static void clears() {
    infoCache = null;
  }
}
