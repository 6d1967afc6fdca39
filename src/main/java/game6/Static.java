/*
 * Routes a numeric class index to one game class's static clears or cinitclone method, through two
 * switches that share the numbering from 0 to 71. The class also keeps one static Vector of boxed
 * integers, which regClass fills and every constructor hands to the lib.Stack superclass. A caller
 * picks a class by its index, and each call runs at most one class's method before returning.
 */
package game6;

import game6.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
   /**
    * Shared by every instance and by regClass. It is created once when the class initializes, so
    * positions registered before any instance exists are already in it when a constructor passes
    * it on.
    */
   private static Vector staticvector = new Vector();

   public Static() {
      // Every new instance passes this same static Vector reference to the superclass, not a list
      // of its own.
      super(staticvector);
   }

   /**
    * Appends the position as a boxed Integer at the end of the shared Vector. Nothing checks for
    * duplicates or range, so registering 5 twice leaves two entries, and registering 3 then 1
    * keeps that order.
    */
   public static void regClass(int pos) {
      staticvector.addElement(new Integer(pos));
   }

   /**
    * Runs the static clears of the class numbered out. Each case returns at once, so no other
    * class is touched. Values outside 0 to 71, negative ones included, reach default and do
    * nothing. Index n names the same class here as in cinitclones, so any change to the numbering
    * must be made in both switches.
    */
   public final void clears(int out) {
      switch(out) {
      case 0:
         // Index 0 is MainCanvas, whose gameMap width TextBubble uses to cap bubble widths.
         MainCanvas.clears();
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
         Flags.clears();
         return;
      case 5:
         StageData.clears();
         return;
      case 6:
         SharedState.clears();
         return;
      case 7:
         Missile.clears();
         return;
      case 8:
         Monster2.clears();
         return;
      case 9:
         SpawnTemplate.clears();
         return;
      case 10:
         InventoryPanel.clears();
         return;
      case 11:
         Frames.clears();
         return;
      case 12:
         SelectionPanel.clears();
         return;
      case 13:
         PaletteData.clears();
         return;
      case 14:
         Projectile2.clears();
         return;
      case 15:
         InputField.clears();
         return;
      case 16:
         FrameRenderer.clears();
         return;
      case 17:
         ServerPacketHandler.clears();
         return;
      case 18:
         InventoryScreen.clears();
         return;
      case 19:
         MonsterInfo.clears();
         return;
      case 20:
         MapCharacter.clears();
         return;
      case 21:
         AnimatedIcon.clears();
         return;
      case 22:
         SpriteTemplate.clears();
         return;
      case 23:
         Stats.clears();
         return;
      case 24:
         Player.clears();
         return;
      case 25:
         ServerListMenu.clears();
         return;
      case 26:
         // GameMidlet is the only class reached here from outside the game6 package, which is why
         // it is imported from game6.code.main.
         GameMidlet.clears();
         return;
      case 27:
         EmptyScreen.clears();
         return;
      case 28:
         Marker.clears();
         return;
      case 29:
         ItemPicker.clears();
         return;
      case 30:
         Palette.clears();
         return;
      case 31:
         // Index 31 is Sprite2, the superclass that Emitter extends.
         Sprite2.clears();
         return;
      case 32:
         Flags2.clears();
         return;
      case 33:
         DialogManager.clears();
         return;
      case 34:
         Actor.clears();
         return;
      case 35:
         RecordStore.clears();
         return;
      case 36:
         HealEffect.clears();
         return;
      case 37:
         EffectPool.clears();
         return;
      case 38:
         SoftKeyBar.clears();
         return;
      case 39:
         PacketSender.clears();
         return;
      case 40:
         OptionsScreen.clears();
         return;
      case 41:
         SpriteSheet.clears();
         return;
      case 42:
         ImageCache.clears();
         return;
      case 43:
         NetworkState.clears();
         return;
      case 44:
         MenuItem4.clears();
         return;
      case 45:
         QuickSlot.clears();
         return;
      case 46:
         GameUtil.clears();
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
         // Index 50 is Fonts2, whose font TextBubble uses to wrap and measure text.
         Fonts2.clears();
         return;
      case 51:
         LoadingScreen.clears();
         return;
      case 52:
         GameScreen.clears();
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
         ChatScreen.clears();
         return;
      case 57:
         MapObject.clears();
         return;
      case 58:
         GameScreen2.clears();
         return;
      case 59:
         GameScreen3.clears();
         return;
      case 60:
         ParticleEmitter.clears();
         return;
      case 61:
         MainMenuScreen.clears();
         return;
      case 62:
         Actor2.clears();
         return;
      case 63:
         // Index 63 is EntityLists, to which Emitter hands each new Shot through enqueueAdd.
         EntityLists.clears();
         return;
      case 64:
         SkillEffect2.clears();
         return;
      case 65:
         GameCanvas.clears();
         return;
      case 66:
         Flags3.clears();
         return;
      case 67:
         InputState2.clears();
         return;
      case 68:
         Constants.clears();
         return;
      case 69:
         Unit.clears();
         return;
      case 70:
         BookScreen.clears();
         return;
      case 71:
         // The last case has no return and falls through into default, which returns, so it
         // behaves like every other case.
         GameState.clears();
      default:
         return;
      }
   }

   /**
    * Runs the static cinitclone of the class numbered out, using the same index-to-class table as
    * clears. Like clears, it calls one method per call and ignores indices outside 0 to 71.
    */
   public final void cinitclones(int out) {
      switch(out) {
      case 0:
         MainCanvas.cinitclone();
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
         Flags.cinitclone();
         return;
      case 5:
         StageData.cinitclone();
         return;
      case 6:
         SharedState.cinitclone();
         return;
      case 7:
         Missile.cinitclone();
         return;
      case 8:
         Monster2.cinitclone();
         return;
      case 9:
         SpawnTemplate.cinitclone();
         return;
      case 10:
         InventoryPanel.cinitclone();
         return;
      case 11:
         Frames.cinitclone();
         return;
      case 12:
         SelectionPanel.cinitclone();
         return;
      case 13:
         PaletteData.cinitclone();
         return;
      case 14:
         Projectile2.cinitclone();
         return;
      case 15:
         InputField.cinitclone();
         return;
      case 16:
         FrameRenderer.cinitclone();
         return;
      case 17:
         ServerPacketHandler.cinitclone();
         return;
      case 18:
         InventoryScreen.cinitclone();
         return;
      case 19:
         MonsterInfo.cinitclone();
         return;
      case 20:
         MapCharacter.cinitclone();
         return;
      case 21:
         AnimatedIcon.cinitclone();
         return;
      case 22:
         SpriteTemplate.cinitclone();
         return;
      case 23:
         Stats.cinitclone();
         return;
      case 24:
         Player.cinitclone();
         return;
      case 25:
         ServerListMenu.cinitclone();
         return;
      case 26:
         // Index 26 again reaches GameMidlet in game6.code.main rather than a game6 class.
         GameMidlet.cinitclone();
         return;
      case 27:
         EmptyScreen.cinitclone();
         return;
      case 28:
         Marker.cinitclone();
         return;
      case 29:
         ItemPicker.cinitclone();
         return;
      case 30:
         Palette.cinitclone();
         return;
      case 31:
         Sprite2.cinitclone();
         return;
      case 32:
         Flags2.cinitclone();
         return;
      case 33:
         DialogManager.cinitclone();
         return;
      case 34:
         Actor.cinitclone();
         return;
      case 35:
         RecordStore.cinitclone();
         return;
      case 36:
         HealEffect.cinitclone();
         return;
      case 37:
         EffectPool.cinitclone();
         return;
      case 38:
         SoftKeyBar.cinitclone();
         return;
      case 39:
         PacketSender.cinitclone();
         return;
      case 40:
         OptionsScreen.cinitclone();
         return;
      case 41:
         SpriteSheet.cinitclone();
         return;
      case 42:
         ImageCache.cinitclone();
         return;
      case 43:
         NetworkState.cinitclone();
         return;
      case 44:
         MenuItem4.cinitclone();
         return;
      case 45:
         QuickSlot.cinitclone();
         return;
      case 46:
         GameUtil.cinitclone();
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
         Fonts2.cinitclone();
         return;
      case 51:
         LoadingScreen.cinitclone();
         return;
      case 52:
         GameScreen.cinitclone();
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
         ChatScreen.cinitclone();
         return;
      case 57:
         MapObject.cinitclone();
         return;
      case 58:
         GameScreen2.cinitclone();
         return;
      case 59:
         GameScreen3.cinitclone();
         return;
      case 60:
         ParticleEmitter.cinitclone();
         return;
      case 61:
         MainMenuScreen.cinitclone();
         return;
      case 62:
         Actor2.cinitclone();
         return;
      case 63:
         EntityLists.cinitclone();
         return;
      case 64:
         SkillEffect2.cinitclone();
         return;
      case 65:
         GameCanvas.cinitclone();
         return;
      case 66:
         Flags3.cinitclone();
         return;
      case 67:
         InputState2.cinitclone();
         return;
      case 68:
         Constants.cinitclone();
         return;
      case 69:
         Unit.cinitclone();
         return;
      case 70:
         BookScreen.cinitclone();
         return;
      case 71:
         // This case also falls through into default, which returns, with the same effect as the
         // other cases.
         GameState.cinitclone();
      default:
         return;
      }
   }
}
