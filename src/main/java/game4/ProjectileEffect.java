/*
 * The constructor emits an effect at the owner's centre, resets the owner and finishes
 * immediately; update then shows coloured damage text at the owner, forcing visibility on layer 0.
 */
package game4;

public final class ProjectileEffect extends Sprite2 {


public ProjectileEffect(GameObject owner, int effectType) {

parent = owner;
Effect e = new Effect(effectType, posX4, posY3, 0L);

e.posX = ((GameObject)parent).posX;
// The vertical centre is the owner's posY plus half of its getCount value.
e.posY = (short)(((GameObject)parent).posY + (parent.getCount() / 2));
parent.sendEvent(e, ((GameObject)parent).posX, ((GameObject)parent).posY + (parent.getCount() / 2));
parent.onReset();

markFinished();
}

public final void update() {
super.update();
if (finished) if (parent != null) {
if (layer == 0) visible = true; 
showDamageTextColored(layer, 0, ((GameObject)parent).posX, ((GameObject)parent).posY, 1);
}
}



}
