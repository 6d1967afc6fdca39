/*
 * Keeps two static lists of damage effects, one for enemies and one for player shots, and drives
 * them each frame. updateAll ticks every element and removes the ones that report finished, then
 * renderAll draws the rest. The static helpers create effects and append them to one of the two
 * lists. Both lists exist only from cinitclone, which the static initializer runs, until clears
 * sets them to null.
 */
package game9;

public final class SpriteManager extends ObjectList {
   public static SpriteManager enemies;
   public static SpriteManager playerShots;

   public final void updateAll() {
      // Walking backwards lets removeAt shift the later elements without skipping the next one to
      // be ticked.
      for(int i = this.size() - 1; i >= 0; --i) {
         DamageEffect sprite;
         if ((sprite = (DamageEffect)this.get(i)) != null) {
            sprite.tick();
            if (sprite.finished) {
            	this.removeAt(i);
            }
         }
      }

   }

   public final void renderAll(ScaledGraphics g) {
      for(int i = 0; i < this.size(); ++i) {
         DamageEffect sprite;
         // Null entries are skipped, and hidden effects are still drawn while GameScreen reports
         // them on screen.
         if ((sprite = (DamageEffect)this.get(i)) != null && (!sprite.hidden || GameScreen.isOnScreen(sprite))) {
            sprite.draw(g);
         }
      }

   }

   
	public static void cinitclone()
	{
		enemies = new SpriteManager();
		playerShots = new SpriteManager();
	}
	static {
		Static.regClass(63);
		cinitclone();
    }
	
	
	public static void clears()
	{
		enemies = null;
		playerShots = null;
	}

	/**
	 * This effect goes to playerShots, unlike spawnEnemyEffect, which adds to enemies.
	 */
	public static void spawnEffect(int x, int y, int spriteId)
    {
		playerShots.add((Object)new EffectData2(x, y, spriteId, 0));
    }
	
   public static void spawnEnemy(int row, int col, int spriteId) {
      Effect effect = new Effect(row, col, spriteId, row);
      enemies.add((Object)effect);
   }

   public static void spawnPlayerShot(int row, int col, int spriteId) {
      Effect missile = new Effect(row, col, spriteId, row);
      playerShots.add((Object)missile);
   }

   public static void spawnOwnedShot(int row, int col, int spriteId, Player player) {
      Effect missile = new Effect(row, col, spriteId, row);
      missile.owner = player;
      playerShots.add((Object)missile);
   }

   public static void addPlayerSprite(DamageEffect sprite) {
      playerShots.add((Object)sprite);
   }

   public static void addEnemySprite(DamageEffect sprite) {
      enemies.add((Object)sprite);
   }

   public static void spawnEnemyEffect(int row, int col, int spriteId)
   {
   	enemies.add((Object) new EffectData2(row , col , spriteId, 0));
   }
}
