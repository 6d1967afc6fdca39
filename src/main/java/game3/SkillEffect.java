/*
 * Plays a frame-based skill animation and, for attack actions, spawns the sprites that carry the
 * hit to each target. Frame data is looked up in ImageCache under the key resId +
 * MathUtil3.effectIdOffset; it is read from a bundled resource on a cache miss, or requested from
 * the cache when no resource exists. Constructors and the setAction methods choose effectId and
 * call loadFrames. Per tick, update, stepForward, stepBackward or spawnEffects move animStep
 * through data.frameOrder to pick frameIndex, and the draw methods render that frame's part lists
 * with source regions clipped to the sheet image. After the caster's animation reaches its release
 * frame, spawnEffects fires once per effect and records many spawned sprites in children, so
 * applyParams can later hand them the per-target values.
 */
package game3;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

public final class SkillEffect extends Sprite {
  /**
   * Index into data.frames that the draw methods render; always taken from
   * data.frameOrder[animStep], never set directly from an outside frame number.
   */
  public byte frameIndex;
  /**
   * Position in data.frameOrder; each tick method increments it and applies its own wrap, clamp or
   * hold rule at the end of the order.
   */
  public byte animStep;
  /**
   * Selects the spawning branch in spawnEffects: 0 is the single buff path, 1 to 45 pick a
   * projectile or area effect, and the plain id constructors store -1. Several draw methods return
   * immediately when it is 0.
   */
  public byte actionType;
  /**
   * Targets of the action, read by index in step with values; spawnEffects may clear it when the
   * actor is off screen or for action 24.
   */
  public ObjectList targets = new ObjectList();
  /**
   * Used only in update for typ 2: 0 holds the last frame when the order ends, and any other value
   * restarts the animation.
   */
  private int loopMode;
  /**
   * When positive, update waits this many seconds (multiplied by 1000 and compared against elapsed
   * milliseconds) before restarting a finished loop in typ 2 or 3.
   */
  public byte loopDelay;
  /**
   * Per-target amounts, index i belonging to targets entry i; spawnEffects divides them among the
   * sprites created for that target, and applyParams copies them onto children.
   */
  public int[] values;
  /**
   * Screen anchor used by drawPrimaryAtPosition, drawSecondaryOffset and drawMerged instead of
   * caller-supplied coordinates.
   */
  public short posX;
  public short posY;
  /**
   * Gates drawing and spawning; it becomes true once the cached data reports ready, through
   * updateLoaded or update, and nothing in this class sets it back to false.
   */
  public boolean loaded;
  /**
   * Requested effect id; loadFrames copies it into resId before any lookup, so change it only
   * together with a loadFrames call.
   */
  public short effectId = 0;
  public Actor caster;
  /**
   * Id actually used to build every cache key; it lags effectId until the next loadFrames.
   */
  public short resId = 0;
  /**
   * For typ 0, keeps the animation cycling instead of marking the sprite finished at the end of
   * the order.
   */
  public boolean looping;
  public boolean firstFlag;
  public boolean secondFlag;
  public boolean thirdFlag;
  // 3 when endTime is -1, 1 when endTime is 0, otherwise 2
  public byte typ = 0;
  /**
   * Stored by setActionWithExtra and not read anywhere in this class.
   */
  public int extra;
  /**
   * When set, spawnEffects does not queue the actor's state event on dispatch; the same flag on
   * the actor's current skill also stops the early endSkill call.
   */
  public boolean skipFx = false;
  /**
   * Makes spawnEffects spawn at most once; it is set before the spawning switch, so returns that
   * come after it do not retry.
   */
  public boolean dispatched;
  /**
   * Transform passed unchanged to drawRegion by drawPrimaryTransformed, replacing each part's own
   * mirror mode.
   */
  private byte drawTransform;
  /**
   * Stays -1 unless the id is 164 or 210 with endTime -1; only a positive value lets update re-arm
   * timerStartTimeMs.
   */
  public int timerSkillId;
  public int poisonTimerMinutes;
  /**
   * Deadline in milliseconds; in typ 3 update pushes it poisonTimerMinutes * 1000 ms ahead each
   * time Helper.now() reaches it.
   */
  public long timerStartTimeMs;
  /**
   * Sprites spawned by this effect; applyParams fills their amounts by position and hasActiveChild
   * scans them.
   */
  public ObjectList children = new ObjectList();
  /**
   * Wall-clock end in milliseconds for typ 2; update marks the sprite finished as soon as
   * Helper.now() passes it.
   */
  public long endTime;
  /**
   * Time of the last delayed restart, measured against loopDelay in update.
   */
  private long lastTick;

  static {
    // Registers class number 47 with Static and then builds an EffectInitializer through
    // cinitclone, once when the class loads.
    Static.regClass(47);
    cinitclone();
  }

  public static void cinitclone() {
    new EffectInitializer();
  }

  public SkillEffect() {
  }

  /**
   * Resolves frame data for the current effectId: a cache hit refreshes its timestamp, a miss
   * reads the bundled resource, parses it into EffectData and caches it, and a missing resource
   * asks ImageCache.findData to obtain it. Every exception is printed and swallowed, so the caller
   * never sees a load failure and only loaded stays false.
   */
  private void loadFrames() {
    try {
      // Syncs resId first because every key built below uses resId, not effectId.
      this.resId = this.effectId;
      EffectData data;
      if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) == null) {
        InputStream stream;
        if ((stream = Helper.openResource("/datahd/effskill/" + this.resId)) != null) {
          DataInputStream dataInput = new DataInputStream(stream);
          // Reads the whole stream in one call, sized by what available() reports for the bundled
          // resource.
          byte[] bytes = new byte[(short) dataInput.available()];
          dataInput.read(bytes, 0, bytes.length);
          EffectData loadedData = new EffectData();
          loadedData.load(bytes);
          // Timestamp in whole seconds; purgeCache compares it against the current second to evict
          // idle entries.
          loadedData.lastUsed = (int) (Helper.now() / 1000L);
          // Stores the parsed data under the same string key that the draw methods and getStatus
          // use for their lookup.
          ImageCache.cache.putByName(String.valueOf(this.resId + MathUtil3.effectIdOffset), loadedData);
          this.updateLoaded(data);
          try {
            stream.close();
            dataInput.close();
            return;
          } catch (Exception e) {
            return;
          }
        }
        // not bundled: ask the cache to fetch it
        ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset));
        return;
      }
      // Refreshing lastUsed on every hit keeps an effect that is still being loaded from being
      // evicted by purgeCache.
      data.lastUsed = (int) (Helper.now() / 1000L);
      this.updateLoaded(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Evicts every cached entry whose lastUsed is more than 60 seconds old; for example, lastUsed
   * 1000 and now 1061 s gives 61 > 60 and it is removed, while now 1060 s keeps it. Every value in
   * the cache is cast to EffectData, so the cache must hold only that type.
   */
  public static void purgeCache() {
    Enumeration keys = ImageCache.cache.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      EffectData data = (EffectData) ImageCache.cache.get(key);
      if (Helper.now() / 1000L - data.lastUsed > 60L) {
        ImageCache.cache.remove(key);
      }
    }
  }

  /**
   * Type 0 leaves effectId and the loaded frames unchanged, because spawnEffects handles that type
   * without waiting for an animation; any other type loads the given id.
   */
  public final void setAction(int type, ObjectList targets, int id) {
    this.actionType = (byte) type;
    this.targets = targets;
    if (type != 0) {
      this.effectId = (short) id;
      this.loadFrames();
    }
  }

  /**
   * Same as setAction, and also records extra whatever the type.
   */
  public final void setActionWithExtra(int type, ObjectList targets, int id, int extra) {
    this.actionType = (byte) type;
    this.targets = targets;
    if (type != 0) {
      this.effectId = (short) id;
      this.loadFrames();
    }
    this.extra = extra;
  }

  /**
   * Picks the effect id from the action type through applyDefaultEffectId instead of taking one
   * from the caller.
   */
  public final void setDefaultAction(int type, ObjectList targets) {
    this.actionType = (byte) type;
    this.targets = targets;
    if (type != 0) {
      this.applyDefaultEffectId();
      this.loadFrames();
    }
  }

  /**
   * Maps action types to default effect ids; type 5, types 11 to 16 and every unlisted value all
   * give 126.
   */
  private void applyDefaultEffectId() {
    switch (this.actionType) {
      case 1:
        this.effectId = 117;
        return;
      case 2:
        this.effectId = 128;
        return;
      case 3:
        this.effectId = 73;
        return;
      case 4:
        this.effectId = 68;
        return;
      case 5:
        this.effectId = 126;
        return;
      case 6:
        this.effectId = 48;
        return;
      case 7:
        this.effectId = 34;
        return;
      case 8:
        this.effectId = 43;
        return;
      case 9:
        this.effectId = 52;
        return;
      case 10:
        this.effectId = 65;
        return;
      case 11:
        this.effectId = 126;
        return;
      case 12:
        this.effectId = 126;
        return;
      case 13:
        this.effectId = 126;
        return;
      case 14:
        this.effectId = 126;
        return;
      case 15:
        this.effectId = 126;
        return;
      case 16:
        this.effectId = 126;
        return;
      default:
        this.effectId = 126;
        return;
    }
  }

  /**
   * Effect that only plays an animation; actionType -1 keeps the draw methods active and puts it
   * in the endSkill branch if it is used with spawnEffects.
   */
  public SkillEffect(int id) {
    this.effectId = (short) id;
    this.loadFrames();
    this.actionType = -1;
  }

  /**
   * Also fixes the transform that drawPrimaryTransformed uses for all parts.
   */
  public SkillEffect(int id, byte transform) {
    this.effectId = (short) id;
    this.loadFrames();
    this.actionType = -1;
    this.drawTransform = transform;
  }

  public SkillEffect(int id, int x, int y) {
    this.effectId = (short) id;
    this.loadFrames();
    this.actionType = -1;
  }

  /**
   * Timed variant for use with update: endTime picks typ, timerSkillId -1 turns off the timer
   * re-arm in typ 3, and loopMode decides whether a typ 2 loop holds or restarts.
   */
  public SkillEffect(int id, long endTime, boolean firstFlag, boolean secondFlag, boolean thirdFlag, int loopMode) {
    this.timerSkillId = -1;
    this.endTime = endTime;
    this.effectId = (short) id;
    this.loadFrames();
    this.actionType = -1;
    if (endTime == -1L) {
      this.typ = 3;
    } else if (endTime == 0L) {
      this.typ = 1;
    } else {
      this.typ = 2;
    }
    this.firstFlag = firstFlag;
    this.secondFlag = secondFlag;
    this.thirdFlag = thirdFlag;
    this.loopMode = loopMode;
  }

  /**
   * Positioned timed variant. With endTime -1 and id 164 or 210 it also arms the repeating timer
   * used by update's typ 3 branch.
   */
  public SkillEffect(int id, int x, int y, long endTime) {
    this.timerSkillId = -1;
    this.endTime = endTime;
    this.effectId = (short) id;
    this.loadFrames();
    this.actionType = -1;
    this.posX = (short) x;
    this.posY = (short) y;
    if (endTime == -1L) {
      this.typ = 3;
      if (id == 164) {
        this.poisonTimerMinutes = 5;
        this.timerSkillId = 18;
        // With poisonTimerMinutes 5 this sets the deadline to now + 5000 ms, and update re-arms it
        // by the same amount each time it passes.
        this.timerStartTimeMs = Helper.now() + this.poisonTimerMinutes * 1000;
      }
      if (id == 210) {
        this.poisonTimerMinutes = 3;
        this.timerSkillId = 20;
        this.timerStartTimeMs = Helper.now() + this.poisonTimerMinutes * 1000;
      }
    } else if (endTime == 0L) {
      this.typ = 1;
    } else {
      this.typ = 2;
    }
  }

  /**
   * Same as the positioned timed constructor, plus loopMode taken from a byte.
   */
  public SkillEffect(int id, int x, int y, long endTime, byte loopMode) {
    this.timerSkillId = -1;
    this.endTime = endTime;
    this.effectId = (short) id;
    this.loadFrames();
    this.actionType = -1;
    this.posX = (short) x;
    this.posY = (short) y;
    if (endTime == -1L) {
      this.typ = 3;
      if (id == 164) {
        this.poisonTimerMinutes = 5;
        this.timerSkillId = 18;
        this.timerStartTimeMs = Helper.now() + this.poisonTimerMinutes * 1000;
      }
      if (id == 210) {
        this.poisonTimerMinutes = 3;
        this.timerSkillId = 20;
        this.timerStartTimeMs = Helper.now() + this.poisonTimerMinutes * 1000;
      }
    } else if (endTime == 0L) {
      this.typ = 1;
    } else {
      this.typ = 2;
    }
    this.loopMode = loopMode;
  }

  /**
   * Leaves actionType at 0 and typ at 0, so the draw methods that return on actionType 0 skip it,
   * and update runs it as a single pass.
   */
  public SkillEffect(int id, int x, int y, int unused) {
    this.effectId = (short) id;
    this.posX = (short) x;
    this.posY = (short) y;
    this.loadFrames();
  }

  /**
   * Can only raise loaded to true; a null or not-ready entry leaves the flag as it was.
   */
  private void updateLoaded(EffectData data) {
    if (data != null && data.ready) {
      this.loaded = data.ready;
    }
  }

  // reloads the frames while they are not ready yet
  private boolean isLoaded() {
    if (this.loaded) {
      return true;
    }
    // Returns false even if this reload completes the data, so the effect first draws on the next
    // call.
    this.loadFrames();
    return false;
  }

  /**
   * Returns the cached images per actor state, or an array of four null entries while not ready,
   * so callers indexing states 0 to 3 get null instead of an exception.
   */
  public final byte[][] getFrameImages() {
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      return data.images;
    }
    return new byte[4][];
  }

  /**
   * Per-state bytes that spawnEffects compares with the caster's spriteFrame to find the release
   * frame; null until the data is ready.
   */
  private byte[] getRawData() {
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      return data.data;
    }
    return null;
  }

  /**
   * Draws the primary parts of frameIndex at caller coordinates, doing nothing for action type 0,
   * before loading finishes or when not visible. Each part names a region of the sheet; the
   * region's left and top are the source origin and right and bottom are used as width and height.
   * Any exception stops the remaining parts of this frame and is only printed.
   */
  public final void drawPrimary(ScaledGraphics g, int x, int y, boolean visible) {
    if (this.actionType == 0) {
      return;
    }
    if (!this.isLoaded()) {
      return;
    }
    if (!visible) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      // An out-of-range frameIndex, for example while a new order is loading, draws nothing
      // instead of failing.
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.primary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              // A source origin beyond the image edge falls back to 0 instead of reading outside
              // the sheet.
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              // Clips the width to the image; for example, an image 100 wide with left 80 and
              // right 40 draws only 20 pixels.
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              // Part mode 1 becomes transform 2 and every other mode 0; the part's offsets are
              // added to the anchor.
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Same drawing as drawPrimary without the visibility argument.
   */
  public final void drawPrimaryActive(ScaledGraphics g, int x, int y) {
    if (this.actionType == 0) {
      return;
    }
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.primary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Same as drawPrimary but without the action type or visibility checks, so action type 0 also
   * draws; failures are printed and logged with resId.
   */
  public final void drawPrimaryLayer(ScaledGraphics g, int x, int y) {
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.primary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          Helper.log(" loi tai e  " + this.resId);
        }
      }
    }
  }

  /**
   * Same drawing path and checks as drawPrimaryLayer.
   */
  public final void drawPrimaryOverlay(ScaledGraphics g, int x, int y) {
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.primary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          Helper.log(" loi tai e  " + this.resId);
        }
      }
    }
  }

  /**
   * Uses drawTransform for every part instead of each part's mode, so the whole frame turns as
   * one.
   */
  public final void drawPrimaryTransformed(ScaledGraphics g, int x, int y) {
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.primary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, this.drawTransform, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          Helper.log(" loi tai e  " + this.resId);
        }
      }
    }
  }

  /**
   * Draws at posX and posY instead of caller coordinates.
   */
  public final void drawPrimaryAtPosition(ScaledGraphics g) {
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.primary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, this.posX + offsetX, this.posY + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          Helper.log(" loi tai e  " + this.resId);
        }
      }
    }
  }

  /**
   * Draws the secondary part list at posX and posY, moved down by offsetY; a failure is logged
   * with effectId and not printed.
   */
  public final void drawSecondaryOffset(ScaledGraphics g, int offsetY) {
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.secondary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, this.posX + offsetX, this.posY + part.yPos + offsetY, 0);
            }
          }
        } catch (Exception e) {
          Helper.log("loi ne " + this.effectId);
        }
      }
    }
  }

  /**
   * Secondary list at caller coordinates; isLoaded runs before the action type check, so a type 0
   * effect can still start a reload here.
   */
  public final void drawSecondary(ScaledGraphics g, int x, int y, boolean visible) {
    if (!this.isLoaded()) {
      return;
    }
    if (this.actionType == 0) {
      return;
    }
    if (!visible) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.secondary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          Helper.log("loi ne " + this.effectId);
        }
      }
    }
  }

  /**
   * Secondary list at caller coordinates without action type or visibility checks.
   */
  public final void drawSecondaryAt(ScaledGraphics g, int x, int y) {
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.secondary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          Helper.log("loi ne " + this.effectId);
        }
      }
    }
  }

  /**
   * Draws the combined list from frame.merge() at posX and posY; a hideable sprite is skipped
   * while option 2 is off.
   */
  public final void drawMerged(ScaledGraphics g) {
    if (!this.isLoaded()) {
      return;
    }
    if (this.hideable && !MainCanvas.instance.options[2]) {
      return;
    }
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.frameIndex < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(this.frameIndex);
        try {
          ObjectList parts = frame.merge();
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              short offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, part.mode == 1 ? 2 : 0, this.posX + offsetX, this.posY + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Hands the values array to spawned children, indexed by their position in children, so it only
   * matches when children were added in target order. Types 2 and 8 share the whole array with
   * their single effect, type 9 sets arrow damage, and other types set the amount; existing
   * positive amounts and damage are left unchanged.
   */
  public final void applyParams() {
    if (this.actionType != 2 && this.actionType != 8 && this.actionType != 9) {
      for (int i = 0; i < this.children.size(); i++) {
        Sprite child;
        if ((child = (Sprite) this.children.get(i)) != null && child.amount <= 0) {
          child.setAmount(this.values[i]);
        }
      }
    }
    if (this.actionType == 2 || this.actionType == 8) {
      // Assumes the single SkillEffect2 or AreaEffect spawned for these types is the first child.
      Sprite child = (Sprite) this.children.get(0);
      child.values = this.values;
    }
    if (this.actionType == 9) {
      for (int i = 0; i < this.children.size(); i++) {
        ArrowProjectile arrow;
        if ((arrow = (ArrowProjectile) this.children.get(i)) != null && arrow.damage <= 0) {
          arrow.damage = this.values[i];
        }
      }
    }
  }

  /**
   * Per-tick driver for an action: advances the animation, then, once only, spawns the per-target
   * sprites for actionType. Nothing happens until the cached data is ready; every exception is
   * printed and swallowed.
   */
  public final void spawnEffects(Actor actor) {
    try {
      EffectData data;
      if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) == null || !data.ready) {
        return;
      }
      if (this.actionType == 30) {
        // Action 30 sets effectLocked again when it fires, so this call releases it on every tick.
        actor.effectLocked = false;
      }
      if (this.actionType != 0 && data.frameOrder != null) {
        // With a frame order of length 4, steps 1 to 3 show their frames, step 4 keeps the
        // previous frame, and step 5 wraps to 0.
        this.animStep++;
        if (this.animStep > data.frameOrder.length) {
          this.animStep = 0;
        }
        if (this.animStep < data.frameOrder.length) {
          this.frameIndex = data.frameOrder[this.animStep];
        }
      }
      if (this.dispatched) {
        return;
      }
      // Type 0 fires immediately on the first target without waiting for loaded or a release
      // frame; the buff gets values[0] when values exist.
      if (this.actionType == 0) {
        GameObject target;
        if ((target = (GameObject) this.targets.get(0)) != null) {
          actor.animIndex = 0;
          Sprite buff = new BuffEffect(actor, target);
          if (this.values != null) {
            buff.setAmount(this.values[0]);
          }
          if (actor.equals(GameScreen.hero)) {
            this.children.add(buff);
          }
          EffectManager.addBack(buff);
          this.dispatched = true;
        }
        return;
      }
      if (!this.loaded) {
        return;
      }
      short state;
      // State 2 is read as state 3 when indexing the skill's per-state tables.
      if ((state = actor.state) == 2) {
        state = 3;
      }
      // Actions outside 0 to 21, including the -1 of plain animations, end the actor's current
      // skill and rewind its frame before the release check.
      if (actor.skill != null && !actor.skill.skipFx && (this.actionType > 21 || this.actionType < 0)) {
        actor.endSkill();
        actor.setSkillFrame(0);
      }
      // wait until the caster's animation reaches the release frame
      if (actor.skill.getFrameImages()[state] == null || actor.spriteFrame < actor.skill.getRawData()[state]) {
        return;
      }
      this.dispatched = true;
      if (this.actionType != 2 && !this.skipFx) {
        GameScreen.queueEvent(actor.state, actor.direction, actor);
      }
      // An off-screen actor with option 2 off loses its targets and spawns nothing; dispatched is
      // already set, so this is not retried.
      if (!actor.isOnScreen() && !MainCanvas.instance.options[2]) {
        this.targets.clear();
        return;
      }
      if (this.targets == null || this.targets.size() <= 0) {
        return;
      }
      switch (this.actionType) {
        case 1:
          // One ArrowEffect per target; values[i] goes to the arrow for target i when present.
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              Sprite arrow = new ArrowEffect(actor.posX, actor.posY, target.posX, target.posY, 65);
              arrow.target = target;
              arrow.owner = actor;
              if (this.values != null && i < this.values.length) {
                arrow.setAmount(this.values[i]);
              }
              if (actor.equals(GameScreen.hero)) {
                this.children.add(arrow);
              }
              EffectManager.addBack(arrow);
            }
          }
          return;
        case 2: {
          // With values, one SkillEffect2 receives them directly and is not tracked; without them
          // it is tracked so applyParams can share the array later.
          if (this.values != null) {
            EffectManager.addBack(new SkillEffect2(actor, this.targets, (byte) 0, this.values));
            return;
          }
          SkillEffect2 effect = new SkillEffect2(actor, this.targets, (byte) 0);
          this.children.add(effect);
          EffectManager.addBack(effect);
          return;
        }
        case 3:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              // Starts each bolt 30 pixels above the actor.
              Sprite bolt = new Behavior(actor.posX, (short) (actor.posY - 30), target, (byte) 2, (byte) -2, (byte) 0, (byte) 30);
              if (this.values != null && i < this.values.length) {
                bolt.setAmount(this.values[i]);
              }
              if (actor.equals(GameScreen.hero)) {
                this.children.add(bolt);
              }
              bolt.owner = actor;
              EffectManager.addBack(bolt);
            }
          }
          return;
        case 4:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              // With values, each emitter gets its own value, or 0 past the end of the array, and
              // is not tracked; otherwise emitters are tracked for the hero so applyParams can
              // fill them.
              if (this.values != null && this.values.length > 0) {
                EffectManager.addBack(new Emitter(actor.posX, (short) (actor.posY - 30), target, actor, i < this.values.length ? this.values[i] : 0));
              } else {
                Emitter emitter = new Emitter(actor.posX, (short) (actor.posY - 30), target, actor);
                EffectManager.addBack(emitter);
                if (actor.equals(GameScreen.hero)) {
                  this.children.add(emitter);
                }
              }
            }
          }
          return;
        case 5:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              Sprite bolt = new Behavior(actor.posX, (short) (actor.posY - 30), target.posX, target.posY, (byte) 6, (byte) -3, (byte) 0, (byte) 30);
              bolt.owner = actor;
              if (actor.equals(GameScreen.hero)) {
                this.children.add(bolt);
              }
              if (this.values != null && i < this.values.length) {
                bolt.setAmount(this.values[i]);
              }
              bolt.target = target;
              EffectManager.addBack(bolt);
            }
          }
          return;
        case 6:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              Sprite projectile = new Projectile2(actor.posX, actor.posY, target);
              if (actor.equals(GameScreen.hero)) {
                this.children.add(projectile);
              }
              if (this.values != null && i < this.values.length) {
                projectile.setAmount(this.values[i]);
              }
              projectile.owner = actor;
              // These projectiles go to the front list of EffectManager rather than the back.
              EffectManager.addFront(projectile);
            }
          }
          return;
        case 7:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              // Three Missile3 per target with parameters 0, 3 and 6, each carrying a third of the
              // value by integer division; for example, 100 gives 33 each.
              Sprite first = new Missile3(actor.posX, actor.posY, target, 0);
              if (actor.equals(GameScreen.hero)) {
                this.children.add(first);
              }
              if (this.values != null && i < this.values.length) {
                first.setAmount(this.values[i] / 3);
              }
              first.owner = actor;
              EffectManager.addFront(first);
              Sprite second = new Missile3(actor.posX, actor.posY, target, 3);
              second.owner = actor;
              if (actor.equals(GameScreen.hero)) {
                this.children.add(second);
              }
              if (this.values != null && i < this.values.length) {
                second.setAmount(this.values[i] / 3);
              }
              EffectManager.addFront(second);
              Sprite third = new Missile3(actor.posX, actor.posY, target, 6);
              third.owner = actor;
              if (actor.equals(GameScreen.hero)) {
                this.children.add(third);
              }
              if (this.values != null && i < this.values.length) {
                third.setAmount(this.values[i] / 3);
              }
              EffectManager.addFront(third);
            }
          }
          return;
        case 8: {
          // Mirrors action 2: an AreaEffect with values is untracked, one without values is
          // tracked for applyParams.
          if (this.values != null) {
            AreaEffect area = new AreaEffect(actor.posX, actor.posY, this.targets, this.values);
            area.owner = actor;
            EffectManager.addFront(area);
            return;
          }
          AreaEffect area = new AreaEffect(actor.posX, actor.posY, this.targets);
          area.owner = actor;
          EffectManager.addFront(area);
          this.children.add(area);
          return;
        }
        case 9:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              // Arrows go to GameScreen.projectiles instead of EffectManager; with values, damage
              // is values[i] or 0 and the arrow is untracked, and without values it starts at 0
              // and is tracked.
              if (this.values != null) {
                ArrowProjectile arrow = new ArrowProjectile();
                int damage = 0;
                if (i < this.values.length) {
                  damage = this.values[i];
                }
                arrow.aimAt(actor.posX, actor.posY, actor, target, damage, 122, 123, 124, 135, (byte) 1, (byte) 20);
                GameScreen.projectiles.add(arrow);
              } else {
                ArrowProjectile arrow = new ArrowProjectile();
                arrow.aimAt(actor.posX, actor.posY, actor, target, 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                GameScreen.projectiles.add(arrow);
                this.children.add(arrow);
              }
            }
          }
          return;
        case 10:
          GameScreen.randomTimer = 103;
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              Sprite burst = new BurstEffect2(target);
              burst.owner = actor;
              if (actor.equals(GameScreen.hero)) {
                this.children.add(burst);
              }
              if (this.values != null && i < this.values.length) {
                burst.setAmount(this.values[i]);
              }
              EffectManager.addBack(burst);
            }
          }
          return;
        case 11:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              // Places the slash 80 pixels left of and 40 pixels above the target.
              Sprite slash = new SlashEffect((short) (target.posX - 80), (short) (target.posY - 40), target);
              if (this.values != null && i < this.values.length) {
                slash.setAmount(this.values[i]);
              }
              if (actor.equals(GameScreen.hero)) {
                this.children.add(slash);
              }
              EffectManager.addBack(slash);
            }
          }
          return;
        case 12:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              // Plays effect 63 on the target and shows the value at once; the direction argument
              // is -1 when the actor stands right of the target and 1 otherwise.
              EffectManager.addEffectBack(63, target.posX, target.posY);
              if (this.values != null && i < this.values.length) {
                Sprite.showDamageColored(this.values[i], 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
              }
            }
          }
          return;
        case 13:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              target.onCollide(this.owner);
            }
            // Five ArcProjectiles per target, with the fifth argument j * 3 giving 0, 3, 6, 9 and
            // 12, each carrying a fifth of the value; for example, 50 gives 10 each.
            for (int j = 0; j < 5; j++) {
              ArcProjectile arc = new ArcProjectile(actor.posX, actor.posY - 25, target.posX, target.posY, j * 3, 13, actor, target);
              if (this.values != null && i < this.values.length) {
                arc.setAmount(this.values[i] / 5);
              }
              if (actor.equals(GameScreen.hero)) {
                this.children.add(arc);
              }
              EffectManager.addBack(arc);
            }
          }
          return;
        case 14:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target = (GameObject) this.targets.get(i);
            Sprite homing = new HomingProjectile(actor.posX, actor.posY, target.posX, target.posY, actor, target);
            if (this.values != null && i < this.values.length) {
              homing.setAmount(this.values[i]);
            }
            if (actor.equals(GameScreen.hero)) {
              this.children.add(homing);
            }
            EffectManager.addBack(homing);
          }
          return;
        case 15:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target = (GameObject) this.targets.get(i);
            Sprite pierce = new PierceEffect(actor.posX, actor.posY, actor, target);
            if (this.values != null && i < this.values.length) {
              pierce.setAmount(this.values[i]);
            }
            if (actor.equals(GameScreen.hero)) {
              this.children.add(pierce);
            }
            EffectManager.addFront(pierce);
          }
          return;
        case 16:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target = (GameObject) this.targets.get(i);
            Sprite rain = new RainEffect(target.posX, target.posY, actor);
            if (this.values != null && i < this.values.length) {
              // Each rain gets a quarter of the value and is not tracked in children.
              rain.setAmount(this.values[i] / 4);
            }
            EffectManager.addBack(rain);
          }
          return;
        case 17:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              EffectManager.addEffectBack(56, target.posX, target.posY);
              if (this.values != null && i < this.values.length) {
                Sprite.showDamageColored(this.values[i], 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
              }
            }
          }
          return;
        case 18:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target = (GameObject) this.targets.get(i);
            int amount = 0;
            if (this.values != null && i < this.values.length) {
              amount = this.values[i];
            }
            // The pulse takes the value for that index, or 0 when values is absent or too short.
            EffectManager.addBack(new PulseEffect(target.posX, target.posY, amount, actor, target));
          }
          return;
        case 19:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target = (GameObject) this.targets.get(i);
            int amount = 0;
            if (target != null) {
              if (this.values != null && i < this.values.length) {
                // Half the value is shown and passed to the MarkEffect; for example, 41 gives 20.
                amount = this.values[i] / 2;
              }
              SpriteSheet.addEffectBelow(target.posX, target.posY, 67);
              SpriteSheet.addEffect(target.posX, target.posY, 14);
              Sprite.showDamageColored(amount, 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
              EffectManager.addEffectBack(57, target.posX, target.posY);
              EffectManager.addBack(new MarkEffect(actor, target, amount));
            }
          }
          return;
        case 20:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            if ((target = (GameObject) this.targets.get(i)) != null) {
              int amount = 0;
              if (this.values != null && i < this.values.length) {
                amount = this.values[i];
              }
              EffectManager.addBack(new ThrowProjectile(actor.posX, actor.posY, target, actor, amount));
            }
          }
          return;
        case 21:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target;
            // A target is hit only when values covers its index; half the value is shown and
            // passed to the timed effect with id 18.
            if ((target = (GameObject) this.targets.get(i)) != null && this.values != null && i < this.values.length) {
              int amount = this.values[i] / 2;
              Sprite.showDamageColored(amount, 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
              EffectManager.addEffectBack(11, target.posX, target.posY);
              GameScreen.addTimedEffect(18, actor, target, actor.posX, actor.posY, amount, 16);
            }
          }
          return;
        // Action 22 spawns nothing and, unlike the later actions, does not end the skill.
        case 22:
          return;
        case 23:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        // Clears the targets and ends the hero's skill without spawning anything.
        case 24:
          this.targets.clear();
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 25:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target = (GameObject) this.targets.get(i);
            // One OrbitEffect per target, then the hero's skill ends.
            EffectManager.addBack(new OrbitEffect(actor, target));
          }
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 26:
          for (int i = 0; i < this.targets.size(); i++) {
            GameObject target = (GameObject) this.targets.get(i);
            EffectManager.addFront(new Missile3(actor.posX, actor.posY, target, 0));
          }
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 27:
          EffectManager.addBack(new SkillEffect2(actor, this.targets, (byte) 11));
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 28:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 29:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 30:
          // Locks the actor's effects; the check at the top of this method releases the lock on
          // the next call.
          actor.effectLocked = true;
          EffectManager.addBack(new SkillEffect2(actor, this.targets, (byte) 14));
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 31:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 32:
          EffectManager.addBack(new SkillEffect2(actor, this.targets, (byte) 10));
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 33:
          EffectManager.addBack(new SkillEffect2(actor, this.targets, (byte) 17));
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 34:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 35:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 36:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 37:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 38:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 39:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 40:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 41:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 42:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 43:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 44:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        case 45:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
        // Any unlisted action only ends the skill, and only when the actor is the hero.
        default:
          if (actor.equals(GameScreen.hero)) {
            actor.endSkill();
          }
          return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Advances one step and wraps to 0 after the last index; for example, with an order of length 4,
   * step 3 moves to 0. Exceptions from missing order data are ignored.
   */
  public final void stepBackward() {
    if (!this.loaded) {
      return;
    }
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      try {
        this.animStep++;
        if (this.animStep > data.frameOrder.length - 1) {
          this.animStep = 0;
        }
        this.frameIndex = data.frameOrder[this.animStep];
      } catch (Exception e) {
      }
    }
  }

  /**
   * Advances one step but clamps at the last index; for example, with length 4, step 3 stays 3 and
   * keeps showing the final frame.
   */
  public final void stepForward() {
    if (!this.loaded) {
      return;
    }
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (this.animStep < data.frameOrder.length) {
        this.animStep++;
      }
      if (this.animStep > data.frameOrder.length - 1) {
        this.animStep = (byte) (data.frameOrder.length - 1);
      }
      this.frameIndex = data.frameOrder[this.animStep];
    }
  }

  /**
   * Per-tick animation for timed and plain effects: it raises loaded once the data is ready, then
   * advances animStep by the rule for typ. Exceptions in the step logic are ignored, so a bad
   * index just leaves frameIndex unchanged for that tick.
   */
  public final void update() {
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (!this.loaded) {
        this.loaded = data.ready;
      }
      if (data.frames.size() <= 0) {
        return;
      }
      try {
        switch (this.typ) {
          case 0:
            this.animStep++;
            // For resId 11 the fifteenth step adds effect 55 twenty pixels below the anchor and
            // sets randomTimer to a value from randomRange(1, 5).
            if (this.resId == 11 && this.animStep == 15) {
              SpriteSheet.addEffect(this.posX, this.posY + 20, 55);
              GameScreen.randomTimer = MathUtil3.randomRange(1, 5);
            }
            // Ends a pass: the sprite finishes unless looping, resId 63 randomizes randomTimer,
            // and a caster that is not yet locked becomes effectLocked.
            if (this.animStep > data.frameOrder.length) {
              if (!this.looping) {
                this.finished = true;
              }
              this.animStep = 0;
              if (this.resId == 63) {
                GameScreen.randomTimer = MathUtil3.randomRange(1, 5);
              }
              if (this.caster != null && !this.caster.effectLocked) {
                this.caster.effectLocked = true;
              }
            }
            this.frameIndex = data.frameOrder[this.animStep];
            return;
          // Single pass: the sprite finishes as soon as the step passes the order length, and the
          // step wraps to 0.
          case 1:
            this.animStep++;
            if (this.animStep > data.frameOrder.length) {
              this.animStep = 0;
              this.finished = true;
            }
            this.frameIndex = data.frameOrder[this.animStep];
            return;
          case 2:
            this.animStep++;
            if (this.animStep > data.frameOrder.length) {
              // loopMode 0 holds the last frame; for example, with length 6 the step stays at 5.
              if (this.loopMode == 0) {
                this.animStep = (byte) (data.frameOrder.length - 1);
              } else if (this.loopDelay > 0) {
                // With loopDelay 2, the restart waits until more than 2000 ms have passed since
                // lastTick; until then the step keeps climbing and frameIndex keeps its last
                // value.
                if (Helper.now() - this.lastTick > this.loopDelay * 1000) {
                  this.animStep = 0;
                  this.lastTick = Helper.now();
                }
              } else {
                this.animStep = 0;
              }
            }
            if (this.endTime - Helper.now() < 0L) {
              this.finished = true;
            }
            if (this.animStep < data.frameOrder.length) {
              this.frameIndex = data.frameOrder[this.animStep];
            }
            return;
          case 3:
            // Re-arms the repeating timer of ids 164 and 210 each time its deadline passes,
            // poisonTimerMinutes * 1000 ms ahead.
            if (this.timerSkillId != -1 && this.timerSkillId > 0 && this.timerStartTimeMs - Helper.now() <= 0L) {
              this.timerStartTimeMs = Helper.now() + this.poisonTimerMinutes * 1000;
            }
            this.animStep++;
            // Runs without end; delayed restarts follow the same loopDelay rule as typ 2, but no
            // end time applies.
            if (this.animStep > data.frameOrder.length) {
              if (this.loopDelay > 0) {
                if (Helper.now() - this.lastTick > this.loopDelay * 1000) {
                  this.animStep = 0;
                  this.lastTick = Helper.now();
                }
              } else {
                this.animStep = 0;
              }
            }
            if (this.animStep < data.frameOrder.length) {
              this.frameIndex = data.frameOrder[this.animStep];
            }
            return;
          default:
            return;
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * True as soon as any spawned child is still active.
   */
  public final boolean hasActiveChild() {
    for (int i = 0; i < this.children.size(); i++) {
      Sprite child;
      if ((child = (Sprite) this.children.get(i)).active) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the status stored with the cached data, or 0 while the data is absent or not ready.
   */
  public final int getStatus() {
    EffectData data;
    if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      return data.status;
    }
    return 0;
  }

  /**
   * Returns the cached count, or 0 while the data is absent or not ready.
   */
  public final int getCount() {
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      return data.count;
    }
    return 0;
  }

  public final int getPosX() {
    return this.posX;
  }

  public final int getPosY() {
    return this.posY;
  }

  /**
   * Draws the primary parts of an explicit frame number rather than frameIndex, mirroring them for
   * directions 2 and 6; action type 0 draws nothing.
   */
  public final void drawFrameIndexed(ScaledGraphics g, int x, int y, int direction, int frameNumber) {
    if (this.actionType == 0) {
      return;
    }
    if (!this.isLoaded()) {
      return;
    }
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (frameNumber < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(frameNumber);
        try {
          ObjectList parts = frame.primary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              int offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              int transform = part.mode == 1 ? 2 : 0;
              // directions 2 and 6 mirror the frame horizontally
              if (direction == 2 || direction == 6) {
                if (transform == 2) {
                  transform = 0;
                } else {
                  transform = 2;
                }
                // Mirrors the part's span around the anchor; for example, xPos 10 and width 30
                // become -40, so the part covers -40 to -10 instead of 10 to 40.
                offsetX = -(offsetX + width);
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, transform, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Secondary-list counterpart of drawFrameIndexed, with the same mirroring and offset rule;
   * failures are logged with effectId.
   */
  public final void drawFrameIndexedFlip(ScaledGraphics g, int x, int y, int direction, int frameNumber) {
    if (!this.isLoaded()) {
      return;
    }
    if (this.actionType == 0) {
      return;
    }
    EffectData data;
    if ((data = ImageCache.findData((short) (this.resId + MathUtil3.effectIdOffset))) != null && data.ready) {
      if (frameNumber < data.frames.size()) {
        MergedList frame = (MergedList) data.frames.get(frameNumber);
        try {
          ObjectList parts = frame.secondary;
          for (int i = 0; i < parts.size(); i++) {
            Coordinates part = (Coordinates) parts.get(i);
            Region region = data.regions[part.regionIndex];
            ImageHolder holder;
            if ((holder = ImageCache.findImage((short) (this.resId + MathUtil3.effectIdOffset))) != null && holder.image != null) {
              int offsetX = part.xPos;
              int width = region.right;
              int height = region.bottom;
              short srcX = region.left;
              short srcY = region.top;
              if (srcX > holder.image.getWidth()) {
                srcX = 0;
              }
              if (srcY > holder.image.getHeight()) {
                srcY = 0;
              }
              if (srcX + width > holder.image.getWidth()) {
                width = holder.image.getWidth() - srcX;
              }
              if (srcY + height > holder.image.getHeight()) {
                height = holder.image.getHeight() - srcY;
              }
              int transform = part.mode == 1 ? 2 : 0;
              // directions 2 and 6 mirror the frame horizontally
              if (direction == 2 || direction == 6) {
                if (transform == 2) {
                  transform = 0;
                } else {
                  transform = 2;
                }
                offsetX = -(offsetX + width);
              }
              g.drawRegion(holder.image, srcX, srcY, width, height, transform, x + offsetX, y + part.yPos, 0);
            }
          }
        } catch (Exception e) {
          Helper.log("loi ne " + this.effectId);
        }
      }
    }
  }

  public static void clears() {
  }
}
