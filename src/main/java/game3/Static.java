/*
 * Keeps a shared list of registered class ids and maps each id from 0 to 71 to one class's static
 * cinitclone and clears methods. regClass appends ids to one static Vector that every instance
 * hands to the lib.Stack superclass constructor, while cinitclones and clears take an id and call
 * the matching class's method. Both switches use the same id-to-class table, so an id added or
 * renumbered in one must be changed the same way in the other.
 */
package game3;

import game3.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
	/**
	 * Static, so every Static instance and every regClass call share this one Vector; it holds one
	 * Integer per registration, in call order.
	 */
	private static Vector staticvector = new Vector();
	
	public Static()
	{
		// Passes the shared Vector object itself, so ids registered after construction still land
		// in the Vector object the superclass constructor was given.
		super(staticvector);
	}
	
	public static void regClass(int classId) 
	{
		// Ids are boxed with new Integer for the Vector, with no range or duplicate check;
		// registering an id twice stores it twice, and an id outside 0 to 71 is stored but matches
		// no case below.
		staticvector.addElement(new Integer(classId));
	}
	
	public final void cinitclones(int classId)
	{
		// An id with no case falls out of the switch and does nothing, with no error.
		switch (classId)
		{
			// Each case only calls the named class's static cinitclone; which ids run, and in what
			// order, is decided by the caller.
			case 0:  MainCanvas.cinitclone(); break;
			case 1:  BaseScreen.cinitclone(); break;
			case 2:  Fonts.cinitclone(); break;
			case 3:  SpeechBubble.cinitclone(); break;
			case 4:  RenderFlags.cinitclone(); break;
			case 5:  StageData.cinitclone(); break;
			case 6:  ResourceHolder.cinitclone(); break;
			case 7:  Missile.cinitclone(); break;
			case 8:  Monster2.cinitclone(); break;
			case 9:  EmptyEffect.cinitclone(); break;
			case 10: InventoryPanel.cinitclone(); break;
			case 11: Animation.cinitclone(); break;
			case 12: ItemScreen.cinitclone(); break;
			case 13: Marker.cinitclone(); break;
			case 14: ArrowProjectile.cinitclone(); break;
			case 15: Cursor.cinitclone(); break;
			case 16: PaperFrameRenderer.cinitclone(); break;
			case 17: PacketHandler.cinitclone(); break;
			case 18: PartyScreen.cinitclone(); break;
			case 19: FontAtlas.cinitclone(); break;
			case 20: Mob.cinitclone(); break;
			case 21: Badge.cinitclone(); break;
			case 22: Template.cinitclone(); break;
			case 23: SoundPlayer.cinitclone(); break;
			case 24: Actor.cinitclone(); break;
			case 25: ServerSelectScreen.cinitclone(); break;
			// GameMidlet is the only class here from another package, brought in by the import;
			// the other names resolve within game3.
			case 26: GameMidlet.cinitclone(); break;
			case 27: RankingScreen.cinitclone(); break;
			case 28: GridCursor.cinitclone(); break;
			case 29: ScrollMenu.cinitclone(); break;
			case 30: ColorPalette.cinitclone(); break;
			case 31: DamageText.cinitclone(); break;
			case 32: GameFlags.cinitclone(); break;
			case 33: HudPanel.cinitclone(); break;
			case 34: GameObject.cinitclone(); break;
			case 35: RecordStore.cinitclone(); break;
			case 36: MarkEffect.cinitclone(); break;
			case 37: ChatLog.cinitclone(); break;
			case 38: HudPanel2.cinitclone(); break;
			case 39: PacketSender.cinitclone(); break;
			case 40: OptionsMenu.cinitclone(); break;
			case 41: SpriteSheet.cinitclone(); break;
			case 42: ItemRegistry.cinitclone(); break;
			case 43: ClientState.cinitclone(); break;
			case 44: Button2.cinitclone(); break;
			case 45: ActionSlot.cinitclone(); break;
			case 46: Clock.cinitclone(); break;
			case 47: Effect.cinitclone(); break;
			case 48: Bubble.cinitclone(); break;
			case 49: Strings.cinitclone(); break;
			case 50: FontSet.cinitclone(); break;
			case 51: GameRefresher.cinitclone(); break;
			// Character resolves to game3.Character, since a type in the same package shadows
			// java.lang.Character, which has no cinitclone.
			case 52: Character.cinitclone(); break;
			case 53: MathUtil.cinitclone(); break;
			case 54: DistanceUtil.cinitclone(); break;
			case 55: ScaledGraphics.cinitclone(); break;
			case 56: MusicTrack.cinitclone(); break;
			case 57: CharacterSheet.cinitclone(); break;
			case 58: ScreenManager.cinitclone(); break;
			case 59: Resources.cinitclone(); break;
			case 60: ParticleEffect.cinitclone(); break;
			case 61: MainMenuScreen.cinitclone(); break;
			case 62: Actor2.cinitclone(); break;
			case 63: EffectList.cinitclone(); break;
			case 64: SkillEffect2.cinitclone(); break;
			case 65: GameCanvas.cinitclone(); break;
			case 66: Camera.cinitclone(); break;
			case 67: StaticModule67.cinitclone(); break;
			case 68: MathUtil3.cinitclone(); break;
			case 69: Creature.cinitclone(); break;
			case 70: BookScreen.cinitclone(); break;
			case 71: Lookup.cinitclone(); break;
		}
	}
	
	/**
	 * Mirrors cinitclones case for case, calling each class's static clears instead; an unknown id
	 * again does nothing.
	 */
	public final void clears(int classId)
	{
		switch (classId)
		{
			case 0:  MainCanvas.clears(); break;
			case 1:  BaseScreen.clears(); break;
			case 2:  Fonts.clears(); break;
			case 3:  SpeechBubble.clears(); break;
			case 4:  RenderFlags.clears(); break;
			case 5:  StageData.clears(); break;
			case 6:  ResourceHolder.clears(); break;
			case 7:  Missile.clears(); break;
			case 8:  Monster2.clears(); break;
			case 9:  EmptyEffect.clears(); break;
			case 10: InventoryPanel.clears(); break;
			case 11: Animation.clears(); break;
			case 12: ItemScreen.clears(); break;
			case 13: Marker.clears(); break;
			case 14: ArrowProjectile.clears(); break;
			case 15: Cursor.clears(); break;
			case 16: PaperFrameRenderer.clears(); break;
			case 17: PacketHandler.clears(); break;
			case 18: PartyScreen.clears(); break;
			case 19: FontAtlas.clears(); break;
			case 20: Mob.clears(); break;
			case 21: Badge.clears(); break;
			case 22: Template.clears(); break;
			case 23: SoundPlayer.clears(); break;
			case 24: Actor.clears(); break;
			case 25: ServerSelectScreen.clears(); break;
			case 26: GameMidlet.clears(); break;
			case 27: RankingScreen.clears(); break;
			case 28: GridCursor.clears(); break;
			case 29: ScrollMenu.clears(); break;
			case 30: ColorPalette.clears(); break;
			case 31: DamageText.clears(); break;
			case 32: GameFlags.clears(); break;
			case 33: HudPanel.clears(); break;
			case 34: GameObject.clears(); break;
			case 35: RecordStore.clears(); break;
			case 36: MarkEffect.clears(); break;
			case 37: ChatLog.clears(); break;
			case 38: HudPanel2.clears(); break;
			case 39: PacketSender.clears(); break;
			case 40: OptionsMenu.clears(); break;
			case 41: SpriteSheet.clears(); break;
			case 42: ItemRegistry.clears(); break;
			case 43: ClientState.clears(); break;
			case 44: Button2.clears(); break;
			case 45: ActionSlot.clears(); break;
			case 46: Clock.clears(); break;
			case 47: Effect.clears(); break;
			case 48: Bubble.clears(); break;
			case 49: Strings.clears(); break;
			case 50: FontSet.clears(); break;
			case 51: GameRefresher.clears(); break;
			case 52: Character.clears(); break;
			case 53: MathUtil.clears(); break;
			case 54: DistanceUtil.clears(); break;
			case 55: ScaledGraphics.clears(); break;
			case 56: MusicTrack.clears(); break;
			case 57: CharacterSheet.clears(); break;
			case 58: ScreenManager.clears(); break;
			case 59: Resources.clears(); break;
			case 60: ParticleEffect.clears(); break;
			case 61: MainMenuScreen.clears(); break;
			case 62: Actor2.clears(); break;
			case 63: EffectList.clears(); break;
			case 64: SkillEffect2.clears(); break;
			case 65: GameCanvas.clears(); break;
			case 66: Camera.clears(); break;
			case 67: StaticModule67.clears(); break;
			case 68: MathUtil3.clears(); break;
			case 69: Creature.clears(); break;
			case 70: BookScreen.clears(); break;
			// Lookup at 71 is the highest id in both switches, so the valid ids run from 0 to 71
			// with no gaps.
			case 71: Lookup.clears(); break;
		}
	}
}
