package game8;

public final class EntityPool extends ObjectList
{
    public static EntityPool enemies;
    public static EntityPool bullets;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {
        enemies = new EntityPool();
        bullets = new EntityPool();
    }

    public EntityPool() {
    }

    /**
     * Walks from the end so that removeAt does not shift an unvisited element into the current
     * slot.
     */
    public final void updateAll() {
        int index = this.size() - 1;

        while (true) {
            if (index < 0) {
                return;
            }

            DamageEffect effect;
            // Null slots are skipped, and every other element must be a DamageEffect.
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
            // Unflagged effects are always drawn; flagged ones only when GameScreen reports them
            // on screen.
            if ((effect = (DamageEffect) this.get(i)) != null && (!effect.flagged || GameScreen.canMoveTo(effect))) {
                effect.render(scaledGraphics);
            }
        }
    }

    public static void spawnBullet(final int x, final int y, final int scriptType) {
        bullets.add(new ImageBank(x, y, scriptType, 0));
    }

    /**
     * This adds a SkillEffect to the enemies pool, while spawnEffect adds the same kind to
     * bullets.
     */
    public static void spawnEnemy(final int effectId, final int x, final int y) {
        enemies.add(new SkillEffect(effectId, x, y, effectId));
    }

    public static void spawnEffect(final int effectId, final int x, final int y) {
        bullets.add(new SkillEffect(effectId, x, y, effectId));
    }

    public static void spawnTargetedBullet(final int effectId, final int x, final int y, final Character player) {
        final SkillEffect skillEffect;
        (skillEffect = new SkillEffect(effectId, x, y, effectId)).boundCharacter = player;
        bullets.add(skillEffect);
    }

    public static void addBullet(final DamageEffect damageEffect) {
        bullets.add(damageEffect);
    }

    public static void addEnemy(final DamageEffect damageEffect) {
        enemies.add(damageEffect);
    }

    public static void spawnMarker(final int x, final int y, final int scriptType) {
        enemies.add(new ImageBank(x, y, scriptType, 0));
    }

    /**
     * After this, the spawn and add methods throw until cinitclone creates the pools again.
     */
    public static void clears() {
        enemies = null;
        bullets = null;
    }
}
