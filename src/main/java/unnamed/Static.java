/*
 * Keeps a shared registry of numeric class ids and maps each id from 0 to 71 to one class's static
 * cinitclone or clears routine. regClass appends ids to one static Vector, and every instance
 * passes that same Vector to the Stack base class. cinitclones and clears then dispatch on an id
 * through parallel switches that must keep the same numbering. An id outside 0 to 71 matches no
 * case, so either call returns without doing anything.
 */
package unnamed;

import code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	/**
	 * Holds ids in the order regClass received them; a duplicate id is kept as a separate Integer
	 * entry.
	 */
	private static Vector staticvector;
	  
	static {
		// Class initialization runs this before regClass or the constructor can first use the
		// vector, so neither sees null.
		staticvector = new Vector();
	}

    /**
     * Boxes the id because a Vector holds only objects; nothing here checks that the id lies in 0
     * to 71 or is not already present.
     */
    public static void regClass(int classid) {
        staticvector.addElement(new Integer(classid));
    }
    
    /**
     * Every instance is built on the one static Vector object, so all instances start from the
     * same registry.
     */
    public Static() {
        super(staticvector);
    }

    /**
     * Runs the cinitclone routine of the class numbered classid; each case returns right after its
     * call, so one call touches exactly one class.
     */
    public final void cinitclones(int classid) {
        switch(classid) {
            // Ids run from 0 to 71 with no gaps, one class per id, in ascending order.
            case 0 :
                MainCanvas.cinitclone();
                return;
            case 1 :
                UiScreen.cinitclone();
                return;
            case 2 :
                Assets.cinitclone();
                return;
            case 3 :
                Tooltip.cinitclone();
                return;
            case 4 :
                GameFlags.cinitclone();
                return;
            case 5 :
                ItemInfo.cinitclone();
                return;
            case 6 :
                DataTables.cinitclone();
                return;
            case 7 :
                MoveController.cinitclone();
                return;
            case 8 :
                Monster2.cinitclone();
                return;
            case 9 :
                StaticModule09.cinitclone();
                return;
            case 10 :
                CharacterPanel.cinitclone();
                return;
            case 11 :
                MonsterInfo.cinitclone();
                return;
            case 12 :
                ChoicePanel.cinitclone();
                return;
            case 13 :
                MarkerStyle.cinitclone();
                return;
            case 14 :
                Missile2.cinitclone();
                return;
            case 15 :
                ActionButton.cinitclone();
                return;
            case 16 :
                FrameRenderer.cinitclone();
                return;
            case 17 :
                ServerPacketHandler.cinitclone();
                return;
            case 18 :
                CardScreen.cinitclone();
                return;
            case 19 :
                Level.cinitclone();
                return;
            case 20 :
                Unit.cinitclone();
                return;
            case 21 :
                SpriteEffect.cinitclone();
                return;
            case 22 :
                ModelTemplate.cinitclone();
                return;
            case 23 :
                GameData.cinitclone();
                return;
            case 24 :
                CharacterEntry.cinitclone();
                return;
            case 25 :
                ServerSelectScreen.cinitclone();
                return;
            case 26 :
                // The only target taken from the code.main package through the import above; it
                // holds id 26 in both switches.
                GameMidlet.cinitclone();
                return;
            case 27 :
                SharedScreen.cinitclone();
                return;
            case 28 :
                GridCursor.cinitclone();
                return;
            case 29 :
                ItemScroller.cinitclone();
                return;
            case 30 :
                ColorPalette.cinitclone();
                return;
            case 31 :
                HitPopup.cinitclone();
                return;
            case 32 :
                StartupFlags.cinitclone();
                return;
            case 33 :
                GameOptions.cinitclone();
                return;
            case 34 :
                GameObject.cinitclone();
                return;
            case 35 :
                // With no import for this name, RecordStore resolves to the class of that name in
                // this package.
                RecordStore.cinitclone();
                return;
            case 36 :
                ShieldEffect.cinitclone();
                return;
            case 37 :
                SubScreen.cinitclone();
                return;
            case 38 :
                ControlBar.cinitclone();
                return;
            case 39 :
                PacketSender.cinitclone();
                return;
            case 40 :
                GameMenuScreen.cinitclone();
                return;
            case 41 :
                SpriteSheet.cinitclone();
                return;
            case 42 :
                IconRegistry.cinitclone();
                return;
            case 43 :
                NetworkManager.cinitclone();
                return;
            case 44 :
                MenuItem2.cinitclone();
                return;
            case 45 :
                QuickSlot.cinitclone();
                return;
            case 46 :
                GameUtil.cinitclone();
                return;
            case 47 :
                SkillEffect.cinitclone();
                return;
            case 48 :
                Pet.cinitclone();
                return;
            case 49 :
                Strings.cinitclone();
                return;
            case 50 :
                AltFontSet.cinitclone();
                return;
            case 51 :
                Controller.cinitclone();
                return;
            case 52 :
                InputScreen.cinitclone();
                return;
            case 53 :
                MathUtil.cinitclone();
                return;
            case 54 :
                DistanceUtil.cinitclone();
                return;
            case 55 :
                ScaledGraphics.cinitclone();
                return;
            case 56 :
                ChatPanel.cinitclone();
                return;
            case 57 :
                Sprite.cinitclone();
                return;
            case 58 :
                MenuScreen.cinitclone();
                return;
            case 59 :
                GameScreen.cinitclone();
                return;
            case 60 :
                ParticleSystem.cinitclone();
                return;
            case 61 :
                LoginScreen.cinitclone();
                return;
            case 62 :
                Actor.cinitclone();
                return;
            case 63 :
                SpriteLayer.cinitclone();
                return;
            case 64 :
                SkillEffect2.cinitclone();
                return;
            case 65 :
                BaseCanvas.cinitclone();
                return;
            case 66 :
                Backdrop.cinitclone();
                return;
            case 67 :
                StaticModule67.cinitclone();
                return;
            case 68 :
                Rand.cinitclone();
                return;
            case 69 :
                BattleEffect.cinitclone();
                return;
            case 70 :
                ItemMenu.cinitclone();
                return;
            case 71 :
            	// 71 is the highest id handled; a class given a new id needs a case here and a
            	// matching case in clears.
            	IntroScreen.cinitclone();
            	return;
        }
    }
    
    /**
     * Counterpart of cinitclones: the same id selects the same class, whose clears routine is run
     * instead.
     */
    public final void clears(int classid) {
        switch(classid) {
            // Each id here must name the same class as in cinitclones, or a class would be set up
            // under one id and cleared under another.
            case 0 :
                MainCanvas.clears();
                return;
            case 1 :
                UiScreen.clears();
                return;
            case 2 :
                Assets.clears();
                return;
            case 3 :
                Tooltip.clears();
                return;
            case 4 :
                GameFlags.clears();
                return;
            case 5 :
                ItemInfo.clears();
                return;
            case 6 :
                DataTables.clears();
                return;
            case 7 :
                MoveController.clears();
                return;
            case 8 :
                Monster2.clears();
                return;
            case 9 :
                StaticModule09.clears();
                return;
            case 10 :
                CharacterPanel.clears();
                return;
            case 11 :
                MonsterInfo.clears();
                return;
            case 12 :
                ChoicePanel.clears();
                return;
            case 13 :
                MarkerStyle.clears();
                return;
            case 14 :
                Missile2.clears();
                return;
            case 15 :
                ActionButton.clears();
                return;
            case 16 :
                FrameRenderer.clears();
                return;
            case 17 :
                ServerPacketHandler.clears();
                return;
            case 18 :
                CardScreen.clears();
                return;
            case 19 :
                Level.clears();
                return;
            case 20 :
                Unit.clears();
                return;
            case 21 :
                SpriteEffect.clears();
                return;
            case 22 :
                ModelTemplate.clears();
                return;
            case 23 :
                GameData.clears();
                return;
            case 24 :
                CharacterEntry.clears();
                return;
            case 25 :
                ServerSelectScreen.clears();
                return;
            case 26 :
                // Same id 26 as in cinitclones, so GameMidlet is cleared under the id it was set
                // up with.
                GameMidlet.clears();
                return;
            case 27 :
                SharedScreen.clears();
                return;
            case 28 :
                GridCursor.clears();
                return;
            case 29 :
                ItemScroller.clears();
                return;
            case 30 :
                ColorPalette.clears();
                return;
            case 31 :
                HitPopup.clears();
                return;
            case 32 :
                StartupFlags.clears();
                return;
            case 33 :
                GameOptions.clears();
                return;
            case 34 :
                GameObject.clears();
                return;
            case 35 :
                RecordStore.clears();
                return;
            case 36 :
                ShieldEffect.clears();
                return;
            case 37 :
                SubScreen.clears();
                return;
            case 38 :
                ControlBar.clears();
                return;
            case 39 :
                PacketSender.clears();
                return;
            case 40 :
                GameMenuScreen.clears();
                return;
            case 41 :
                SpriteSheet.clears();
                return;
            case 42 :
                IconRegistry.clears();
                return;
            case 43 :
                NetworkManager.clears();
                return;
            case 44 :
                MenuItem2.clears();
                return;
            case 45 :
                QuickSlot.clears();
                return;
            case 46 :
                GameUtil.clears();
                return;
            case 47 :
                SkillEffect.clears();
                return;
            case 48 :
                Pet.clears();
                return;
            case 49 :
                Strings.clears();
                return;
            case 50 :
                AltFontSet.clears();
                return;
            case 51 :
                Controller.clears();
                return;
            case 52 :
                InputScreen.clears();
                return;
            case 53 :
                MathUtil.clears();
                return;
            case 54 :
                DistanceUtil.clears();
                return;
            case 55 :
                ScaledGraphics.clears();
                return;
            case 56 :
                ChatPanel.clears();
                return;
            case 57 :
                Sprite.clears();
                return;
            case 58 :
                MenuScreen.clears();
                return;
            case 59 :
                GameScreen.clears();
                return;
            case 60 :
                ParticleSystem.clears();
                return;
            case 61 :
                LoginScreen.clears();
                return;
            case 62 :
                Actor.clears();
                return;
            case 63 :
                SpriteLayer.clears();
                return;
            case 64 :
                SkillEffect2.clears();
                return;
            case 65 :
                BaseCanvas.clears();
                return;
            case 66 :
                Backdrop.clears();
                return;
            case 67 :
                StaticModule67.clears();
                return;
            case 68 :
                Rand.clears();
                return;
            case 69 :
                BattleEffect.clears();
                return;
            case 70 :
                ItemMenu.clears();
                return;
            case 71 :
            	// Last case; an id above 71 or below 0 falls past the switch and returns silently.
            	IntroScreen.clears();
            	return;
        }
    }
}
