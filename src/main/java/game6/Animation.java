/*
 * Runs one shot's animation and path each tick. The sprite frame loops, and the path index moves
 * one point per update. When the path is used up, the last point is set to the target. The hit is
 * then applied to the target and a damage popup is shown. Any exception ends the shot.
 */
package game6;

public final class Animation extends Shot {
  public int damage;

  public Animation(short startX, short startY, Actor source, byte param1, byte param2, byte param3, byte param4, int subType) {
    super(startX, startY, source, param1, param2, param3, param4, subType);
  }

  public final void update() {
    try {
      ++this.frame;
      if (this.frame >= SpriteSheet.getFrameCount(this.type)) {
        this.frame = 0;
      }

      if (this.pathIndex < this.pathX.length) {
        ++this.pathIndex;
      }

      // The index stays on the last point. For a 5-point path it stays at 4, and that point takes
      // targetX and targetY.
      if (this.pathIndex >= this.pathX.length) {
        this.pathIndex = (short) (this.pathX.length - 1);
        this.pathX[this.pathIndex] = this.targetX;
        this.pathY[this.pathIndex] = this.targetY;
        this.finished = true;
        // A target with zero or fewer units goes through Creature.applyItem on the owner's layer.
        // Any other target is reset.
        if (((Actor) this.target).getUnits() <= 0) {
            Creature.applyItem(this.target, ((Actor) this.owner).layer);
        } else {
            this.target.reset();
        }

        SkillEffect effect;
        (effect = new SkillEffect(this.damage, this.x, this.y, 0L)).posX = ((Actor) this.target).posX;
        effect.posY = ((Actor) this.target).posY;
        this.target.onEvent(effect, ((Actor) this.target).posX, ((Actor) this.target).posY);
      }

      if (!this.finished) {
        return;
      }

      // Zero damage marks the shot removed, but the popup below still runs.
      if (this.damageValue == 0) {
        this.removed = true;
      }

      // The popup direction is -1 when the owner stands to the right of the target and 1
      // otherwise.
      FieldEffect.showDamageStyled(this.damageValue, 0, this.targetX, this.targetY, ((Actor) this.owner).posX > this.targetX ? -1 : 1);
    } catch (Exception e) {
      end();
    }
  }
}
