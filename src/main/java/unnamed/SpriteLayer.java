/*
 * Two shared sprite lists, a low layer and a high layer, filled through static helpers that either
 * wrap effects and particles or take ready-made objects. updateAll steps each entry and removes it
 * once it is dead; drawAll paints entries in insertion order. cinitclone creates both layers when
 * the class loads, and after clears any helper call fails on the null layer until cinitclone runs
 * again.
 */
package unnamed;

/**
 * 精灵层管理类
 * 管理游戏中的精灵对象,支持高低层级渲染
 */
public final class SpriteLayer extends ObjectList {
    public static SpriteLayer lowLayer;
    public static SpriteLayer highLayer;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {
        lowLayer = new SpriteLayer();
        highLayer = new SpriteLayer();
    }

    public final void updateAll() {
        // Walking backwards lets removeAt(i) drop an entry without skipping the next one. Entries
        // appended during this pass, such as the coins a projectile adds, sit past the start index
        // and are first updated on the next pass.
        for (int i = size() - 1; i >= 0; i--) {
            HitPopup sprite = (HitPopup) get(i);
            if (sprite != null) {
                sprite.update();
                if (sprite.dead) {
                    removeAt(i);
                }
            }
        }
    }

    public final void drawAll(ScaledGraphics g) {
        for (int i = 0; i < size(); i++) {
            HitPopup sprite = (HitPopup) get(i);
            if (sprite != null) {
                // Entries whose shown flag is false are always drawn; entries with shown set are
                // drawn only when on screen.
                if (!sprite.shown || GameScreen.isOnScreen(sprite)) {
                    sprite.paint(g);
                }
            }
        }
    }

    public static void addHighEffect(int effectId, int x, int y) {
        highLayer.add((Object) new SpriteSheet(effectId, x, y, 0));
    }

    public static void addLowParticle(int particleId, int x, int y) {
        SkillEffect particle = new SkillEffect(particleId, x, y, particleId);
        lowLayer.add((Object) particle);
    }

    public static void addHighParticle(int particleId, int x, int y) {
        SkillEffect particle = new SkillEffect(particleId, x, y, particleId);
        highLayer.add((Object) particle);
    }
    public static void addHighTargetedParticle(int particleId, int x, int y, CharacterEntry character) {
        SkillEffect particle = new SkillEffect(particleId, x, y, particleId);
        particle.owner22 = character;
        highLayer.add((Object) particle);
    }

    public static void addHighObject(HitPopup hitPopup) {
        highLayer.add((Object) hitPopup);
    }

    public static void addLowObject(HitPopup spriteObject) {
        lowLayer.add((Object) spriteObject);
    }

    public static void addLowEffect(int effectId, int x, int y) {
        lowLayer.add((Object) new SpriteSheet(effectId, x, y, 0));
    }



    public static void clears() {
        lowLayer = null;
        highLayer = null;
    }
}
