/*
 * Holds one quick-use slot that is empty (state -1), bound to an index into Actor.skillLevels
 * (state 1, via assignItem), or bound to an id matched against Actor.items (state 2, via
 * assignSkill). Its cooldown is tracked as absolute times on the Utils.now clock. startCooldown
 * and lockFor set those times, and isReady and isSkillReady compare them with the current time.
 * draw paints the icon, an overlay and the remaining time, and for state 2 it refreshes count,
 * which isSkillReady then reads.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class QuickSlot
{
  public byte state = -1;
  public byte slotPosition;
  public byte itemIndex;
  public short skillId;
  public short skillCost;
  public int cooldownMax;
  /**
   * readyTime ends the cooldown, and lockTime is a separate block that only isReady checks.
   */
  private long readyTime;
  private long lockTime;
  public byte rank;
  public boolean autoUse = false;
  public int count;
  /**
   * A shared overlay drawn over state 1 slots while the player can't use skills. loadIcon must run
   * before draw needs it, and clears drops it.
   */
  public static Image slotIcon;

  static {
    Static.regClass(45);
    cinitclone();
  }

  public static void cinitclone() {
    slotIcon = null;
  }

  public static void loadIcon() {
    if (slotIcon == null)
      slotIcon = GameCanvas.loadImage("/interface/delayskill.png");
  }

  public QuickSlot(int paramInt)
  {
    this.itemIndex = -1;
    this.state = -1;
    this.slotPosition = (byte)paramInt;
  }

  public final void assignItem(int itemIndex, boolean paramBoolean) {
    // Only a skill with a level above 0 can be bound. Otherwise a message box shows and the slot
    // keeps its previous binding.
    if (Actor.skillLevels[itemIndex] > 0) {
      this.state = 1;
      this.itemIndex = (byte)itemIndex;
      this.autoUse = paramBoolean;
      Stage localStage;
      if ((localStage = (Stage)Resources.skillTemplates.get(this.itemIndex)) != null)
        if (Actor.skillLevels != null) {
          this.skillId = (short)localStage.count;
          // The cooldown is the template's delay for the current level, with levels 1-based and
          // delays indexed from 0.
          this.cooldownMax = localStage.getDelay(Actor.skillLevels[this.itemIndex] - 1);
        }
      // The cooldown is at least 1000 ms, so a 600 ms delay becomes 1000. Index 0 is the exception
      // and always gets 100 ms.
      if (this.cooldownMax < 1000) this.cooldownMax = 1000;
      if (this.itemIndex == 0) this.cooldownMax = 100;
    } else {
      GameCanvas.showMessageBox(Strings.skillNotLearned);
    }
  }

  public final void assignSkill(short paramShort) {
    this.state = 2;
    this.skillId = paramShort;
    // Every matching entry is applied, so with duplicates the last one's cost and rank win. The
    // cooldown is fixed at 2000 ms.
    for (int i = 0; i < Actor.items.size(); i++) {
      MapActor localMapActor;
      if (((localMapActor = (MapActor)Actor.items.get(i)) != null) &&
        (localMapActor.itemId == this.skillId)) {
        this.skillCost = localMapActor.speed;
        this.rank = localMapActor.spriteOffsetX;
      }
    }
    this.cooldownMax = 2000;
  }

  /**
   * itemIndex, count and both timers are left as they are.
   */
  public final void clear() {
    this.skillCost = -1;
    this.cooldownMax = -1;
    this.rank = -1;
    this.state = -1;
    this.skillId = -1;
  }

  public final void draw(ScaledGraphics gfx, int x, int y, int yOffset) {
    // Any exception while drawing is caught here and does not reach the caller.
    try {
      if (this.state == -1) return;
      if (this.state == 1) {
        ImageHolder holder;
        // Skill icons are looked up by skillId plus an offset. Until an icon is available, an
        // animated 12-frame strip from imgBarBg is drawn, stepping with GameCanvas.frameCount.
        if (((holder = DataCache.getIcon((short)(this.skillId + MathUtil2.skillIconOffset))) != null) && (holder.image != null))
        {
          if (GameCanvas.pointerEnabled)
            gfx.drawImage(holder.image, x, y, 0);
          else
            gfx.drawImage(holder.image, x, y, 3);
        }
        else {
          if (GameCanvas.pointerEnabled) {
            gfx.drawRegion(Resources.imgBarBg, 0, GameCanvas.frameCount % 12 * ScreenManager.frameHeight, ScreenManager.frameWidth, ScreenManager.frameHeight, 0, x + 3, y + 4, 0);
          }
          else
            gfx.drawRegion(Resources.imgBarBg, 0, GameCanvas.frameCount % 12 * ScreenManager.frameHeight, ScreenManager.frameWidth, ScreenManager.frameHeight, 0, x, y + 1, 3);
        }
      }
      else if (this.state == 2) {
        for (int i = 0; i < Actor.items.size(); i++) {
          MapActor localMapActor;
          if (((localMapActor = (MapActor)Actor.items.get(i)) != null) &&
            (localMapActor.itemId == this.skillId)) {
            ImageHolder localImageHolder = DataCache.getIcon((short)(localMapActor.itemId + MathUtil2.itemIconOffset));
            // count is refreshed here from the matching item's stack count.
            this.count = 0;
            if (localMapActor != null) {
              this.count = localMapActor.stackCount;
            }

            if (GameCanvas.pointerEnabled)
            {
              TextRenderer.countFont.drawString(gfx, String.valueOf(this.count), x + 10, y + 20 - 1, 2, false);

              if ((localImageHolder != null) && (localImageHolder.image != null))
                gfx.drawImage(localImageHolder.image, x + 5, y + 3, 0);
              else
                gfx.drawRegion(Resources.imgBarBg, 0, GameCanvas.frameCount % 12 * ScreenManager.frameHeight, ScreenManager.frameWidth, ScreenManager.frameHeight, 0, x, y, 0);
            }
            else if ((localImageHolder != null) && (localImageHolder.image != null)) {
              if (!localImageHolder.loaded)
                gfx.drawImage(localImageHolder.image, x + 5 - 12, y + 3 - 10, 0);
              else
                gfx.drawRegion(Resources.imgBarBg, 0, GameCanvas.frameCount % 12 * ScreenManager.frameHeight, ScreenManager.frameWidth, ScreenManager.frameHeight, 0, x - 12, y - 10, 0);
            }
          }
        }
      }
      if ((!Resources.player.canUseSkills()) &&
        (this.state == 1))
        if (GameCanvas.pointerEnabled)
          gfx.drawRegion(slotIcon, 0, 0, 28, 28, 0, x, y, 0);
        else {
          gfx.drawRegion(slotIcon, 0, 0, 28, 28, 0, x, y, 3);
        }

      if (this.readyTime - Utils.now() > 0L) {
        if (GameCanvas.pointerEnabled) {
          int i = 0; int k = 0;
          // Slots 0 and 4 get their own offsets for the cooldown text, and alt font, compact and
          // low-quality modes shift it further.
          if (this.slotPosition == 0) {
            i = 3;
            k = -11;
          }
          if (this.slotPosition == 4) {
            k = -3;
            i = 2;
          }

          int m = 0;
          if (Utils.altFont)
            m = -Fonts.smallFont.charHeight / 2 + 2;
          int n = 0;
          if (Utils.compactUi) n--;
          int i1 = 0;
          if (Utils.lowQuality) i1 += 24;
          TextRenderer.cooldownFont.drawString(gfx, cooldownText(), x - 20 + i + 7 + i1, y + k + m + n + yOffset, 2, false);
        } else {
          TextRenderer.cooldownFont.drawString(gfx, cooldownText(), x, y, 2, false);
        }
      }
    } catch (Exception localException) {
      String.valueOf(String.valueOf(new StringBuffer("ERROR QUICKSLOT ").append(localException.toString())));
    }
  }

  /**
   * The argument is added to Utils.now, so it is in milliseconds.
   */
  public final void lockFor(int ticks) {
    this.lockTime = (Utils.now() + ticks);
  }

  /**
   * For example, cooldownMax 1000 and an extra 250 make the slot ready 1250 ms from now.
   */
  public final void startCooldown(int paramInt) {
    this.readyTime = (Utils.now() + this.cooldownMax + paramInt);
  }

  public final boolean isReady() {
    if ((this.readyTime - Utils.now() <= 0L) && (this.lockTime - Utils.now() <= 0L) && (this.state == 1))
    {
      return true;
    }
    return false;
  }

  /**
   * State 2 slots ignore lockTime and also need a count above 0, as last set by draw.
   */
  public final boolean isSkillReady() {
    if ((this.readyTime - Utils.now() <= 0L) &&
      (this.state == 2) && (this.count > 0))
    {
      return true;
    }
    return false;
  }

  // Whole seconds left; within the last second, tenths of a second
  private String cooldownText()
  {
    // For example, 2300 ms left shows "2", 450 ms shows "4", and anything under 100 ms shows an
    // empty string.
    long l1 = (this.readyTime - Utils.now()) / 1000L;

    if (l1 == 0L) {
      long l3;
      if ((l3 = (this.readyTime - Utils.now()) % 1000L / 100L) > 0L) {
        return String.valueOf(l3);
      }
    } else if (l1 > 0L) {
      return String.valueOf(l1);
    }
    return "";
  }

  public static void clears() {
    slotIcon = null;
  }
}
