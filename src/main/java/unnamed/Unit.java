/*
 * Holds a game object with an icon, name, kind, stack count and a list of SkillInfo entries.
 * buildInfoLines turns those entries into Slot lines, and against another Unit it marks each line
 * by comparing values and appends that unit's unmatched lines. The draw methods look up the icon
 * at itemId plus Rand.itemIdOffset and fall back to an animated loading strip. tick marks the
 * object dead when it expires or reaches targetX/targetY. renderer and rankNames are static;
 * cinitclone does not fill rankNames, so it must be set before a level line is built.
 */
package unnamed;

public final class Unit extends GameObject {

	public static RingRenderer renderer;
	public static String[] rankNames;
	public int itemId;
	public int stackCount = 1;
	public String name = "";

	public byte gridX; public byte gridY;
	public byte rankIndex;
	public byte kind;
	public byte frame;
	public short targetX; public short targetY;
	public boolean moving;
	/**
	 * Base step per tick, reset to 15 by setTarget; tick adds up to 4 more by distance.
	 */
	public int speed41;
	public short requiredLevel;
	public short[] pathSteps;
	/**
	 * Compared with GameUtil.now() in tick. Left at 0, the first tick marks the object dead
	 * whenever now() is not negative.
	 */
	private long expireTime;
	public static byte iconIndexA;
	public static byte iconIndexB;
	public boolean visible; public boolean selected;
	/**
	 * When set, the level line uses flaggedLevelLabel and the formatted level, overriding
	 * showLevel.
	 */
	public boolean flagged = false;
	/**
	 * Only the value 1 draws markImage.
	 */
	public byte marked = 0;
	public int category;
	public int level;
	public ObjectList entries = new ObjectList();

	static {
		Static.regClass(20);
		cinitclone();
	}

	public Unit() {
		
		new ObjectList();
	}

	public final void setExpireTime(long time) {
		
		this.expireTime = time;
	}
	/**
	 * Starts movement; each call restores the base speed of 15.
	 */
	public final void setTarget(short x41, short y41) {
		
		targetX = x41;
		targetY = y41;
		speed41 = 15;
		moving = true;
	}
	public final void setKind(byte kind) {
		
		this.kind = kind;
	}
	public static void cinitclone() {
		iconIndexA = 14;
		iconIndexB = 15;
		
		renderer = new RingRenderer();
	}
	
	/**
	 * Linear search that returns the first entry with this skillId, or null. With duplicates,
	 * later entries are never found.
	 */
	private SkillInfo findEntry(int skillId) {
	    for (int i = 0; i < entries.size(); i++) {
	        SkillInfo entry = (SkillInfo)this.entries.get(i);
	        if (entry.skillId == skillId)
	            return entry;
	    }
	    return null;
	}
	// Builds the tooltip lines; when another unit is given, each line is marked against its values
	public final ObjectList buildInfoLines(Unit other, boolean showLevel) {
		ObjectList result = new ObjectList();
		SkillInfo si2 = null;
		ObjectList entries2 = null;
		ObjectList items = null;
		// The second Slot argument is the name's kind here. Class and level lines use 0 when the
		// player qualifies and 6 otherwise, e.g. required level 20 with player level 18 gives 6.
		result.add(new Slot(new String[]{name}, kind));
		// Bounded to 0 to 4 because it indexes Strings.categoryNames.
		if ((category < 5) && (category > -1))
			result.add(new Slot(new String[]{Strings.categoryNames[category]}, category == GameScreen.player.playerClass ? 0 : 6));
		if (requiredLevel > 0) {
			entries2 = result;
			byte type = GameScreen.player.level >= requiredLevel ? (byte)0 : (byte)6;
			entries2.add(new Slot(new String[]{new StringBuffer().append(Strings.requiredLevelLabel).append(": ").append(requiredLevel).toString()}, type)); 
		}

		items = new ObjectList();
		for (int i = 0; i < entries.size(); i++) {
			String value;
			SkillInfo si = (SkillInfo)this.entries.get(i);
			if (other != null) {
				si2 = other.findEntry(si.skillId);
			}
			String title = si.getName();
			String text = "";
			// Kinds other than 0, 1, 2 and 5 fill two "#" slots in one line, primary then
			// secondary. Kind 3 shows primary as a decimal and secondary as a percent, and kind 7
			// shows both as decimals.
			if(!si.isKind0() && !si.isKind1() && !si.isKind2() && !si.isKind5()) {
				value = new StringBuffer().append(si.secondary).toString();
				if(si.isKind3()) {
					value = MathUtil.formatPercent(si.secondary);
				}
				if(si.isKind7()) {
					text = MathUtil.replace(MathUtil.replace(si.getName(), "#", MathUtil.formatDecimal(si.primary)), "#", MathUtil.formatDecimal(si.secondary));
				} else {
					text = MathUtil.replace(MathUtil.replace(title, "#", si.isKind3() ? MathUtil.formatDecimal(si.primary) : new StringBuffer().append(si.primary).toString()), "#", value);
				}

				Slot e = new Slot(new String[]{text}, si.getValue(false));
				e.id = si.skillId;
				// Highlight 0 means the other unit's primary is higher and 1 means lower. It is
				// left unset when the values are equal or the other unit lacks this skill.
				if(si2 != null) {
					if(si2.primary > si.primary) {
						e.highlight = 0;
					} else if(si2.primary < si.primary) {
						e.highlight = 1;
					}
				}

				items.add(e);
			} else {
				value = new StringBuffer().append(si.primary).toString();
				if(si.isKind2()) {
					value = MathUtil.formatPercent(si.primary);
				} else if(si.isKind1() || si.isKind3()) {
					value = MathUtil.formatDecimal(si.primary);
				}

				text = MathUtil.replace(title, "#", value);
				if(si.secondary > 0) {
					value = new StringBuffer().append(si.secondary).toString();
					if(si.isKind1()) {
						value = MathUtil.formatDecimal(si.secondary);
					}
					if(si.isKind3() || si.isKind4() || si.isKind2()) {
						value = MathUtil.formatPercent(si.secondary);
					}
					if(si.isKind5()) {
						text = MathUtil.replace(text, "#", value);
						
						Slot talent = new Slot(new String[]{text}, si.getValue(false));
						talent.id = si.skillId;
						if(si2 != null) {
							if(si2.secondary > si.secondary) {
								talent.highlight = 0;
							} else if(si2.secondary < si.secondary) {
								talent.highlight = 1;
							}
						}
						items.add(talent);
					} else {
						Slot talent = new Slot(new String[]{text}, si.getValue(false));
						talent.id = si.skillId;
						if(si2 != null) {
							if(si2.primary > si.primary) {
								talent.highlight = 0;
							} else if(si2.primary < si.primary) {
								talent.highlight = 1;
							}
						}
						items.add(talent);
						items.add(new Slot(new String[]{MathUtil.replace(new StringBuffer().append(title).append(" ").append(Strings.secondaryLabel).toString(), "#", value)}, si.getValue(false)));
					}
				} else {
					Slot talent = new Slot(new String[]{text}, si.getValue(false));
					talent.id = si.skillId;
					if(si2 != null) {
						if(si2.primary > si.primary) {
							talent.highlight = 0;
						} else if(si2.primary < si.primary) {
							talent.highlight = 1;
						}
					}
					items.add(talent);
				}
			}
		}
		// Stat lines are reordered by SlotListUtil.arrange and then placed after the name, class
		// and level-requirement lines.
		entries2 = SlotListUtil.arrange(items);
		for (int i = 0; i < entries2.size(); i++) {
			result.add(entries2.get(i));
		}
		// rankIndex must be a valid index into rankNames.
		if (flagged)
			result.add(new Slot(new String[] { Strings.flaggedLevelLabel + Rand.formatLong((long) level) + " " + rankNames[rankIndex] }, 0)); else if (showLevel)
			result.add(new Slot(new String[] { Strings.levelLabel + level + " " + rankNames[rankIndex] }, 0));
		// The other unit's lines are built without a comparison, so recursion stops at one level.
		// Each line whose id matches nothing in result is appended with highlight 3, after a blank
		// Slot(null, 0) separator that is added only once.
		if (other != null) {
			boolean pushTag = false;
			entries2 = other.buildInfoLines(null, false);
			for (int i = 0; i < entries2.size(); i++) {
				Slot e = (Slot)entries2.get(i);
				boolean exists = false;
				for (int j = 0; j < result.size(); j++) {
					Slot entry2 = (Slot)result.get(j);
					if (e.id == entry2.id) {
						exists = true;
						 break;
					}
				}
				if (!exists) {
					if (!pushTag) {
						result.add(new Slot(null, 0));
						pushTag = true;
					}
					e.highlight = 3;
					result.add(e);
				}
			}
		}
		return result;
	}
	/**
	 * Kinds 1 to 5 select row kind-1 of 25-pixel rows in kindFrameImage, e.g. kind 3 reads from y
	 * 50. Kind 0 and any other value draw no frame.
	 */
	public final void drawIcon(ScaledGraphics g, int x, int y, boolean drawBubble) {
		int i = -1;
		
		if(kind == 0) {
			i = -1;
		} else if(kind == 1) {
			i = 0;
		} else if(kind == 2) {
			i = 1;
		} else if(kind == 3) {
			i = 2;
		} else if(kind == 4) {
			i = 3;
		} else if(kind == 5) {
			i = 4;
		}
		if(i >= 0) {
			g.drawRegion(GameScreen.kindFrameImage, 0, i * 25, 25, 25, 0, x - 1, y, 3);
		}
		ImageSlot img = IconRegistry.getIcon((short)(itemId + Rand.itemIdOffset));
		if (img != null && img.image != null) {
			g.drawImage(img.image, x, y, 3);
			// The count is drawn only for stacks of more than one.
			if (this.stackCount > 1)
				AltFontSet.countFont.drawString(g, new StringBuffer().append(this.stackCount).toString(), x + 13 - 3, y + 13 - AltFontSet.countFont.getHeight(), 1, drawBubble);
		} else {
			// The loading strip cycles through 12 frames of Controller.frameHeight, picked by
			// frameCounter % 12.
			g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Controller.frameHeight, Controller.frameWidth, Controller.frameHeight, 0, x, y, 3);
		}
		if (this.marked == 1)
			g.drawImage(GameScreen.markImage, x - 13, y + 6, 0);
		byte originalFrame = this.frame;
		// Kind 0 gets a full ring of size 24; every other kind gets an outline of size 22.
		if (kind == 0) {
			renderer.drawRing(x, y + 1, originalFrame, 24, g, 1);
		} else {
			renderer.drawRingOutline(x, y + 1, originalFrame, 22, g, 1);
		}
	}
	public final void drawSmallIcon(ScaledGraphics g, int x, int y) {
		ImageSlot img = IconRegistry.getIcon((short)(itemId + Rand.itemIdOffset));
		if (img != null && img.image != null) {
			g.drawImage(img.image, x + 5, y + 3, 0);
			if (this.stackCount > 1)
				AltFontSet.countFont.drawString(g, new StringBuffer().append(this.stackCount).toString(), x + 23, y + 20 - Assets.smallFont.height, 1, false);
		} else {
			g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Controller.frameHeight, Controller.frameWidth, Controller.frameHeight, 0, x + 5, y + 5, 0);
		}
		if (this.marked == 1)
			g.drawImage(GameScreen.markImage, x - 13, y + 6, 0);
	}
	/**
	 * Same kind-to-row mapping as drawIcon, but uses 19-pixel rows of smallKindFrameImage, drawn
	 * at the top-left anchor.
	 */
	public final void drawKindFrame(ScaledGraphics g, int x, int y) {
		int i = -1;
		
		if(kind == 0) {
			i = -1;
		} else if(kind == 1) {
			i = 0;
		} else if(kind == 2) {
			i = 1;
		} else if(kind == 3) {
			i = 2;
		} else if(kind == 4) {
			i = 3;
		} else if(kind == 5) {
			i = 4;
		}
		if(i >= 0) {
			g.drawRegion(GameScreen.smallKindFrameImage, 0, i * 19, 20, 19, 0, x + 3, y + 3, 0);
		}
		ImageSlot img = IconRegistry.getIcon((short)(itemId + Rand.itemIdOffset));
		if (img != null && img.image != null) {
			g.drawImage(img.image, x + 5, y + 4, 0);
		} else {
			g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Controller.frameHeight, Controller.frameWidth, Controller.frameHeight, 0, x + 5, y + 5, 0);
		}
		if (this.marked == 1)
			g.drawImage(GameScreen.markImage, x + 15, y + 15, 0);
	}
	/**
	 * Like drawKindFrame, with the icon one pixel higher and the mark placed left of it.
	 */
	public final void drawStatusA(ScaledGraphics g, int x, int y) {
		int i = -1;
		if(kind == 0) {
			i = -1;
		} else if(kind == 1) {
			i = 0;
		} else if(kind == 2) {
			i = 1;
		} else if(kind == 3) {
			i = 2;
		} else if(kind == 4) {
			i = 3;
		} else if(kind == 5) {
			i = 4;
		}
		if(i >= 0) {
			g.drawRegion(GameScreen.smallKindFrameImage, 0, i * 19, 20, 19, 0, x + 3, y + 3, 0);
		}
		ImageSlot img = IconRegistry.getIcon((short)(itemId + Rand.itemIdOffset));
		if (img != null && img.image != null) {
			g.drawImage(img.image, x + 5, y + 3, 0);
		} else {
			g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Controller.frameHeight, Controller.frameWidth, Controller.frameHeight, 0, x + 5, y + 5, 0);
		}
		if (this.marked == 1)
			g.drawImage(GameScreen.markImage, x - 13, y + 6, 0);
	}
	/**
	 * Centred variant of the small kind frame, and it also draws a ring.
	 */
	public final void drawStatusB(ScaledGraphics g, int x, int y) {
		int i = -1;
		
		if(kind == 0) {
			i = -1;
		} else if(kind == 1) {
			i = 0;
		} else if(kind == 2) {
			i = 1;
		} else if(kind == 3) {
			i = 2;
		} else if(kind == 4) {
			i = 3;
		} else if(kind == 5) {
			i = 4;
		}
		if(i >= 0) {
			g.drawRegion(GameScreen.smallKindFrameImage, 0, i * 19, 20, 19, 0, x, y - 1, 3);
		}
		ImageSlot img = IconRegistry.getIcon((short)(itemId + Rand.itemIdOffset));
		if (img != null && img.image != null) {
			g.drawImage(img.image, x, y, 3);
		} else {
			g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Controller.frameHeight, Controller.frameWidth, Controller.frameHeight, 0, x, y, 3);
		}
		if (this.marked == 1)
			g.drawImage(GameScreen.markImage, x - 13 + 3, y + 6 - 3, 0);
		byte originalFrame = this.frame;
		// The ring size is 20 under altLayout and 21 otherwise.
		renderer.drawRing(x, y, originalFrame, GameUtil.altLayout ? 20 : 21, g, 1);
	}
	public final void drawSprite(ScaledGraphics g) {
		// The shadow copy is drawn one pixel down-right first, so the kind-coloured name sits on
		// top of it, 30 pixels above the sprite.
		Assets.shadowFont.drawString(g, this.name, this.x + 1, this.y - 30 + 1, 2, false);
		
		Assets font = getRankForIndex(this.kind);
		font.drawString(g, this.name, this.x, this.y - 30, 2, false);
		
		ImageSlot img = IconRegistry.getIcon((short)(itemId + Rand.itemIdOffset));
		if (img != null && img.image != null) {
			g.drawImage(img.image, this.x, this.y, 3);
		} else {
			g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Controller.frameHeight, Controller.frameWidth, Controller.frameHeight, 0, this.x, this.y, 3);
		}
	}
	public final void tick() {
		// Expiry and arrival both clear currentMonster if it is this object. Neither returns, so
		// the rest of the tick still runs.
		if (this.expireTime - GameUtil.now() <= 0L) {
			if (MainCanvas.currentScreen.currentMonster != null && MainCanvas.currentScreen.currentMonster.equals(this))
				MainCanvas.currentScreen.currentMonster = null;
			this.dead = true;
		}
		if (this.moving) {
			boolean moveX = false;
			boolean moveY = false;
			int offsetX = MainCanvas.abs(this.x - this.targetX);
			int offsetY = MainCanvas.abs(this.y - this.targetY);
			// the farther from the target, the faster the step
			int speed = this.speed41;
			if (offsetX > 100 || offsetY > 100) {
				speed += 4;
			} else if (offsetX > 70 || offsetY > 70) {
				speed += 3;
			} else if (offsetX > 50 || offsetY > 50) {
				speed += 2;
			} else if (offsetX > 30 || offsetY > 30) {
				speed++;
			}
			// Each axis snaps to its target once it is closer than one step, so it never
			// overshoots. For example, offsets 80 and 10 with the base speed of 15 give a step of
			// 18, so y snaps and x moves 18.
			if (offsetX < speed) {
				moveX = true;
				this.x = this.targetX;
			}
			if (offsetY < speed) {
				 moveY = true;
				this.y = this.targetY;
			}
			if (moveX && moveY) {
				if (MainCanvas.currentScreen.currentMonster != null && MainCanvas.currentScreen.currentMonster.equals(this))
					MainCanvas.currentScreen.currentMonster = null;
				this.dead = true;
			}
			if (this.x < this.targetX) {
				this.x += speed;
			} else if (this.x > this.targetX) {
				this.x -= speed;
			}
			if (this.y > this.targetY) {
				this.y -= speed;
			} else if (this.y < this.targetY) {
				this.y += speed;
			}
		}
	}
	public final void setName(String value) {
		this.name = value;
	}
	public final boolean isLocked() {
		
		// Locked only in state 4.
		if(state == 4) {
			return true;
		}
		return false;
	}
	public final int getLevel() {
		// Returns requiredLevel, not level.
		return this.requiredLevel;
	}
	/**
	 * Values 0 to 7 pick kindFont0 to kindFont7; any other value gets kindFont0.
	 */
	public static Assets getRankForIndex(int value) {
		Assets result = Assets.kindFont0;
		if (value == 0)
			return result;
		if (value == 1)
			return Assets.kindFont1;
		if (value == 2)
			return Assets.kindFont2;
		if (value == 3)
			return Assets.kindFont3;
		if (value == 4)
			return Assets.kindFont4;
		if (value == 5)
			return Assets.kindFont5;
		if (value == 6)
			return Assets.kindFont6;
		if (value == 7) 
			return Assets.kindFont7;
		return result;
	}
	/**
	 * Values outside 1 to 7 fall back to altKindFont0.
	 */
	public static Assets getAltRankForIndex(int value) {
		Assets result = Assets.altKindFont0;
		if (value == 0)
			result = result;
		else if (value == 1)
			result = Assets.altKindFont1;
		else if (value == 2)
			result = Assets.altKindFont2;
		else if (value == 3)
			result = Assets.altKindFont3;
		else if (value == 4)
			result = Assets.altKindFont4;
		else if (value == 5)
			result = Assets.altKindFont5;
		else if (value == 6)
			result = Assets.altKindFont6;
		else if (value == 7)
			result = Assets.kindFont7;
		return result;
	}
	public final int getPriority() {
		return -1;
	}
	public final String getName() {
		
		return name;
	}
	/**
	 * renderer becomes null, so drawIcon and drawStatusB need cinitclone to run again; rankNames
	 * must be filled again too.
	 */
	public static void clears() {
		iconIndexA = 0;
		iconIndexB = 0;
		rankNames = null;
		renderer = null;
	}
}
