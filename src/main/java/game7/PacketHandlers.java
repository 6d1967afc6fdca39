/*
 * Turns server packets into client state. Most handlers take a Packet, read its fields in a fixed
 * order through openInput(), and write the results into static holders such as GameCanvas,
 * GameScreen2, ListUtil, BattleScreen, Actor and Collision, or open a screen with them. Nearly
 * every handler wraps its reads in a try block, so a short or malformed packet stops decoding
 * where it failed and keeps whatever was already written. Some trailing fields are optional: each
 * is read in its own try block and falls back to a default when the packet ends early. The
 * instance also acts as an ActionHandler: showConfirm and onNpcDialog build MenuButtons that point
 * back at it, and perform answers their ids using the actionId and actionType that showConfirm
 * saved.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class PacketHandlers implements ActionHandler {

	/**
	 * Id and type of the confirmation dialog now showing. showConfirm sets them, and perform cases
	 * 0 and 1 send them back, so a second showConfirm before the player answers overwrites the
	 * first pair.
	 */
	public short actionId;
	public byte actionType;
	/**
	 * Filled by resetGameState from a byte count followed by that many shorts. It is null before
	 * the first such packet and after clearStatics.
	 */
	public static short[] shortValues;
	/**
	 * Grows only in onImageBytes, and only while Utils.debug is set. Nothing in this class removes
	 * entries; clearStatics nulls the reference.
	 */
	public static ObjectList itemList;

static {
       // Runs once when the class loads, so itemList is a fresh list before any handler can add to
       // it.
       Static.regClass(17);
       initStatics();
}
/**
 * Resets the shared statics. clearStatics nulls itemList, so initStatics has to run again before
 * onImageBytes saves images in debug mode.
 */
public static void initStatics()
{
       shortValues = null;
       itemList = new ObjectList();
}

/**
 * Empty body, so render calls routed to this handler draw nothing.
 */
public final void onRender(final ScaledGraphics g, final int i27, int i, final int i2,
			final Object obj) {
	}

	/**
	 * Nhan thong tin dang nhap
	 */
	public final void onLoginInfo(final Packet p1) {
		// The username is read before the password, and both are stored under their own
		// ResourceLoader keys. If the second read fails, the catch skips both stores,
		// saveCredentials and resetSlots without any trace.
		try {
                             String username = p1.openInput().readUTF();
                             String password = p1.openInput().readUTF();
                             ResourceLoader.store(ResourceLoader.USER_KEY, username);
                             ResourceLoader.store(ResourceLoader.PASS_KEY, password);

                             // Writes the same pair a second time as one combined credential
                             // record, then BattleScreen slots are reset once the login data is in
                             // place.
                             saveCredentials(username, password);
                             BattleScreen.resetSlots();
                } catch (final Exception ex) {
                }
	}

	/**
	 * Builds one binary record: a true flag, then the username and password as writeUTF strings,
	 * each with a two-byte length prefix. For user "ab" and password "c" that is 1 + (2+2) + (2+1)
	 * = 8 bytes. DataOutputStream writes straight through to the byte stream, so the array taken
	 * before close already holds every byte.
	 */
	private static void saveCredentials(final String username, final String pass) {
		final ByteArrayOutputStream bais = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bais);
		try {
			dos.writeBoolean(true);
			dos.writeUTF(username);
			dos.writeUTF(pass);
			ResourceLoader.store(ResourceLoader.CREDENTIAL_FILE, bais.toByteArray());
			dos.close();
		} catch (final Exception ex) {
			// A failure only prints the trace, and no record is stored.
			ex.printStackTrace();
		}
	}

	/**
	 * Each NPC record holds three strings, five shorts, two bytes, a short-prefixed item byte
	 * array, two more shorts and one ignored byte, all read in that order. A known NPC is updated
	 * in place; an unknown one becomes a new Unit4 that joins the board only if its cell is free.
	 */
	public static void addNpcs(final Packet p1) {
		try {
			final byte b = p1.openInput().readByte();
			// The count is a signed byte, so a value of zero or below adds nothing.
			for (int i = 0; i < b; i++) {
				final String npcName = p1.openInput().readUTF();
				final String npcPrompt = p1.openInput().readUTF();
				final String npcLabel = p1.openInput().readUTF();
				final short npcId = p1.openInput().readShort();
				final short posX = p1.openInput().readShort();
				final short posY = p1.openInput().readShort();
				final short direction = p1.openInput().readShort();
				final short speed = p1.openInput().readShort();
				final byte faction = p1.openInput().readByte();
				final byte race = p1.openInput().readByte();
				final short len = p1.openInput().readShort();
				// A negative len makes this allocation throw. The catch then logs it and drops
				// this record and every later record in the batch.
				final byte[] items = new byte[len];
				for (int j = 0; j < len; j++) {
					items[j] = p1.openInput().readByte();
				}
				final short icon = p1.openInput().readShort();
				final short hasNotch = p1.openInput().readShort();
				// This byte is read only to keep the next record aligned and is not used.
				p1.openInput().readByte();
				Unit4 npc = null;

				// Looks up a unit with the same id using lookup type 2, the same value onNpcDialog
				// uses to find NPCs.
				final GameObject unit =
				               GameCanvas.worldScreen.findUnit(npcId, 2);
				if (unit != null) {
					// Known units are reset with the new values, but npc stays null, so they are
					// not added to the board again and their prompt and label texts are not
					// replaced.
					unit.reset(npcId, posX, posY, npcName, icon, items, hasNotch);
				} else {
					npc = new Unit4(npcId, posX, posY, npcName, icon, items, hasNotch);
					npc.setTexts(npcPrompt, npcLabel);
				}

				// Runs for every record, whether the NPC is new or already known.
				Collision.markBlocked(direction, speed, faction, race);
				// A new NPC is dropped if any blocking unit already stands on exactly its
				// coordinates. For example, an NPC at (5,7) is not added when a blocking unit is
				// at (5,7), but one at (5,8) is. Null entries and non-blocking units are skipped.
				for (int j = 0; j < GameCanvas.worldScreen.boardUnits.size(); j++) {
					final GameObject u = (GameObject) GameCanvas.worldScreen.boardUnits.get(j);
					if (u == null || !u.isBlocking()) {
						continue;
					}
					if (posX == u.posX && posY == u.posY) {
						npc = null;
						break;
					}
				}
				// Only a new NPC that survived the cell check is added.
				if (npc != null) {
					GameCanvas.worldScreen.boardUnits.add(npc);
				}
			}
		} catch (final Exception ex) {
			Utils.log("loi ham add npc " + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a menu type, an id, an NPC id and a button count. Each button has a label and a
	 * lifetime in seconds, turned into an absolute expiry: 30 seconds gives Utils.now() + 30000.
	 * Type 0 hands the list to GameCanvas.effects and type 1 to GameCanvas.particles.
	 */
	public static void showTimedMenu(final Packet p1) {
		try {
			final byte type = p1.openInput().readByte();
			final short iD = p1.openInput().readShort();
			final byte iDNPC = p1.openInput().readByte();
			final byte num = p1.openInput().readByte();
			final ObjectList listB = new ObjectList();
			for (int i = 0; i < num; i++) {
				final String name_d = p1.openInput().readUTF();
				final short time_d = p1.openInput().readShort();
				MenuButton b = null;
				// Type 0 buttons go to the effects handler with mode -1, and type 1 buttons go to
				// particles with mode 3. Inside each branch the ternary has a fixed result. Any
				// other type leaves b null.
				if (type == 0) {
					b = new MenuButton(name_d, GameCanvas.effects, (type == 0 ? -1 : 3),
					                   Utils.now() + time_d * 1000);
				}
				if (type == 1) {
					b = new MenuButton(name_d, GameCanvas.particles, (type == 0 ? -1 : 3),
					                   Utils.now() + time_d * 1000);
				}
				// The button is added even when it is null, so the list length always equals num.
				listB.add(b);
			}
			// The title and the overall time come after all the buttons on the wire.
			final String s2 = p1.openInput().readUTF();
			final short time_D = p1.openInput().readShort();
			// The two targets take their arguments in different orders. The type 1 call passes a
			// fixed 5 and does not pass time_D.
			if (type == 0) {
				GameCanvas.effects.openList(listB, iDNPC, iD, s2, time_D);
			}
			if (type == 1) {
				GameCanvas.particles.openList(listB, 5, s2, iDNPC, iD);
			}
		} catch (final Exception e) {
			// Only logs the failure; no menu is opened.
			Utils.log("loi trong ham nhan me nu");
		}
	}

	/**
	 * Hien thi thong bao xac nhan
	 */
	public final void showConfirm(final Packet p1) {
		// Overlays are cleared before reading, so an old dialog is gone even if decoding fails.
		// The Ok and cancel buttons carry ids 0 and 1 and this handler, so the player's choice
		// reaches perform. If the text read fails after the id and type are stored, the saved pair
		// is replaced but no dialog appears.
		try {
			GameCanvas.clearOverlays();
			actionId = p1.openInput().readShort();
			actionType = p1.openInput().readByte();
			GameCanvas.showConfirmDialog(p1.openInput().readUTF(),
			                              new MenuButton("Ok", this, 0),
			                              new MenuButton("Hủy", this, 1));

		} catch (final Exception ex) {}
	}

	/**
	 * Tin nhan he thong
	 */
	public static void onChatMessage(final Packet p1) {
		// An empty message returns before anything is shown. time goes to the notice, and only
		// time == 1 also writes the message into the main menu and the map chat.
		try {
			final String message_S = p1.openInput().readUTF();
			final byte time = p1.openInput().readByte();

			if(message_S.equals("")) return;
			GameCanvas.showNotice(message_S, time);
			if(time != 1) return;
			GameCanvas.mainMenu.addLine(Strings.systemName, (byte)0, Strings.systemName + ": " + Strings.systemName , 0);
			// The map chat gets the actual message text, prefixed with the system name.
			GameCanvas.gameMap.addChat(Strings.systemName,Strings.systemName + ": ", message_S, (byte)1,false);
		} catch (final Exception ex) {}
	}

	/**
	 * Reads a packet type, a menu size, a title, then option labels paired with byte widths, and
	 * finally two strings. It fills and opens the info screen and moves world focus to index 0.
	 */
	public static void showAuthDialog(final Packet p1) {
		try {
			GameCanvas.clearOverlays();
			final short typePack = p1.openInput().readShort();
			final byte sizeMenu = p1.openInput().readByte();
			final String titleDialog = p1.openInput().readUTF();
			final byte sizeOption = p1.openInput().readByte();
			final String[] menus = new String[sizeOption];
			final byte[] widths = new byte[sizeOption];
			// menus[i] and widths[i] are filled together, so both arrays stay the same length. A
			// negative sizeOption throws at the allocation above.
			for (short i = 0; i < sizeOption; i++) {
				menus[i] = p1.openInput().readUTF();
				widths[i] = p1.openInput().readByte();
			}
			final String text = p1.openInput().readUTF();
			final String Db = p1.openInput().readUTF();
			GameCanvas.infoScreen.showAuthContent(menus, titleDialog, widths, false,
			                                       sizeMenu, typePack, text, Db);
			// Opened only after showAuthContent has received every decoded field.
			GameCanvas.infoScreen.open();
			GameCanvas.worldScreen.focusIndex = 0;
			System.out.println("HIEN LEN NOI DUNG XAC THUC");
		} catch (final Exception ex) {}
	}

	/**
	 * Reads all six fields before branching, so the whole packet is consumed whatever typeMove is.
	 * typeMove 0 sets the player's job and four skill ids, in the order they arrived. typeMove 1
	 * activates the tab menu. Any other value changes nothing.
	 */
	public static void applyPosition(final Packet p1) {
		try {
			final byte list = p1.openInput().readByte();
			final short posX = p1.openInput().readShort();
			final short posY = p1.openInput().readShort();
			final short b1 = p1.openInput().readShort();
			final short b2 = p1.openInput().readShort();
			final byte typeMove = p1.openInput().readByte();
			if (typeMove == 0) {
				GameScreen2.player.jobType = list;

				GameScreen2.player.setSkillIds(new short[] {
				                                     posX, posY, b1, b2
				                             });
			}
			if (typeMove == 1) {
				TabMenu.getInstance().activate();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reset below sits outside the try, so it runs even when reading shortValues fails
	 * part-way. In that case shortValues holds the array allocated so far, with unread slots left
	 * at zero.
	 */
	public static void resetGameState(final Packet p1) {
		try {
			final byte size = p1.openInput().readByte();
			shortValues = new short[size];
			for (int i = 0; i < shortValues.length; i++) {
				shortValues[i] = p1.openInput().readShort();
			}
		} catch (final Exception ex) {}

		// A new ScreenManager is attached to the world screen and left with running false.
		// onEnterMap later attaches its own manager and only sets it running after the map has
		// loaded.
		final ScreenManager screenManager = new ScreenManager();
		screenManager.attach(GameCanvas.worldScreen);
		screenManager.running = false;

		// From here to the chat target this clears the same world state that onEnterMap clears
		// before loading a map.
		Collision.reset();

		GameScreen2.commander = null;
		GameScreen2.allowOwnerAction = false;
		BattleScreen.enabled = false;
		if (GameScreen2.buildings != null) {
			GameScreen2.buildings.clear();
		}
		GameCanvas.clearKeysHeld();
		LevelDef.cache.clear();
		GameCanvas.overlay = null;
		if (GameCanvas.worldScreen.boardUnits != null) {
			GameCanvas.worldScreen.boardUnits.clear();
		}
		if (EffectManager.frontList != null) {
			EffectManager.frontList.clear();
		}
		if (EffectManager.backList != null) {
			EffectManager.backList.clear();
		}
		GameScreen2.chatTarget = "";
		GameCanvas.worldScreen.focusObject = null;
		// Unlike onEnterMap, which only calls DataCache.reset, this also empties the effect and
		// image tables. Images cached for the old session are therefore fetched again.
		DataCache.reset();
		DataCache.effectTable.clear();
		DataCache.imageTable.clear();
        // Effect frames and bullets are cleared only here, not on map entry.
        GameScreen2.effectFrames = null;
        LevelDef.cache.clear();
        GameScreen2.bulletsList.clear();
	}

	/**
	 * Loads a map in one pass. It clears world state, reads the player's tile position, the map id
	 * and config, the exits, flags and embedded images, turns the player away from the nearest
	 * exit when arriving from another map, and finally reads the optional region and cloud fields.
	 * The read order has to match the packet layout exactly.
	 */
	public static void onEnterMap(final Packet p1) {
		try {
			// Region and clouds are switched off first, so they stay off if any later read fails.
			GameCanvas.worldScreen.regionId = -1;
			GameCanvas.worldScreen.cloudsEnabled = false;
			GameCanvas.worldScreen.clouds.clear();
			GameScreen2.effectList.clear();

			GameCanvas.worldScreen.extraUnits.clear();
			GameScreen2.currentMap = null;
			GameCanvas.closeMenus();

			final ScreenManager screenManager = new ScreenManager();
			screenManager.attach(GameCanvas.worldScreen);

			Collision.reset();

			GameScreen2.commander = null;
			GameScreen2.allowOwnerAction = false;
			BattleScreen.enabled = false;
			if (GameScreen2.buildings != null) {
				GameScreen2.buildings.clear();
			}
			GameCanvas.clearKeysHeld();
			LevelDef.cache.clear();
			GameCanvas.overlay = null;
			if (GameCanvas.worldScreen.boardUnits != null) {
				GameCanvas.worldScreen.boardUnits.clear();
			}
			if (EffectManager.frontList != null) {
				EffectManager.frontList.clear();
			}
			if (EffectManager.backList != null) {
				EffectManager.backList.clear();
			}
			GameScreen2.chatTarget = "";
			GameCanvas.worldScreen.focusObject = null;

			// A short that this handler reads but does not use.
			p1.openInput().readShort();

			// Tile coordinates arrive as unsigned bytes and are multiplied by 16 to get pixels:
			// tile 10 becomes 160 and tile 255 becomes 4080. lastX and lastY are set to the same
			// values so nothing interpolates from the old map's position.
			GameScreen2.player.posX = (short) (p1.openInput().readUnsignedByte() * 16);
			GameScreen2.player.posY = (short) (p1.openInput().readUnsignedByte() * 16);
			GameScreen2.player.lastX = GameScreen2.player.posX;
			GameScreen2.player.lastY = GameScreen2.player.posY;
			GameCanvas.worldScreen.autoMove = false;
			GameScreen2.player.dirty = true;

			final short mapId = p1.openInput().readShort();
			GameScreen2.chatTarget = p1.openInput().readUTF();
			// A length of zero or less leaves mapData null, and applyConfig receives null.
			final short mapDataLen = p1.openInput().readShort();
			byte[] mapData = null;
			if (mapDataLen > 0) {
				mapData = new byte[mapDataLen];
				p1.openInput().read(mapData);
			}

			Collision.applyConfig(mapId, mapData);
			GameScreen2.stages = null;
			// Stages are the map's exits. Each one has a position and a label, and the position
			// decides its side, frame and label offset.
			GameScreen2.stages = new HitEffect[p1.openInput().readByte()];
			for (int i = 0; i < GameScreen2.stages.length; i++) {
				final HitEffect hp = new HitEffect();

				hp.offsetX= p1.openInput().readShort();
				hp.offsetY = p1.openInput().readShort();

				// Exits strictly between y = 100 and the map height minus 100 are sorted by which
				// half of the width they fall in. For a 40×30 tile map (640×480 pixels), (100,200)
				// is on the left: frame 0, drawn at (92,182), spacingX -1. (500,200) is on the
				// right: frame 1, drawn at (508,182). Exits outside that band fall through to the
				// top or bottom cases.
				if (hp.offsetX <= (Collision.mapWidth * 16) / 2 && hp.offsetY > 100
				    && hp.offsetY < Collision.mapHeight * 16 - 100) {
					hp.frameIndex = 0;
					hp.drawX = hp.offsetX - 8;
					hp.drawY = hp.offsetY - 18;
					hp.colorIndex = 0;
					hp.spacingX = -1;
				} else if (hp.offsetX > (Collision.mapWidth * 16) / 2
				           && hp.offsetY > 100
				           && hp.offsetY < Collision.mapHeight * 16 - 100) {
					hp.frameIndex = 1;
					hp.colorIndex = 1;
					hp.drawX = hp.offsetX + 8;
					hp.drawY = hp.offsetY - 18;
					hp.spacingX = 1;
				} else if (hp.offsetY < (Collision.mapHeight * 16) / 2) {
					// For a top exit, offsetY is raised by 10 and drawY adds the 10 back, so the
					// label stays at the received y. For example, (300,50) ends with offsetY 40
					// and drawY 50.
					hp.offsetY -= 10;
					hp.frameIndex = 2;
					hp.colorIndex = 2;
					hp.drawX = hp.offsetX;
					hp.drawY = hp.offsetY + 10;
					hp.spacingY = -1;
				} else {
					// Bottom exits, such as (300,450) on a 480-pixel-high map, use frame 3 with
					// the label 20 pixels above the exit.
					hp.frameIndex = 3;
					hp.colorIndex = 2;
					hp.drawX = hp.offsetX;
					hp.drawY = hp.offsetY - 20;
					hp.spacingY = 1;
				}
				// The label follows each exit's coordinates on the wire.
				hp.label = p1.openInput().readUTF();
				GameScreen2.stages[i] = hp;
			}

			Collision.flagEnabled = p1.openInput().readBoolean();
			// An unsigned byte, so levelCap ranges from 0 to 255.
			GameScreen2.levelCap = p1.openInput().readUnsignedByte();

			// The cache is reset before the embedded images are stored. Each record is an id, a
			// length and the bytes. A length of zero or less stores nothing and consumes no data
			// bytes.
			DataCache.reset();
			final byte imgSize = p1.openInput().readByte();
			for (int i = 0; i < imgSize; i++) {
				final short resID = p1.openInput().readShort();
				final short imgSize2 = p1.openInput().readShort();
				if (imgSize2 > 0) {
					final byte[] buffer = new byte[imgSize2];
					p1.openInput().read(buffer);
					DataCache.storeImage(resID, buffer);
				}
			}
			// the weather value is consumed but the current weather is kept
			final byte tmp = Collision.weather;
			Collision.weather = p1.openInput().readByte();

			Collision.weather = tmp;
			// Touch input is unlocked and the player is reset, then added back to boardUnits,
			// which were cleared earlier in this method.
			GameCanvas.worldScreen.touchLocked = false;
			GameScreen2.player.resetState();
			GameScreen2.player.setAction(0);
			GameScreen2.player.lockTarget = null;
			GameCanvas.worldScreen.boardUnits.add(GameScreen2.player);

			// face away from the nearest map exit
			int minIndex = 0;
			// Only runs when exits exist, owner actions are off, and menuIndex holds a previous
			// map id different from the new one. On a first entry (menuIndex -1) or on re-entering
			// the same map, the player's facing is left alone.
			if (GameScreen2.stages != null && GameScreen2.stages.length > 0
			    && !GameScreen2.allowOwnerAction && GameScreen2.menuIndex != -1
			    && GameScreen2.menuIndex != Collision.mapId) {
				// A linear search for the nearest exit. The comparison is strict, so when two
				// exits are equally close the one listed first wins.
				int distanceMin = 10000000;
				for (int o = 0; o < GameScreen2.stages.length; o++) {
					if (Distance.between(GameScreen2.player.posX, GameScreen2.player.posY,
					               GameScreen2.stages[o].offsetX, GameScreen2.stages[o].offsetY) < distanceMin) {
						distanceMin = Distance.between(GameScreen2.player.posX, GameScreen2.player.posY,
						              GameScreen2.stages[o].offsetX, GameScreen2.stages[o].offsetY);
						minIndex = o;
					}
				}

				// Frame 0 gives type 3, frame 1 gives 2, frame 2 gives 0, and frame 3 gives 1. For
				// example, if the nearest exit is on the left half (frame 0), the player's type
				// becomes 3.
				final int m = GameScreen2.stages[minIndex].frameIndex;
				if (m == 0) {
					GameScreen2.player.type = 3;
				} else if (m == 1) {
					GameScreen2.player.type = 2;
				} else if (m == 2) {
					GameScreen2.player.type = 0;
				} else {
					GameScreen2.player.type = 1;
				}
			}
			// Records this map id, so the next entry can tell whether the player came from a
			// different map.
			GameScreen2.menuIndex = Collision.mapId;

			// The world screen manager starts running only after the player and map are fully set
			// up.
			screenManager.running = true;
			GameScreen2.player.loaded = true;
			// Region id and clouds are optional trailing fields. If the packet ends first, they
			// reset to -1 and false, and no clouds are spawned.
			try {
				GameCanvas.worldScreen.regionId = p1.openInput().readInt();
				GameCanvas.worldScreen.cloudsEnabled = p1.openInput().readBoolean();
			} catch (final Exception za) {
				GameCanvas.worldScreen.regionId = -1;
				GameCanvas.worldScreen.cloudsEnabled = false;
			}
			if (GameCanvas.worldScreen.cloudsEnabled) {
				GameCanvas.worldScreen.spawnClouds();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the lookup type, template, id, position, faction and team. A unit that already exists
	 * is moved, gets the new faction, and the handler returns before the add and focus steps. An
	 * unknown unit is created through GameScreen2.createUnit and added.
	 */
	public static void onObjectSpawn(final Packet p1) {
		try {
			final byte aid = p1.openInput().readByte();
			final short templateId = p1.openInput().readShort();
			final short id = p1.openInput().readShort();
			final short posX = p1.openInput().readShort();
			final short posY = p1.openInput().readShort();
			final byte faction = p1.openInput().readByte();
			final byte team = p1.openInput().readByte();
			GameObject u = GameCanvas.worldScreen.findUnit(id, aid);

			if (u != null) {
				// Moving the player this way also clears its lock target.
				if (u.equals(GameScreen2.player)) {
					GameScreen2.player.lockTarget = null;
				}
				u.setPosition(posX, posY);
				u.setKind(faction);
				return;
			} else {
				u = GameScreen2.createUnit(aid, templateId, id, posX, posY, faction);
				// Only created units with direction above 2 get the team state, and only they have
				// a trailing name on the wire, which is read into the MapActor.
				if (u != null && u.direction > 2) {
					u.setState(team);
					((MapActor) u).name = p1.openInput().readUTF();
				}
			}
			if (u != null) {
				GameCanvas.worldScreen.boardUnits.add(u);
			}
			// A new unit with template 88 and lookup type 1 becomes both cursorObject and
			// focusObject. onObjectDeath clears both again for the same template.
			if(templateId == 88 && u != null && aid == 1){
				GameScreen2.cursorObject = u;
				GameCanvas.worldScreen.focusObject = u;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The attacker is found with lookup type 0. Each target record is an id, a damage value and a
	 * new hp; afflicted keeps one damage per record, while tmp holds only the targets that were
	 * found. The mana and skill id follow the target list on the wire.
	 */
	public static void onDamageNumbers(final Packet p1) {
		try {
			final short iD = p1.openInput().readShort();
			final GameObject u = GameCanvas.worldScreen.findUnit(iD, 0);
			final byte iDitem = p1.openInput().readByte();
			final byte max = p1.openInput().readByte();
			final ObjectList tmp = new ObjectList();
			final int[] afflicted = new int[max];
			for (int i = 0; i < max; i++) {
				final short id_tmp = p1.openInput().readShort();
				final int Dmg = p1.openInput().readInt();
				final int hp_tmp = p1.openInput().readInt();
				final GameObject un = GameCanvas.worldScreen.findMonsterById(id_tmp);
				if (un != null) {
					un.setHp(hp_tmp);
					tmp.add(un);
				}
				afflicted[i] = Dmg;
			}
			final int mp = p1.openInput().readInt();
			final byte skillId = p1.openInput().readByte();

			if (u != null) {
				// speed acts as the server id here (onPlayerLogin stores the player's id in it),
				// so this test separates other attackers from the local player.
				if (u.speed != GameScreen2.player.speed) {
					// Other attackers play their hit through the ItemDef at index iDitem in the
					// table for their type id. A missing table or index throws, and the outer
					// catch ends the handler.
					final ObjectList listF = GameCanvas.worldScreen.itemTableList;
					final ObjectList list_List = (ObjectList) listF.get(u.getTypeId());
					final ItemDef j = (ItemDef) list_List.get(iDitem);
					u.onAttackHit(tmp, j.scale, j.offset, afflicted);
				} else if (u.speed == GameScreen2.player.speed) {
					boolean item = false;
					// When a consumable slot is active, its skillBag entry counts down. For
					// example, id 3 becomes 2; id 1 becomes 0, and then the active item, saved
					// state and slot index are all cleared. This runs even when no target was
					// found.
					if (BattleScreen.savedState != null && BattleScreen.slotIndex != -1) {
						final ActionItem a =
						                       (ActionItem) GameScreen2.player.skillBag.get(BattleScreen.slotIndex);
						if (a != null) {
							a.id--;
							if (a.id <= 0) {
								a.id = 0;
								GameCanvas.worldScreen.activeItemId = -1;
								BattleScreen.savedState = null;
								BattleScreen.slotIndex = -1;
							}
						}
					}
					// If the hit belongs to the player's active skill, the damages go to the skill
					// and it advances. Floating numbers are then shown only once the skill reports
					// that it is done.
					if (GameScreen2.player.activeSkill != null
					    && skillId == GameScreen2.player.activeSkill.skillId) {
						GameScreen2.player.activeSkill.damages = afflicted;
						item = true;
						GameScreen2.player.activeSkill.advance();
						if (GameScreen2.player.activeSkill.isDone()) {
							item = false;
						}
					}
					// With this job type and item index 6, the numbers are shown even during an
					// active skill.
					if (GameScreen2.player.jobType == Actor.JOB_ID && iDitem == 6) {
						item = false;
					}

					if (!item) {
						for (int i = 0; i < tmp.size(); i++) {
							GameObject un1 = (GameObject) tmp.get(i);
							if (un1 != null) {
								GameCanvas.worldScreen.addTextSlot("- " + afflicted[i], 0,un1.posX,
								                             un1.posY - 40, 1, -2);
							}
						}
					}
					// Mana is updated only when at least one target was found on the board.
					if (tmp.size() > 0) {
						GameScreen2.player.mp = mp;

					}
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Follows the same layout as onDamageNumbers, plus the player's hp before the mana. Targets
	 * here are found with findUnit type 0 and made visible. The player branch runs only when at
	 * least one target was found, and it has no consumable countdown.
	 */
	public static void onAttackResult(final Packet p1) {
		try {
			final short iD = p1.openInput().readShort();
			final GameObject u = GameCanvas.worldScreen.findUnit(iD, 0);
			final byte iDitem = p1.openInput().readByte();
			final byte size = p1.openInput().readByte();
			final ObjectList targets = new ObjectList();
			final int[] damageVal= new int[size];
			for (int i = 0; i < size; i++) {
				final short id_tmp = p1.openInput().readShort();
				final int Dmg = p1.openInput().readInt();
				final int hp_tmp = p1.openInput().readInt();
				final GameObject un = GameCanvas.worldScreen.findUnit(id_tmp, 0);
				if (un != null) {
					un.setHp(hp_tmp);
					un.setVisible(true);
					targets.add(un);
				}
				damageVal[i] = Dmg;
			}

			final int hp = p1.openInput().readInt();
			final int mp = p1.openInput().readInt();
			final byte skillId = p1.openInput().readByte();

			if (u != null) {
				if (u.speed != GameScreen2.player.speed) {
					final ObjectList listF = GameCanvas.worldScreen.itemTableList;
					final ObjectList list_List = (ObjectList) listF.get(u.getTypeId());
					final ItemDef j = (ItemDef) list_List.get(iDitem);
					u.onAttackHit(targets, j.scale, j.offset, damageVal);
				} else if (u.speed == GameScreen2.player.speed && targets.size() > 0) {
					GameScreen2.player.hp = hp;
					GameScreen2.player.mp = mp;
					boolean item = false;
					if (GameScreen2.player.activeSkill != null
					    && skillId == GameScreen2.player.activeSkill.skillId) {
						GameScreen2.player.activeSkill.damages = damageVal;
						item = true;
						GameScreen2.player.activeSkill.advance();
						if (GameScreen2.player.activeSkill.isDone()) {
							item = false;
						}
					}

					if (!item) {
						for (int i = 0; i < targets.size(); i++) {
							GameObject un1 = (GameObject) targets.get(i);
							if (un1 != null) {
								GameCanvas.worldScreen.addTextSlot("- " + damageVal[i], 0,  un1.posX,
								                             un1.posY - 40, 1, -2);
							}
						}
					}
				}
			}

		} catch (final Exception e) {}
	}

	/**
	 * loai 1 reports a monster's hit on a list of units, and loai 0 sends the monster home. Any
	 * other loai reads nothing after the id.
	 */
	public static void onAbilityUpdate(final Packet p1) {
		try {
			final byte loai = p1.openInput().readByte();
			final short posID = p1.openInput().readShort();
			if (loai == 1) {
				// An int that this handler reads but does not use.
				p1.openInput().readInt();
				final byte loaiDf = p1.openInput().readByte();
				final byte num = p1.openInput().readByte();
				final ObjectList te = new ObjectList();
				// Slots stay 0 when the damage was zero or less or the target was not found, so
				// monsters get one entry per record.
				final int afflicted [] = new int[num];
				for (int j = 0; j < num; j++) {
					final short te_id = p1.openInput().readShort();
					final int Dmg = p1.openInput().readInt();
					final int te_hp = p1.openInput().readInt();
					final GameObject u = GameCanvas.worldScreen.findUnit(te_id, loaiDf);
					if (u != null) {
						u.setHp(te_hp);
						// A positive hit on the local player starts a bonus timer of 2 with alert
						// kind 2.
						if (u.equals(GameScreen2.player) && Dmg > 0) {
							GameCanvas.worldScreen.bonusTimer = 2;
							GameCanvas.worldScreen.alertKind = 2;
						}
						if (Dmg > 0) {
							afflicted[j] = Dmg;
						}
						te.add(u);
					}
				}
				// The reaction byte is read before the monster lookup, so the packet is consumed
				// even when the monster is gone.
				final byte dupe = p1.openInput().readByte();
				final Monster2 m = GameCanvas.worldScreen.findMonsterById(posID);
				if (m != null) {
					m.setTargets(te);
					m.reactToHit(dupe);
					m.setDamageValues(afflicted);
				}
			}
			if (loai == 0) {
				final Monster2 s2 = GameCanvas.worldScreen.findMonsterById(posID);
				if (s2 != null) {
					s2.returnHome();
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * sa selects the operation: 0 replaces the member list, 1 adds one member, 2 updates one, 3
	 * sets a tile and ticks the list screen, and 4 only syncs. Branches 0, 3 and 4 end with the
	 * same sync fields: a long timestamp, the exp, and one int that is not used.
	 */
	public static void onPlayerData(final Packet pkt) {
		try {
			final byte sa = pkt.openInput().readByte();
			
			if (sa == 0) {
				final short size = pkt.openInput().readShort();
				final ObjectList listTest = new ObjectList();
				for (short i = 0; i < size; i++) {
					// Member record layout: short speed, byte direction, short level, byte rarity,
					// name, byte marked, byte frame, short item id, byte direction2, two booleans,
					// rank and stack ints, then options, then a trailing byte. Branches 1 and 2
					// and onMailReceived read this same layout. The list handlers below use
					// variants with fields reordered, dropped or added.
					final MapActor mo = new MapActor();
					mo.speed = pkt.openInput().readShort();
					mo.direction = pkt.openInput().readByte();
					mo.requiredLevel = pkt.openInput().readShort();
					mo.rarity = pkt.openInput().readByte();
					mo.name = pkt.openInput().readUTF();
					mo.marked = pkt.openInput().readByte();
					mo.frame = pkt.openInput().readByte();
					mo.itemId = pkt.openInput().readShort();
					mo.direction2 = pkt.openInput().readByte();

					mo.visible = pkt.openInput().readBoolean();
					mo.selected = pkt.openInput().readBoolean();
					mo.rank = pkt.openInput().readInt();
					mo.stackCount = pkt.openInput().readInt();
					final byte num = pkt.openInput().readByte();
					for (byte j = 0; j < num; j++) {
						final ActionItem st = new ActionItem();
						// The slot arrives as an unsigned byte (0 to 255), and the cast to short
						// keeps it positive. The byte after it is not used.
						st.slot = (short) pkt.openInput().readUnsignedByte();
						pkt.openInput().readByte();
						st.id = pkt.openInput().readInt();
						st.subId = pkt.openInput().readInt();
						mo.entries.add(st);
					}
					mo.spriteOffsetX = pkt.openInput().readByte();
					listTest.add(mo);
				}

                GameScreen2.player.lastSync = pkt.openInput().readLong();
                GameScreen2.player.exp = pkt.openInput().readInt();
                pkt.openInput().readInt();

				// The new list is passed on only after the sync fields are read, so a failed read
				// leaves the previous members in place.
				Actor.setMembers(listTest);
			} else if (sa == 1) {
				final MapActor mo = new MapActor();
				mo.speed = pkt.openInput().readShort();
				mo.direction = pkt.openInput().readByte();
				mo.requiredLevel = pkt.openInput().readShort();
				mo.rarity = pkt.openInput().readByte();
				mo.name = pkt.openInput().readUTF();
				mo.marked = pkt.openInput().readByte();
				mo.frame = pkt.openInput().readByte();
				mo.itemId = pkt.openInput().readShort();
				mo.direction2 = pkt.openInput().readByte();

				mo.visible = pkt.openInput().readBoolean();
				mo.selected = pkt.openInput().readBoolean();
				mo.rank = pkt.openInput().readInt();
				mo.stackCount = pkt.openInput().readInt();
				final byte num = pkt.openInput().readByte();
				for (byte j = 0; j < num; j++) {
					final ActionItem st = new ActionItem();
					st.slot = (short) pkt.openInput().readUnsignedByte();
					pkt.openInput().readByte();
					st.id = pkt.openInput().readInt();
					st.subId = pkt.openInput().readInt();
					mo.entries.add(st);
				}
				mo.spriteOffsetX = pkt.openInput().readByte();
				Actor.addMember(mo);
			} else if (sa == 2) {
				final MapActor mo = new MapActor();
				mo.speed = pkt.openInput().readShort();
				mo.direction = pkt.openInput().readByte();
				mo.requiredLevel = pkt.openInput().readShort();
				mo.rarity = pkt.openInput().readByte();
				mo.name = pkt.openInput().readUTF();
				mo.marked = pkt.openInput().readByte();
				mo.frame = pkt.openInput().readByte();
				mo.itemId = pkt.openInput().readShort();
				mo.direction2 = pkt.openInput().readByte();

				mo.visible = pkt.openInput().readBoolean();
				mo.selected = pkt.openInput().readBoolean();
				mo.rank = pkt.openInput().readInt();
				mo.stackCount = pkt.openInput().readInt();
				final byte num = pkt.openInput().readByte();
				for (byte j = 0; j < num; j++) {
					final ActionItem st = new ActionItem();
					st.slot = (short) pkt.openInput().readUnsignedByte();
					pkt.openInput().readByte();
					st.id = pkt.openInput().readInt();
					st.subId = pkt.openInput().readInt();
					mo.entries.add(st);
				}
				mo.spriteOffsetX = pkt.openInput().readByte();
				Actor.updateMember(mo);
			} else if (sa == 3) {
				// Java evaluates arguments left to right, so the first byte read becomes setTile's
				// first argument.
				Actor.setTile(pkt.openInput().readByte(), pkt.openInput().readByte());

                GameScreen2.player.lastSync = pkt.openInput().readLong();
                GameScreen2.player.exp = pkt.openInput().readInt();
                pkt.openInput().readInt();

				ListUtil.current().tick();
			} else if (sa == 4) {
				GameScreen2.player.lastSync = pkt.openInput().readLong();
                GameScreen2.player.exp = pkt.openInput().readInt();
                pkt.openInput().readInt();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the first board unit whose speed id and direction both match. aid 1 unlinks it, aid 0
	 * unlocks touch and triggers its touch action, and any other value marks it finished. Only the
	 * first match is affected.
	 */
	public static void onEntityAction(final Packet p1) {
		try {
			final short iD = p1.openInput().readShort();
			final byte aid = p1.openInput().readByte();
			final int num = GameCanvas.worldScreen.boardUnits.size();
			GameObject pvo = null;
			for (int i = 0; i < num; i++) {
				pvo = (GameObject) GameCanvas.worldScreen.boardUnits.get(i);
				if (pvo.speed == iD && pvo.direction == aid) {
					if (aid == 1) {
						pvo.setLinked(null);
						break;
					}
					if (aid == 0) {
						GameCanvas.worldScreen.touchLocked = false;
						pvo.onTouch();
					} else {
						pvo.finished = true;
					}
					break;
				}
			}
		} catch (final Exception w) {
		}
	}

	/**
	 * The fields are read in this exact order. An int between colorMode and effectId is not used.
	 */
	public static void onAddEffect(final Packet p1) {
		try {
			final SkillEffect e = new SkillEffect();
			e.offsetX = p1.openInput().readShort();
			e.offsetY = p1.openInput().readShort();
			e.owner = p1.openInput().readShort();
			e.kind = p1.openInput().readShort();
			e.targets = p1.openInput().readShort();
			e.timerMode = p1.openInput().readInt();
			e.loopMode= p1.openInput().readByte();
			e.colorMode= p1.openInput().readByte();
			p1.openInput().readInt();

			e.effectId = p1.openInput().readInt();
			e.keepAlive = p1.openInput().readBoolean();
			e.repeatable = p1.openInput().readByte();
			e.fadeOut = p1.openInput().readBoolean();
			GameCanvas.worldScreen.addEffect(e);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the local player from the login packet: stats, skill bag, flags, appearance, level
	 * names, attributes, banner, options, titles, quick slots, pet, skin and map state. Active
	 * consumable state is cleared first, because the skill bag it points into is rebuilt below.
	 */
	public static void onPlayerLogin(final Packet p1) {
		try {
			GameCanvas.worldScreen.activeItemId = -1;
			BattleScreen.savedState = null;
			BattleScreen.slotIndex = -1;

			// The player's server id goes into speed, which other handlers compare to recognise
			// the player.
			GameScreen2.player.speed = p1.openInput().readShort();
			((Unit) GameScreen2.player).name = p1.openInput().readUTF();

			ResourceLoader.reset();
            GameScreen2.player.hp = p1.openInput().readInt();
            GameScreen2.player.hpCap = p1.openInput().readInt();
            GameScreen2.player.mp = p1.openInput().readInt();
            GameScreen2.player.count = p1.openInput().readInt();
            GameScreen2.player.jobType = p1.openInput().readByte();
            // The bag is cleared before refilling, so slotIndex values taken below index the new
            // entries.
            GameScreen2.player.skillBag.clear();
			final byte poi = p1.openInput().readByte();
			for (int i = 0; i < poi; i++) {
				final ActionItem item_sk = new ActionItem();
				item_sk.slot = (short) p1.openInput().readUnsignedByte();
				p1.openInput().readByte();
				item_sk.id = p1.openInput().readInt();
				item_sk.subId = p1.openInput().readInt();
				GameScreen2.player.skillBag.add(item_sk);
				// The first entry with a positive id in slot 86, 87 or 88 becomes the active
				// consumable. Its icon is 318, 319 or 320 plus iconBase. For example, if entry 2
				// has slot 87 and id 5, activeItemId becomes 319 + iconBase and slotIndex becomes
				// 2; later entries are ignored.
				if (GameCanvas.worldScreen.activeItemId == -1 && item_sk.id > 0) {
					if (item_sk.slot == 86) {
						GameCanvas.worldScreen.activeItemId = (short) (318 + MathUtil2.iconBase);
						BattleScreen.savedState = item_sk;
						BattleScreen.slotIndex = (short) i;
					} else if (item_sk.slot == 87) {
						GameCanvas.worldScreen.activeItemId = (short) (319 + MathUtil2.iconBase);
						BattleScreen.savedState = item_sk;
						BattleScreen.slotIndex = (short) i;
					} else if (item_sk.slot == 88) {
						GameCanvas.worldScreen.activeItemId = (short) (320 + MathUtil2.iconBase);
						BattleScreen.savedState = item_sk;
						BattleScreen.slotIndex = (short) i;
					}
				}
			}
			final byte flagCount = p1.openInput().readByte();
			// activeCount counts the positive flags. For {0, 2, 1} it is 2.
			Actor.flags = new byte[flagCount];
			Actor.activeCount = 0;
			for (int i = 0; i < flagCount; i++) {
				Actor.flags[i] = p1.openInput().readByte();
				if (Actor.flags[i] > 0) {
					Actor.activeCount++;
				}
			}
			GameScreen2.player.icon = p1.openInput().readShort();
			GameScreen2.player.skin = p1.openInput().readShort();
			final byte sub = p1.openInput().readByte();
			MapActor.levelNames = new String[sub];
			for (int i = 0; i < sub; i++) {
				MapActor.levelNames[i] = p1.openInput().readUTF();
			}
			BattleScreen.energyThreshold = p1.openInput().readByte();
			Actor.strength = p1.openInput().readShort();
			Actor.agility = p1.openInput().readShort();
			Actor.intellect = p1.openInput().readShort();
			Actor.vitality = p1.openInput().readShort();
			Actor.spirit = p1.openInput().readShort();
			Actor.luck = p1.openInput().readShort();
			GameScreen2.player.level = p1.openInput().readShort();
			// The banner arrives as bytes, one at a time. autoPlay is true exactly when a banner
			// was sent, and without one the cursor object is cleared.
			final short filesize = p1.openInput().readShort();
			if (filesize > 0) {
				final byte[] filesize2 = new byte[filesize];
				for (int i = 0; i < filesize; i++) {
					filesize2[i] = p1.openInput().readByte();
				}
				GameScreen2.imgBanner =
				                       Image.createImage(filesize2, 0, (filesize2).length);
			}
			GameScreen2.autoPlay = false;
			if (filesize > 0) {
				GameScreen2.autoPlay = true;
			}
			if (!GameScreen2.autoPlay) {
				GameScreen2.cursorObject = null;
			}
			GameScreen2.alertLevel = 0;
			final byte stance = p1.openInput().readByte();
			GameScreen2.player.stance = stance;

			// Each index sets both option arrays to true. The arrays are sized in onGameConfig, so
			// an index outside them throws and skips the rest of login decoding. Entries not
			// listed keep their previous values.
			final byte flagSk = p1.openInput().readByte();
			for (int i = 0; i < flagSk; i++) {
				final byte num = p1.openInput().readByte();
				OptionFlags.enabledFlags[num] = true;
				OptionFlags.optionChecked[num] = true;
			}

			GameCanvas.currentScreen.setActive(false);
            GameScreen2.player.mode =  p1.openInput().readShort();
            GameScreen2.player.titleId =  p1.openInput().readShort();
            GameScreen2.player.titleType = p1.openInput().readByte();
            GameScreen2.player.titleText =  p1.openInput().readUTF();

			final byte re = p1.openInput().readByte();
			BattleScreen.savedNames = new String[re];
			for (int i = 0; i < re; i++) {
				BattleScreen.savedNames[i] = p1.openInput().readUTF();
			}
			// initSlots runs only once per run of the app, guarded by resetDone.
			if (!MainMenuScreen.resetDone) {
				BattleScreen.initSlots();
				MainMenuScreen.resetDone = true;
			}
			// For quick slot i, a byte of -1 or lower leaves the slot untouched. Otherwise the
			// slot is created if needed, other slots with the same id are released, and the slot
			// is assigned, with the flag true when that buff's status is modeOn.
			final byte lenSlot = p1.openInput().readByte();
			for (int i = 0; i < lenSlot; i++) {
				final byte poi1 = p1.openInput().readByte();
				if (poi1 > -1) {
					if (BattleScreen.slots[i] == null) {
						BattleScreen.slots[i] = new QuickSlot(i);
					}
					BattleScreen.releaseSlotsById(poi1);
					final ItemDef sta = (ItemDef) GameScreen2.buffList.get(poi1);
					boolean m_Tam = false;
					if (sta != null && sta.status == ItemDef.modeOn) {
						m_Tam = true;
					}
					BattleScreen.slots[i].assignItem(poi1, m_Tam);
				}
			}
			RequestSender.getInstance().refresh();

			final short power = p1.openInput().readShort();
			GameScreen2.player.power = power;
			// pvp, pet and skin are optional, each with its own default. If the packet ends after
			// power, pvp becomes false, pet and skin become -1, and the extraData read then
			// throws, skipping applyMapState.
			boolean flagPR;
			try {
				flagPR = p1.openInput().readBoolean();
			} catch (final Exception exa) {
				flagPR = false;
			}
			GameScreen2.player.pvpEnabled = flagPR;
			short petId;
			try {
				petId = p1.openInput().readShort();
			} catch (final Exception exa) {
				petId = -1;
			}
			// Keeps the player's pet in step with petId: creates a Pet if none is linked, changes
			// the sprite if one exists, or removes the linked pet when petId is -1.
			final GameObject pe = GameScreen2.findLinkedObject(GameScreen2.player.speed);
			if (petId != -1) {
				if (pe == null) {
					final Pet pet = new Pet(GameScreen2.player, petId);
					GameCanvas.worldScreen.boardUnits.add(pet);
				} else {
					pe.setSpriteId(petId);
				}
			} else if (pe != null) {
				GameCanvas.worldScreen.boardUnits.remove(pe);
			}
			short skinId;
			try {
				skinId = p1.openInput().readShort();
			} catch (final Exception exa) {
				skinId = -1;
			}
			GameScreen2.player.setSkillSlot(skinId);
			// A byte length followed by that many raw bytes.
			GameScreen2.player.extraData = new byte[p1.openInput().readByte()];
			p1.openInput().read(GameScreen2.player.extraData);

			final byte map = p1.openInput().readByte();
			GameCanvas.worldScreen.applyMapState(map);
		} catch (final Exception e) {
		}
	}

	/**
	 * Applies an update to another character found with lookup type 0. When no such unit exists,
	 * nothing after the id is read.
	 */
	public static void onCharacterUpdate(final Packet p1) {
		try {
			final short pvoId = p1.openInput().readShort();

			final Actor pvo = (Actor) GameCanvas.worldScreen.findUnit(pvoId, 0);
			if (pvo != null) {
				pvo.name = p1.openInput().readUTF();
				pvo.hp = p1.openInput().readInt();
				pvo.hpCap = p1.openInput().readInt();
				pvo.jobType = p1.openInput().readByte();
				// Skill ids are read here but applied only after power, mp and count, which come
				// next on the wire.
				final byte ds = p1.openInput().readByte();
				final short[] dsMask = new short[ds];
				for (int i = 0; i < dsMask.length; i++) {
					dsMask[i] = p1.openInput().readShort();
				}
				pvo.power = p1.openInput().readShort();
				pvo.mp = p1.openInput().readInt();
				pvo.count = p1.openInput().readInt();
				pvo.setSkillIds(dsMask);

				final boolean fl = p1.openInput().readBoolean();
				pvo.visible = fl;
				final byte fo = p1.openInput().readByte();
				final short groupId = p1.openInput().readShort();
				final short iconId = p1.openInput().readShort();
				pvo.busy = p1.openInput().readBoolean();
				pvo.icon = iconId;
				pvo.setGroupId(groupId);
				// A character with a group id is added to extraUnits unless an equal entry is
				// already there.
				if (groupId != -1) {
					boolean dupe = true;
					for (int i = 0; i < GameCanvas.worldScreen.extraUnits.size(); i++) {
						final GameObject ty = (GameObject) GameCanvas.worldScreen.extraUnits.get(i);
						if (ty != null && ty.equals(pvo)) {
							dupe = false;
							break;
						}
					}
					if (dupe) {
						GameCanvas.worldScreen.extraUnits.add(pvo);
					}
				}
				// A group id of -1 removes entries whose speed id matches this character.
				if (groupId == -1 && GameCanvas.worldScreen.extraUnits.size() > 0) {

					for (int i = 0; i < GameCanvas.worldScreen.extraUnits.size(); i++) {
						final GameObject ty = (GameObject) GameCanvas.worldScreen.extraUnits.get(i);
						if (ty != null && ty != null && ty.speed == pvo.speed) {
							GameCanvas.worldScreen.extraUnits.remove(ty);
						}
					}
				}
				// visible is set again to the same value read earlier.
				pvo.rank = fo;
				pvo.visible = fl;
				pvo.stance = p1.openInput().readByte();
				pvo.dirty = true;
				pvo.mode = p1.openInput().readShort();
				pvo.titleId = p1.openInput().readShort();
				pvo.titleType = p1.openInput().readByte();
				pvo.titleText = p1.openInput().readUTF();
				// The optional pvp, pet and skin fields work as in onPlayerLogin: pvp false, pet
				// -1 and skin -1 when absent. The pet is kept in step the same way.
				boolean tr_tn2;
				try {
					tr_tn2 = p1.openInput().readBoolean();
				} catch (final Exception zaa) {
					tr_tn2 = false;
				}
				pvo.pvpEnabled = tr_tn2;

				short petId;
				try {
					petId = p1.openInput().readShort();
				} catch (final Exception exa) {
					petId = -1;
				}
				final GameObject pe = GameScreen2.findLinkedObject(pvo.speed);
				if (petId != -1) {
					if (pe == null) {
						final Pet be = new Pet(pvo, petId);
						GameCanvas.worldScreen.boardUnits.add(be);
					} else {
						pe.setSpriteId(petId);
					}
				} else if (pe != null) {
					GameCanvas.worldScreen.boardUnits.remove(pe);
				}
				short skinId;
				try {
					skinId = p1.openInput().readShort();
				} catch (final Exception exa) {
					skinId = -1;
				}
				pvo.setSkillSlot(skinId);

				// A byte length followed by that many raw bytes.
				pvo.extraData = new byte[p1.openInput().readByte()];
				p1.openInput().read(pvo.extraData);
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Shop id -126 fills GameScreen2.shopItems directly. Any other id builds item pages for the
	 * current list screen. Both paths then read a title and a note; an empty title returns before
	 * shopInfo is renamed.
	 */
	public static void onShopList(final Packet p1) {
		try {
			final short shopId = p1.openInput().readShort();
			final byte shopType = p1.openInput().readByte();
			if (shopId != -126) {
				final String title = p1.openInput().readUTF();
				final String[] tabs;
				// A flag byte of 1 adds Strings.secondTab after the shop title as a second tab.
				if (p1.openInput().readByte() == 1) {
					tabs = new String[] {title, Strings.secondTab};
				} else {
					tabs = new String[] {title};
				}
				final byte pages = p1.openInput().readByte();
				for (int i = 0; i < pages; i++) {
					final short count = p1.openInput().readShort();
					final ObjectList items = new ObjectList();
					for (int j = 0; j < count; j++) {
						// The shop record layout differs from the member layout: the name comes
						// before rarity, and typeIndex sits before the options.
						final MapActor s = new MapActor();
						s.listed = true;
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.name = p1.openInput().readUTF();
						s.rarity = p1.openInput().readByte();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected = p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount = p1.openInput().readInt();
						s.typeIndex = p1.openInput().readByte();
						final byte num = p1.openInput().readByte();
						for (int k = 0; k < num; k++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						s.spriteOffsetX = p1.openInput().readByte();
						items.add(s);
					}
					ListUtil.current().shopItems = items;
					ListUtil.current().attach(GameCanvas.worldScreen);
					ListUtil.current().setTabs(tabs);
					ListUtil.current().tabCount = tabs.length;
					// The cast assumes the current list screen is a ShopScreen whenever compact
					// mode is off.
					if (!GameCanvas.compactMode) {
						((ShopScreen) ListUtil.current()).selection = ListUtil.shopInfo;
					}
					ListUtil.current().shopId = shopId;
					ListUtil.current().shopType = shopType;
				}
			}
			// This path adds the items of every page to one list, after clearing it once.
			if (shopId == -126) {
				GameScreen2.shopItems.clear();
				final byte pages = p1.openInput().readByte();
				GameScreen2.shopId = shopId;
				GameScreen2.shopType = shopType;
				for (int i = 0; i < pages; i++) {
					final short count = p1.openInput().readShort();
					for (int j = 0; j < count; j++) {
						final MapActor s = new MapActor();
						s.listed = true;
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.name = p1.openInput().readUTF();
						s.rarity = p1.openInput().readByte();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected = p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount = p1.openInput().readInt();
						s.typeIndex = p1.openInput().readByte();
						final byte num = p1.openInput().readByte();
						for (int k = 0; k < num; k++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						s.spriteOffsetX = p1.openInput().readByte();
						GameScreen2.shopItems.add(s);
					}
				}
			}
			ListUtil.shopTitle = p1.openInput().readUTF();
			ListUtil.shopNote = p1.openInput().readUTF();
			if (ListUtil.shopTitle.equals("")) {
				return;
			}
			ListUtil.shopInfo.title = ListUtil.shopTitle;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * type 0 is available quests, 1 is active and 2 is finished. Only the chosen list and its id
	 * table are cleared and refilled. The category list is then read and quests are refreshed.
	 * Each record starts with an id, a status and a name.
	 */
	public static void onQuestList(final Packet p1) {
		try {
			final byte type = p1.openInput().readByte();
			final byte count = p1.openInput().readByte();
			if (type == 2) {
				GameScreen2.finishedQuests.clear();
				GameScreen2.finishedQuestIds.clear();
			}
			if (type == 1) {
				GameScreen2.activeQuests.clear();
				GameScreen2.activeQuestIds.clear();
			}
			if (type == 0) {
				GameScreen2.availableQuests.clear();
				GameScreen2.availableQuestIds.clear();
			}
			for (int i = 0; i < count; i++) {
				final short questId = p1.openInput().readShort();
				final Quest quest = new Quest(questId);
				quest.status = p1.openInput().readByte();
				quest.name = p1.openInput().readUTF();
				switch (type) {
					case 0: {
						quest.giverId = p1.openInput().readByte();
						// Each id table maps the giver or target id, as text, to the list type:
						// "0", "1" or "2".
						GameScreen2.availableQuestIds.putByName(quest.giverId + "", "0");
						final String[] steps = TextUtil.split(p1.openInput().readUTF(), ">");
						for (int j = 0; j < steps.length; j++) {
							quest.steps.add(steps[j]);
						}
						quest.kind = p1.openInput().readByte();
						// The trailing byte in available quests is read but not used.
						p1.openInput().readByte();
						GameScreen2.availableQuests.add(quest);
						break;
					}
					case 1: {
						quest.targetId = p1.openInput().readByte();
						GameScreen2.activeQuestIds.putByName(quest.targetId + "", "1");
						final String[] details = TextUtil.split(p1.openInput().readUTF(), ">");
						for (int j = 0; j < details.length; j++) {
							quest.details.add(details[j]);
						}
						quest.description = p1.openInput().readUTF();
						p1.openInput().readUTF();
						GameScreen2.activeQuests.add(quest);
						break;
					}
					// Finished quests carry extra data that is read and discarded. Kinds 2 and 0
					// have a count of three-short groups, kind 4 has two shorts, and other kinds
					// have nothing.
					case 2: {
						quest.kind = p1.openInput().readByte();
						quest.description = p1.openInput().readUTF();
						quest.targetId = p1.openInput().readByte();
						GameScreen2.finishedQuestIds.putByName(quest.targetId + "", "2");
						p1.openInput().readByte();
						p1.openInput().readUTF();
						if (quest.kind == 2) {
							final byte n = p1.openInput().readByte();
							for (int j = 0; j < n; j++) {
								p1.openInput().readShort();
								p1.openInput().readShort();
								p1.openInput().readShort();
							}
						} else if (quest.kind == 0) {
							final byte n = p1.openInput().readByte();
							for (int j = 0; j < n; j++) {
								p1.openInput().readShort();
								p1.openInput().readShort();
								p1.openInput().readShort();
							}
						} else if (quest.kind == 4) {
							p1.openInput().readShort();
							p1.openInput().readShort();
						}
						GameScreen2.finishedQuests.add(quest);
						break;
					}
					default:
						break;
				}
			}
			// The quest screen is shown once, after the active list arrives while a request is
			// pending. Any failure while showing it is ignored, and the pending flag is cleared
			// either way.
			if (type == 1 && GameScreen2.questsPending) {
				try {
					GameCanvas.worldScreen.showQuests();
				} catch (final Exception e) {}
				GameScreen2.questsPending = false;
			}
			// Categories are rebuilt from scratch: names and entry lists are replaced with arrays
			// of the new count.
			final byte categoryCount = p1.openInput().readByte();
			ListUtil.categoryNames = new String[categoryCount];
			ListUtil.categoryEntries = new ObjectList[categoryCount];
			for (int i = 0; i < categoryCount; i++) {
				ListUtil.categoryEntries[i] = new ObjectList();
				ListUtil.categoryNames[i] = p1.openInput().readUTF();
				final byte entryCount = p1.openInput().readByte();
				for (int j = 0; j < entryCount; j++) {
					final CategoryEntry entry = new CategoryEntry();
					entry.title = p1.openInput().readUTF();
					entry.text = p1.openInput().readUTF();
					entry.id = p1.openInput().readShort();
					entry.type = p1.openInput().readByte();
					entry.level = p1.openInput().readByte();
					entry.iconId = p1.openInput().readShort();
					ListUtil.categoryEntries[i].add(entry);
				}
			}
			GameScreen2.refreshQuests();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image id is followed by the rest of the packet, taken as raw image bytes. The bytes are
	 * decoded only if DataCache already holds an entry for that id. A decoded image in the effect
	 * id range also updates the running maximum icon size.
	 */
	public static void onImageBytes(final Packet p1) {
		try {
			final short imageId = p1.openInput().readShort();
			final byte[] data = new byte[p1.openInput().available()];
			p1.openInput().read(data);
			final ImageEntry entry = (ImageEntry) DataCache.imageTable.get("" + imageId);
			// Debug builds keep every received image in itemList, including ones with no cache
			// entry.
			if (Utils.debug) {
				System.out.println("SAVE IMAGE doc tu server: " + imageId);
				itemList.add(new SavedImage(imageId, data));
			}
			if (entry == null) {
				return;
			}
			// loading is cleared before decoding. If createImage throws on bad data, the entry is
			// left not loading and without an image.
			entry.loading = false;
			entry.image = Image.createImage(data, 0, data.length);
			if (entry.image == null || imageId < MathUtil2.effectIdStart || imageId >= MathUtil2.effectIdEnd) {
				return;
			}
			// Running maxima: heights of 20, 32 and then 24 leave maxIconHeight at 32.
			MathUtil2.maxIconHeight = entry.image.getHeight() > MathUtil2.maxIconHeight ? entry.image.getHeight() : MathUtil2.maxIconHeight;
			MathUtil2.maxIconWidth = entry.image.getWidth() > MathUtil2.maxIconWidth ? entry.image.getWidth() : MathUtil2.maxIconWidth;
		} catch (final Exception e) {}
	}

	/**
	 * If the NPC is not found, it returns before the text is read. The text is split into pages on
	 * "\b", page 0 is shown, and its Next button (id 2) carries a DialogInfo with the avatar into
	 * perform.
	 */
	public final void onNpcDialog(final Packet p1) {
		try {
			final byte npcId = p1.openInput().readByte();
			final GameObject npc = GameCanvas.worldScreen.findUnit(npcId, 2);
			if (npc == null) {
				return;
			}
			GameScreen2.dialogPages = TextWrap.split(p1.openInput().readUTF(), "\b");
			GameScreen2.dialogPage = 0;
			final DialogInfo info = new DialogInfo();
			info.avatar = npc.getAvatar();
			final MenuButton next = new MenuButton(Strings.labelNext, this, 2, info);
			GameCanvas.showNpcDialog(GameScreen2.dialogPages[GameScreen2.dialogPage], next, info.avatar, false);
		} catch (final Exception e) {}
	}

	/**
	 * Reads the id and two coordinates and hands them to moveObject in the order shown.
	 */
	public static void onMoveObject(final Packet p1) {
		try {
			final short id = p1.openInput().readShort();
			final short posX = p1.openInput().readShort();
			final short posY = p1.openInput().readShort();
			GameCanvas.worldScreen.moveObject(id, posY, posX);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The lookup type comes from the packet, after the message. The text is shown as a 100-tick
	 * speech bubble and also logged to the map chat under the unit's display name.
	 */
	public static void onObjectChat(final Packet p1) {
		try {
			final short id = p1.openInput().readShort();
			final String message = p1.openInput().readUTF();
			final byte type = p1.openInput().readByte();
			final GameObject u = GameCanvas.worldScreen.findUnit(id, type);
			if (u == null) {
				return;
			}
			GameScreen2.showSpeech(u, message, 100);
			GameCanvas.mainMenu.addLine(Strings.systemName, (byte) 0, Strings.systemName + ": " + Strings.systemName, 0);
			GameCanvas.gameMap.addChat(Strings.systemName, u.getDisplayName() + ": ", message, (byte) 1, false);
		} catch (final Exception e) {}
	}

	public static void onRemoveObject(final Packet p1) {
		try {
			final short id = p1.openInput().readShort();
			GameCanvas.worldScreen.removeById(id);
		} catch (final Exception e) {}
	}

	/**
	 * Skips unknown units and the local player. Other units play the offset of the ItemDef at
	 * skillIndex in their type's table.
	 */
	public static void onSkillAnimation(final Packet p1) {
		try {
			final short id = p1.openInput().readShort();
			final byte skillIndex = p1.openInput().readByte();
			final GameObject u = GameCanvas.worldScreen.findUnit(id, 0);
			if (u == null || u == GameScreen2.player) {
				return;
			}
			final ObjectList table = (ObjectList) GameCanvas.worldScreen.itemTableList.get(u.getTypeId());
			final ItemDef def = (ItemDef) table.get(skillIndex);
			if (def == null) {
				return;
			}
			u.playSkill(def.offset);
		} catch (final Exception e) {}
	}

	/**
	 * Unknown units return before level and exp are read. For the player, the notice text is read
	 * and shown with state 2 and timer 15, and the level is set. Other units get floating text
	 * instead: exp 250 shows "+250exp".
	 */
	public static void onExpGain(final Packet p1) {
		try {
			final short id = p1.openInput().readShort();
			final GameObject u = GameCanvas.worldScreen.findUnit(id, 0);
			if (u == null) {
				return;
			}
			final short level = p1.openInput().readShort();
			final int exp = p1.openInput().readInt();
			if (u.equals(GameScreen2.player)) {
				GameCanvas.worldScreen.noticeState = 2;
				GameCanvas.worldScreen.noticeTimer = 15;
				final String notice = p1.openInput().readUTF();
				u.setLevel(level);
				GameCanvas.worldScreen.noticeText = notice;
			}
			if (u.equals(GameScreen2.player)) {
				return;
			}
			GameScreen2.showFloatingText("+" + exp + "exp", u.getScreenX(), u.getScreenY() - 40, 3, true);
		} catch (final Exception e) {}
	}

	public static void onPlayEffect(final Packet p1) {
		try {
			final short id = p1.openInput().readShort();
			final GameObject u = GameCanvas.worldScreen.findUnit(id, 0);
			if (u == null) {
				return;
			}
			// The effect state comes from the packet, and the spawned effect is fixed at 47, at
			// the unit's position.
			u.setEffectState(p1.openInput().readByte());
			u.spawnEffect(47, u.posX, u.posY, 0L);
		} catch (final Exception e) {}
	}

	/**
	 * The tables are cleared before the try, so a failed decode leaves only the tables read so
	 * far. Phase one reads every table of defs. Phase two reads the details for the single table
	 * chosen by tableIndex, which becomes GameScreen2.buffList.
	 */
	public static void onSkillData(final Packet p1) {
		GameCanvas.worldScreen.itemTableList.clear();
		try {
			final byte tableCount = p1.openInput().readByte();
			for (int i = 0; i < tableCount; i++) {
				final ObjectList table = new ObjectList();
				GameCanvas.worldScreen.itemTableList.add(table);
				final byte defCount = p1.openInput().readByte();
				for (int j = 0; j < defCount; j++) {
					final ItemDef def = new ItemDef();
					def.scale = p1.openInput().readShort();
					// Three shorts between scale and offset are read but not used.
					p1.openInput().readShort();
					p1.openInput().readShort();
					p1.openInput().readShort();
					def.offset = p1.openInput().readShort();
					// Frame ids arrive as a comma-separated string. A part that is not a number
					// throws NumberFormatException and ends decoding.
					final String[] frames = TextUtil.split(p1.openInput().readUTF(), ",");
					def.frameIds = new short[frames.length];
					for (int k = 0; k < frames.length; k++) {
						def.frameIds[k] = Short.parseShort(frames[k]);
					}
					table.add(def);
				}
			}
			final byte tableIndex = p1.openInput().readByte();
			GameCanvas.worldScreen.tableIndex = tableIndex;
			final ObjectList table = (ObjectList) GameCanvas.worldScreen.itemTableList.get(tableIndex);
			for (int i = 0; i < table.size(); i++) {
				final ItemDef def = (ItemDef) table.get(i);
				def.name = p1.openInput().readUTF();
				def.status = p1.openInput().readByte();
				def.manaCost = p1.openInput().readShort();
				def.cooldown = p1.openInput().readShort();
				def.description = p1.openInput().readUTF();
				// levelCount fixes the length of every per-level array in this def, and of each
				// row in the bonus values below.
				final byte levelCount = p1.openInput().readByte();
				def.levelData = new byte[levelCount];
				p1.openInput().read(def.levelData);
				// Skills with status modeNone have no min or max arrays. Only modeOn skills also
				// carry an extra int per level.
				if (def.status != ItemDef.modeNone) {
					def.minValues = new short[levelCount];
					def.maxValues = new short[levelCount];
					if (def.status == ItemDef.modeOn) {
						def.extraValues = new int[levelCount];
					}
					for (int j = 0; j < levelCount; j++) {
						def.minValues[j] = p1.openInput().readShort();
						def.maxValues[j] = p1.openInput().readShort();
						if (def.status == ItemDef.modeOn) {
							def.extraValues[j] = p1.openInput().readInt();
						}
					}
				}
				final byte bonusCount = p1.openInput().readByte();
				for (int j = 0; j < bonusCount; j++) {
					final SkillBonus bonus = new SkillBonus();
					bonus.id = p1.openInput().readShort();
					// Each bonus is rows × levelCount ints. With 2 rows and 3 levels, that is 6
					// ints.
					final byte rows = p1.openInput().readByte();
					bonus.values = new int[rows][];
					for (int r = 0; r < rows; r++) {
						bonus.values[r] = new int[levelCount];
						for (int c = 0; c < levelCount; c++) {
							bonus.values[r][c] = p1.openInput().readInt();
						}
					}
					def.extraEffects.add(bonus);
				}
				def.requiredLevels = new int[levelCount];
				for (int j = 0; j < levelCount; j++) {
					def.requiredLevels[j] = p1.openInput().readInt();
				}
				GameScreen2.buffList = (ObjectList) GameCanvas.worldScreen.itemTableList.get(GameCanvas.worldScreen.tableIndex);
			}
			// With owner actions allowed, every buff flag is set to 1 and the quick slots are
			// rebuilt. If no details were read, buffList may still be null here, and the catch
			// ends the handler.
			if (GameScreen2.allowOwnerAction) {
				Actor.flags = new byte[GameScreen2.buffList.size()];
				for (int i = 0; i < Actor.flags.length; i++) {
					Actor.flags[i] = 1;
				}
				BattleScreen.rebuildSlots();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The object is released before the monster lookup, so it goes even when the monster is not
	 * found.
	 */
	public static void onObjectDeath(final Packet p1) {
		try {
			final short objectId = p1.openInput().readShort();
			final short monsterId = p1.openInput().readShort();
			GameCanvas.worldScreen.releaseObject(objectId);
			final Monster2 m = GameCanvas.worldScreen.findMonsterById(monsterId);
			if (m == null) {
				return;
			}
			// A template-88 monster is removed at once, with no death animation, and the cursor,
			// focus and autoPlay that onObjectSpawn and onPlayerLogin set up are cleared.
			if (m.templateId == 88) {
				GameScreen2.cursorObject = null;
				GameScreen2.autoPlay = false;
				GameCanvas.worldScreen.boardUnits.remove(m);
				GameCanvas.worldScreen.focusObject = null;
				return;
			}
			if (GameCanvas.worldScreen.focusObject != null && m.equals(GameCanvas.worldScreen.focusObject)) {
				GameCanvas.worldScreen.focusObject = null;
			}
			// Other monsters drop focus if they held it, then enter death state 5 and play a
			// 10-step death.
			m.deathState = 5;
			m.playDeath(10);
		} catch (final Exception e) {}
	}

	/**
	 * Registers each template in LevelDef.registry under its id as text, replacing any earlier
	 * entry. It then replaces the monster id and frame tables with new ones built from this
	 * packet.
	 */
	public static void onMonsterTemplates(final Packet p1) {
		try {
			final short count = p1.openInput().readShort();
			for (int i = 0; i < count; i++) {
				final String name = p1.openInput().readUTF();
				final short id = p1.openInput().readShort();
				final short iconId = p1.openInput().readShort();
				final byte kind = p1.openInput().readByte();
				final short level = p1.openInput().readShort();
				final byte speed = p1.openInput().readByte();
				final LevelDef def = new LevelDef(id, name, kind, iconId, level, speed);
				LevelDef.registry.putByName("" + id, def);
			}
			final byte groups = p1.openInput().readByte();
			GameScreen2.monsterIds = new KeyedTable();
			GameScreen2.monsterFrames = new KeyedTable();
			for (int i = 0; i < groups; i++) {
				final short monsterId = p1.openInput().readShort();
				GameScreen2.monsterIds.putByName(String.valueOf(monsterId), new Short(monsterId));
				final byte animations = p1.openInput().readByte();
				for (int j = 0; j < animations; j++) {
					final short animId = p1.openInput().readShort();
					final byte frameCount = p1.openInput().readByte();
					final byte[][] frames = new byte[frameCount][];
					final byte[][] offsets = new byte[frameCount][];
					// Each frame sends partCount part bytes, then partCount offset bytes. With
					// partCount 3 that is 3 parts then 3 offsets, so frames[k] and offsets[k]
					// always have the same length.
					for (int k = 0; k < frameCount; k++) {
						final byte partCount = p1.openInput().readByte();
						frames[k] = new byte[partCount];
						offsets[k] = new byte[partCount];
						for (int n = 0; n < partCount; n++) {
							frames[k][n] = p1.openInput().readByte();
						}
						for (int n = 0; n < partCount; n++) {
							offsets[k][n] = p1.openInput().readByte();
						}
					}
					final FrameSet set = new FrameSet();
					set.frames = frames;
					set.offsets = offsets;
					GameScreen2.monsterFrames.putByName(String.valueOf(animId), set);
				}
			}
			System.out.println("onMonsterTemplate-- DONE");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the character with lookup type 0. A missing character gets a new Actor, which takes
	 * the id unless it is the player's own. The player's id always resolves to GameScreen2.player,
	 * so u is never null below.
	 */
	public static void onCharacterInfo(final Packet p1) {
		try {
			final short id = p1.openInput().readShort();
			GameObject u = GameCanvas.worldScreen.findUnit(id, 0);
			if (u == null) {
				u = new Actor();
				if (GameScreen2.player != null && id != GameScreen2.player.speed) {
					u.speed = id;
				}
			}
			if (GameScreen2.player != null && id == GameScreen2.player.speed) {
				u = GameScreen2.player;
			}
			if (u != null) {
				final short[] skills = new short[p1.openInput().readByte()];
				for (int i = 0; i < skills.length; i++) {
					skills[i] = p1.openInput().readShort();
				}
				u.setSkillIds(skills);
				final byte slotCount = p1.openInput().readByte();
				final MapActor[] equipment = new MapActor[slotCount];
				for (int i = 0; i < slotCount; i++) {
					equipment[i] = null;
					// An item byte of -1 or lower leaves the slot empty and reads nothing more for
					// it.
					final byte itemId = p1.openInput().readByte();
					if (itemId > -1) {
						equipment[i] = new MapActor();
						equipment[i].speed = itemId;
						equipment[i].rarity = p1.openInput().readByte();
						equipment[i].requiredLevel = p1.openInput().readShort();
						equipment[i].name = p1.openInput().readUTF();
						equipment[i].frame = p1.openInput().readByte();
						equipment[i].itemId = p1.openInput().readShort();
						equipment[i].direction2 = p1.openInput().readByte();
						// spriteOffsetX is read here and again after the options. Both bytes
						// belong to the record, and the second value is the one kept.
						equipment[i].spriteOffsetX = p1.openInput().readByte();
						final byte optionCount = p1.openInput().readByte();
						equipment[i].entries = new ObjectList();
						for (int j = 0; j < optionCount; j++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							equipment[i].entries.add(st);
						}
						equipment[i].spriteOffsetX = p1.openInput().readByte();
					}
				}
				// The stats block is optional: title, hp, mp, hpCap and mpCap are read in that
				// order. If it is missing, equipment is still applied.
				try {
					final String title = p1.openInput().readUTF();
					final int hp = p1.openInput().readInt();
					final int mp = p1.openInput().readInt();
					final int hpCap = p1.openInput().readInt();
					final int mpCap = p1.openInput().readInt();
					u.setTitle(title);
					u.setHp(hp);
					u.setMaxHp(hpCap);
					u.setMp(mp);
					u.setMaxMp(mpCap);
				} catch (final Exception e) {}
				u.setEquipment(equipment);
				// Profiles of other characters open ProfileScreen. The player's own info only
				// updates its data.
				if (id != GameScreen2.player.speed) {
					ProfileScreen.target = (Actor) u;
					ProfileScreen.getInstance().open(GameCanvas.worldScreen);
					GameCanvas.clearOverlays();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads static game config in a fixed order: global entries, item states, option names, five
	 * delays, the bottom panel map, optional level marks, an optional flag, and resource ids. Each
	 * global entry is an id plus six fields that are not used, and it registers an empty Globals
	 * under its id.
	 */
	public static void onGameConfig(final Packet p1) {
		try {
			final short d = p1.openInput().readShort();
			for (short i = 0; i < d; i++) {
				final short poi = p1.openInput().readShort();
				p1.openInput().readUTF();
				p1.openInput().readUTF();
				p1.openInput().readByte();
				p1.openInput().readUTF();
				p1.openInput().readByte();
				p1.openInput().readByte();
				final Globals ivi = new Globals();
				Globals.table.putByName(poi+"",ivi);
			}
			final short send = (short) p1.openInput().readUnsignedByte();
			Globals.pool.clear();
			for (int i = 0; i < send; i++) {
				// Arguments are evaluated left to right, so the name is read before the byte.
				ItemState poi = new ItemState(i, p1.openInput().readUTF(), p1.openInput().readByte());
				poi.flags = p1.openInput().readByte();
				Globals.pool.add(poi);
			}
            // The option names and both OptionFlags arrays are sized together, so the indices
            // onPlayerLogin sets must stay below this count.
            final byte ib = p1.openInput().readByte();
            GameScreen2.nameList = new String[ib];
            OptionFlags.enabledFlags = new boolean[ib];
            OptionFlags.optionChecked = new boolean[ib];
            for (int i = 0; i < ib; i++) {
            	GameScreen2.nameList[i] = p1.openInput().readUTF();
            }
			// The number of delays is fixed at five, not read from the packet.
			GameScreen2.delays = new short[5];
			for (int i = 0; i < GameScreen2.delays.length; i++) {
				GameScreen2.delays[i] = p1.openInput().readShort();
			}
			final short po22 = p1.openInput().readShort();
			for (short i = 0; i < po22; i++) {
				short _mi = p1.openInput().readShort();
				final byte ya = p1.openInput().readByte();
				GameScreen2.bottomPanel.putByName(_mi+"",ya+"");
			}
			byte is;
			try {
				is = p1.openInput().readByte();
			} catch (final Exception ex) {
				is = -1;
			}
			// A missing count defaults to -1 and keeps the previous levelMarks. A count of 0
			// installs an empty array.
			if (is > -1) {
				ListUtil.levelMarks = new byte[is];
				for (int i = 0; i < is; i++) {
					ListUtil.levelMarks[i] = p1.openInput().readByte();
				}
			}
			byte ma2;
			try {
				ma2 = p1.openInput().readByte();
			} catch (final Exception reu) {
				ma2 = 0;
			}
			// 0 clears flagA and 1 sets it; other values leave it unchanged. A missing byte counts
			// as 0.
			if (ma2 == 0) {
				GameCanvas.worldScreen.flagA = false;
			}
			if (ma2 == 1) {
				GameCanvas.worldScreen.flagA = true;
			}
			final short resCount = p1.openInput().readShort();
			for (short i = 0; i < resCount; i++) {
				final int resID = p1.openInput().readInt();
				ResourceLoader.register(resID+"");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Image data: ids below 1000 go to the templates, the rest to effect data.
	 */
	public static void onImageData(final Packet pkt) {
		try {
			// Read as an unsigned short, so ids run from 0 to 65535. For example, id 250 goes to
			// the LevelDef with that id; id 1500 goes to the effect table unless it falls in the
			// effect id range, which is ignored here.
			final int iIndex = pkt.openInput().readUnsignedShort();
			final byte[] buffer = new byte[pkt.openInput().available()];
			pkt.openInput().read(buffer);
			if (iIndex < 1000) {
				final LevelDef info =
				                (LevelDef) LevelDef.registry.get(iIndex+"");
				// If no template is registered under the id, this throws and the trace is printed.
				info.setData(buffer);
				return;
			}
			if (iIndex >= MathUtil2.effectIdStart && iIndex < MathUtil2.effectIdEnd) {
				return;
			}
			final EffectData eff =
			                (EffectData) DataCache.effectTable.get(iIndex+"");
			if (eff != null) {
				eff.applyData(buffer);
			}

		} catch (final Exception reu) {
			reu.printStackTrace();
		}
	}

	public static void onSystemMessage(final Packet p1) {
		try
		{
			final String message = p1.openInput().readUTF();
			final String tit = p1.openInput().readUTF();

			// An empty title shows a plain message box, and any other title shows a titled dialog.
			if (tit.equals("")) {
				GameCanvas.showMessageBox(message);
			} else {
				GameCanvas.showDialogWithText(message, tit);
			}
		} catch (final Exception ex)
		{}
	}

	/**
	 * Saves the current server address and port.
	 */
	public static void onLoginPort() {
		try {
			ConnectScreen.addressSave = Network.address;
			// The port is narrowed to short, so a port above 32767 wraps: 40000 is stored as
			// -25536.
			ConnectScreen.portSave = (short) Network.port;
			ResourceLoader.store("portSave", ConnectScreen.portSave + "");
			ResourceLoader.store("addressSave", ConnectScreen.addressSave);
		} catch (final Exception ex) {}
	}

	/**
	 * Reads a type, ids, a duration, display settings, damage and three flag bytes, plus an
	 * optional loop delay that defaults to 0. Damage text appears whenever the target is known.
	 * Types 0 and 2 create a TimedEffect; type 1 configures the target.
	 */
	public static void onSkillEffect(final Packet p1) {
		try {
			final byte type = p1.openInput().readByte();
			final short id = p1.openInput().readShort();
			final short targetId = p1.openInput().readShort();
			final int duration = p1.openInput().readInt();
			// A positive duration becomes an absolute time: 5000 gives now + 5000 ms. Zero or
			// negative values pass through unchanged.
			final long time = duration + (duration > 0 ? System.currentTimeMillis() : 0L);
			final short delay = p1.openInput().readShort();
			final short extra = p1.openInput().readShort();
			final byte targetType = p1.openInput().readByte();
			final byte layer = p1.openInput().readByte();
			final byte index2 = p1.openInput().readByte();
			p1.openInput().readByte();
			final int damage = p1.openInput().readInt();
			final byte sfx = p1.openInput().readByte();
			final byte dw = p1.openInput().readByte();
			final byte dl = p1.openInput().readByte();
			byte me_nu_4;
			try { me_nu_4 = p1.openInput().readByte(); } catch(final Exception ex1) {me_nu_4=0;}

			final GameObject po = GameCanvas.worldScreen.findUnit(targetId, targetType);

			boolean tr = false; int m = 2;
			// Damage text uses style 1 for lookup type 0 and style 2 otherwise, placed at the
			// target's height above its position.
			if(targetType == 0) m = 1;
			if(damage > 0 && po!=null){
				GameCanvas.worldScreen.addTextSlot("-"+damage,m,po.posX,po.posY-po.getHeight(),
				                             1, -2);
			}
			// Each flag is true only for one exact value: index2 must be 1, and dw and dl must be
			// 0.
			if(index2 == 1) { tr = true; }
			boolean chuan = false;
			if(dw == 0) chuan = true;
			boolean dw_chuan = false;
			if(dl == 0) dw_chuan = true;

			// Type 0 builds the effect without an end time and passes sfx as a long. Type 2 passes
			// the end time. Layer 0 puts it on the board; any other layer puts it in the front
			// effect list.
			if(type == 0) {
				final TimedEffect w = new TimedEffect((int) id, (int) delay, (int) extra, (long) sfx);
				w.active = true;
				w.loopDelay = me_nu_4;
				if (layer == 0) {
					GameCanvas.worldScreen.boardUnits.add(w);
				} else {
					EffectManager.addFront(w);
				}
			} else if(type == 2) {
				final TimedEffect w = new TimedEffect(id, delay, extra, time, sfx);
				w.active = true;
				w.loopDelay = me_nu_4;
				if (layer == 0) {
					GameCanvas.worldScreen.boardUnits.add(w);
				} else {
					EffectManager.addFront(w);
				}
			}
			// Type 1 hands all settings to the target. Other types only show the damage text.
			if (type == 1 && po != null) {
				po.configure(id, delay, extra, time, tr, chuan, dw_chuan, sfx, me_nu_4);
			}
		} catch (final Exception qa) {
			qa.printStackTrace();
		}
	}

	/**
	 * Reads hp, mp, exp and another value, a lookup type, a colour, a custom text and an optional
	 * marker that defaults to -1. Unknown units still get through the marker read but return
	 * before hp and mp are set.
	 */
	public static void onDamageText(final Packet p1) {
		try {
			final short iD = p1.openInput().readShort();
			final int hp = p1.openInput().readInt();
			final int mp = p1.openInput().readInt();
			final int exp = p1.openInput().readInt();
			final int knp = p1.openInput().readInt();
			final byte type = p1.openInput().readByte();
			final byte color_fx2 = p1.openInput().readByte();
			final String _x= p1.openInput().readUTF();
			final GameObject u = GameCanvas.worldScreen.findUnit(iD, type);
			byte dmg_d;
			try {
				dmg_d = p1.openInput().readByte();
			} catch (final Exception a) {
				dmg_d = -1;
			}
			if(dmg_d != -1 && u != null) {
				// Markers 0 to 3 show text-less floats in styles 8 to 11, only on the player or
				// when sprites.flags[2] is set.
				if(u.equals(GameScreen2.player) || GameCanvas.sprites.flags[2]) {
					if (dmg_d == 0) {
						GameScreen2.showFloatingText("", u.posX,
						                       u.posY - 35, 8, true);
					} else if (dmg_d == 1) {
						GameScreen2.showFloatingText("", u.posX,
						                       u.posY - 35, 9, true);

					} else if (dmg_d == 2) {
						GameScreen2.showFloatingText("", u.posX,
						                       u.posY - 35, 10, true);
					} else if (dmg_d == 3) {
						GameScreen2.showFloatingText("", u.posX,
						                       u.posY - 35, 11, true);
					}
				}
			}

			if (u == null) {
				return;
			}

			u.setHp(hp);
			u.setMp(mp);

			if (u.equals(GameScreen2.player) || GameCanvas.sprites.flags[2]) {

				// Positive exp shows "+120"-style text in style 7, and negative shows "-30" in
				// style 1. The second value uses styles 6 and 5 the same way. Zero shows nothing.
				if (exp > 0) {
					GameScreen2.showFloatingText("+" + exp, u.posX,
					                       u.posY - 35, 7, true);
				} else if (exp < 0) {
					GameScreen2.showFloatingText(exp + "", u.posX,
					                       u.posY - 35, 1, true);
				}

				if (knp > 0) {
					GameScreen2.showFloatingText("+" + knp, u.posX,
					                       u.posY - 35, 6, true);
				} else if (knp < 0) {
					GameScreen2.showFloatingText(knp + "", u.posX,
					                       u.posY - 35, 5, true);
				}

				// The custom text is drawn in the colour from the packet, unless it is empty.
				if (_x.equals(""))
				{
					return;
				}
				GameScreen2.showFloatingText(_x, u.posX, u.posY - 35,
				                       color_fx2, true);
			}

		} catch (final Exception er) {
		}
	}

	/**
	 * A non-empty channel name files the line under that channel; otherwise it is filed under the
	 * sender's name. The main menu line is added only while the map chat is open.
	 */
	public static void onChatLine(final Packet p1) {

		try {
			final String name = p1.openInput().readUTF();
			final String messgage = p1.openInput().readUTF();
			final byte type = p1.openInput().readByte();
			final String channelName = p1.openInput().readUTF();
			if (!channelName.equals("")) {
				if (!GameCanvas.gameMap.closed) {
					GameCanvas.mainMenu.addLine(channelName, (byte) 0, name + ": " +
					                             Strings.systemName, 0);
				}
				GameCanvas.gameMap.addChat(channelName, name + ": ",
				                            messgage, (byte) 0,false);
				if (GameCanvas.gameMap != null && !GameCanvas.gameMap.closed
				    && GameScreen2.alertLevel <= 0) {
					GameScreen2.alertLevel += 1;
				}
			} else {
				if (!GameCanvas.gameMap.closed) {
					GameCanvas.mainMenu.addLine(name, (byte) 0, Strings.systemName,
					                             0);
				}
				GameCanvas.gameMap.addChat(name, name + ": ", messgage,
				                            (byte) 0,false);
				if (GameCanvas.gameMap != null && !GameCanvas.gameMap.closed
				    && GameScreen2.alertLevel <= 0) {
					GameScreen2.alertLevel += 1;
				}

				// Only non-channel lines of type 1 reset the map.
				if (type == 1) {
					GameCanvas.resetMap();
				}

			}
		} catch (final Exception e) {
		}
	}

	public static void onStatusChange(final Packet p1) {
		try {
			final short iD = p1.openInput().readShort();
			final byte type = p1.openInput().readByte();
			final byte s = p1.openInput().readByte();
			final GameObject unit = GameCanvas.worldScreen.findUnit(iD, type);

			if (unit == null) {
				return;
			}

			// The status byte goes to setKind, the same call onObjectSpawn makes with a faction.
			unit.setKind(s);
		} catch (final Exception au) {
		}
	}

	public static void onNotice(final Packet p1) {
		try {
			// Only type 0 is handled. It adds a kind 1 notice line and raises alertLevel with no
			// cap, unlike onChatLine. Other types read nothing more.
			final byte g_type = p1.openInput().readByte();
			switch (g_type) {
				case 0 : {
					final String name = p1.openInput().readUTF();
					GameCanvas.mainMenu.addLine(name, (byte) 1, Strings.titleNotice, 0);
					GameScreen2.alertLevel++;
				}
				break;

			}
		} catch (final Exception ex) {}
	}

	public static void onBroadcast(final Packet p1) {

		try {
			final short subIndex_2 = p1.openInput().readShort();
			final String tim = p1.openInput().readUTF();
			final int name_2 = p1.openInput().readInt();

			// The int and short are passed through to the kind 4 line with the title text.
			GameCanvas.mainMenu.addLine(tim, (byte) 4, Strings.titleLevel, name_2,  subIndex_2);
			GameScreen2.alertLevel += 1;

		} catch (final Exception en) {}
	}

	/**
	 * Type 0 and type 2 build Actor lists that differ in one skipped field: type 0 skips a string,
	 * type 2 skips an int. Type 1 builds IconLabels, each taking its position in the list as its
	 * index. Every type ends with button labels, and the result opens in the particles list
	 * screen.
	 */
	public static void onEntityList(final Packet p1) {
		try {
			final byte type = p1.openInput().readByte();
			final String name = p1.openInput().readUTF();
			final short count = p1.openInput().readShort();

			if (type == 0) {
				final ObjectList tmp = new ObjectList();
				for (short i = 0; i < count; i++) {
					final Actor po = new Actor();
					po.serverId = p1.openInput().readShort();
					po.name = p1.openInput().readUTF();
					po.icon = (short) p1.openInput().readUnsignedByte();
					po.exp = p1.openInput().readInt();
					// A long timestamp that this handler reads but does not use.
					p1.openInput().readLong();
					po.faction = p1.openInput().readByte();
					p1.openInput().readUTF();
					if (type == 1) {
						p1.openInput().readByte();
						int ef =0;
					}
					final short[] sub = new short[p1.openInput().readByte()];

					for (int tm = 0; tm < sub.length; tm++) {
						sub[tm] = p1.openInput().readShort();
					}
					po.setSkillIds(sub);
					tmp.add(po);
				}
				final byte num = p1.openInput().readByte();
				final String[] m = new String[num];
				for (byte j = 0; j < num; j++) {
					m[j] = p1.openInput().readUTF();
				}
				GameCanvas.particles.openList(tmp, type, name, m);
			} else if (type == 1) {
				final ObjectList tmp = new ObjectList();
				for (short i = 0; i < count; i++) {
					final String name_mail = p1.openInput().readUTF();
					final byte sk = p1.openInput().readByte();
					// The loop index is cast to byte, so positions above 127 wrap negative.
					final IconLabel mail = new IconLabel((byte) i, sk, name_mail);
					tmp.add(mail);
				}
				final byte num = p1.openInput().readByte();
				final String[] m = new String[num];
				for (byte j = 0; j < num; j++) {
					m[j] = p1.openInput().readUTF();
				}
				GameCanvas.particles.openList(tmp, type, name, m);
			} else if (type == 2) {
				final ObjectList tmp = new ObjectList();
				for (short i = 0; i < count; i++) {
					final Actor po = new Actor();
					po.serverId = p1.openInput().readShort();
					po.name = p1.openInput().readUTF();
					po.icon = (short) p1.openInput().readUnsignedByte();
					po.exp = p1.openInput().readInt();
					p1.openInput().readLong();
					po.faction = p1.openInput().readByte();
					p1.openInput().readInt();
					final short[] sub = new short[p1.openInput().readByte()];

					for (int tm = 0; tm < sub.length; tm++) {
						sub[tm] = p1.openInput().readShort();
					}
					po.setSkillIds(sub);
					tmp.add(po);
				}
				final byte num = p1.openInput().readByte();
				final String[] m = new String[num];
				for (byte j = 0; j < num; j++) {
					m[j] = p1.openInput().readUTF();
				}
				GameCanvas.particles.openList(tmp, type, name, m);
			}
		} catch (final Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void onFriendRequest(final Packet p1) {
		try {
			// Case 0 opens the friend list with the entry whose name equals the sent name marked
			// selected. Each entry also has three fields that are not used. Case 1 adds a kind 2
			// request line and raises alertLevel.
			final byte byteOffset = p1.openInput().readByte();
			switch (byteOffset) {
				case 0 : {
					final ObjectList tmp = new ObjectList();
					final String name = p1.openInput().readUTF();
					final byte size = p1.openInput().readByte();
					for (byte i = 0; i < size; i++) {
						final TextOption friend = new TextOption();
						friend.text = p1.openInput().readUTF();
						if(friend.text.equals(name)) {
							friend.selected = true;
						}
						p1.openInput().readShort();
						p1.openInput().readUTF();
						p1.openInput().readByte();

						tmp.add(friend);
					}
					GameCanvas.particles.openList(tmp, 3, Strings.titleFriend,name);
					GameCanvas.worldScreen.focusIndex = 0;
				}
				break;
				case 1 : {
					final String name = p1.openInput().readUTF();
					GameCanvas.mainMenu.addLine(name, (byte) 2, Strings.titleRequest, 0);
					GameScreen2.alertLevel += 1;
				}
				break;
			}
		} catch (final Exception ty) {}
	}

	/**
	 * Reads a type, an id, a label, a duration in seconds, and an optional icon-id short and icon
	 * byte that both default to -1. Types other than -1 drive the map countdown; type -1 updates a
	 * timed status in bagItems.
	 */
	public final void onTimedNotice(final Packet p1) {
		try {
			final byte type = p1.openInput().readByte();
			final short id = p1.openInput().readShort();
			final String s1 = p1.openInput().readUTF();
			final int bi = p1.openInput().readInt();
			short time;
			byte icon;
			try {
				time = p1.openInput().readShort();
				icon = p1.openInput().readByte();
			} catch (final Exception ex) {
				time = -1;
				icon = -1;
			}
			// The duration is in seconds: 90 gives Utils.now() + 90000.
			final long timeN = Utils.now() + bi * 1000;
			if (type != -1) {
				// A positive duration starts a countdown and zero removes it. A negative duration
				// leaves the current one.
				if(bi > 0) GameScreen2.currentMap = new CountdownTimer(timeN,s1);
				if(bi == 0) GameScreen2.currentMap = null;
			}

			if (type == -1 && bi >= 0) {
				// Finds the status by id, or creates and adds one. Its label, icon id and time are
				// then refreshed, and icon -2 marks it expired.
				TimedStatus targetNpc = findTimedStatus(id);

				if (targetNpc == null) {
					targetNpc = new TimedStatus(id, time, bi, s1, icon);
					GameScreen2.bagItems.add(targetNpc);
				}
				if (targetNpc == null) {
					return;
				}
				targetNpc.label = s1;
				targetNpc.iconId = time;
				targetNpc.formatTime(bi);
				if (icon == -2) {
					targetNpc.expired = true;
				}
			}
		} catch (final Exception qa) {
		}
	}

	/**
	 * A linear scan that returns the first entry whose slot equals id, or null.
	 */
	private static TimedStatus findTimedStatus(final int id) {
		TimedStatus targetNpc;
		for (int i = 0; i < GameScreen2.bagItems.size(); i++) {
			targetNpc = (TimedStatus) GameScreen2.bagItems.get(i);
			if (targetNpc != null && targetNpc.slot == id) {
				return targetNpc;
			}
		}

		return null;
	}

	/**
	 * Each entry is only an item id, direction2 and stack count. The list opens under the title
	 * that was read.
	 */
	public static void onItemList(final Packet p1) {

		try {
			final byte size = p1.openInput().readByte();
			final String tmp = p1.openInput().readUTF();
			final ObjectList listI = new ObjectList();
			for (byte i = 0; i < size; i++) {
				final MapActor po = new MapActor();
				po.itemId = p1.openInput().readShort();
				po.direction2 = p1.openInput().readByte();
				po.stackCount = p1.openInput().readInt();
				Utils.log("so luong item "+po.stackCount);
				listI.add(po);
			}

			GameCanvas.openItemList(tmp, listI);
		} catch (final Exception es) {}
	}

	public static void onItemIds(final Packet p1) {
		try {
			final byte lv = p1.openInput().readByte();
			final int size = p1.openInput().readInt();
			// Stored only when 0 < size <= the bytes still available. For example, size 500 with
			// 300 bytes left stores nothing.
			if (size > 0 && size <= p1.openInput().available()) {
				final byte[] bytearray = new byte[size];
				for (int i = 0; i < size; i++) {
					bytearray[i] = p1.openInput().readByte();
				}
				// For level 2 on map 14, the key before resolvePath is "bigimgmap2@14".
				final String rm = GameCanvas.resolvePath("bigimgmap"+lv+"@"+Collision.mapId);
				ResourceLoader.store(rm, bytearray);
			}
		} catch (final Exception qw) {
		}
	}

	public static void onMenuList(final Packet p1) {
		try {
			// Replaced with a new array, so a failed read leaves one that is only partly filled.
			GameCanvas.worldScreen.blockedIds=null;
			final byte j = p1.openInput().readByte();
			GameCanvas.worldScreen.blockedIds = new short[j];
			for (int k = 0; k < j; k++) {
				GameCanvas.worldScreen.blockedIds[k] = p1.openInput().readShort();
			}
		} catch (final Exception gv) {}
	}

	public static void onCountdown(final Packet p1) {
		try {
			// defaultIndex is reset first, so it stays -1 if decoding fails before it is read.
			GameCanvas.particles.defaultIndex = -1;
			final ObjectList maskMenu = new ObjectList();
			final String nameMaskMenu = p1.openInput().readUTF();
			int pym = 0;
			final byte num = p1.openInput().readByte();
			// pym counts categories plus items. Two categories with 3 and 4 items give 9.
			pym = pym + num;
			for (byte j = 0; j < num; j++) {
				final Category sc = new Category();
				sc.title = p1.openInput().readUTF();
				final byte re = p1.openInput().readByte();
				pym = pym + re;
				sc.items = new String[re];
				for (byte i = 0; i < re; i++) {
					sc.items[i] = p1.openInput().readUTF();
				}
				maskMenu.add(sc);
			}
			GameCanvas.particles.defaultIndex = p1.openInput().readShort();

			GameCanvas.particles.openList(maskMenu, 4, nameMaskMenu,pym);
		} catch (final Exception g) {}
	}

	public static void onReconnect(final Packet p1) {
		try {
			final String message = p1.openInput().readUTF();
			final byte delay = p1.openInput().readByte();
			// A delay of -1 returns to the main menu with the message. Otherwise a reconnect is
			// scheduled delay seconds ahead (5 gives now + 5000) and the connection starts.
			if (delay == -1) {
				MainMenuScreen.getInstance().open();
				GameCanvas.showMessageBox(message);
				return;
			}
			ScreenManager.reconnectAt = Utils.now() + delay * 1000;
			Network.getInstance().connect();
		} catch (final Exception e) {}
	}

	public static void onMailReceived(final Packet p1) {
		try
		{
			// Reads a mail id, three texts and an attached item in the member record layout. The
			// line is added as kind 8 and raises alertLevel.
			final int quid = p1.openInput().readInt();
			final String ma = p1.openInput().readUTF();
			final String mail = p1.openInput().readUTF();
			final String mail2 = p1.openInput().readUTF();

			final MapActor s = new MapActor();
			s.speed = p1.openInput().readShort();
			s.direction = p1.openInput().readByte();
			s.requiredLevel = p1.openInput().readShort();
			s.rarity = p1.openInput().readByte();
			s.name = p1.openInput().readUTF();
			s.marked = p1.openInput().readByte();
			s.frame = p1.openInput().readByte();
			s.itemId = p1.openInput().readShort();
			s.direction2 = p1.openInput().readByte();
			s.visible = p1.openInput().readBoolean();
			s.selected =  p1.openInput().readBoolean();
			s.rank = p1.openInput().readInt();
			s.stackCount =  p1.openInput().readInt();
			final byte num = p1.openInput().readByte();
			for (byte j = 0; j < num; j++) {
				final ActionItem st = new ActionItem();
				st.slot = (short) p1.openInput().readUnsignedByte();
				p1.openInput().readByte();
				st.id = p1.openInput().readInt();
				st.subId = p1.openInput().readInt();
				s.entries.add(st);
			}
			s.spriteOffsetX = p1.openInput().readByte();
			GameCanvas.mainMenu.addLine(mail2, (byte) 8,Strings.titleMail,quid,s,ma, mail);
			GameScreen2.alertLevel += 1;
		} catch (final Exception gzz) {

		}
	}

	public static void onMapData(final Packet p1) {

		try {
			// Each record is a short id, a short length and that many bytes, passed to storeRecord
			// with the buffer first. Actor.refresh runs only after every record has been stored.
			MathUtil2.recordVersion = p1.openInput().readByte();
			final int g = p1.openInput().readInt();
			for (int i = 0; i < g; i++) {
				final short ids = p1.openInput().readShort();
				final short lens_tn14 = p1.openInput().readShort();
				final byte[] buffer = new byte[lens_tn14];
				p1.openInput().read(buffer);
				MathUtil2.storeRecord(buffer, ids);

			}
			Actor.refresh();
		} catch (final Exception io) {
			io.printStackTrace();
		}
	}

	public static void onNpcListUpdate(final Packet p1) {

		try {
			// The list is cleared first. Records use their own layout: the name follows speed,
			// cells are a short list, and the trailing names are read but not kept.
			Sprites.entries.clear();
			final byte num = p1.openInput().readByte();
			for (byte i = 0; i < num; i++)
			{
				final MapActor s = new MapActor();
				s.speed = p1.openInput().readShort();
				s.listed = true;
				s.name = p1.openInput().readUTF();
				s.requiredLevel = p1.openInput().readShort();
				s.rarity = p1.openInput().readByte();
				s.itemId = p1.openInput().readShort();
				s.direction2 = p1.openInput().readByte();
				s.rank = p1.openInput().readInt();
				s.typeIndex = p1.openInput().readByte();
				final byte num1 =  p1.openInput().readByte();
				for (byte j = 0; j < num1; j++) {
					final ActionItem st = new ActionItem();
					st.slot = (short) p1.openInput().readUnsignedByte();
					p1.openInput().readByte();
					st.id = p1.openInput().readInt();
					st.subId = p1.openInput().readInt();
					s.entries.add(st);
				}
				s.spriteOffsetX = p1.openInput().readByte();
				final byte co =  p1.openInput().readByte();
				final short[] cells = new short[co];
				for (byte j = 0; j < co; j++) {
					cells[j] = p1.openInput().readShort();
				}
				s.cellData = cells;
				final byte k = p1.openInput().readByte();
				final String[] names = new String[k];
				for (byte j = 0; j < k; j++) {
					names[j] = p1.openInput().readUTF();
				}
				Sprites.entries.add(s);
				// The sub-screen is opened once per record, so with zero records it is not opened.
				Sprites.getInstance().openSubScreen(GameCanvas.worldScreen);
			}
		} catch (final Exception mq) {
		}
	}

	public static void onMapUpdate(final Packet p1) {

		try {
			// 0 and 3 reload members, 1 and 4 set group info, 2 selects an index, 5 reloads
			// entries, and 6 refreshes the current list.
			final byte poi = p1.openInput().readByte();
			switch (poi) {
				case 0 : {
					ListUtil.members.clear();
					// This short is present only in sub-type 0, which differs from 3 only here.
					p1.openInput().readShort();
					final int num = p1.openInput().readUnsignedByte();
					for (int j = 0; j < num; j++) {
						final MapActor s = new MapActor();
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.rarity = p1.openInput().readByte();
						s.name = p1.openInput().readUTF();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected =  p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount =  p1.openInput().readInt();
						final byte num1 = p1.openInput().readByte();
						for (byte i = 0; i < num1; i++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						s.spriteOffsetX = p1.openInput().readByte();
						s.statusFlag = p1.openInput().readByte();
						// A status of -1 keeps the member out of onlineMembers; they are still
						// added to members.
						if (s.statusFlag != -1) {
							ListUtil.onlineMembers
							.add(s);
						}
						// Until membersLoaded is set by sub-type 3, a member whose name matches
						// the selection replaces it, and the screen reloads.
						if (!ListUtil.membersLoaded
						    && ListUtil.selectedMember != null) {
							if (ListUtil.selectedMember.name.equals(s.name)) {
								ListUtil.selectedMember = s;
								ListUtil.current().reload();
							}
						}
						ListUtil.members.add(s);
					}
					ListUtil.memberListReady = true;
					ListUtil.current().attach(GameCanvas.worldScreen);
				}
				break;
				case 1: {
					ListUtil.groupName = p1.openInput().readUTF();
					ListUtil.groupPoints = p1.openInput().readInt();
					ListUtil.groupLevel = p1.openInput().readByte();
				}
				break;
				case 2: {
					final byte so = p1.openInput().readByte();
					ListUtil.current().select(so);
				}
				break;
				case 3: {
					ListUtil.members.clear();
					final int num2 = p1.openInput().readUnsignedByte();
					for (int j = 0; j < num2; j++) {
						final MapActor s = new MapActor();
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.rarity = p1.openInput().readByte();
						s.name = p1.openInput().readUTF();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected =  p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount =  p1.openInput().readInt();
						final byte num3 = p1.openInput().readByte();
						for (byte i = 0; i < num3; i++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						s.spriteOffsetX = p1.openInput().readByte();
						s.statusFlag = p1.openInput().readByte();
						if (s.statusFlag != -1) {
							ListUtil.onlineMembers
							.add(s);
						}
						if (!ListUtil.membersLoaded
						    && ListUtil.selectedMember != null) {
							if (ListUtil.selectedMember.name.equals(s.name)) {
								ListUtil.selectedMember = s;
								ListUtil.current().reload();
							}
						}
						ListUtil.members.add(s);
					}
					ListUtil.memberListReady = true;
					// Only this sub-type marks members as loaded, which stops further rebinding of
					// the selection.
					ListUtil.membersLoaded = true;
					ListUtil.current().attach(GameCanvas.worldScreen);
				}
				break;
				case 4: {
					ListUtil.groupName = p1.openInput().readUTF();
					ListUtil.groupPoints = p1.openInput().readInt();
					ListUtil.groupLevel = p1.openInput().readByte();
					ListUtil.groupRank = p1.openInput().readShort();
				}
				break;
				case 5: {
					// Entries carry no spriteOffsetX or status byte. The selection is rebound only
					// once entriesLoaded is already true.
					final byte co = p1.openInput().readByte();
					ListUtil.entries.clear();
					for (int j = 0; j < co; j++) {
						final MapActor s = new MapActor();
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.rarity = p1.openInput().readByte();
						s.name = p1.openInput().readUTF();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected =  p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount =  p1.openInput().readInt();
						final byte na = p1.openInput().readByte();
						for (byte i = 0; i < na; i++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						ListUtil.entries
						.add(s);
						if (ListUtil.entriesLoaded
						    && ListUtil.selectedEntry != null) {
							if (ListUtil.selectedEntry.name.equals(s.name)) {
								ListUtil.selectedEntry = s;
							}
						}
					}
					ListUtil.entriesLoaded = true;
					ListUtil.current().attach(GameCanvas.worldScreen);
				}
				break;
				case 6: {
					ListUtil.current().refresh();
				}
				break;
			}
		} catch (final Exception hu) {}
	}

	public static void onGuildInfo(final Packet p1) {
		try {
			// -1 rebuilds the guild screen, and 1 adds an invite line and raises alertLevel. 0, 11
			// and other values read nothing more.
			switch (p1.openInput().readByte()) {
				case -1: {
					GuildScreen.members.clear();
					GuildScreen.categories.clear();
					GuildScreen.ranks = null;
					GuildScreen.notices = null;
					final ObjectList categories = new ObjectList();
					final byte count = p1.openInput().readByte();
					// entryCount counts categories plus their items. Two categories with 1 and 5
					// items give 8.
					int total = count;
					for (int i = 0; i < count; i++) {
						final Category sc = new Category();
						sc.title = p1.openInput().readUTF();
						final byte itemCount = p1.openInput().readByte();
						total += itemCount;
						sc.items = new String[itemCount];
						for (int j = 0; j < itemCount; j++) {
							sc.items[j] = p1.openInput().readUTF();
						}
						categories.add(sc);
					}
					GuildScreen.entryCount = total;
					GuildScreen.categories = categories;
					final ObjectList members = new ObjectList();
					final int memberCount = p1.openInput().readUnsignedByte();
					for (int i = 0; i < memberCount; i++) {
						final Actor member = new Actor();
						((Unit) member).name = p1.openInput().readUTF();
						member.rankLevel = (short) p1.openInput().readUnsignedByte();
						member.roleName = p1.openInput().readUTF();
						member.contribution = p1.openInput().readInt();
						member.faction = p1.openInput().readByte();
						member.position = p1.openInput().readShort();
						members.add(member);
					}
					GuildScreen.members = members;
					final byte rankCount = p1.openInput().readByte();
					GuildScreen.ranks = new String[rankCount];
					for (int i = 0; i < rankCount; i++) {
						GuildScreen.ranks[i] = p1.openInput().readUTF();
					}
					final byte noticeCount = p1.openInput().readByte();
					GuildScreen.notices = new String[noticeCount];
					for (int i = 0; i < noticeCount; i++) {
						GuildScreen.notices[i] = p1.openInput().readUTF();
					}
					GuildScreen.getInstance().attach(GameCanvas.worldScreen);
					return;
				}
				case 0:
					return;
				case 1: {
					final String name = p1.openInput().readUTF();
					GameCanvas.mainMenu.addLine(name, (byte) 5, Strings.titleGuild, 0);
					GameScreen2.alertLevel++;
					return;
				}
				case 11:
					return;
				default:
					break;
			}
		} catch (final Exception e) {}
	}

	public static void onZoneUpdate(final Packet p1) {
		try {
			// Page count and entries are cleared before the sub-type is read, so sub-types 1 and 3
			// also start from an empty entries list.
			ListUtil.current().pageCount = 0;
			ListUtil.entries.clear();
			switch (p1.openInput().readByte()) {
				case 0 : {
					final int size = p1.openInput().readUnsignedByte();
					ListUtil.current().pageCount = size;
					final byte num = p1.openInput().readByte();
					for (int i = 0; i < num; i++) {
						final MapActor s = new MapActor();
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.rarity = p1.openInput().readByte();
						s.name = p1.openInput().readUTF();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected =  p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount =  p1.openInput().readInt();
						final byte num1 = p1.openInput().readByte();
						for (byte j = 0; j < num1; j++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						// Zone records carry a status byte instead of spriteOffsetX.
						s.statusFlag = p1.openInput().readByte();
						ListUtil.entries
						.add(s);
					}
					ListUtil.mapListReady = true;
					ListUtil.current().attach(GameCanvas.worldScreen);
				}
				break;
				case 1: {
					final byte off = p1.openInput().readByte();
					final short valueA = p1.openInput().readShort();
					ListUtil.current().setEntry(off, valueA);
				}
				break;
				case 2: {
					// Sub-type 2 appends records without reading a page count, which stays at 0.
					final byte re = p1.openInput().readByte();
					for (int j = 0; j < re; j++) {
						final MapActor s = new MapActor();
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.rarity = p1.openInput().readByte();
						s.name = p1.openInput().readUTF();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected =  p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount =  p1.openInput().readInt();
						final byte num = p1.openInput().readByte();
						for (byte i = 0; i < num; i++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						s.statusFlag = p1.openInput().readByte();
						ListUtil.entries
						.add(s);
					}
					ListUtil.mapListReady = true;
					ListUtil.current().attach(GameCanvas.worldScreen);
				}
				break;
				case 3: {
					ListUtil.current().refresh();
				}
				break;
				case 4: {
					final byte fl = p1.openInput().readByte();

					for (int j = 0; j < fl; j++) {
						final MapActor s = new MapActor();
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.rarity = p1.openInput().readByte();
						s.name = p1.openInput().readUTF();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected =  p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount =  p1.openInput().readInt();
						final byte num = p1.openInput().readByte();
						for (byte i = 0; i < num; i++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						s.statusFlag = p1.openInput().readByte();
						ListUtil.entries
						.add(s);
					}
					// Sub-type 4 marks the rank list ready, not the map list.
					ListUtil.rankListReady = true;
					ListUtil.current().attach(GameCanvas.worldScreen);
				}
				break;
			}
		} catch (final Exception hs) {}
	}

	public static void onEffectPlay(final Packet p1) {
	    try {
	        // Reads three values and forwards them to playEffect unchanged.
	        final byte value = p1.openInput().readByte();
	        final short id = p1.openInput().readShort();
	        final int value2 = p1.openInput().readInt();
	        GameScreen2.playEffect(value, id, value2);
	    } catch (final Exception ex) {}
	}

	public static void onBuffUpdate(final Packet p1) {
		try {

			// Each target record has its own lookup type. The time is optional and defaults to 30.
			// The result goes to the object linked to the action id, if there is one.
			final short action = p1.openInput().readShort();
			final byte dupe_type = p1.openInput().readByte();
			byte list = p1.openInput().readByte();
			final ObjectList ds_list = new ObjectList();
			final int[] damage = new int[list];
			for (byte i = 0; i < list; i++) {
				final short t_id = p1.openInput().readShort();
				final byte mon2_loai = p1.openInput().readByte();
				damage[i] = p1.openInput().readInt();
				final int monHP = p1.openInput().readInt();
				final GameObject mon = GameCanvas.worldScreen.findUnit(t_id,  mon2_loai);
				if (mon != null) {
					mon.setHp(monHP);
					ds_list.add(mon);
				}
			}
			short time;
			try { time = p1.openInput().readShort();  } catch (final Exception qa) { time = 30; }
			final GameObject us = GameScreen2.findLinkedObject(action);
			if (us != null) {
				us.onAction(dupe_type, ds_list, damage, time);
			}
		} catch (final Exception ex) {}

	}

	public static void onRankList(final Packet p1) {
		try {
			// 0 loads a ranking page, 1 sets value 0, and 2 sets the page count. Other values do
			// nothing.
			switch (p1.openInput().readByte()) {
				case 0: {
					// Group points are zeroed first and set from the trailing int only when the
					// whole page was read.
					ListUtil.groupPoints = 0;
					final byte rankType = p1.openInput().readByte();
					ListUtil.current().rankType = rankType;
					ListUtil.entries.clear();
					final int pageCount = p1.openInput().readUnsignedByte();
					ListUtil.current().pageCount = pageCount;
					final byte count = p1.openInput().readByte();
					for (int i = 0; i < count; i++) {
						final MapActor s = new MapActor();
						s.speed = p1.openInput().readShort();
						s.direction = p1.openInput().readByte();
						s.requiredLevel = p1.openInput().readShort();
						s.rarity = p1.openInput().readByte();
						s.name = p1.openInput().readUTF();
						s.marked = p1.openInput().readByte();
						s.frame = p1.openInput().readByte();
						s.itemId = p1.openInput().readShort();
						s.direction2 = p1.openInput().readByte();
						s.visible = p1.openInput().readBoolean();
						s.selected = p1.openInput().readBoolean();
						s.rank = p1.openInput().readInt();
						s.stackCount = p1.openInput().readInt();
						final byte num = p1.openInput().readByte();
						for (int j = 0; j < num; j++) {
							final ActionItem st = new ActionItem();
							st.slot = (short) p1.openInput().readUnsignedByte();
							p1.openInput().readByte();
							st.id = p1.openInput().readInt();
							st.subId = p1.openInput().readInt();
							s.entries.add(st);
						}
						s.statusFlag = p1.openInput().readByte();
						ListUtil.entries.add(s);
					}
					ListUtil.groupPoints = p1.openInput().readInt();
					ListUtil.rankListReady = true;
					ListUtil.current().attach(GameCanvas.worldScreen);
					return;
				}
				case 1: {
					final short value = p1.openInput().readShort();
					ListUtil.current().setValue(0, value);
					return;
				}
				case 2: {
					final short value = p1.openInput().readShort();
					ListUtil.current().pageCount = value;
					return;
				}
				default:
					break;
			}
		} catch (final Exception e) {}
	}

	public static void onItemUse(final Packet p1) {
			try {
				final byte type = p1.openInput().readByte();
				// Only type 0 is handled: it applies a slot and value to the actor found by id.
				switch (type) {
					case 0: {
						final short suit_id = p1.openInput().readShort();
						final byte slot = p1.openInput().readByte();
						final int bts = p1.openInput().readInt();
						final GameObject bixe = GameCanvas.worldScreen.findActorById(suit_id);
						if (bixe != null) {
							bixe.applyValue(slot, bts);
						}
					}
				}

			} catch (final Exception bh) {
			}
	}

	public static void onDoorData(final Packet p1) {
    try {
        final byte key = p1.openInput().readByte();
        switch (key) {
            case 0:
                // Price ids are replaced first, then the stock is cleared. A missing count
                // installs Actor.EMPTY_LIST, and a count of 0 leaves the stock empty. Records have
                // no spriteOffsetX or status byte.
                ListUtil.priceIds = new short[p1.openInput().readByte()];
                for (int i = 0; i < ListUtil.priceIds.length; i++) {
                    ListUtil.priceIds[i] = p1.openInput().readShort();
                }

                ListUtil.shopStock.clear();
                byte co;
                try {
                    co = p1.openInput().readByte();
                } catch (final Exception ex) {
                    co = -1;
                }
                if (co == -1) {
                    ListUtil.shopStock = Actor.EMPTY_LIST;
                }
                if (co > 0) {
                    for (int i = 0; i < co; i++) {
                        final MapActor s = new MapActor();
                        s.speed = p1.openInput().readShort();
                        s.direction = p1.openInput().readByte();
                        s.requiredLevel = p1.openInput().readShort();
                        s.rarity = p1.openInput().readByte();
                        s.name = p1.openInput().readUTF();
                        s.marked = p1.openInput().readByte();
                        s.frame = p1.openInput().readByte();
                        s.itemId = p1.openInput().readShort();
                        s.direction2 = p1.openInput().readByte();
                        s.visible = p1.openInput().readBoolean();
                        s.selected =  p1.openInput().readBoolean();
                        s.rank = p1.openInput().readInt();
                        s.stackCount =  p1.openInput().readInt();
                        final byte num = p1.openInput().readByte();
                        for (byte j = 0; j < num; j++) {
                            final ActionItem st = new ActionItem();
                            st.slot = (short) p1.openInput().readUnsignedByte();
                            p1.openInput().readByte();
                            st.id = p1.openInput().readInt();
                            st.subId = p1.openInput().readInt();
                            s.entries.add(st);
                        }
                        ListUtil.shopStock
                                .add(s);
                    }
                }
        }
    } catch (final Exception hs1) {}
	}

	/**
	 * Ids 0 and 1 answer showConfirm with 1 and 0 after clearing overlays. Id 2 turns the NPC
	 * dialog page.
	 */
	public final void perform(final int i, final Object o) {
		switch (i) {
			case 0:
				GameCanvas.clearOverlays();
				RequestSender.getInstance().sendConfirm(actionId, actionType, (byte) 1);
				return;
			case 1:
				GameCanvas.clearOverlays();
				RequestSender.getInstance().sendConfirm(actionId, actionType, (byte) 0);
				return;
			case 2: {
				// advance the NPC dialog by one page
				final DialogInfo current = (DialogInfo) o;
				final DialogInfo next = new DialogInfo();
				GameScreen2.dialogPage++;
				// With 3 pages, onNpcDialog shows page 0. The first Next moves to page 1 with
				// another Next button. The second reaches page 2, the last, which is shown with no
				// button and the final flag.
				if (GameScreen2.dialogPage >= GameScreen2.dialogPages.length - 1) {
					GameCanvas.showNpcDialog(GameScreen2.dialogPages[GameScreen2.dialogPage], null, current.avatar, true);
					return;
				}
				// A fresh DialogInfo carries the avatar forward, one per page.
				next.avatar = current.avatar;
				final MenuButton button = new MenuButton(Strings.labelNext, this, 2, next);
				GameCanvas.showNpcDialog(GameScreen2.dialogPages[GameScreen2.dialogPage], button, next.avatar, false);
				break;
			}
			default:
				break;
		}
	}

    public static void onFlagUpdate(final Packet p1) {
        try {
            // If the byte is missing, the catch leaves flagG unchanged.
            GameScreen2.flagG = p1.openInput().readBoolean();
        } catch (Exception ex) {
        }
    }

    /**
     * Nulls both statics. initStatics must run before onImageBytes can save images in debug mode
     * again.
     */
    public static void clearStatics()
    {
        shortValues=null;
        itemList=null;
    }
}
