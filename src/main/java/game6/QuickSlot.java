/*
 * A single quick-access slot. State 1 holds an entry indexed in Player.skillLevels, state 2 holds
 * an entry matched in Player.items by iconBase, and -1 means empty. assignItem and assignSkill
 * fill the slot and set duration. startCooldown and startLock store absolute deadlines from
 * GameUtil.nowMillis, which isUsable and isSkillReady compare against. draw shows the cached icon,
 * or a waiting animation until it is found, adds the delay overlay, and prints the remaining
 * cooldown.
 */
package game6;

import javax.microedition.lcdui.Image;

// 퀵슬롯 - 아이템/스킬 쿨다운 관리
public final class QuickSlot {
	static {
		Static.regClass(45);
		initStatics();
	}

	public static void initStatics() {
		delayIcon = null;
	}

	/**
	 * draw passes delayIcon to drawRegion, so this must run before slots are drawn.
	 */
	public static void loadIcon() {
		if (delayIcon == null) {
			delayIcon = MainCanvas.loadImage("/interface/delayskill.png");
		}
	}
	// 지연 로딩 패턴 - 최초 호출 시에만 실제 로딩

	public QuickSlot(int idx) {
		state = -1;
		slotIndex = -1;
		state = -1;

		position = (byte) idx;
	}

	public final void assignItem(int itemKey, boolean bool) {
		StageData ao1;
		// Only an index with a level above 0 is assigned; otherwise the slot is left unchanged and
		// a message is shown.
		if (Player.skillLevels[itemKey] > 0) {
			state = 1;
			slotIndex = (byte) itemKey;
			fromInventory = bool;
			if ((ao1 = (StageData) GameScreen3.itemTable.get(slotIndex)) != null
					&& Player.skillLevels != null) {
				skillCode = (short) ao1.width;
				// The cooldown comes from the StageData entry at index level - 1, with a floor of
				// 1000 ms; slot index 0 is then set to 100 ms. If there is no entry, skillCode and
				// duration keep their earlier values.
				duration = ao1.getLimit(Player.skillLevels[slotIndex] - 1);
			}

			if (duration < 1000) {
				duration = 1000;
			}

			if (slotIndex == 0) {
				duration = 100;
			}
		} else {
			MainCanvas.showOk(Strings.skillNotLearned);
		}
	}

	public final void assignSkill(short skillId) {
		state = 2;

		skillCode = skillId;
		// Every item is scanned, so the last match with the same iconBase sets slotValue and
		// level.
		for (int i = 0; i < Player.items.size(); i++) {
			MapCharacter bz1;
			if ((bz1 = (MapCharacter) Player.items.get(i)) != null
					&& bz1.iconBase == skillCode) {
				slotValue = bz1.layer;
				level = bz1.colorIndex;
			}
		}

		duration = 2000;
	}

	public final void clearSlot() {
		slotValue = -1;

		duration = -1;

		level = -1;

		state = -1;

		skillCode = -1;
	}

	public final void draw(ScaledGraphics gfx, int x, int y, int yOffset) {
		try {
			if (state == -1)
				return;

			if (state == 1) {
				FrameImage ed1;
				// The icon key is skillCode offset by Constants.skillIconBase. Until it is cached,
				// the 12-frame waiting animation cycles with MainCanvas.frameCount.
				if ((ed1 = ImageCache.find((short) (skillCode + Constants.skillIconBase))) != null
						&& ed1.image != null) {
					if (MainCanvas.hasPointerEvents)
						gfx.drawImage(ed1.image, x, y, 0);
					else
						gfx.drawImage(ed1.image, x, y, 3);
				} else if (MainCanvas.hasPointerEvents)
					gfx
							.drawRegion(
									GameScreen3.waitingImage,
									0,
									MainCanvas.frameCount % 12
											* LoadingScreen.frameHeight,
									LoadingScreen.frameWidth, LoadingScreen.frameHeight, 0,
									x + 3, y + 4, 0);
				else
					gfx
							.drawRegion(
									GameScreen3.waitingImage,
									0,
									MainCanvas.frameCount % 12
											* LoadingScreen.frameHeight,
									LoadingScreen.frameWidth, LoadingScreen.frameHeight, 0, x,
									y + 1, 3);
			} else {
				if (state == 2) {
					for (int i3 = 0; i3 < Player.items.size(); i3++) {
						MapCharacter bz1;
						if ((bz1 = (MapCharacter) Player.items.get(i3)) != null
								&& bz1.iconBase == skillCode) {
							FrameImage ed1 = ImageCache
									.find((short) (bz1.iconBase + Constants.itemIconBase));
							// count is refreshed here from the matching item's stackCount, and
							// isSkillReady relies on that value.
							count = 0;
							if (bz1 != null) {
								count = bz1.stackCount;
							}
							if (MainCanvas.hasPointerEvents) {
								Fonts2.countFont.drawString(gfx,
										new StringBuffer(String.valueOf(count))
												.toString(), x + 10, y + 20 - 1,
										2, false);
								if (ed1 != null && ed1.image != null)
									gfx.drawImage(ed1.image, x + 5, y + 3, 0);
								else
									gfx
											.drawRegion(
													GameScreen3.waitingImage,
													0,
													MainCanvas.frameCount
															% 12
															* LoadingScreen.frameHeight,
													LoadingScreen.frameWidth,
													LoadingScreen.frameHeight, 0, x, y,
													0);
							} else if (ed1 != null && ed1.image != null) {
								// On non-pointer devices the icon is shown only while ed1.loaded
								// is false, otherwise the waiting frames; no count is drawn.
								if (!ed1.loaded)
									gfx.drawImage(ed1.image, x + 5 - 12, y + 3
											- 10, 0);
								else
									gfx.drawRegion(GameScreen3.waitingImage,
											0,
											MainCanvas.frameCount % 12
													* LoadingScreen.frameHeight,
											LoadingScreen.frameWidth,
											LoadingScreen.frameHeight, 0, x - 12,
											y - 10, 0);
							}
						}
					}
				}
			}

			if (!GameScreen3.player.canUseSkill() && state == 1)
				if (MainCanvas.hasPointerEvents)
					gfx.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 0);
				else
					gfx.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 3);

			// No countdown text is drawn once readyTime has passed.
			if (readyTime - GameUtil.nowMillis() <= 0L)
				return;

			int ox = 0, oy = 0;
			// Touch layouts nudge the text by slot position and screen flags: slot 0 moves 3 right
			// and 11 up, slot 4 moves 2 right and 3 up, and compactLayout moves it 24 right.
			if (MainCanvas.hasPointerEvents) {
				if (position == 0) {
					ox = 3;
					oy = -11;
				}
				if (position == 4) {
					oy = -3;
					ox = 2;
				}
				int smallY = 0;
				if (GameUtil.smallScreen)
					smallY = -UiFonts.smallFont.height / 2 + 2;
				int wideY = 0;
				if (GameUtil.wideLayout)
					wideY = -1;
				int compactX = 0;
				if (GameUtil.compactLayout)
					compactX = 24;

				Fonts2.cooldownFont.drawString(gfx, getCooldownText(), x - 20 + ox + 7
						+ compactX, y + oy + smallY + wideY + yOffset, 2,
						false);
			} else
				Fonts2.cooldownFont.drawString(gfx, getCooldownText(), x, y, 2,
						false);
			return;
		} catch (Exception e) {
			// Any exception ends drawing for this slot for this frame.
			String str = new StringBuffer("ERROR QUICKSLOT ").append(
					e.toString()).toString();

			return;
		}
	}

	/**
	 * Both deadlines are absolute times in milliseconds; each call replaces the previous deadline
	 * rather than extending it.
	 */
	public final void startLock(int milis) {
		lockTime = GameUtil.nowMillis() + milis;
	}

	public final void startCooldown(int extraMillis) {
		readyTime = GameUtil.nowMillis() + duration + extraMillis;
	}

	/**
	 * Both deadlines must have passed and the slot must be in state 1.
	 */
	public final boolean isUsable() {
		if (((readyTime - GameUtil.nowMillis()) <= 0L) && ((lockTime - GameUtil.nowMillis()) <= 0L)
				&& (state == 1)) {
			return true;
		}

		return false;

	}

	/**
	 * lockTime is not checked here; the slot needs state 2 and a positive count.
	 */
	public final boolean isSkillReady() {
		if (((readyTime - GameUtil.nowMillis()) <= 0L)
				&& (state == 2 && count > 0)) {

			return true;
		}

		return false;

	}

	/**
	 * Shows whole seconds while at least one remains, otherwise tenths. 3400 ms left gives "3",
	 * 700 ms gives "7", and 50 ms or a past deadline gives an empty string.
	 */
	private String getCooldownText() {
		long cooldownSec = (readyTime - GameUtil.nowMillis()) / 1000;
		String cooldownText = "";
		if (cooldownSec == 0) {
			long cooldownMs = ((readyTime - GameUtil.nowMillis()) % 1000) / 100;

			if (cooldownMs > 0) {
				cooldownText = new StringBuffer(String.valueOf(cooldownMs))
						.toString();
			}

		} else if (cooldownSec > 0) {
			cooldownText = new StringBuffer().append(cooldownSec).toString();
		}
		return cooldownText;
	}

	public byte state;

	public byte slotIndex;

	private long readyTime;

	private long lockTime;

	public static Image delayIcon;

	public boolean fromInventory;

	public short skillCode;

	public byte level;

	public int duration;

	public int count;

	public short slotValue;

	public byte position;

	public static void clearStatics() {
		delayIcon = null;
	}

}
