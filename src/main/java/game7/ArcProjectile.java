/*
 * Moves a looping effect sprite around a point halfway between a start and an end position, then
 * fires the impact effects once the loop is complete. The constructor fixes the endpoints and
 * calls computePath, which derives the midpoint, orbit radius, start angle and per-update angle
 * step. update waits out the delay, turns the angle by that step and adds up the sweep, while draw
 * places the sprite on the circle at the current angle. The step size decides when it finishes:
 * 15-degree orbits end once the sweep passes 180 degrees, 30-degree ones once it passes 130.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends FloatingText {

    public int targetX;
    public int targetY;
    public int arcHeight;
    public int deltaX;
    public int deltaY;
    public int angle;
    public int segments;
    public int midX = 0;
    public int midY = 0;
    public int sweep;
    public int angleStep;
    public int delay;
    public int frame;
    public int effectId;
    public int effectParam;
    public int pathX[];
    public int pathY[];

    public ArcProjectile(int targetX, int targetY, int fromX, int fromY, int delay, int effectValue, GameObject attacker, GameObject target) {
        this.originX = fromX;
        this.originY = fromY;
        this.targetX = targetX;
        this.delay = delay;
        this.targetY = targetY;
        angleStep = 15;
        computePath();
        effectId = 18;
        effectParam = effectValue;
        sourceUnit = attacker;
        targetUnit = target;
    }

    public final void setValue(int v) {
        super.setValue(v);
    }

    private void computePath() {
        deltaX = targetX - originX;
        deltaY = targetY - 0 - originY;
        angle = MathUtil.angle(deltaX, deltaY);
        // There is one segment per 20 px of Manhattan distance, rounded up to an even count with a
        // floor of 2; from (0,0) to (100,60) the sum 160 gives 8 segments.
        segments = (Math.abs(deltaX) + Math.abs(deltaY)) / 20;
        if (segments % 2 != 0) {
            segments++;
        }
        if (segments < 2) {
            segments = 2;
        }
        // The orbit radius is half the Manhattan distance, cut by 20 above 90 and by 13 between 40
        // and 90, so the 160 px example gives 80 and then 67; exactly 90 or 40 stays unchanged.
        arcHeight = (Math.abs(deltaX) + Math.abs(deltaY)) / 2;
        if (arcHeight > 90) {
            arcHeight -= 20;
        }
        if (arcHeight < 90 && arcHeight > 40) {
            arcHeight -= 13;
        }

        // Points are linear steps along the straight line, but only the middle entry is read, so
        // the 8-segment example centres the orbit at (50, 30).
        pathX = new int[segments];
        pathY = new int[segments];
        for (int i = 0; i < segments; i++) {
            pathX[i] = originX + i * deltaX / segments;
            pathY[i] = originY + i * deltaY / segments;
        }

        if (segments >= 3) {
            midX = pathX[segments / 2];
            midY = pathY[segments / 2];
        } else {
            arcHeight = 20;
            midX = pathX[segments / 2];
            midY = pathY[segments / 2];
            arcHeight += 3;
            angleStep = 30;
        }
        // For directions from 0 to 70 degrees, or strictly between 270 and 360, the step is
        // negated so the angle decreases; the sweep still grows by the step's absolute value.
        if (angle <= 70 && angle >= 0 || angle > 270 && angle < 360) {
            angleStep *= -1;
        }
    }

    public final void draw(ScaledGraphics g) {
        // Nothing is drawn while the delay is counting; the sprite centre is the midpoint plus
        // radius times cos or sin divided by 1024, the fixed-point scale of MathUtil.
        if (delay < 0) {
            Image effect = ImageCache.getImage(effectId);
            if (effect != null) {
                g.drawRegion(effect, 0, frame * ImageCache.getFrameHeight(effectId), ImageCache.getFrameWidth(effectId), ImageCache.getFrameHeight(effectId), 0, midX + arcHeight * MathUtil.cos(angle) / 1024, midY + arcHeight * MathUtil.sin(angle) / 1024, 3);
            }
        }
    }

    public final void update() {
        frame++;
        if (frame >= ImageCache.getFrameCount(effectId)) {
            frame = 0;
        }

        // delay stops at -1, and the orbit starts on the update where it first turns negative, so
        // a delay of 0 starts it on the first update.
        if(delay>=0){
        delay--;
        }

        if (delay < 0) {
            if (sweep <= 180) {
                sweep += Math.abs(angleStep);
                angle += angleStep;
                // Keeps the angle within 1..360: a step of -15 from 10 gives -5, which becomes
                // 355, and 365 becomes 5.
                if (angle <= 0) {
                    angle = 360 - angle * -1;
                }
                if (angle > 360) {
                    angle -= 360;
                }
            }

            // With a step of 15 the sweep goes 15, 30, ... 180 and then 195, so this completes on
            // the 13th orbiting update; effects and damage text appear at the start point, and the
            // number's direction depends on which side of the source unit the target stands.
            if (sweep > 180 && Math.abs(angleStep) <= 20) {
                done = true;
                ImageCache.addEffect(originX, originY, 1);
                ImageCache.addEffect(originX, originY, 57);
                if (effectParam != 0) {
                    FrameEffect.spawn(originX, originY, effectParam);
                }
                if (value > 0) {
                    FloatingText.showDamageColored(value, 0, originX, originY, ((GameObject)targetUnit).posX > ((GameObject) sourceUnit).posX ? -1 : 1);
                }
                if (sourceUnit.getHp() <= 0) {
                    Unit.useItem(sourceUnit, targetUnit.weaponId);
                }
            }
        }
        // This check sits outside the delay test, but the sweep only grows after the delay, so a
        // 30-degree orbit finishes on its 5th orbiting update, when the sweep reaches 150.
        if (sweep > 130 && Math.abs(angleStep) > 20) {
            if (value > 0) {
                FloatingText.showDamageColored(value, 0, originX, originY, ((GameObject)targetUnit).posX > ((GameObject) sourceUnit).posX ? -1 : 1);
            }
            if (sourceUnit.getHp() <= 0) {
                Unit.useItem(sourceUnit, targetUnit.weaponId);
            }
            done = true;
            ImageCache.addEffect(originX, originY, 1);
            ImageCache.addEffect(originX, originY, 57);
            if (effectParam != 0) {
                FrameEffect.spawn(originX, originY, effectParam);
            }
        }

    }
}
