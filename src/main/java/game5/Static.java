/*
 * Maps registration numbers 0 to 71 to program classes and runs either the class's static
 * cinitclone or its static clears method for a given number. regClass appends numbers to one
 * static Vector, and every Static instance passes that same Vector to its lib.Stack superclass
 * constructor. cinitclones and clears use the same number-to-class table, so a class keeps one
 * number for both operations. Adding a class means adding a case with the same number to both
 * switches. Numbers outside 0 to 71 match no case and do nothing.
 */
package game5;

import game5.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * Each table entry calls the target class's static method directly by name, so a class is only
 * reachable here once it has a case in the switch.
 */
public final class Static extends Stack {

	/**
	 * Static, so it is created once when the class loads and shared by every instance; regClass
	 * can therefore run before any Static object exists, and the list only grows.
	 */
	private static Vector staticvector = new Vector();

    public Static() {
		// Every instance hands Stack the same Vector object that regClass appends to.
		super(staticvector);
    }
    /**
     * Appends in call order with no range or duplicate check. Registering 5 twice stores two
     * entries, and 99 is stored even though neither switch handles it.
     */
    public static void regClass(int regnum) {
    	// Vector holds objects, so the int is boxed in an Integer before it is stored.
    	staticvector.addElement(new Integer(regnum));
    }
    /**
     * Runs the static cinitclone of the class registered under regnum. The switch has no default,
     * so negative numbers or numbers above 71 return silently.
     */
    public final void cinitclones(int regnum) {
        // Each case returns right after its single call, so exactly one class is touched per
        // number. Dropping a return would fall through into the next class's cinitclone as well.
        switch (regnum) {
            case 0:
                GameCanvas.cinitclone();
                return;
            case 1:
                BaseScreen.cinitclone();
                return;
            case 2:
                Fonts.cinitclone();
                return;
            case 3:
                Tooltip.cinitclone();
                return;
            case 4:
                GameFlags.cinitclone();
                return;
            case 5:
                SpriteData.cinitclone();
                return;
            case 6:
                SharedState.cinitclone();
                return;
            case 7:
                HomingMissile.cinitclone();
                return;
            case 8:
                Monster2.cinitclone();
                return;
            case 9:
                DefaultEntity.cinitclone();
                return;
            case 10:
                InventoryPanel.cinitclone();
                return;
            case 11:
                SpriteDef.cinitclone();
                return;
            case 12:
                TradeScreen.cinitclone();
                return;
            case 13:
                SpriteStyle.cinitclone();
                return;
            case 14:
                Arrow.cinitclone();
                return;
            case 15:
                Animator.cinitclone();
                return;
            case 16:
                PanelFrame.cinitclone();
                return;
            case 17:
                PacketHandler.cinitclone();
                return;
            case 18:
                ItemListScreen.cinitclone();
                return;
            case 19:
                SpriteData2.cinitclone();
                return;
            case 20:
                Mob.cinitclone();
                return;
            case 21:
                SpriteFrame.cinitclone();
                return;
            case 22:
                MonsterData.cinitclone();
                return;
            case 23:
                PlayerStats.cinitclone();
                return;
            case 24:
                Actor.cinitclone();
                return;
            case 25:
                ServerListScreen.cinitclone();
                return;
            // Number 26 is the subpackage class GameMidlet, which needs the import above.
            case 26:
                GameMidlet.cinitclone();
                return;
            case 27:
                NullScreen.cinitclone();
                return;
            case 28:
                GridCursor.cinitclone();
                return;
            case 29:
                ScrollableMenu.cinitclone();
                return;
            case 30:
                ColorPalette.cinitclone();
                return;
            case 31:
                // BaseActor, the superclass Emitter extends, is number 31.
                BaseActor.cinitclone();
                return;
            case 32:
                FeatureFlags.cinitclone();
                return;
            case 33:
                Canvas2.cinitclone();
                return;
            case 34:
                Actor2.cinitclone();
                return;
            case 35:
                AssetLoader.cinitclone();
                return;
            case 36:
                ShieldEffect.cinitclone();
                return;
            case 37:
                Messenger.cinitclone();
                return;
            case 38:
                SoftKeyBar.cinitclone();
                return;
            case 39:
                PacketSender.cinitclone();
                return;
            case 40:
                MenuScreen.cinitclone();
                return;
            case 41:
                ImageBank.cinitclone();
                return;
            case 42:
                EffectPlayer.cinitclone();
                return;
            case 43:
                SoundPlayer.cinitclone();
                return;
            case 44:
                MenuItem2.cinitclone();
                return;
            case 45:
                QuickSlot.cinitclone();
                return;
            case 46:
                GameUtils.cinitclone();
                return;
            case 47:
                SkillEffect.cinitclone();
                return;
            case 48:
                Pet.cinitclone();
                return;
            case 49:
                Strings.cinitclone();
                return;
            case 50:
                FontSet.cinitclone();
                return;
            case 51:
                IconLayout.cinitclone();
                return;
            case 52:
                PlayScreen.cinitclone();
                return;
            case 53:
                MathUtil.cinitclone();
                return;
            case 54:
                Geometry.cinitclone();
                return;
            case 55:
                ScaledGraphics.cinitclone();
                return;
            case 56:
                ChatPanel2.cinitclone();
                return;
            case 57:
                SceneObject.cinitclone();
                return;
            case 58:
                TabMenuScreen.cinitclone();
                return;
            case 59:
                GameScreen.cinitclone();
                return;
            case 60:
                ParticleEmitter.cinitclone();
                return;
            case 61:
                LoginScreen.cinitclone();
                return;
            case 62:
                Actor5.cinitclone();
                return;
            case 63:
                // Number 63 is EffectManager, the class whose addActive receives every Emitter
                // projectile.
                EffectManager.cinitclone();
                return;
            case 64:
                SkillEffect2.cinitclone();
                return;
            case 65:
                MainCanvas.cinitclone();
                return;
            case 66:
                WorldMap.cinitclone();
                return;
            case 67:
                StaticModule67.cinitclone();
                return;
            case 68:
                RandomUtil.cinitclone();
                return;
            case 69:
                BattleUnit.cinitclone();
                return;
            case 70:
                ItemPanel.cinitclone();
                return;
            case 71:
                // 71 is the highest number in the table; a new class needs an unused number added
                // both here and in clears.
                ResourceLoader.cinitclone();
                return;
        }
    }
    /**
     * Runs the static clears method of the class registered under regnum, using the same table as
     * cinitclones. For example, 24 reaches Actor in both methods, and an unknown number again does
     * nothing.
     */
    public final void clears(int regnum) {
        // The cases keep the same order and numbering as the cinitclones switch, so the two tables
        // can be compared line by line. A mismatch would clear a different class than the one
        // initialised under that number.
        switch (regnum) {
            case 0:
                GameCanvas.clears();
                return;
            case 1:
                BaseScreen.clears();
                return;
            case 2:
                Fonts.clears();
                return;
            case 3:
                Tooltip.clears();
                return;
            case 4:
                GameFlags.clears();
                return;
            case 5:
                SpriteData.clears();
                return;
            case 6:
                SharedState.clears();
                return;
            case 7:
                HomingMissile.clears();
                return;
            case 8:
                Monster2.clears();
                return;
            case 9:
                DefaultEntity.clears();
                return;
            case 10:
                InventoryPanel.clears();
                return;
            case 11:
                SpriteDef.clears();
                return;
            case 12:
                TradeScreen.clears();
                return;
            case 13:
                SpriteStyle.clears();
                return;
            case 14:
                Arrow.clears();
                return;
            case 15:
                Animator.clears();
                return;
            case 16:
                PanelFrame.clears();
                return;
            case 17:
                PacketHandler.clears();
                return;
            case 18:
                ItemListScreen.clears();
                return;
            case 19:
                SpriteData2.clears();
                return;
            case 20:
                Mob.clears();
                return;
            case 21:
                SpriteFrame.clears();
                return;
            case 22:
                MonsterData.clears();
                return;
            case 23:
                PlayerStats.clears();
                return;
            case 24:
                Actor.clears();
                return;
            case 25:
                ServerListScreen.clears();
                return;
            // 26 again reaches the imported GameMidlet.
            case 26:
                GameMidlet.clears();
                return;
            case 27:
                NullScreen.clears();
                return;
            case 28:
                GridCursor.clears();
                return;
            case 29:
                ScrollableMenu.clears();
                return;
            case 30:
                ColorPalette.clears();
                return;
            case 31:
                BaseActor.clears();
                return;
            case 32:
                FeatureFlags.clears();
                return;
            case 33:
                Canvas2.clears();
                return;
            case 34:
                Actor2.clears();
                return;
            case 35:
                AssetLoader.clears();
                return;
            case 36:
                ShieldEffect.clears();
                return;
            case 37:
                Messenger.clears();
                return;
            case 38:
                SoftKeyBar.clears();
                return;
            case 39:
                PacketSender.clears();
                return;
            case 40:
                MenuScreen.clears();
                return;
            case 41:
                ImageBank.clears();
                return;
            case 42:
                EffectPlayer.clears();
                return;
            case 43:
                SoundPlayer.clears();
                return;
            case 44:
                MenuItem2.clears();
                return;
            case 45:
                QuickSlot.clears();
                return;
            case 46:
                GameUtils.clears();
                return;
            case 47:
                SkillEffect.clears();
                return;
            case 48:
                Pet.clears();
                return;
            case 49:
                Strings.clears();
                return;
            case 50:
                FontSet.clears();
                return;
            case 51:
                IconLayout.clears();
                return;
            case 52:
                PlayScreen.clears();
                return;
            case 53:
                MathUtil.clears();
                return;
            case 54:
                Geometry.clears();
                return;
            case 55:
                ScaledGraphics.clears();
                return;
            case 56:
                ChatPanel2.clears();
                return;
            case 57:
                SceneObject.clears();
                return;
            case 58:
                TabMenuScreen.clears();
                return;
            case 59:
                GameScreen.clears();
                return;
            case 60:
                ParticleEmitter.clears();
                return;
            case 61:
                LoginScreen.clears();
                return;
            case 62:
                Actor5.clears();
                return;
            case 63:
                EffectManager.clears();
                return;
            case 64:
                SkillEffect2.clears();
                return;
            case 65:
                MainCanvas.clears();
                return;
            case 66:
                WorldMap.clears();
                return;
            case 67:
                StaticModule67.clears();
                return;
            case 68:
                RandomUtil.clears();
                return;
            case 69:
                BattleUnit.clears();
                return;
            case 70:
                ItemPanel.clears();
                return;
            case 71:
                // Last case; any number past 71 leaves clears without effect.
                ResourceLoader.clears();
                return;
        }
    }

}
