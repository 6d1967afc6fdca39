/*
 * Builds a SkillEffect on the target actor at its posX and at posY plus half of getHealth, then
 * passes it to the target's onEvent. It then resets the target and ends itself at once.
 */
package game6;

public final class SpawnEffect extends Sprite2 {

	public SpawnEffect(Actor mapChar, int linked) {
		this.target = mapChar;
		SkillEffect effect;
		effect = new SkillEffect(linked, this.x, this.y, 0L);
		effect.offsetX = ((Actor) this.target).posX;
		effect.offsetY = ((short) (((Actor) this.target).posY + this.target.getHealth()
				/ 2));
		this.target.onEvent(effect,
				((Actor) this.target).posX,
				((Actor) this.target).posY
						+ this.target.getHealth() / 2);
		this.target.reset();

		end();
	}

	/**
	 * While active, shows layer4 as styled damage at the target and flags removal once layer4 is
	 * 0.
	 */
	public final void update() {
		super.update();
		if ((active) && (target != null)) {
			if (layer4 == 0) {
				removed = true;

			}

			showDamageStyled(layer4, 0,
					((Actor) target).posX,
					((Actor) this.target).posY,
					1);
		}
	}

}
