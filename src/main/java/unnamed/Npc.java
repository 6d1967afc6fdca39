/*
 * A named map character. Its sprite bytes become MonsterInfo frames on the first render and are
 * then dropped, and update animates only once those frames exist. After a random delay, update
 * plays the active animation, returns to idle at its end and schedules the next action. render
 * draws the name, a bobbing marker chosen by resolveSlotType and the current frame, and getTeam
 * maps the same slot type to a team number.
 */
package unnamed;

public final class Npc extends BattleUnit {
	public short offsetX;
	public short offsetY;
	public String name;
	public short spriteId;
	public short labelOffsetY;
	public short heightCache;
	public String firstName;
	public String lastName;
	public short imageId;
	public byte[] spriteBytes;
	public MonsterInfo frames;
	public byte idleFrame;
	public byte activeFrame;
	public byte animState;
	public long nextActionTime;
	public byte actionDelay;
	public int cooldown;
	public byte alignment;
	public byte currentFrame;
	public byte frameCounter;

	public Npc() {
		super();
		this.labelOffsetY = 0;
		this.heightCache = 0;
		this.idleFrame = 0;
		this.activeFrame = 2;
		this.cooldown = 0;
		this.alignment = 0;
	}

	public Npc(int kind, int x, int y, String name, int spriteId, byte[] sprite, short imageId) {
		super();
		this.labelOffsetY = 0;
		this.heightCache = 0;
		this.idleFrame = 0;
		this.activeFrame = 2;
		this.cooldown = 0;
		this.alignment = 0;
		this.kind = (short) kind;
		this.x = (short) x;
		this.y = (short) y;
		this.name = name;
		this.state = 2;
		this.spriteId = (short) spriteId;
		this.spriteBytes = sprite;
		this.imageId = imageId;
		this.heightCache = 30;
		// -1 tells render to take the label offset from the frame height the first time it draws.
		this.labelOffsetY = -1;
		this.animState = 0;

		this.actionDelay = (byte) RandomGenerator.nextIntInRange(5, 10);
		// actionDelay is drawn from 5 to 10; for example, a delay of 7 schedules the first action
		// at now + 7000.
		this.nextActionTime = GameUtil.now() + actionDelay * 1000;
	}

	public final void set(int kind, int x, int y, String name, int spriteId, byte[] sprite, short imageId) {
		// Clearing frames makes the next render rebuild them from the new sprite bytes, so a
		// reused Npc draws its new sprite.
		this.frames = null;
		this.spriteBytes = null;
		this.kind = (short) kind;
		this.x = (short) x;
		this.y = (short) y;
		this.name = name;
		this.state = 2;
		this.spriteId = (short) spriteId;
		this.spriteBytes = sprite;
		this.imageId = imageId;
		this.heightCache = 30;
		this.labelOffsetY = -1;
		this.animState = 0;

		this.actionDelay = (byte) RandomGenerator.nextIntInRange(5, 10);
		this.nextActionTime = GameUtil.now() + actionDelay * 1000;
	}

	public final void setNames(String firstName, String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final String getLastName() {
		return lastName;
	}

	public final short getImageId() {
		return this.imageId;
	}

	public final int getKind() {
		return kind;
	}

	public final void render(GameGraphics g) {

		ObjectList list = new ObjectList();
		// The first call only builds the frames and releases the bytes. The list stays empty, so
		// nothing is drawn until the next call.
		if (this.frames == null) {
			this.frames = new MonsterInfo(this.spriteBytes, spriteId);
			this.spriteBytes = null;
		} else {
			list.add(this.frames);
		}
		if (list.size() == 0) {
			return;
		}

		MonsterInfo monsterInfo = (MonsterInfo) list.get(0);
		TextFont.shadow.drawText(g, this.name, (this.x + 1), ((this.y + 1) - monsterInfo.height) - 13, 2, false);
		TextFont.normal.drawText(g, this.name, this.x, this.y - monsterInfo.height - 13, 2, false);

		if (this.labelOffsetY == -1) {
			this.labelOffsetY = monsterInfo.height;
		}

		int type;
		// Slot types 0, 1 and 2 pick marker rows at 0, 28 and 56 pixels in backgroundImage. Every
		// fifth frame switches to the second 14-pixel frame, and the marker bobs 0 to 7 pixels, 40
		// above the sprite top. For example, type 1 on frame 10 reads from y 42.
		if ((type = GameScreen.resolveSlotType((int) kind)) != -1) {

			int i = 0;
			if (type == 1) {
				i = 28;
			}

			if (type == 2) {
				i = 56;
			}

			int j = MainCanvas.frameCounter % 5 == 0 ? 1 : 0;
			g.drawRegion(GameScreen.backgroundImage, 0, i + j * 14, 12, 14, 0, this.x,
					(this.y - monsterInfo.height - 40) + (MainCanvas.frameCounter % 8), 3);
		}
		if (monsterInfo != null) {
			if (this.heightCache == 0 || this.labelOffsetY == 0) {
				this.heightCache = monsterInfo.width;
				this.labelOffsetY = monsterInfo.height;
			}

			ImageSlot slot;
			// The frame is drawn only once IconRegistry holds a loaded image for the sprite.
			if ((slot = IconRegistry.getIcon(this.spriteId)) != null && slot.image != null) {
				monsterInfo.drawFrame(g, monsterInfo.getFrame(this.currentFrame, this.animState, 0), this.x,
						this.y, this.alignment, slot.image);
			}
		}

		super.render(g);
	}

	public final boolean isSolid() {
		return true;
	}

	public final void update() {
		// Switches to the active animation only from idle, and only once the scheduled time has
		// passed.
		if (this.nextActionTime - (GameUtil.now()) <= 0L && this.animState == this.idleFrame) {
			this.animState = this.activeFrame;

		}

		Object placeholder = null;
		ObjectList temp = new ObjectList();

		if (this.frames != null) {
			temp.add(this.frames);
		}

		if (temp.size() > 0) {

			MonsterInfo monsterInfo = (MonsterInfo) temp.get(0);

			this.frameCounter++;
			DataBlob roleFrame;
			// A state with no animation falls back to animation 0 and idle.
			if ((roleFrame = monsterInfo.getAnimation(this.animState, 0)) == null) {

				roleFrame = monsterInfo.getAnimation(0, 0);
				this.animState = this.idleFrame;
			}

			// The counter is raised before this test. With 4 frames it runs 1 to 4, showing frames
			// 1, 2, 3, 0, and reaching 5 resets it to 0. When an active animation ends, the Npc
			// returns to idle and the next action is scheduled.
			if (this.frameCounter > roleFrame.data.length) {
				this.frameCounter = 0;
				if (this.animState == this.activeFrame) {
					this.animState = this.idleFrame;
					this.nextActionTime = GameUtil.now() + actionDelay * 1000;
				}
			}

			this.currentFrame = (byte) (this.frameCounter % roleFrame.data.length);

		}
		if (this.bubble != null) {
			// The bubble follows 10 pixels above the label offset and is dropped once it is
			// finished.
			this.bubble.move(this.x,
					(this.y - this.labelOffsetY) - 10);
			if (this.bubble.isFinished()) {
				this.bubble = null;
			}
		}

		if (MainCanvas.gameInstance.playerTile != null) {

			// Within one 16-pixel tile of the player on both axes, cooldown steps 0, -1, -2 and
			// then resets to 0, a three-update cycle.
			if (MathUtil.abs((this.x / 16) - ((int) MainCanvas.gameInstance.playerTile.x / 16)) <= 1
					&& MathUtil.abs((this.y / 16) - ((int) MainCanvas.gameInstance.playerTile.y / 16)) <= 1) {
				if (this.cooldown > -2) {
					this.cooldown -= 1;
					return;
				}
				this.cooldown = 0;
			}
		}
	}

	public final boolean isBlocking() {
		return true;
	}

	public final int getTeam() {
		// Slot types 0, 1 and 2 map to teams 0, 2 and 1; any other value, including -1, gives team
		// -1.
		int i = GameScreen.resolveSlotType((int) this.kind);
		if (i == 0) {
			return 0;
		}
		if (i == 1) {
			return 2;
		}

		if (i == 2) {
			return 1;
		}

		return -1;
	}

	public final int getHalfHeight() {
		return this.labelOffsetY;
	}

	public final int getWidth() {
		return this.heightCache;
	}

	public final String getText() {
		return this.name;
	}

	public final boolean isTypeA() {

		if (kind == 53) {
			return true;
		}
		return false;
	}

	public final boolean isTypeB() {

		if (kind == 54) {
			return true;
		}
		return false;
	}
}
