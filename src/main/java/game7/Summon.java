/*
 * Subclass of Monster whose combat update can also push an AttackEffect; its plain update defers
 * to the base class.
 */
package game7;

public final class Summon extends Monster
{
    public Summon() {
        super();
    }
    
    public Summon(final int n) {
        super(n);
    }
    
    public final void update() {
        super.update();
    }
    
    public final void updateCombat() {
        super.updateCombat();
        int n;
        // Radius 11 adds the effect at byteOffset 8 and radius 13 at byteOffset 10; any other
        // value adds nothing. The attacking flag blocks a second effect while it stays set.
        if ((n = Monster2.getRadius()) == 11) {
            if (!this.attacking && this.byteOffset == 8) {
                EffectList.addFront(new AttackEffect(Monster2.getRadius(), this, this.facing, this.target));
                this.attacking = true;
                return;
            }
        }
        else if (n != 12 && n == 13 && !this.attacking && this.byteOffset == 10) {
            EffectList.addFront(new AttackEffect(Monster2.getRadius(), this, this.facing, this.target));
            this.attacking = true;
        }
    }
}
