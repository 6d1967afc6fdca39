/*
 * Holds effects in two shared static pools, effectsBelow and effectsAbove. The static helpers fill
 * these pools with new sheets, new skill effects or effects passed in by the caller. updateAll
 * advances each effect and removes those that report finished. drawAll renders what remains in
 * list order, so later entries are drawn over earlier ones.
 */
package game8;

public final class EntityPool extends ObjectList
{
    public static EntityPool effectsBelow;
    public static EntityPool effectsAbove;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {
        effectsBelow = new EntityPool();
        effectsAbove = new EntityPool();
    }

    public EntityPool() {
    }

    public final void updateAll() {
        // Walking from the end means removeAt only shifts entries already visited, so no effect is
        // skipped or updated twice in one pass.
        int index = this.size() - 1;

        while (true) {
            if (index < 0) {
                return;
            }

            DamageEffect effect;
            // Null entries are passed over and stay in the list.
            if ((effect = (DamageEffect) this.get(index)) != null) {
                effect.update();
                if (effect.finished) {
                    this.removeAt(index);
                }
            }

            --index;
        }
    }

    public final void drawAll(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.size(); ++i) {
            final DamageEffect effect;
            // Flagged effects are drawn only while GameScreen.canMoveTo accepts them. Unflagged
            // ones always draw.
            if ((effect = (DamageEffect) this.get(i)) != null && (!effect.flagged || GameScreen.canMoveTo(effect))) {
                effect.render(scaledGraphics);
            }
        }
    }

    public static void playSheetAbove(final int x, final int y, final int scriptType) {
        effectsAbove.add(new ImageBank(x, y, scriptType, 0));
    }

    /**
     * This adds a SkillEffect to the effectsBelow pool, while spawnEffect adds the same kind to
     * effectsAbove.
     */
    public static void spawnEffectBelow(final int effectId, final int x, final int y) {
        effectsBelow.add(new SkillEffect(effectId, x, y, effectId));
    }

    public static void spawnEffect(final int effectId, final int x, final int y) {
        effectsAbove.add(new SkillEffect(effectId, x, y, effectId));
    }

    /**
     * Works like spawnEffect, but binds the skill effect to the given character before adding it
     * to the upper pool.
     */
    public static void spawnEffectFor(final int effectId, final int x, final int y, final Character player) {
        final SkillEffect skillEffect;
        (skillEffect = new SkillEffect(effectId, x, y, effectId)).boundCharacter = player;
        effectsAbove.add(skillEffect);
    }

    public static void addAbove(final DamageEffect damageEffect) {
        effectsAbove.add(damageEffect);
    }

    public static void addBelow(final DamageEffect damageEffect) {
        effectsBelow.add(damageEffect);
    }

    public static void playSheetBelow(final int x, final int y, final int scriptType) {
        effectsBelow.add(new ImageBank(x, y, scriptType, 0));
    }

    /**
     * Drops both pools. Any later add or spawn call throws NullPointerException until cinitclone
     * creates new pools.
     */
    public static void clears() {
        effectsBelow = null;
        effectsAbove = null;
    }
}
