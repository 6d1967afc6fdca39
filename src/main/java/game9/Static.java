/*
 * Dispatches numbered lifecycle calls to the game's classes: an index from 0 to 71 selects one
 * class whose static cinitclone() or clears() method is invoked. Class indexes are registered
 * through regClass(), which appends them to a single static Vector that every instance hands to
 * its Stack superclass in the constructor. The two dispatch methods share one index-to-class
 * table, so index n names the same class in both. Indexes outside 0 to 71 match no case in either
 * switch and have no effect.
 */
package game9;

import game9.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	/**
	 * Created once when the class loads and never replaced, so every Static instance receives this
	 * same Vector reference.
	 */
	private static Vector registered = new Vector();
	
	/**
	 * Nothing checks range or duplicates: registering 5 twice stores two entries, and an index
	 * above 71 is stored but matches no case in either switch.
	 */
	public static void regClass(int i) {
		// The Vector stores only objects, so the int is boxed explicitly into a new Integer.
		registered.addElement(new Integer(i));
	}
	
	/**
	 * Passes the shared registry rather than a new list, so all instances are built on the same
	 * Vector.
	 */
	public Static() { super(Static.registered); }

	/**
	 * Runs the static cinitclone() of the class at index i; for example, i = 13 reaches Palette
	 * and i = 71 reaches Holder.
	 */
	public final void cinitclones(int i) {
		// The case order here must match clears(): inserting or reordering a class in one switch
		// but not the other makes the same index reset a different class from the one it
		// initialised.
		switch (i) {
		// Index 0 is MainCanvas, and numbering continues one per class up to Holder at 71, giving
		// 72 entries.
		case 0:
			MainCanvas.cinitclone();
			break;

		case 1:
			BaseScreen.cinitclone();
			break;

		case 2:
			Font.cinitclone();
			break;

		case 3:
			SpeechBubble.cinitclone();
			break;

		case 4:
			Flags.cinitclone();
			break;

		case 5:
			AnimationDef.cinitclone();
			break;

		case 6:
			Registry.cinitclone();
			break;

		case 7:
			HomingMissile.cinitclone();
			break;

		case 8:
			Monster2.cinitclone();
			break;

		case 9:
			Cannon.cinitclone();
			break;

		case 10:
			ItemBar.cinitclone();
			break;

		case 11:
			MonsterData.cinitclone();
			break;

		case 12:
			ShopScreen.cinitclone();
			break;

		case 13:
			Palette.cinitclone();
			break;

		case 14:
			ProjectilePath.cinitclone();
			break;

		case 15:
			Button.cinitclone();
			break;

		case 16:
			PaperFrame.cinitclone();
			break;

		case 17:
			MessageHandler.cinitclone();
			break;

		case 18:
			PartyPanel.cinitclone();
			break;

		case 19:
			MonsterTemplate.cinitclone();
			break;

		case 20:
			Character.cinitclone();
			break;

		case 21:
			TextEffect.cinitclone();
			break;

		case 22:
			MobTemplate.cinitclone();
			break;

		case 23:
			PlayerStats.cinitclone();
			break;

		case 24:
			Actor.cinitclone();
			break;

		case 25:
			ServerMenu.cinitclone();
			break;

		// Index 26 is served by GameMidlet, imported from game9.code.main; the other names resolve
		// without an import.
		case 26:
			GameMidlet.cinitclone();
			break;

		case 27:
			NullLayer.cinitclone();
			break;

		case 28:
			GridCursor.cinitclone();
			break;

		case 29:
			ScrollList.cinitclone();
			break;

		case 30:
			ColorPalette.cinitclone();
			break;

		case 31:
			DamageEffect.cinitclone();
			break;

		case 32:
			FeatureFlags.cinitclone();
			break;

		case 33:
			Copier.cinitclone();
			break;

		case 34:
			Entity.cinitclone();
			break;

		case 35:
			Settings.cinitclone();
			break;

		case 36:
			ShieldEffect.cinitclone();
			break;

		case 37:
			EffectPool.cinitclone();
			break;

		case 38:
			SoftKeyBar.cinitclone();
			break;

		case 39:
			PacketSender.cinitclone();
			break;

		case 40:
			OptionsScreen.cinitclone();
			break;

		case 41:
			EffectData2.cinitclone();
			break;

		case 42:
			Catalog.cinitclone();
			break;

		case 43:
			Connection.cinitclone();
			break;

		case 44:
			MenuEntry.cinitclone();
			break;

		case 45:
			QuickSlot.cinitclone();
			break;

		case 46:
			GameUtil.cinitclone();
			break;

		case 47:
			Effect.cinitclone();
			break;

		case 48:
			Pet.cinitclone();
			break;

		case 49:
			Labels.cinitclone();
			break;

		case 50:
			Font2.cinitclone();
			break;

		case 51:
			TileSize.cinitclone();
			break;

		case 52:
			GameWorld.cinitclone();
			break;

		case 53:
			AngleUtil.cinitclone();
			break;

		case 54:
			Geometry.cinitclone();
			break;

		case 55:
			SharedState.cinitclone();
			break;

		case 56:
			ListScreen.cinitclone();
			break;

		case 57:
			PlacedSprite.cinitclone();
			break;

		case 58:
			OptionsScreen2.cinitclone();
			break;

		case 59:
			GameScreen.cinitclone();
			break;

		case 60:
			ParticleEffect.cinitclone();
			break;

		case 61:
			MainMenuScreen.cinitclone();
			break;

		case 62:
			Actor2.cinitclone();
			break;

		case 63:
			SpriteManager.cinitclone();
			break;

		case 64:
			SkillEffect.cinitclone();
			break;

		case 65:
			Settings2.cinitclone();
			break;

		case 66:
			Bounds.cinitclone();
			break;

		case 67:
			Repaint.cinitclone();
			break;

		case 68:
			RandomUtil.cinitclone();
			break;

		case 69:
			Unit.cinitclone();
			break;

		case 70:
			GameMenu.cinitclone();
			break;

		// The last case needs no break; a case appended after it must add one here, or index 71
		// would fall through into it.
		case 71:
			Holder.cinitclone();
		}
	}

	/**
	 * Runs the clears() hook of the class at index i, using the same numbering as cinitclones();
	 * for example, i = 0 reaches MainCanvas in both.
	 */
	public final void clears(int i) {
		switch (i) {
		case 0:
			MainCanvas.clears();
			break;

		case 1:
			BaseScreen.clears();
			break;

		case 2:
			Font.clears();
			break;

		case 3:
			SpeechBubble.clears();
			break;

		case 4:
			Flags.clears();
			break;

		case 5:
			AnimationDef.clears();
			break;

		case 6:
			Registry.clears();
			break;

		case 7:
			HomingMissile.clears();
			break;

		case 8:
			Monster2.clears();
			break;

		case 9:
			Cannon.clears();
			break;

		case 10:
			ItemBar.clears();
			break;

		case 11:
			MonsterData.clears();
			break;

		case 12:
			ShopScreen.clears();
			break;

		case 13:
			Palette.clears();
			break;

		case 14:
			ProjectilePath.clears();
			break;

		case 15:
			Button.clears();
			break;

		case 16:
			PaperFrame.clears();
			break;

		case 17:
			MessageHandler.clears();
			break;

		case 18:
			PartyPanel.clears();
			break;

		case 19:
			MonsterTemplate.clears();
			break;

		case 20:
			Character.clears();
			break;

		case 21:
			TextEffect.clears();
			break;

		case 22:
			MobTemplate.clears();
			break;

		case 23:
			PlayerStats.clears();
			break;

		case 24:
			Actor.clears();
			break;

		case 25:
			ServerMenu.clears();
			break;

		case 26:
			GameMidlet.clears();
			break;

		case 27:
			NullLayer.clears();
			break;

		case 28:
			GridCursor.clears();
			break;

		case 29:
			ScrollList.clears();
			break;

		case 30:
			ColorPalette.clears();
			break;

		case 31:
			DamageEffect.clears();
			break;

		case 32:
			FeatureFlags.clears();
			break;

		case 33:
			Copier.clears();
			break;

		case 34:
			Entity.clears();
			break;

		case 35:
			Settings.clears();
			break;

		case 36:
			ShieldEffect.clears();
			break;

		case 37:
			EffectPool.clears();
			break;

		case 38:
			SoftKeyBar.clears();
			break;

		case 39:
			PacketSender.clears();
			break;

		case 40:
			OptionsScreen.clears();
			break;

		case 41:
			EffectData2.clears();
			break;

		case 42:
			Catalog.clears();
			break;

		case 43:
			Connection.clears();
			break;

		case 44:
			MenuEntry.clears();
			break;

		case 45:
			QuickSlot.clears();
			break;

		case 46:
			GameUtil.clears();
			break;

		case 47:
			Effect.clears();
			break;

		case 48:
			Pet.clears();
			break;

		case 49:
			Labels.clears();
			break;

		case 50:
			Font2.clears();
			break;

		case 51:
			TileSize.clears();
			break;

		case 52:
			GameWorld.clears();
			break;

		case 53:
			AngleUtil.clears();
			break;

		case 54:
			Geometry.clears();
			break;

		case 55:
			SharedState.clears();
			break;

		case 56:
			ListScreen.clears();
			break;

		case 57:
			PlacedSprite.clears();
			break;

		case 58:
			OptionsScreen2.clears();
			break;

		case 59:
			GameScreen.clears();
			break;

		case 60:
			ParticleEffect.clears();
			break;

		case 61:
			MainMenuScreen.clears();
			break;

		case 62:
			Actor2.clears();
			break;

		case 63:
			SpriteManager.clears();
			break;

		case 64:
			SkillEffect.clears();
			break;

		case 65:
			Settings2.clears();
			break;

		case 66:
			Bounds.clears();
			break;

		case 67:
			Repaint.clears();
			break;

		case 68:
			RandomUtil.clears();
			break;

		case 69:
			Unit.clears();
			break;

		case 70:
			GameMenu.clears();
			break;

		// As in cinitclones(), the final case lacks a break, so a new index 72 must be added to
		// both switches, with a break placed before it.
		case 71:
			Holder.clears();
		}
	}
}
