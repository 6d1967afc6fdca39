/*
 * Holds one quick-action slot, which is empty (state -1), a board skill (state 1, set by select)
 * or a carried item (state 2, set by bindSkill), together with its cooldown. startCooldown and
 * block set times in the future, and isReady or isChargeReady report when those times have passed.
 * draw renders the slot icon, a lock image and the remaining cooldown. The shared lock image must
 * be loaded with loadIcon before a skill slot is drawn while the hero is locked.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class QuickSlot {
	public byte keyIndex;
	public static Image icon;
	public byte skillId;
	public boolean repeat;
	/**
	 * Time from GameUtil.nowMillis when the cooldown ends; draw shows a countdown while this time
	 * is still ahead.
	 */
	private long readyTime;
	/**
	 * Extra hold set by block. Only isReady checks it.
	 */
	private long blockedUntil;
	public int cooldown;
	public short castTime;
	public byte state;
	public short skillKey;
	public int charges;
	public byte level;

	static {
		Static.regClass(45);
		QuickSlot.initDefaults();
	}

	public static void initDefaults() {
		QuickSlot.icon = null;
	}

	public static void loadIcon() {
		if (QuickSlot.icon == null) {
			QuickSlot.icon = Game.loadImage("/interface/delayskill.png");
		}
	}

	public QuickSlot(final int act) {
		this.repeat = false;
		this.skillId = -1;
		this.state = -1;
		this.keyIndex = (byte) act;
	}

	/**
	 * Needs a level above zero in the chosen board slot; otherwise it shows a message and leaves
	 * the slot unchanged. The cooldown comes from the board entry at the current level and is
	 * raised to at least one second, but slot 0 always gets 100 ms. Without a board entry, the
	 * previous cooldown is kept before the minimum applies.
	 */
	public final void select(final int boardSlot, final boolean autoCast) {
		if (Character.levels[boardSlot] > 0) {
			this.state = 1;
			this.skillId = (byte) boardSlot;
			this.repeat = autoCast;
			final LevelData d;
			if ((d = (LevelData) GameScreen3.boardList.get(this.skillId)) != null && Character.levels != null) {
				this.skillKey = (short) d.index;
				this.cooldown = d.getTimeout(Character.levels[this.skillId] - 1);
			}
			if (this.cooldown < 1000) {
				this.cooldown = 1000;
			}
			if (this.skillId == 0) {
				this.cooldown = 100;
			}
		} else {
			Game.showMessageBox(Strings.noSkillMessage);
		}
	}

	/**
	 * Copies the cast time and facing value from the carried item whose icon id matches; with
	 * several matches, the last one wins. Items always get a fixed two-second cooldown.
	 */
	public final void bindSkill(final short actionType) {
		this.state = 2;
		this.skillKey = actionType;
		for (int i = 0; i < Character.items.size(); ++i) {
			final Actor it;
			if ((it = (Actor) Character.items.get(i)) != null && it.iconId == this.skillKey) {
				this.castTime = it.castTime;
				this.level = it.facing;
			}
		}
		this.cooldown = 2000;
	}

	public final void clearSlot() {
		this.castTime = -1;
		this.cooldown = -1;
		this.level = -1;
		this.state = -1;
		this.skillKey = -1;
	}

	/**
	 * Pointer screens draw at the top-left corner. Other screens use anchor 3, which in MIDP is
	 * horizontal centre plus vertical centre.
	 */
	public final void draw(final ScaledGraphics g, final int px, final int py, final int extraY) {
		try {
			if (this.state == -1) {
				return;
			}
			if (this.state == 1) {
				CachedImage ico;
				// While the skill icon is unavailable, a placeholder cycles through 12 rows of
				// highlightImage, one row per frame count.
				if ((ico = IconCache.getIcon((short) (this.skillKey + Rand.skillIconBase))) != null && ico.image != null) {
					if (Game.pointerEnabled) {
						g.drawImage(ico.image, px, py, 0);
					} else {
						g.drawImage(ico.image, px, py, 3);
					}
				} else if (Game.pointerEnabled) {
					g.drawRegion(GameScreen3.highlightImage, 0, Game.frameCount % 12 * Layout.cellHeight, Layout.cellWidth, Layout.cellHeight, 0, px + 3, py + 4, 0);
				} else {
					g.drawRegion(GameScreen3.highlightImage, 0, Game.frameCount % 12 * Layout.cellHeight, Layout.cellWidth, Layout.cellHeight, 0, px, py + 1, 3);
				}
			} else if (this.state == 2) {
				for (int i = 0; i < Character.items.size(); ++i) {
					final Actor it;
					if ((it = (Actor) Character.items.get(i)) != null && it.iconId == this.skillKey) {
						final CachedImage ico2 = IconCache.getIcon((short) (it.iconId + Rand.bigIconBase));
						// charges is refreshed only here, from the item's stack count, so
						// isChargeReady relies on draw having run.
						this.charges = 0;
						if (it != null) {
							this.charges = it.stackCount;
						}
						if (Game.pointerEnabled) {
							TextRenderer.smallText.drawText(g, new StringBuffer(String.valueOf(this.charges)).toString(), px + 10, py + 20 - 1, 2, false);
							if (ico2 != null && ico2.image != null) {
								g.drawImage(ico2.image, px + 5, py + 3, 0);
							} else {
								g.drawRegion(GameScreen3.highlightImage, 0, Game.frameCount % 12 * Layout.cellHeight, Layout.cellWidth, Layout.cellHeight, 0, px, py, 0);
							}
						} else if (ico2 != null && ico2.image != null) {
							if (!ico2.loaded) {
								g.drawImage(ico2.image, px + 5 - 12, py + 3 - 10, 0);
							} else {
								g.drawRegion(GameScreen3.highlightImage, 0, Game.frameCount % 12 * Layout.cellHeight, Layout.cellWidth, Layout.cellHeight, 0, px - 12, py - 10, 0);
							}
						}
					}
				}
			}
			// The lock image covers skill slots while the hero is locked.
			if (!GameScreen3.hero.isNotLocked() && this.state == 1) {
				if (Game.pointerEnabled) {
					g.drawRegion(QuickSlot.icon, 0, 0, 28, 28, 0, px, py, 0);
				} else {
					g.drawRegion(QuickSlot.icon, 0, 0, 28, 28, 0, px, py, 3);
				}
			}
			// The cooldown text is nudged for slots 0 and 4, and the font and screen-size flags
			// shift it further.
			if (this.readyTime - GameUtil.nowMillis() > 0L) {
				if (Game.pointerEnabled) {
					int xx = 0;
					int yy = 0;
					if (this.keyIndex == 0) {
						xx = 3;
						yy = -11;
					}
					if (this.keyIndex == 4) {
						yy = -3;
						xx = 2;
					}
					int bigOff = 0;
					if (GameUtil.altFont) {
						bigOff = -Fonts.tinyFont.height / 2 + 2;
					}
					int soff = 0;
					if (GameUtil.bigScreen) {
						soff = -1;
					}
					int off = 0;
					if (GameUtil.smallScreen) {
						off = 24;
					}
					TextRenderer.boldText.drawText(g, this.getTimeText(), px - 20 + xx + 7 + off, py + yy + bigOff + soff + extraY, 2, false);
				} else {
					TextRenderer.boldText.drawText(g, this.getTimeText(), px, py, 2, false);
				}
			}
		} catch (Exception ex) {
			new StringBuffer("ERROR QUICKSLOT ").append(ex.toString()).toString();
		}
	}

	public final void block(final int ms) {
		this.blockedUntil = GameUtil.nowMillis() + ms;
	}

	/**
	 * The cooldown restarts from now: a 2000 ms cooldown with extra 500 makes the slot ready 2.5
	 * seconds later.
	 */
	public final void startCooldown(final int extra) {
		this.readyTime = GameUtil.nowMillis() + this.cooldown + extra;
	}

	public final boolean isReady() {
		return this.readyTime - GameUtil.nowMillis() <= 0L && this.blockedUntil - GameUtil.nowMillis() <= 0L && this.state == 1;
	}

	public final boolean isChargeReady() {
		return this.readyTime - GameUtil.nowMillis() <= 0L && this.state == 2 && this.charges > 0;
	}

	/**
	 * Shows whole seconds while at least one second remains. Below that, 450 ms gives 4. With less
	 * than 100 ms left, or after expiry, it returns an empty string.
	 */
	private String getTimeText() {
		final long secs = (this.readyTime - GameUtil.nowMillis()) / 1000L;
		long tenths = 0L;
		if (secs == 0L) {
			// under one second left: show tenths
			tenths = (this.readyTime - GameUtil.nowMillis()) % 1000L / 100L;
			if (tenths > 0L) {
				return new StringBuffer(String.valueOf(tenths)).toString();
			}
		} else if (secs > 0L) {
			return new StringBuffer().append(secs).toString();
		}
		return "";
	}

	public static void resetStatics() {
		QuickSlot.icon = null;
	}

}
