/*
 * Maps each integer index 0 to 71 to one class of the program and calls either that class's static
 * cinitclone or its static clears method, through two switch statements that share one
 * index-to-class table. regClass appends indexes as Integer objects to a single static Vector
 * shared by every instance, and the constructor hands that vector to the lib.Stack superclass. Any
 * index outside 0..71 matches no case, so either method returns without doing anything.
 */
package game7;

import f.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
	/**
	 * Created once when the class is initialized, then shared by every instance and by regClass.
	 */
	private static Vector staticvector = new Vector();
	
	  public Static()
	  {
	    // Every instance passes this same vector up, so all instances are built on one list of
	    // registered indexes.
	    super(staticvector);
	  }
	  
	  public static void regClass(int i)
	  {
	    // Vector holds only objects, so the index is wrapped in an Integer. Nothing checks for
	    // duplicates, so registering an index twice stores it twice, and nothing checks that it
	    // lies within the 0..71 range the switches handle.
	    staticvector.addElement(new Integer(i));
	  }
	
	   /**
	    * Calls the static cinitclone of the one class mapped to index; a negative index or one
	    * above 71 matches no case and returns with no effect and no exception.
	    */
	   public final void cinitclones(int index) {
	        switch (index) {
	            case 0: {
	                // Indexes run from 0 to 71 with no gaps, and clears lists the same classes in
	                // the same order. An index therefore names the same class in both methods, and
	                // a class added or moved here needs the same index there.
	                GameCanvas.cinitclone();
	                // Each case makes exactly one call and breaks, so no index falls through to a
	                // second class.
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
	                Stage.cinitclone();
	                break;
	            }
	            case 6: {
	                Globals.cinitclone();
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
	                Mine.cinitclone();
	                break;
	            }
	            case 10: {
	                ItemBarPanel.cinitclone();
	                break;
	            }
	            case 11: {
	                Frame.cinitclone();
	                break;
	            }
	            case 12: {
	                MenuScreen.cinitclone();
	                break;
	            }
	            case 13: {
	                ArrowStyle.cinitclone();
	                break;
	            }
	            case 14: {
	                ArrowProjectile.cinitclone();
	                break;
	            }
	            case 15: {
	                Button.cinitclone();
	                break;
	            }
	            case 16: {
	                BorderPainter.cinitclone();
	                break;
	            }
	            case 17: {
	                PacketHandlers.cinitclone();
	                break;
	            }
	            case 18: {
	                InventoryScreen.cinitclone();
	                break;
	            }
	            case 19: {
	                FontAtlas.cinitclone();
	                break;
	            }
	            case 20: {
	                MapActor.cinitclone();
	                break;
	            }
	            case 21: {
	                HitEffect.cinitclone();
	                break;
	            }
	            case 22: {
	                MobTemplate.cinitclone();
	                break;
	            }
	            case 23: {
	                SceneLoader.cinitclone();
	                break;
	            }
	            case 24: {
	                Actor.cinitclone();
	                break;
	            }
	            case 25: {
	                ServerSelectScreen.cinitclone();
	                break;
	            }
	            case 26: {
	                // GameMidlet is the only target outside package game7, reached through the
	                // f.code.main import.
	                GameMidlet.cinitclone();
	                break;
	            }
	            case 27: {
	                EmptyLayer.cinitclone();
	                break;
	            }
	            case 28: {
	                GridCursor.cinitclone();
	                break;
	            }
	            case 29: {
	                ItemScroller.cinitclone();
	                break;
	            }
	            case 30: {
	                ColorPalette.cinitclone();
	                break;
	            }
	            case 31: {
	                // Several indexes point at types used elsewhere in this program: 31 is
	                // FloatingText, which Spawner extends; 34 is GameObject and 63 is EffectList,
	                // both used by Spawner; 0 is GameCanvas and 50 is TextRenderer, both read by
	                // TextLayout.
	                FloatingText.cinitclone();
	                break;
	            }
	            case 32: {
	                StartupFlag.cinitclone();
	                break;
	            }
	            case 33: {
	                ListUtil.cinitclone();
	                break;
	            }
	            case 34: {
	                GameObject.cinitclone();
	                break;
	            }
	            case 35: {
	                ResourceLoader.cinitclone();
	                break;
	            }
	            case 36: {
	                Drain.cinitclone();
	                break;
	            }
	            case 37: {
	                PopupScreen.cinitclone();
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
	                GameMenuScreen.cinitclone();
	                break;
	            }
	            case 41: {
	                ImageCache.cinitclone();
	                break;
	            }
	            case 42: {
	                DataCache.cinitclone();
	                break;
	            }
	            case 43: {
	                Network.cinitclone();
	                break;
	            }
	            case 44: {
	                MenuButton.cinitclone();
	                break;
	            }
	            case 45: {
	                QuickSlot.cinitclone();
	                break;
	            }
	            case 46: {
	                Utils.cinitclone();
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
	                ScreenManager.cinitclone();
	                break;
	            }
	            case 52: {
	                BattleScreen.cinitclone();
	                break;
	            }
	            case 53: {
	                MathUtil.cinitclone();
	                break;
	            }
	            case 54: {
	                DistanceUtil.cinitclone();
	                break;
	            }
	            case 55: {
	                ScaledGraphics.cinitclone();
	                break;
	            }
	            case 56: {
	                ChatWindow.cinitclone();
	                break;
	            }
	            case 57: {
	                MapObject.cinitclone();
	                break;
	            }
	            case 58: {
	                TabMenu.cinitclone();
	                break;
	            }
	            case 59: {
	                GameScreen2.cinitclone();
	                break;
	            }
	            case 60: {
	                ParticleField.cinitclone();
	                break;
	            }
	            case 61: {
	                MainMenuScreen.cinitclone();
	                break;
	            }
	            case 62: {
	                Actor2.cinitclone();
	                break;
	            }
	            case 63: {
	                EffectList.cinitclone();
	                break;
	            }
	            case 64: {
	                Animation2.cinitclone();
	                break;
	            }
	            case 65: {
	                Config2.cinitclone();
	                break;
	            }
	            case 66: {
	                Config3.cinitclone();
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
	                StaticModule69.cinitclone();
	                break;
	            }
	            case 70: {
	                Sprites.cinitclone();
	                break;
	            }
	            case 71: {
	                // Index 71 is the last case. A class given index 72 needs a new case here and
	                // in clears, because regClass accepts any int without complaint.
	                Holder.cinitclone();
	                break;
	            }
	        }
	    }


    /**
     * Runs the clears method through the same index-to-class table as cinitclones, and it likewise
     * does nothing for an index outside 0..71.
     */
    public final void clears(int index) {
        switch (index) {
            case 0: {
                GameCanvas.clears();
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
                Stage.clears();
                break;
            }
            case 6: {
                Globals.clears();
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
                Mine.clears();
                break;
            }
            case 10: {
                ItemBarPanel.clears();
                break;
            }
            case 11: {
                Frame.clears();
                break;
            }
            case 12: {
                MenuScreen.clears();
                break;
            }
            case 13: {
                ArrowStyle.clears();
                break;
            }
            case 14: {
                ArrowProjectile.clears();
                break;
            }
            case 15: {
                Button.clears();
                break;
            }
            case 16: {
                BorderPainter.clears();
                break;
            }
            case 17: {
                PacketHandlers.clears();
                break;
            }
            case 18: {
                InventoryScreen.clears();
                break;
            }
            case 19: {
                FontAtlas.clears();
                break;
            }
            case 20: {
                MapActor.clears();
                break;
            }
            case 21: {
                HitEffect.clears();
                break;
            }
            case 22: {
                MobTemplate.clears();
                break;
            }
            case 23: {
                SceneLoader.clears();
                break;
            }
            case 24: {
                Actor.clears();
                break;
            }
            case 25: {
                ServerSelectScreen.clears();
                break;
            }
            case 26: {
                // As in cinitclones, index 26 reaches the one class imported from f.code.main.
                GameMidlet.clears();
                break;
            }
            case 27: {
                EmptyLayer.clears();
                break;
            }
            case 28: {
                GridCursor.clears();
                break;
            }
            case 29: {
                ItemScroller.clears();
                break;
            }
            case 30: {
                ColorPalette.clears();
                break;
            }
            case 31: {
                FloatingText.clears();
                break;
            }
            case 32: {
                StartupFlag.clears();
                break;
            }
            case 33: {
                ListUtil.clears();
                break;
            }
            case 34: {
                GameObject.clears();
                break;
            }
            case 35: {
                ResourceLoader.clears();
                break;
            }
            case 36: {
                Drain.clears();
                break;
            }
            case 37: {
                PopupScreen.clears();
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
                GameMenuScreen.clears();
                break;
            }
            case 41: {
                ImageCache.clears();
                break;
            }
            case 42: {
                DataCache.clears();
                break;
            }
            case 43: {
                Network.clears();
                break;
            }
            case 44: {
                MenuButton.clears();
                break;
            }
            case 45: {
                QuickSlot.clears();
                break;
            }
            case 46: {
                Utils.clears();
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
                ScreenManager.clears();
                break;
            }
            case 52: {
                BattleScreen.clears();
                break;
            }
            case 53: {
                MathUtil.clears();
                break;
            }
            case 54: {
                DistanceUtil.clears();
                break;
            }
            case 55: {
                ScaledGraphics.clears();
                break;
            }
            case 56: {
                ChatWindow.clears();
                break;
            }
            case 57: {
                MapObject.clears();
                break;
            }
            case 58: {
                TabMenu.clears();
                break;
            }
            case 59: {
                GameScreen2.clears();
                break;
            }
            case 60: {
                ParticleField.clears();
                break;
            }
            case 61: {
                MainMenuScreen.clears();
                break;
            }
            case 62: {
                Actor2.clears();
                break;
            }
            case 63: {
                EffectList.clears();
                break;
            }
            case 64: {
                Animation2.clears();
                break;
            }
            case 65: {
                Config2.clears();
                break;
            }
            case 66: {
                Config3.clears();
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
                StaticModule69.clears();
                break;
            }
            case 70: {
                Sprites.clears();
                break;
            }
            case 71: {
                Holder.clears();
                break;
            }
        }
    }
}
