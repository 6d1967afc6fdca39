/*
 * Maps integer class ids to the per-class static setup and teardown routines. regClass appends ids
 * to one shared Vector, and the constructor hands that Vector to the lib Stack superclass. The two
 * switch methods turn an id from 0 to 71 into a call to that class's static cinitclone or clears
 * routine. Both switches use the same numbering, so a given id reaches the same class in each, and
 * an id outside 0..71 matches no case and does nothing. Adding a class means choosing a new id and
 * adding a matching case to both methods.
 */
package game4;

import game4.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
    /**
     * Created by the static initializer when the class is first initialised, so it exists before
     * any regClass or constructor call; every Static instance shares this one Vector.
     */
    private static Vector staticvector;
    
    /**
     * Boxes the id and appends it; Vector keeps insertion order and does not reject duplicates, so
     * registering an id twice stores it twice.
     */
    public static void regClass(final int i) {
        Static.staticvector.addElement(new Integer(i));
    }
    
    /**
     * Every instance passes the same static Vector to Stack, so all instances hand Stack the one
     * list that regClass fills, including ids added after this call.
     */
    public Static() {
        super(Static.staticvector);
    }
    
    /**
     * An instance method that reads no instance field: it only calls the static cinitclone of the
     * class whose id is n, and its ids must stay in step with clears so one id names one class in
     * both.
     */
    public final void cinitclones(final int n) {
        switch (n) {
            case 0: {
                // Ids start at 0 and run without gaps up to 71, one case per class.
                Game.cinitclone();
                // The break stops fall-through; without it id 0 would also run GameScreen's
                // routine and every case after it.
                break;
            }
            case 1: {
                GameScreen.cinitclone();
                break;
            }
            case 2: {
                Fonts.cinitclone();
                break;
            }
            case 3: {
                Tooltip.cinitclone();
                break;
            }
            case 4: {
                GameFlags.cinitclone();
                break;
            }
            case 5: {
                LevelData.cinitclone();
                break;
            }
            case 6: {
                ResourceHolder.cinitclone();
                break;
            }
            case 7: {
                Missile.cinitclone();
                break;
            }
            case 8: {
                Monster2.cinitclone();
                break;
            }
            case 9: {
                Shield.cinitclone();
                break;
            }
            case 10: {
                CharPanel.cinitclone();
                break;
            }
            case 11: {
                FrameData.cinitclone();
                break;
            }
            case 12: {
                MenuScreen.cinitclone();
                break;
            }
            case 13: {
                ColorSet.cinitclone();
                break;
            }
            case 14: {
                Projectile2.cinitclone();
                break;
            }
            case 15: {
                Label.cinitclone();
                break;
            }
            case 16: {
                PaperFrame.cinitclone();
                break;
            }
            case 17: {
                PacketHandler.cinitclone();
                break;
            }
            case 18: {
                ListScreen.cinitclone();
                break;
            }
            case 19: {
                CachedData.cinitclone();
                break;
            }
            case 20: {
                Actor.cinitclone();
                break;
            }
            case 21: {
                Badge.cinitclone();
                break;
            }
            case 22: {
                MonsterTemplate.cinitclone();
                break;
            }
            case 23: {
                PlayerStats.cinitclone();
                break;
            }
            case 24: {
                Character.cinitclone();
                break;
            }
            case 25: {
                ServerSelectScreen.cinitclone();
                break;
            }
            case 26: {
                // GameMidlet, id 26, is the only target here from outside game4, which is why the
                // file imports it.
                GameMidlet.cinitclone();
                break;
            }
            case 27: {
                BlankScreen.cinitclone();
                break;
            }
            case 28: {
                GridCursor.cinitclone();
                break;
            }
            case 29: {
                ScrollListMenu.cinitclone();
                break;
            }
            case 30: {
                ColorPalette.cinitclone();
                break;
            }
            case 31: {
                Sprite2.cinitclone();
                break;
            }
            case 32: {
                InitState.cinitclone();
                break;
            }
            case 33: {
                ItemDb.cinitclone();
                break;
            }
            case 34: {
                GameObject.cinitclone();
                break;
            }
            case 35: {
                RecordStore.cinitclone();
                break;
            }
            case 36: {
                ShieldEffect.cinitclone();
                break;
            }
            case 37: {
                EffectPool.cinitclone();
                break;
            }
            case 38: {
                SoftKeyBar.cinitclone();
                break;
            }
            case 39: {
                PacketSender.cinitclone();
                break;
            }
            case 40: {
                SettingsMenu.cinitclone();
                break;
            }
            case 41: {
                SpriteSheet.cinitclone();
                break;
            }
            case 42: {
                IconCache.cinitclone();
                break;
            }
            case 43: {
                NetworkState.cinitclone();
                break;
            }
            case 44: {
                MenuEntry.cinitclone();
                break;
            }
            case 45: {
                QuickSlot.cinitclone();
                break;
            }
            case 46: {
                GameUtil.cinitclone();
                break;
            }
            case 47: {
                SkillEffect.cinitclone();
                break;
            }
            case 48: {
                Pet.cinitclone();
                break;
            }
            case 49: {
                Strings.cinitclone();
                break;
            }
            case 50: {
                TextRenderer.cinitclone();
                break;
            }
            case 51: {
                Layout.cinitclone();
                break;
            }
            case 52: {
                GameScreen2.cinitclone();
                break;
            }
            case 53: {
                Geometry.cinitclone();
                break;
            }
            case 54: {
                Geometry2.cinitclone();
                break;
            }
            case 55: {
                ScaledGraphics.cinitclone();
                break;
            }
            case 56: {
                ItemListScreen.cinitclone();
                break;
            }
            case 57: {
                MapMarker.cinitclone();
                break;
            }
            case 58: {
                OptionsScreen.cinitclone();
                break;
            }
            case 59: {
                GameScreen3.cinitclone();
                break;
            }
            case 60: {
                ParticleEffect.cinitclone();
                break;
            }
            case 61: {
                StartMenuScreen.cinitclone();
                break;
            }
            case 62: {
                Mover.cinitclone();
                break;
            }
            case 63: {
                ObjectLists.cinitclone();
                break;
            }
            case 64: {
                SkillEffect2.cinitclone();
                break;
            }
            case 65: {
                ScaledGameCanvas.cinitclone();
                break;
            }
            case 66: {
                Config.cinitclone();
                break;
            }
            case 67: {
                StaticModule67.cinitclone();
                break;
            }
            case 68: {
                Rand.cinitclone();
                break;
            }
            case 69: {
                BattleUnit.cinitclone();
                break;
            }
            case 70: {
                ItemMenu.cinitclone();
                break;
            }
            case 71: {
                // 71 is the highest id; n of 72 or more, or a negative n, falls through the
                // switch, and the call returns without effect.
                Inventory.cinitclone();
                break;
            }
        }
    }
    
    /**
     * Mirror of cinitclones that calls each class's static clears routine instead; for example n =
     * 7 reaches Missile.clears here and Missile.cinitclone there.
     */
    public final void clears(final int n) {
        switch (n) {
            case 0: {
                // Same id table as cinitclones from this first case onward; reordering cases
                // changes nothing, but renumbering one breaks its pairing with the other switch.
                Game.clears();
                // As above, each break ensures exactly one clears routine runs per call.
                break;
            }
            case 1: {
                GameScreen.clears();
                break;
            }
            case 2: {
                Fonts.clears();
                break;
            }
            case 3: {
                Tooltip.clears();
                break;
            }
            case 4: {
                GameFlags.clears();
                break;
            }
            case 5: {
                LevelData.clears();
                break;
            }
            case 6: {
                ResourceHolder.clears();
                break;
            }
            case 7: {
                Missile.clears();
                break;
            }
            case 8: {
                Monster2.clears();
                break;
            }
            case 9: {
                Shield.clears();
                break;
            }
            case 10: {
                CharPanel.clears();
                break;
            }
            case 11: {
                FrameData.clears();
                break;
            }
            case 12: {
                MenuScreen.clears();
                break;
            }
            case 13: {
                ColorSet.clears();
                break;
            }
            case 14: {
                Projectile2.clears();
                break;
            }
            case 15: {
                Label.clears();
                break;
            }
            case 16: {
                PaperFrame.clears();
                break;
            }
            case 17: {
                PacketHandler.clears();
                break;
            }
            case 18: {
                ListScreen.clears();
                break;
            }
            case 19: {
                CachedData.clears();
                break;
            }
            case 20: {
                Actor.clears();
                break;
            }
            case 21: {
                Badge.clears();
                break;
            }
            case 22: {
                MonsterTemplate.clears();
                break;
            }
            case 23: {
                PlayerStats.clears();
                break;
            }
            case 24: {
                Character.clears();
                break;
            }
            case 25: {
                ServerSelectScreen.clears();
                break;
            }
            case 26: {
                // GameMidlet, id 26, again resolves through the import of game4.code.main.
                GameMidlet.clears();
                break;
            }
            case 27: {
                BlankScreen.clears();
                break;
            }
            case 28: {
                GridCursor.clears();
                break;
            }
            case 29: {
                ScrollListMenu.clears();
                break;
            }
            case 30: {
                ColorPalette.clears();
                break;
            }
            case 31: {
                Sprite2.clears();
                break;
            }
            case 32: {
                InitState.clears();
                break;
            }
            case 33: {
                ItemDb.clears();
                break;
            }
            case 34: {
                GameObject.clears();
                break;
            }
            case 35: {
                RecordStore.clears();
                break;
            }
            case 36: {
                ShieldEffect.clears();
                break;
            }
            case 37: {
                EffectPool.clears();
                break;
            }
            case 38: {
                SoftKeyBar.clears();
                break;
            }
            case 39: {
                PacketSender.clears();
                break;
            }
            case 40: {
                SettingsMenu.clears();
                break;
            }
            case 41: {
                SpriteSheet.clears();
                break;
            }
            case 42: {
                IconCache.clears();
                break;
            }
            case 43: {
                NetworkState.clears();
                break;
            }
            case 44: {
                MenuEntry.clears();
                break;
            }
            case 45: {
                QuickSlot.clears();
                break;
            }
            case 46: {
                GameUtil.clears();
                break;
            }
            case 47: {
                SkillEffect.clears();
                break;
            }
            case 48: {
                Pet.clears();
                break;
            }
            case 49: {
                Strings.clears();
                break;
            }
            case 50: {
                TextRenderer.clears();
                break;
            }
            case 51: {
                Layout.clears();
                break;
            }
            case 52: {
                GameScreen2.clears();
                break;
            }
            case 53: {
                Geometry.clears();
                break;
            }
            case 54: {
                Geometry2.clears();
                break;
            }
            case 55: {
                ScaledGraphics.clears();
                break;
            }
            case 56: {
                ItemListScreen.clears();
                break;
            }
            case 57: {
                MapMarker.clears();
                break;
            }
            case 58: {
                OptionsScreen.clears();
                break;
            }
            case 59: {
                GameScreen3.clears();
                break;
            }
            case 60: {
                ParticleEffect.clears();
                break;
            }
            case 61: {
                StartMenuScreen.clears();
                break;
            }
            case 62: {
                Mover.clears();
                break;
            }
            case 63: {
                ObjectLists.clears();
                break;
            }
            case 64: {
                SkillEffect2.clears();
                break;
            }
            case 65: {
                ScaledGameCanvas.clears();
                break;
            }
            case 66: {
                Config.clears();
                break;
            }
            case 67: {
                StaticModule67.clears();
                break;
            }
            case 68: {
                Rand.clears();
                break;
            }
            case 69: {
                BattleUnit.clears();
                break;
            }
            case 70: {
                ItemMenu.clears();
                break;
            }
            case 71: {
                // Last case; a new id needs a case here and a matching one in cinitclones.
                Inventory.clears();
                break;
            }
        }
    }
    
    static {
        // Runs once when the class is initialised, before any static method or constructor can
        // touch the field, so regClass never sees a null Vector.
        Static.staticvector = new Vector();
    }
}
