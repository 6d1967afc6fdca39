/*
 * Holds a battle unit's hit points, level, facing, jump arc, label and two lists of skill effects.
 * update is the per-tick step: it keeps the owner object above the unit and drops it once it is
 * finished, advances any jump, sets inRange and animFrame from Backdrop.contains, then ticks the
 * effects. placeEffect and the add methods fill the effect lists, the two draw methods render
 * them, and isIdle, isNoCollide and isUntargetable scan them for flags.
 */
package unnamed;

public class BattleUnit extends GameObject {

	public byte rank;

	/**
	 * Starts at -1, as do targetId, groupId and ownerId.
	 */
	public byte team = -1;

	public boolean inRange;

	public boolean hasAura;

	/**
	 * Every add method in this class appends to effectsAbove; both lists are updated, drawn and
	 * cleared together.
	 */
	private ObjectList effectsAbove = new ObjectList();
	private ObjectList effectsBelow = new ObjectList();

	public int jumpCeiling;
	public int jumpDecay;

	public int targetX, targetY;

	public boolean dying = false;

	public void update() {
		if (owner != null) {
			owner.setPosition(x, y - halfHeight);

			if (owner.isFinished())
				owner = null;
		}

		// The jump rises until jumpHeight passes jumpCeiling, is then pinned at the ceiling, and
		// falls with velocity -jumpPower and decay -(jumpPower - 2) until it reaches 0. With
		// initJump's values the heights are 10, then 25 clamped to 10 (velocity -5, decay -3),
		// then 5, then -3 clamped to 0, which ends the jump.
		if (jumping) {
			jumpHeight += jumpVelocity;
			jumpVelocity += jumpDecay;

			if (jumpHeight > jumpCeiling) {
				jumpHeight = (short) jumpCeiling;
				jumpVelocity = (short) -jumpPower;
				jumpDecay = (short) (-1 * (jumpPower - 2));
			}

			if (jumpHeight <= 0) {
				jumpHeight = 0;
				jumping = false;
			}
		}

		if (Backdrop.contains(x, y)) {
			inRange = true;
			animFrame = 6;
		} else {
			inRange = false;
			animFrame = 0;
		}
		updateEffects();
	}

	public final void drawAura(Graphics2 g) {
		if (owner != null)
			owner.draw(g);
	}

	public final void clearAura() {
		owner = null;
	}

	public void render(Graphics2 g) {
		drawHealthBar(g);
	}

	public final void drawHealthBar(Graphics2 g) {
		// The bar is drawn only while cooldownEnd lies in the future; its width is the larger half
		// of width, e.g. 31 - 15 = 16.
		if (((long) (cooldownEnd - GameUtil.now())) > 0L) {
			int barWidth = width - width / 2;
			g.setColor(0);
			int offset = 0;

			// Facing 3 moves the bar 5 px left, 1 moves it 2 px right, 0 and 2 move it 3 px right,
			// and any other facing leaves it centred.
			if (facing == 3) {
				offset = -5;
			}

			if (facing == 1) {
				offset = 2;
			}

			if (facing == 2) {
				offset = 3;
			}

			if (facing == 0) {
				offset = 3;
			}

			g.fillRect(x - barWidth / 2 + offset, y - getHalfHeight() + 10
					- labelOffset, barWidth, 3);
			int fill = 0;

			// The product is computed as a long so it cannot overflow, and the result is clamped
			// to 1..barWidth; maxHp must be non-zero or the division throws. Example: barWidth 16
			// at 50 of 200 hp gives 4, drawn as a 2 px line inside the border.
			if ((fill = (int) ((long) barWidth * currentHp / maxHp)) <= 0) {
				fill = 1;
			} else {
				if (fill > barWidth)
					fill = barWidth;
			}
			int hpColor = GameScreen.pickColor((int) GameScreen.player.level,
					(int) level, state);
			g.setColor(hpColor);
			g.fillRect(x - barWidth / 2 + 1 + offset, y - halfHeight + 10 + 1
					- labelOffset, fill - 2, 1);
			Assets.font.drawString(g, label, x, y + 10 - (halfHeight + 15)
					- labelOffset, 3, false);
		}
	}

	// getters & setters

	public final int getX() {
		return x;
	}

	public final int getSlot() {
		return slot;
	}

	public int getFacing() {
		return facing;
	}

	public final int getMaxHealth() {
		return maxHealth;
	}

	public int getHalfHeight() {
		return halfHeight;
	}

	public int getWidth() {
		return width;
	}

	public final boolean isDying() {
		return dying;
	}

	public void markDying() {
		dying = true;
	}

	public int getState() {
		return unitState;
	}

	public final void setState(int s) {
		unitState = (byte) s;
	}

	public final boolean isAttackable() {
		return attackable;
	}

	public final int getTargetId() {
		return targetId;
	}

	public final byte getTeam() {
		return team;
	}

	public final int getCurrentHp() {
		return currentHp;
	}

	public final int getMaxHp() {
		return maxHp;
	}

	public final int getLevel() {
		return level;
	}

	public void setCurrentHp(int hp) {
		currentHp = hp;
	}

	public final void setLabelOffset(int offset) {
		labelOffset = (short) offset;
	}

	public final int getLabelOffset() {
		return labelOffset;
	}

	public void initJump() {
		jumping = true;
		jumpHeight = 0;
		jumpVelocity = 10;
		jumpDecay = 5;
		jumpCeiling = 10;
		jumpPower = 5;
	}

	/**
	 * The position difference times 20 is halved by arithmetic shift until both parts fit in
	 * -4..4. For dx 1 it runs 20, 10, 5, 2; for dx -1 it runs -20, -10, -5, -3. A difference
	 * beyond 1638 wraps in the short cast.
	 */
	public void computeOffset(GameObject target) {
		if (target == null)
			return;
		offsetX = (short) ((x - target.x) * 20);
		offsetY = (short) ((y - target.y) * 20);

		while (offsetX > 4
				|| offsetY > 4
				|| offsetX < -4
				|| offsetY < -4) {
			offsetX >>= 1;
			offsetY >>= 1;
		}

	}

	public long lastHitTime;

	public short hitCooldown;

	public short shieldTicks = 0;

	public short slot;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public short jumpHeight = 0;

	/**
	 * The coordinates are stored as shorts, so values outside the short range wrap.
	 */
	public final void placeEffect(SkillEffect effect, int x, int y) {
		if (effect == null) {
			return;
		} else {
			effect.posX = (short) x;
			effect.posY = (short) y;
			effectsAbove.add(effect);
			return;
		}
	}

	public final void addEffect(int id, int duration, int mode) {
		SkillEffect effect = new SkillEffect(id, duration, mode);
		effectsAbove.add(effect);
	}

	public final void addTimedEffect(int id, int duration, int k, long lifeTime) {
		SkillEffect effect = new SkillEffect(id, duration, k, lifeTime);
		effectsAbove.add(effect);
	}

	/**
	 * Only one effect per skill id is kept: an existing one gets only its endTime set to timeout,
	 * and the other arguments are ignored.
	 */
	public final void addOrRefreshEffect(int id, int duration, int mode,
			long timeout, boolean flagW, boolean flagX, boolean flagY,
			int effectId, byte loopDelay) {
		int i;

		if ((i = effectsAbove.size()) > 0) {
			for (int j = 0; j < i; j++) {
				SkillEffect effect = null;
				if ((effect = (SkillEffect) effectsAbove.get(j)) != null
						&& effect.skillId == id) {
					effect.endTime = timeout;
					return;
				}
			}
		}

		SkillEffect effect2 = new SkillEffect(id, timeout, flagW, flagX, flagY,
				effectId);
		effect2.loopDelay = loopDelay;
		effectsAbove.add(effect2);
	}

	public int getBonus() {
		return 0;
	}

	public final void drawEffectsBelow(Graphics2 g, int tileSize) {
		int i;
		int j;
		for (i = 0; i < effectsBelow.size(); i++) {
			SkillEffect effect = null;
			if ((effect = (SkillEffect) effectsBelow.get(i)) != null) {
				effect.drawBase(g);
			}
		}

		// While isBlocked() holds, a labelTable entry for the effectId shifts the effect: 1 gives
		// 55 - halfHeight, 2 gives 27 - halfHeight/2, any other positive k gives 27 - halfHeight/2
		// - k, and zero or negative gives no shift. Example: halfHeight 20 and k 5 give 12. A
		// non-numeric entry makes parseInt throw.
		for (i = 0; i < effectsAbove.size(); i++) {
			SkillEffect effect2 = null;
			if ((effect2 = (SkillEffect) effectsAbove.get(i)) != null) {
				j = 0;
				if (isBlocked()) {
					String anchorText;
					if ((anchorText = (String) GameScreen.labelTable
							.get((new StringBuffer(String
									.valueOf(effect2.effectId))).toString())) != null) {
						int k;
						if ((k = Integer.parseInt(anchorText)) == 1) {
							j = 55 - getHalfHeight();
						} else if (k == 2) {
							j = 27 - getHalfHeight() / 2;
						} else if (k > 0) {
							j = 27 - getHalfHeight() / 2 - k;
						}
					}
				}
				effect2.drawOffset(g, x, y + tileSize + j);
			}
		}
	}

	public final void drawEffectsAbove(Graphics2 g, int offset) {
		int i;
		int j;
		for (i = 0; i < effectsBelow.size(); i++) {
			SkillEffect effect = null;
			if ((effect = (SkillEffect) effectsBelow.get(i)) != null) {
				effect.drawStep(g, offset);
			}
		}

		// This is the same anchor shift as drawEffectsBelow, applied to drawTop at y + offset.
		for (i = 0; i < effectsAbove.size(); i++) {
			SkillEffect effect2 = null;
			if ((effect2 = (SkillEffect) effectsAbove.get(i)) != null) {
				j = 0;
				if (isBlocked()) {
					String anchorText;
					if ((anchorText = (String) GameScreen.labelTable
							.get((new StringBuffer(String
									.valueOf(effect2.effectId))).toString())) != null) {
						int k;
						if ((k = Integer.parseInt(anchorText)) == 1) {
							j = 55 - getHalfHeight();
						} else if (k == 2) {
							j = 27 - getHalfHeight() / 2;
						} else if (k > 0) {
							j = 27 - getHalfHeight() / 2 - k;
						}
					}
				}
				effect2.drawTop(g, x, y + offset + j);
			}
		}
	}

	/**
	 * Effects that report dead after their update are removed; update calls this last in each
	 * tick.
	 */
	public final void updateEffects() {
		int i;
		for (i = 0; i < effectsBelow.size(); i++) {
			SkillEffect effect = null;
			if ((effect = (SkillEffect) effectsBelow.get(i)) != null) {
				effect.update();
				if (effect.dead) {
					effectsBelow.remove(effect);
				}
			}
		}

		for (i = 0; i < effectsAbove.size(); i++) {
			SkillEffect effect2 = null;
			if ((effect2 = (SkillEffect) effectsAbove.get(i)) != null) {
				effect2.update();
				if (effect2.dead) {
					effectsAbove.remove(effect2);
				}
			}
		}
	}

	public final void setFacing(byte direction) {
		facing = direction;
	}

	public short facing;

	public short labelOffset;

	public short width;

	public short halfHeight;

	public int currentHp;

	public short level;

	public short targetId = -1;

	public boolean jumping;

	public int offsetX;

	public int offsetY;

	public short jumpVelocity;

	public short speed;

	public short weight;

	public short armor;

	public int animFrame;

	public boolean selected;

	public short jumpPower;

	public boolean visible;

	public boolean attackable;

	/**
	 * State 1 also calls onHurt(0) and clears the screen's currentMonster when it is this actor;
	 * state 0 only attaches; any other state does nothing.
	 */
	public static void linkTarget(GameObject actor, int targetId) {
		GameObject target = MainCanvas.mainScreen.findActor((short) targetId, 0);

		if (actor.state == 1) {
			actor.onAttach(target);
			actor.onHurt(0);

			if (MainCanvas.mainScreen.currentMonster != null
					&& actor.equals(MainCanvas.mainScreen.currentMonster)) {
				MainCanvas.mainScreen.currentMonster = null;
			}
		} else if (actor.state == 0) {
			actor.onAttach(target);
		}
	}

	public boolean isMovable() {
		return movable;
	}

	public boolean movable = true;

	public final void setGroupId(byte id) {
		groupId = id;
	}

	public final byte getGroupId() {
		return groupId;
	}

	public byte groupId = -1;

	/**
	 * Returns false as soon as any effect has flagW set, and true for an empty list; the next two
	 * methods run the same scan for flagX and flagY.
	 */
	public boolean isIdle() {
		int i = 0;

		for (i = 0; i < effectsAbove.size(); i++) {
			SkillEffect effect2 = null;
			if ((effect2 = (SkillEffect) effectsAbove.get(i)) != null
					&& effect2.flagW) {
				return false;
			}
		}

		return true;
	}

	public final boolean isNoCollide() {
		int i = 0;

		for (i = 0; i < effectsAbove.size(); i++) {
			SkillEffect effect2 = null;
			if ((effect2 = (SkillEffect) effectsAbove.get(i)) != null
					&& effect2.flagX) {
				return false;
			}
		}

		return true;
	}

	public final boolean isUntargetable() {
		int i = 0;

		for (i = 0; i < effectsAbove.size(); i++) {
			SkillEffect effect2 = null;
			if ((effect2 = (SkillEffect) effectsAbove.get(i)) != null
					&& effect2.flagY) {
				return false;
			}
		}

		return true;
	}

	public final void clearEffects() {
		effectsAbove.clear();
		effectsBelow.clear();
	}

	public int getRegen() {
		return 0;
	}

	public final boolean hasAuraFlag() {
		return hasAura;
	}

	public final void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public final void setMaxSp(int maxSp) {
		this.maxSp = maxSp;
	}

	public long lastActionTime;

	public final int getShadowSize() {
		return shadowSize;
	}

	public short shadowSize;

	public byte targetType;

	public short ownerId = -1;

	public String label = "";

	public short additionalOffset;

	public int maxHp;

	public int maxSp;

	public byte unitState;

	public int stamina;

	public int maxHealth = 1000;

	/**
	 * Read only by drawHealthBar.
	 */
	private long cooldownEnd;
}
