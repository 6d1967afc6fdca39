package game8;

public final class ShotEffect extends DamageEffect {

    /**
     * Fires a SkillEffect at the owner's x, offset down by half of getScore(), starts the owner's
     * bounce (onStart) and finishes at once.
     */
    public ShotEffect(GameObject character, int id) {
        owner = character;

        SkillEffect event;
        (event = new SkillEffect(id, effectX, effectY, 0L)).posX = owner.posX;
        event.posY = (short)(owner.posY + owner.getScore() / 2);
        owner.onEvent(event, owner.posX, owner.posY + owner.getScore() / 2);
        owner.onStart();

        finish();
    }

    public final void update() {
        super.update();

        // Once finished, damage is shown at the owner; an amount of 0 also sets hitWithoutAmount.
        if (finished && owner != null) {
            if (amount == 0) { hitWithoutAmount = true; }

            showDamageAt(amount, 0, owner.posX, owner.posY, 1);
        }
    }
}
