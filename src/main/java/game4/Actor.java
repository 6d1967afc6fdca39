/*
 * A game object that carries a label, a rank, a list of ItemStats options and an icon, and turns
 * them into tooltip lines and on-screen drawings. buildTooltip formats each option by its type and
 * passes the lines through ItemDb.expand. Given another Actor, it also marks each stat as higher
 * or lower than the other's and appends the other's unmatched lines. The draw methods share one
 * pattern: a rank-indexed background cell, the icon from ImageCache or an animated placeholder
 * while it is missing, and an optional coin mark. update expires the object by its timer and steps
 * it toward the target that moveTo set, setting finished on arrival.
 */
package game4;

public final class Actor extends GameObject {
	/**
	 * Deadline compared with Clock.nowMillis() in update; once it is reached the object is marked
	 * finished. It is set only through setTimer.
	 */
	private long expireTime;
	/**
	 * Only values 0 to 4 add a class line to the tooltip, looked up in Strings.classNames.
	 */
	public int classIndex;
	public byte titleIndex;
	public int iconId;
	public short level;
	public int speed;
	/**
	 * Picks the background cell row (ranks 1 to 5) in the draw methods, the label font in draw,
	 * and the colour argument of the tooltip's first line; rank 0 draws no background.
	 */
	public byte rank;
	/**
	 * ItemStats entries, looked up by itemId in findEntry and formatted one by one in
	 * buildTooltip.
	 */
	public ObjectList options;
	/**
	 * Shown in the tooltip's last line, as a time via Rand.format when timed is set, otherwise as
	 * a plain number.
	 */
	public int quantity;
	public boolean selected;
	public byte facing;
	public boolean moving;
	/**
	 * Starts at 1; the count is drawn over the icon only when it exceeds 1.
	 */
	public int stackCount;
	/**
	 * The value 1 draws GameScreen3.coinImage next to the icon; any other value draws nothing.
	 */
	public byte marked;
	public String label;
	/**
	 * Passed to shadowSprite as the orb frame in drawIcon and drawCentered.
	 */
	public byte frame;
	public static byte idleFrame;
	public static byte walkFrame;
	public short targetX;
	public short targetY;
	public boolean visible;
	/**
	 * Indexed by titleIndex in the tooltip's final line, so it must be filled before a timed or
	 * main-item tooltip is built.
	 */
	public static String[] titles;
	/**
	 * When true, the tooltip's final line shows quantity as a time, taking precedence over the
	 * mainItem line.
	 */
	public boolean timed;
	public byte team;
	public short[] slots;
	/**
	 * One renderer shared by every Actor for the orb drawn with the icon.
	 */
	public static OrbRenderer shadowSprite;
	
	static {
		Static.regClass(20);
		// cinitclone sets the static defaults at class load; clears is its counterpart and nulls
		// them again.
		cinitclone();
	}
	
	public static void cinitclone() {
		idleFrame = (byte) 14;
		walkFrame = (byte) 15;
		shadowSprite = new OrbRenderer();
	}
	
	public Actor() {
		this.stackCount = 1;
		this.options = new ObjectList();
		this.marked = (byte) 0;
		this.label = "";
		this.timed = false;
		new ObjectList();
	}
	
	public final void setTimer(long value) {
		this.expireTime = value;
	}
	
	/**
	 * Starts movement toward the given point at a base step of 15; update adds up to 4 to that
	 * step when far away.
	 */
	public final void moveTo(short i, short i2) {
		this.targetX = i;
		this.targetY = i2;
		this.speed = 15;
		this.moving = true;
	}
	
	public final void onByte(byte nv) {
		this.rank = nv;
	}
	
	/**
	 * Linear search that returns the first option with the given itemId, or null when none
	 * matches; buildTooltip calls it on the compared Actor.
	 */
	private ItemStats findEntry(int itemId) {
		for (int i = 0; i < this.options.size(); i++) {
			ItemStats entry = (ItemStats) this.options.get(i);
			if (entry.itemId == itemId) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Returns Message lines in this order: label, optional class and level lines, the formatted
	 * options after ItemDb.expand, an optional quantity line, then, when other is given, the
	 * other's extra lines. Colour 0 on the class and level lines marks a match with
	 * GameScreen3.hero, 6 a mismatch.
	 */
	public final ObjectList buildTooltip(Actor other, boolean mainItem) {
		String there;
		String actual;
		Message msg;
		ObjectList result = new ObjectList();
		result.add(new Message(new String[]{this.label}, (int) this.rank));
		if (this.classIndex < 5 && this.classIndex > -1) {
			byte color = (byte) 6;
			if (this.classIndex == GameScreen3.hero.classIndex) {
				color = (byte) 0;
			}
			result.add(new Message(new String[]{Strings.classNames[this.classIndex]}, (int) color));
		}
		if (this.level > (byte) 0) {
			byte b = (byte) 6;
			// Example: an item of level 10 against a hero at currentLevel 9 keeps colour 6; at
			// level 10 or above it turns 0.
			if (GameScreen3.hero.currentLevel >= this.level) {
				b = (byte) 0;
			}
			result.add(new Message(new String[]{Strings.levelLabel + ": " + this.level}, (int) b));
		}
		ObjectList tempOptions = new ObjectList();
		for (int i = 0; i < this.options.size(); i++) {
			String opVal1;
			ItemStats opt1 = (ItemStats) this.options.get(i);
			ItemStats opt2 = null;
			if (other != null) {
				// opt2 is the compared Actor's entry with the same itemId; it only decides the
				// style of this line, not its text.
				opt2 = other.findEntry(opt1.itemId);
			}
			String desc = opt1.getName();
			// Types zero, one, two and five show a single value unless extraValue is positive;
			// every other type joins both values into the line.
			if (opt1.isTypeZero() || opt1.isTypeOne() || opt1.isTypeTwo() || opt1.isTypeFive()) {
				opVal1 = "" + opt1.baseValue;
				if (opt1.isTypeTwo()) {
					opVal1 = Geometry.formatValue(opt1.baseValue);
				} else if (opt1.isTypeOne() || opt1.isTypeThree()) {
					opVal1 = Geometry.formatSigned(opt1.baseValue);
				}
				there = Geometry.join(desc, "#", opVal1);
				// Example: a type-one entry with baseValue 5 and extraValue 0 gives one line of
				// the name joined with formatSigned(5); if the other's matching entry has
				// baseValue 7 the style becomes 0, with 3 it becomes 1, and with 5 it keeps the
				// constructor's style.
				if (opt1.extraValue <= 0) {
					msg = (Message) new Message(new String[]{there}, (int) opt1.getPower(false));
					msg.key = opt1.itemId;
					if (opt2 != null) {
						if (opt2.baseValue > opt1.baseValue) {
							msg.style = (byte) 0;
						} else if (opt2.baseValue < opt1.baseValue) {
							msg.style = (byte) 1;
						}
					}
					tempOptions.add(msg);
				} else {
					String valStr2 = "" + opt1.extraValue;
					if (opt1.isTypeOne()) {
						valStr2 = Geometry.formatSigned(opt1.extraValue);
					}
					if (opt1.isTypeThree() || opt1.isTypeFour() || opt1.isTypeTwo()) {
						valStr2 = Geometry.formatValue(opt1.extraValue);
					}
					// Type five packs both values into one line and compares extraValue. The other
					// types here keep a base line compared on baseValue and add a separate count
					// line that gets no comparison style.
					if (opt1.isTypeFive()) {
						there = Geometry.join(there, "#", valStr2);
						msg = (Message) new Message(new String[]{there}, (int) opt1.getPower(false));
						msg.key = opt1.itemId;
						if (opt2 != null) {
							if (opt2.extraValue > opt1.extraValue) {
								msg.style = (byte) 0;
							} else if (opt2.extraValue < opt1.extraValue) {
								msg.style = (byte) 1;
							}
						}
						tempOptions.add(msg);
					} else {
						msg = (Message) new Message(new String[]{there}, (int) opt1.getPower(false));
						msg.key = opt1.itemId;
						if (opt2 != null) {
							if (opt2.baseValue > opt1.baseValue) {
								msg.style = (byte) 0;
							} else if (opt2.baseValue < opt1.baseValue) {
								msg.style = (byte) 1;
							}
						}
						tempOptions.add(msg);
						tempOptions.add(new Message(new String[]{Geometry.join(desc + " " + Strings.countLabel, "#", valStr2)}, (int) opt1.getPower(false)));
					}
				}
			} else {
				opVal1 = "" + opt1.baseValue;
				if (opt1.isTypeTwo()) {
					opVal1 = Geometry.formatValue(opt1.baseValue);
				} else if (opt1.isTypeOne() || opt1.isTypeThree()) {
					opVal1 = Geometry.formatSigned(opt1.baseValue);
				}
				String valStr2 = "" + opt1.extraValue;
				if (opt1.isTypeThree()) {
					valStr2 = Geometry.formatValue(opt1.extraValue);
				}
				// Type seven shows both values signed, regardless of the formatting chosen just
				// above.
				if (opt1.isTypeSeven()) {
					actual = Geometry.join(opt1.getName(), "#", Geometry.formatSigned(opt1.baseValue));
					there = Geometry.join(actual, "#", Geometry.formatSigned(opt1.extraValue));
				} else {
					there = Geometry.join(Geometry.join(desc, "#", opVal1), "#", valStr2);
				}
				msg = (Message) new Message(new String[]{there}, (int) opt1.getPower(false));
				msg.key = opt1.itemId;
				if (opt2 != null) {
					if (opt2.baseValue > opt1.baseValue) {
						msg.style = (byte) 0;
					} else if (opt2.baseValue < opt1.baseValue) {
						msg.style = (byte) 1;
					}
				}
				tempOptions.add(msg);
			}
		}
		// Only the list that ItemDb.expand returns is appended, not tempOptions itself.
		ObjectList extraOptions = ItemDb.expand(tempOptions);
		for (int j = 0; j < extraOptions.size(); j++) {
			result.add(extraOptions.get(j));
		}
		// timed wins over mainItem; with neither set, no quantity line is added.
		if (this.timed) {
			result.add(new Message(new String[]{Strings.timeLabel + Rand.format((long) this.quantity) + " " + titles[this.titleIndex]}, 0));
		} else if (mainItem) {
			result.add(new Message(new String[]{Strings.rankLabel + this.quantity + " " + titles[this.titleIndex]}, 0));
		}
		if (other != null) {
			// append the compared item's lines that this item lacks, after a blank separator
			boolean flag = false;
			// The nested call passes null and false, so recursion stops after one level and the
			// compared item contributes no quantity line.
			ObjectList otherOptions = other.buildTooltip(null, false);
			for (int i2 = 0; i2 < otherOptions.size(); i2++) {
				Message newOp = (Message) otherOptions.get(i2);
				boolean isNew = false;
				for (int j2 = 0; j2 < result.size(); j2++) {
					// A line counts as present when any result line, header lines included,
					// carries the same key.
					if (newOp.key == ((Message) result.get(j2)).key) {
						isNew = true;
						break;
					}
				}
				if (!isNew) {
					if (!flag) {
						result.add(new Message(null, 0));
						flag = true;
					}
					// Style 3 marks lines that only the compared item has; it is set on the
					// Message objects that the nested call built.
					newOp.style = (byte) 3;
					result.add(newOp);
				}
			}
		}
		return result;
	}
	
	public final void drawIcon(ScaledGraphics g, int x, int y, boolean drawNum) {
		int ii = -1;
		// Ranks 1 to 5 map to rows 0 to 4 of 25-pixel cells in colorImage, so rank 3 reads from y
		// 50. Rank 0 and any other value draw no background.
		if (this.rank == (byte) 0) {
			ii = -1;
		} else if (this.rank == (byte) 1) {
			ii = 0;
		} else if (this.rank == (byte) 2) {
			ii = 1;
		} else if (this.rank == (byte) 3) {
			ii = 2;
		} else if (this.rank == (byte) 4) {
			ii = 3;
		} else if (this.rank == (byte) 5) {
			ii = 4;
		}
		if (ii >= 0) {
			g.drawRegion(GameScreen3.colorImage, 0, ii * 25, 25, 25, 0, x - 1, y, 3);
		}
		// Every draw method here shifts the icon id by Rand.offset before the cache lookup.
		ImageHolder baseImg = ImageCache.getImage((short) (this.iconId + Rand.offset));
		// While the image is not loaded, a placeholder frame from highlightImage is drawn.
		// Game.tick % 12 selects the frame, stepped by Layout.iconWidth, so it cycles over 12
		// ticks. The stack count is skipped in that case.
		if (baseImg == null || baseImg.image == null) {
			g.drawRegion(GameScreen3.highlightImage, 0, Game.tick % 12 * Layout.iconWidth, Layout.iconHeight, Layout.iconWidth, 0, x, y, 3);
		} else {
			g.drawImage(baseImg.image, x, y, 3);
			if (this.stackCount > 1) {
				// drawNum is forwarded as the last argument of the count text call.
				TextRenderer.font.drawText(g, "" + this.stackCount, x + 13 - 3, (y + 13) - TextRenderer.font.height(), 1, drawNum);
			}
		}
		if (this.marked == (byte) 1) {
			g.drawImage(GameScreen3.coinImage, x - 13, y + 6, 0);
		}
		byte tempId = this.frame;
		// Rank 0 uses drawOrb with 24, any other rank uses drawOrbShadow with 22, both one pixel
		// below y.
		if (this.rank == (byte) 0) {
			shadowSprite.drawOrb(x, y + 1, tempId, 24, g, 1);
		} else {
			shadowSprite.drawOrbShadow(x, y + 1, tempId, 22, g, 1);
		}
	}
	
	/**
	 * Variant without rank background or orb; the count text is placed using
	 * Fonts.mainFont.ascent.
	 */
	public final void drawMini(ScaledGraphics g, int x, int y) {
		ImageHolder baseImg = ImageCache.getImage((short) (this.iconId + Rand.offset));
		if (baseImg == null || baseImg.image == null) {
			g.drawRegion(GameScreen3.highlightImage, 0, Game.tick % 12 * Layout.iconWidth, Layout.iconHeight, Layout.iconWidth, 0, x + 5, y + 5, 0);
		} else {
			g.drawImage(baseImg.image, x + 5, y + 3, 0);
			if (this.stackCount > 1) {
				TextRenderer.font.drawText(g, "" + this.stackCount, (x + 20) + 3, (y + 20) - Fonts.mainFont.ascent, 1, false);
			}
		}
		if (this.marked == (byte) 1) {
			g.drawImage(GameScreen3.coinImage, x - 13, y + 6, 0);
		}
	}
	
	/**
	 * Reads 19-pixel rows of color1Image, so rank 2 reads from y 19. It places the coin at x + 15,
	 * y + 15 instead of left of the icon.
	 */
	public final void drawBadge(ScaledGraphics g, int x, int y) {
		int ii = -1;
		if (this.rank == (byte) 0) {
			ii = -1;
		} else if (this.rank == (byte) 1) {
			ii = 0;
		} else if (this.rank == (byte) 2) {
			ii = 1;
		} else if (this.rank == (byte) 3) {
			ii = 2;
		} else if (this.rank == (byte) 4) {
			ii = 3;
		} else if (this.rank == (byte) 5) {
			ii = 4;
		}
		if (ii >= 0) {
			g.drawRegion(GameScreen3.color1Image, 0, ii * 19, 20, 19, 0, x + 3, y + 3, 0);
		}
		ImageHolder baseImg = ImageCache.getImage((short) (this.iconId + Rand.offset));
		if (baseImg == null || baseImg.image == null) {
			g.drawRegion(GameScreen3.highlightImage, 0, Game.tick % 12 * Layout.iconWidth, Layout.iconHeight, Layout.iconWidth, 0, x + 5, y + 5, 0);
		} else {
			g.drawImage(baseImg.image, x + 5, y + 4, 0);
		}
		if (this.marked == (byte) 1) {
			g.drawImage(GameScreen3.coinImage, x + 15, y + 15, 0);
		}
	}
	
	/**
	 * Same background and placeholder as drawBadge; only the icon's y offset and the coin position
	 * differ.
	 */
	public final void drawPlain(ScaledGraphics g, int x, int y) {
		int ii = -1;
		if (this.rank == (byte) 0) {
			ii = -1;
		} else if (this.rank == (byte) 1) {
			ii = 0;
		} else if (this.rank == (byte) 2) {
			ii = 1;
		} else if (this.rank == (byte) 3) {
			ii = 2;
		} else if (this.rank == (byte) 4) {
			ii = 3;
		} else if (this.rank == (byte) 5) {
			ii = 4;
		}
		if (ii >= 0) {
			g.drawRegion(GameScreen3.color1Image, 0, ii * 19, 20, 19, 0, x + 3, y + 3, 0);
		}
		ImageHolder baseImg = ImageCache.getImage((short) (this.iconId + Rand.offset));
		if (baseImg == null || baseImg.image == null) {
			g.drawRegion(GameScreen3.highlightImage, 0, Game.tick % 12 * Layout.iconWidth, Layout.iconHeight, Layout.iconWidth, 0, x + 5, y + 5, 0);
		} else {
			g.drawImage(baseImg.image, x + 5, y + 3, 0);
		}
		if (this.marked == (byte) 1) {
			g.drawImage(GameScreen3.coinImage, x - 13, y + 6, 0);
		}
	}
	
	public final void drawCentered(ScaledGraphics g, int x, int y) {
		int ii = -1;
		if (this.rank == (byte) 0) {
			ii = -1;
		} else if (this.rank == (byte) 1) {
			ii = 0;
		} else if (this.rank == (byte) 2) {
			ii = 1;
		} else if (this.rank == (byte) 3) {
			ii = 2;
		} else if (this.rank == (byte) 4) {
			ii = 3;
		} else if (this.rank == (byte) 5) {
			ii = 4;
		}
		if (ii >= 0) {
			g.drawRegion(GameScreen3.color1Image, 0, ii * 19, 20, 19, 0, x, y - 1, 3);
		}
		ImageHolder baseImg = ImageCache.getImage((short) (this.iconId + Rand.offset));
		if (baseImg == null || baseImg.image == null) {
			g.drawRegion(GameScreen3.highlightImage, 0, Game.tick % 12 * Layout.iconWidth, Layout.iconHeight, Layout.iconWidth, 0, x, y, 3);
		} else {
			g.drawImage(baseImg.image, x, y, 3);
		}
		if (this.marked == (byte) 1) {
			g.drawImage(GameScreen3.coinImage, (x - 13) + 3, (y + 6) - 3, 0);
		}
		byte tempId = this.frame;
		// The orb offset is 21, or 20 when Clock.altFont is set.
		int off = 21;
		if (Clock.altFont) {
			off = 20;
		}
		shadowSprite.drawOrb(x, y, tempId, off, g, 1);
	}
	
	/**
	 * Draws the label twice, first in plainFont one pixel right and down, then in the rank font on
	 * top, giving a shadowed label 30 pixels above the position.
	 */
	public final void draw(ScaledGraphics g) {
		Fonts frt = Fonts.plainFont;
		frt.drawText(g, this.label, this.posX + 1, (this.posY - 30) + 1, 2, false);
		frt = getRankSprite(this.rank);
		frt.drawText(g, this.label, this.posX, this.posY - 30, 2, false);
		ImageHolder baseImg = ImageCache.getImage((short) (this.iconId + Rand.offset));
		if (baseImg == null || baseImg.image == null) {
			g.drawRegion(GameScreen3.highlightImage, 0, Game.tick % 12 * Layout.iconWidth, Layout.iconHeight, Layout.iconWidth, 0, this.posX, this.posY, 3);
		} else {
			g.drawImage(baseImg.image, this.posX, this.posY, 3);
		}
	}
	
	public final void update() {
		// Expiry does not return, so an expired object still takes this tick's movement step.
		if (this.expireTime - Clock.nowMillis() <= 0) {
			// The screen's selection is cleared so that it does not keep pointing at a finished
			// object.
			if (Game.currentScreen.selectedUnit != null && Game.currentScreen.selectedUnit.equals(this)) {
				Game.currentScreen.selectedUnit = null;
			}
			this.finished = true;
		}
		if (this.moving) {
			byte b = (byte) 0;
			byte b2 = (byte) 0;
			int x = Game.distance(this.posX - this.targetX);
			int y = Game.distance(this.posY - this.targetY);
			// the farther from the target, the larger the step
			int speedSum = this.speed;
			// Example: with speed 15 and axis distances 80 and 10, 80 exceeds 70, so the step is
			// 18; y snaps to its target because 10 < 18, while x keeps moving.
			if (x > 100 || y > 100) {
				speedSum = this.speed + 4;
			} else if (x > 70 || y > 70) {
				speedSum = this.speed + 3;
			} else if (x > 50 || y > 50) {
				speedSum = this.speed + 2;
			} else if (x > 30 || y > 30) {
				speedSum = this.speed + 1;
			}
			// An axis closer than one step snaps to its target; finished is set only when both
			// axes snapped in this call.
			if (x < speedSum) {
				this.posX = this.targetX;
				b = (byte) 1;
			}
			if (y < speedSum) {
				this.posY = this.targetY;
				b2 = (byte) 1;
			}
			if (!(b == (byte) 0 || b2 == (byte) 0)) {
				if (Game.currentScreen.selectedUnit != null && Game.currentScreen.selectedUnit.equals(this)) {
					Game.currentScreen.selectedUnit = null;
				}
				this.finished = true;
			}
			// A snapped axis already equals its target and so takes no further step.
			if (this.posX < this.targetX) {
				this.posX += speedSum;
			} else if (this.posX > this.targetX) {
				this.posX -= speedSum;
			}
			if (this.posY > this.targetY) {
				this.posY -= speedSum;
				return;
			} else if (this.posY < this.targetY) {
				this.posY += speedSum;
				return;
			} else {
				return;
			}
		}
	}
	
	public final void onMessage(String s) {
		this.label = s;
	}
	
	/**
	 * True only when the inherited kind equals 4.
	 */
	public final boolean isDead2() {
		if (this.kind == 4) {
			return true;
		}
		return false;
	}
	
	public final int getTargetId() {
		return -1;
	}
	
	/**
	 * Reports level as the kind value.
	 */
	public final int getKind() {
		return this.level;
	}
	
	public final String getName() {
		return this.label;
	}
	
	/**
	 * Ranks 0 to 7 each pick a font; any other value falls back to defaultFont.
	 */
	public static Fonts getRankSprite(int _rank) {
		Fonts fnt = Fonts.defaultFont;
		if (_rank == 0) {
			fnt = Fonts.defaultFont;
		} else if (_rank == 1) {
			fnt = Fonts.tiny;
		} else if (_rank == 2) {
			fnt = Fonts.small;
		} else if (_rank == 3) {
			fnt = Fonts.medium;
		} else if (_rank == 4) {
			fnt = Fonts.large;
		} else if (_rank == 5) {
			fnt = Fonts.bold;
		} else if (_rank == 6) {
			fnt = Fonts.italic;
		} else if (_rank == 7) {
			fnt = Fonts.title;
		}
		return fnt;
	}
	
	/**
	 * Header counterpart of getRankSprite; rank 7 shares Fonts.title with it, and other values
	 * fall back to headerFont.
	 */
	public static Fonts getStatusSprite(int _rank) {
		Fonts fnt = Fonts.headerFont;
		if (_rank == 0) {
			fnt = Fonts.headerFont;
		} else if (_rank == 1) {
			fnt = Fonts.headerTiny;
		} else if (_rank == 2) {
			fnt = Fonts.headerSmall;
		} else if (_rank == 3) {
			fnt = Fonts.headerMedium;
		} else if (_rank == 4) {
			fnt = Fonts.headerLarge;
		} else if (_rank == 5) {
			fnt = Fonts.headerBold;
		} else if (_rank == 6) {
			fnt = Fonts.headerItalic;
		} else if (_rank == 7) {
			fnt = Fonts.title;
		}
		return fnt;
	}
	
	/**
	 * After this, drawIcon and drawCentered need shadowSprite set again, and quantity lines in
	 * buildTooltip need titles.
	 */
	public static void clears() {
		idleFrame = (byte) 0;
		walkFrame = (byte) 0;
		titles = null;
		shadowSprite = null;
	}
	
}
