/*
 * A list of Sprite2 objects that updates and draws its members, plus two shared static queues,
 * addQueue and removeQueue, which the static enqueue helpers fill with new effects and sprites.
 * cinitclone creates both queues when the class loads, and clears sets them to null.
 */
package game6;

public final class EntityLists extends ObjectList {
    public static EntityLists removeQueue;
    public static EntityLists addQueue;

    public final void updateAll() {
        // Walks from the end so that removeAt(i) on a finished sprite does not shift an unvisited
        // entry into the slot just checked.
        for (int i = size() - 1; i >= 0; i--) {
            Sprite2 sprite;
            if ((sprite = (Sprite2) get(i)) != null) {
                sprite.update();
                if (sprite.finished) {
                    removeAt(i);
                }
            }
        }
    }

    public final void drawAll(ScaledGraphics g) {
        for (int i = 0; i < size(); i++) {
            Sprite2 sprite;
            // Null slots are skipped; a paused sprite is still painted when GameScreen3.shouldDraw
            // accepts it.
            if ((sprite = (Sprite2) get(i)) != null
                    && (!sprite.paused || GameScreen3.shouldDraw(sprite))) {
                sprite.paint(g);
            }
        }
    }

    public static void enqueueEffect(int type, int x, int y) {
        addQueue.add(new EffectData2(type, x, y, 0));
    }

    public static void enqueueRemoval(int type, int x, int y) {
        // type is passed both as the first and as the last SkillEffect argument.
        SkillEffect effect = new SkillEffect(type, x, y, type);
        removeQueue.add(effect);
    }

    public static void enqueueAddEp(int type, int x, int y) {
        SkillEffect effect = new SkillEffect(type, x, y, type);
        addQueue.add(effect);
    }

    public static void enqueueWithTarget(int type, int x, int y, Player target) {
        SkillEffect effect = new SkillEffect(type, x, y, type);
        effect.owner12 = target;
        addQueue.add(effect);
    }

    public static void enqueueAdd(Sprite2 sprite) {
        addQueue.add(sprite);
    }

    public static void enqueueRemove(Sprite2 sprite) {
        removeQueue.add(sprite);
    }

    public static void enqueueRemovalEffect(int type, int x, int y) {
        removeQueue.add(new EffectData2(type, x, y, 0));
    }

    /**
     * After this, every enqueue method throws NullPointerException until cinitclone runs again.
     */
    public static void clears() {
        removeQueue = null;
        addQueue = null;
    }

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {
        removeQueue = new EntityLists();
        addQueue = new EntityLists();
    }
}
