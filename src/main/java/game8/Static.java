/*
 * Ties numeric class ids to the static cinitclone and clears methods of the game's classes, and
 * keeps one shared Vector of ids that every instance passes to its lib.Stack superclass. regClass
 * appends an id to that Vector, while cinitclones and clears each take an id from 0 through 71 and
 * call the matching class's method. Both switches use the same table, so a given id reaches the
 * same class in either method. An id outside 0 through 71 matches no case, and the call does
 * nothing.
 */
package game8;

import game8.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * Final and holding no instance fields of its own, so its state here is the static staticvector
 * plus whatever Stack keeps.
 */
public final class Static extends Stack {

    /**
     * One Vector for the whole class, created once when Static is initialized; every constructor
     * call and every regClass call use this same object, and this class never replaces it.
     */
    private static Vector staticvector=new Vector();

    /**
     * Hands the shared staticvector to Stack, so any two Static instances pass the same Vector
     * object, including ids already registered through regClass.
     */
    public Static(){
        super(staticvector);
    }

    /**
     * Ids are appended in call order and repeats are kept, since Vector.addElement does not check
     * for an existing element; the int is boxed in an Integer because Vector holds only objects.
     */
    public static void regClass(int classId){
        staticvector.addElement(new Integer(classId));
    }

    /**
     * Dispatches on the id: i selects one class, and that class's static cinitclone runs. An id
     * below 0 or above 71 matches no case, and the method simply returns.
     */
    public final void cinitclones(int i){
        // Each case ends in return, so one call runs exactly one class's cinitclone and never
        // falls into the next case.
        switch(i){
            // Each case's trailing comment writes its id as a char literal with the same numeric
            // value; it has no effect on dispatch.
            case 0: // '\000'
                GameCanvas.cinitclone();
                return;

            case 1: // '\001'
                BaseScreen.cinitclone();
                return;

            case 2: // '\002'
                Fonts.cinitclone();
                return;

            // Ids follow neither alphabetical nor package order, so the number of a class can only
            // be found from this table.
            case 3: // '\003'
                Bubble.cinitclone();
                return;

            case 4: // '\004'
                GameFlags.cinitclone();
                return;

            case 5: // '\005'
                LevelData.cinitclone();
                return;

            case 6: // '\006'
                Registry.cinitclone();
                return;

            case 7: // '\007'
                Missile.cinitclone();
                return;

            case 8: // '\b'
                Monster2.cinitclone();
                return;

            case 9: // '\t'
                EmptyTask.cinitclone();
                return;

            case 10: // '\n'
                CharacterMenu.cinitclone();
                return;

            case 11: // '\013'
                SpriteFrame.cinitclone();
                return;

            case 12: // '\f'
                ListScreen.cinitclone();
                return;

            case 13: // '\r'
                Palette.cinitclone();
                return;

            case 14: // '\016'
                Missile2.cinitclone();
                return;

            case 15: // '\017'
                ButtonBar.cinitclone();
                return;

            case 16: // '\020'
                FrameRenderer.cinitclone();
                return;

            case 17: // '\021'
                PacketHandler.cinitclone();
                return;

            case 18: // '\022'
                InventoryScreen.cinitclone();
                return;

            case 19: // '\023'
                SpriteData.cinitclone();
                return;

            case 20: // '\024'
                Mob.cinitclone();
                return;

            case 21: // '\025'
                ShakeIcon.cinitclone();
                return;

            case 22: // '\026'
                TemplateCache.cinitclone();
                return;

            case 23: // '\027'
                Popup.cinitclone();
                return;

            // Character resolves to a class in game8, not java.lang.Character, because a
            // same-package type shadows the implicit java.lang import.
            case 24: // '\030'
                Character.cinitclone();
                return;

            case 25: // '\031'
                MenuScreen.cinitclone();
                return;

            // Id 26 reaches GameMidlet in game8.code.main through the import, the only target here
            // that does not sit in game8.
            case 26: // '\032'
                GameMidlet.cinitclone();
                return;

            case 27: // '\033'
                SpriteSheet.cinitclone();
                return;

            case 28: // '\034'
                Marker.cinitclone();
                return;

            case 29: // '\035'
                ItemPicker.cinitclone();
                return;

            case 30: // '\036'
                Tally.cinitclone();
                return;

            // Id 31 is DamageEffect, the class Emitter extends.
            case 31: // '\037'
                DamageEffect.cinitclone();
                return;

            case 32: // ' '
                AudioState.cinitclone();
                return;

            case 33: // '!'
                ListUtil.cinitclone();
                return;

            case 34: // '"'
                GameObject.cinitclone();
                return;

            case 35: // '#'
                RecordStore.cinitclone();
                return;

            case 36: // '$'
                ShakeEffect.cinitclone();
                return;

            case 37: // '%'
                Pool.cinitclone();
                return;

            case 38: // '&'
                ButtonBar2.cinitclone();
                return;

            case 39: // '\''
                ServerSender.cinitclone();
                return;

            case 40: // '('
                SettingsMenu.cinitclone();
                return;

            case 41: // ')'
                ImageBank.cinitclone();
                return;

            case 42: // '*'
                IconTable.cinitclone();
                return;

            case 43: // '+'
                PacketReader.cinitclone();
                return;

            case 44: // ','
                UiLabel.cinitclone();
                return;

            case 45: // '-'
                QuickSlot.cinitclone();
                return;

            case 46: // '.'
                GameUtil.cinitclone();
                return;

            case 47: // '/'
                SkillEffect.cinitclone();
                return;

            case 48: // '0'
                Pet.cinitclone();
                return;

            case 49: // '1'
                Strings.cinitclone();
                return;

            case 50: // '2'
                Fonts2.cinitclone();
                return;

            case 51: // '3'
                Connection.cinitclone();
                return;

            case 52: // '4'
                BattleScreen.cinitclone();
                return;

            case 53: // '5'
                MathUtil.cinitclone();
                return;

            case 54: // '6'
                Distance.cinitclone();
                return;

            case 55: // '7'
                ScaledGraphics.cinitclone();
                return;

            case 56: // '8'
                ItemListScreen.cinitclone();
                return;

            case 57: // '9'
                MapObject.cinitclone();
                return;

            case 58: // ':'
                MenuScreen2.cinitclone();
                return;

            case 59: // ';'
                GameScreen.cinitclone();
                return;

            case 60: // '<'
                ParticleSystem.cinitclone();
                return;

            case 61: // '='
                StartMenuScreen.cinitclone();
                return;

            case 62: // '>'
                Actor.cinitclone();
                return;

            // Id 63 is EntityPool, the class Emitter calls addAbove on when it registers each
            // bullet.
            case 63: // '?'
                EntityPool.cinitclone();
                return;

            case 64: // '@'
                SkillEffect2.cinitclone();
                return;

            case 65: // 'A'
                Config2.cinitclone();
                return;

            case 66: // 'B'
                GameState.cinitclone();
                return;

            case 67: // 'C'
                Holder2.cinitclone();
                return;

            case 68: // 'D'
                RandomUtil.cinitclone();
                return;

            case 69: // 'E'
                Sprite.cinitclone();
                return;

            case 70: // 'F'
                MenuScreen3.cinitclone();
                return;

            // Id 71 is the last case. The two switches are kept parallel, so an id given a class
            // here needs the same class at the same id in clears.
            case 71: // 'G'
                Widgets.cinitclone();
                return;
        }
    }

    /**
     * Uses the same id-to-class table as cinitclones, from GameCanvas at 0 to Widgets at 71, but
     * calls each class's static clears instead. Unmatched ids again fall through the switch, and
     * the method returns.
     */
    public final void clears(int i){
        switch(i){
            case 0: // '\000'
                GameCanvas.clears();
                return;

            case 1: // '\001'
                BaseScreen.clears();
                return;

            case 2: // '\002'
                Fonts.clears();
                return;

            case 3: // '\003'
                Bubble.clears();
                return;

            case 4: // '\004'
                GameFlags.clears();
                return;

            case 5: // '\005'
                LevelData.clears();
                return;

            case 6: // '\006'
                Registry.clears();
                return;

            case 7: // '\007'
                Missile.clears();
                return;

            case 8: // '\b'
                Monster2.clears();
                return;

            case 9: // '\t'
                EmptyTask.clears();
                return;

            case 10: // '\n'
                CharacterMenu.clears();
                return;

            case 11: // '\013'
                SpriteFrame.clears();
                return;

            case 12: // '\f'
                ListScreen.clears();
                return;

            case 13: // '\r'
                Palette.clears();
                return;

            case 14: // '\016'
                Missile2.clears();
                return;

            case 15: // '\017'
                ButtonBar.clears();
                return;

            case 16: // '\020'
                FrameRenderer.clears();
                return;

            case 17: // '\021'
                PacketHandler.clears();
                return;

            case 18: // '\022'
                InventoryScreen.clears();
                return;

            case 19: // '\023'
                SpriteData.clears();
                return;

            case 20: // '\024'
                Mob.clears();
                return;

            case 21: // '\025'
                ShakeIcon.clears();
                return;

            case 22: // '\026'
                TemplateCache.clears();
                return;

            case 23: // '\027'
                Popup.clears();
                return;

            // As in cinitclones, Character resolves to the game8 class rather than
            // java.lang.Character.
            case 24: // '\030'
                Character.clears();
                return;

            case 25: // '\031'
                MenuScreen.clears();
                return;

            // GameMidlet is the imported game8.code.main class, the only target outside game8.
            case 26: // '\032'
                GameMidlet.clears();
                return;

            case 27: // '\033'
                SpriteSheet.clears();
                return;

            case 28: // '\034'
                Marker.clears();
                return;

            case 29: // '\035'
                ItemPicker.clears();
                return;

            case 30: // '\036'
                Tally.clears();
                return;

            case 31: // '\037'
                DamageEffect.clears();
                return;

            case 32: // ' '
                AudioState.clears();
                return;

            case 33: // '!'
                ListUtil.clears();
                return;

            case 34: // '"'
                GameObject.clears();
                return;

            case 35: // '#'
                RecordStore.clears();
                return;

            case 36: // '$'
                ShakeEffect.clears();
                return;

            case 37: // '%'
                Pool.clears();
                return;

            case 38: // '&'
                ButtonBar2.clears();
                return;

            case 39: // '\''
                ServerSender.clears();
                return;

            case 40: // '('
                SettingsMenu.clears();
                return;

            case 41: // ')'
                ImageBank.clears();
                return;

            case 42: // '*'
                IconTable.clears();
                return;

            case 43: // '+'
                PacketReader.clears();
                return;

            case 44: // ','
                UiLabel.clears();
                return;

            case 45: // '-'
                QuickSlot.clears();
                return;

            case 46: // '.'
                GameUtil.clears();
                return;

            case 47: // '/'
                SkillEffect.clears();
                return;

            case 48: // '0'
                Pet.clears();
                return;

            case 49: // '1'
                Strings.clears();
                return;

            case 50: // '2'
                Fonts2.clears();
                return;

            case 51: // '3'
                Connection.clears();
                return;

            case 52: // '4'
                BattleScreen.clears();
                return;

            case 53: // '5'
                MathUtil.clears();
                return;

            case 54: // '6'
                Distance.clears();
                return;

            case 55: // '7'
                ScaledGraphics.clears();
                return;

            case 56: // '8'
                ItemListScreen.clears();
                return;

            case 57: // '9'
                MapObject.clears();
                return;

            case 58: // ':'
                MenuScreen2.clears();
                return;

            case 59: // ';'
                GameScreen.clears();
                return;

            case 60: // '<'
                ParticleSystem.clears();
                return;

            case 61: // '='
                StartMenuScreen.clears();
                return;

            case 62: // '>'
                Actor.clears();
                return;

            case 63: // '?'
                EntityPool.clears();
                return;

            case 64: // '@'
                SkillEffect2.clears();
                return;

            case 65: // 'A'
                Config2.clears();
                return;

            case 66: // 'B'
                GameState.clears();
                return;

            case 67: // 'C'
                Holder2.clears();
                return;

            case 68: // 'D'
                RandomUtil.clears();
                return;

            case 69: // 'E'
                Sprite.clears();
                return;

            case 70: // 'F'
                MenuScreen3.clears();
                return;

            // The switch has no default, so ids above 71 or below 0 leave every class untouched,
            // and clears returns normally without an exception.
            case 71: // 'G'
                Widgets.clears();
                return;
        }
    }
}
