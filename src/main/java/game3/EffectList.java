/*
 * Keeps two shared sprite lists, a front one and a back one, that the static add helpers fill;
 * updateAll steps each sprite and removes those that set finished, and drawAll paints the rest in
 * list order. Both lists are created when the class is initialised and set to null by clears,
 * after which every add helper throws until cinitclone builds new ones.
 */
package game3;

public final class EffectList extends ObjectList {
    public static EffectList frontList;
    public static EffectList backList;

    public final void updateAll() {
        // Walks from the end so that removeAt(i) only shifts entries already visited; removing
        // index 3 of 5 still leaves index 2 as the next one checked.
        for(int i = this.size() - 1; i >= 0; --i) {
            Sprite sprite;
            if ((sprite = (Sprite)this.get(i)) != null) {
                sprite.update();
                if (sprite.finished) {
                    this.removeAt(i);
                }
            }
        }

    }

    public final void drawAll(ScaledGraphics graphics) {
        for(int i = 0; i < this.size(); ++i) {
            Sprite sprite;
            // Null entries are skipped; a paused sprite is painted only while GameScreen reports
            // it on screen, while an unpaused one is painted wherever it is.
            if ((sprite = (Sprite)this.get(i)) != null && (!sprite.paused || GameScreen.isOnScreen(sprite))) {
                sprite.paint(graphics);
            }
        }

    }

    public static void addSpriteBack(int x, int y, int type) {
        backList.add(new SpriteSheet(x, y, type, 0));
    }

    public static void addEffectFront(int x, int y, int type) {
        // The fourth SkillEffect argument is the spawn x again, matching the other SkillEffect
        // helpers.
        SkillEffect effect = new SkillEffect(x, y, type, x);
        frontList.add(effect);
    }

    public static void addEffectBack(int x, int y, int type) {
        SkillEffect effect = new SkillEffect(x, y, type, x);
        backList.add(effect);
    }

    public static void addEffectBackTargeted(int x, int y, int type, Actor owner) {
        SkillEffect effect = new SkillEffect(x, y, type, x);
        effect.owner4 = owner;
        backList.add(effect);
    }

    public static void addBack(Sprite sprite) {
        backList.add(sprite);
    }

    public static void addFront(Sprite sprite) {
        frontList.add(sprite);
    }

    public static void addSpriteFront(int x, int y, int type) {
        frontList.add(new SpriteSheet(x, y, type, 0));
    }

    public static void clears() {
        frontList = null;
        backList = null;
    }

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {
        frontList = new EffectList();
        backList = new EffectList();
    }
}
