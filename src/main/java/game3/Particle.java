/*
 * A short-lived effect point that spirals outward from an origin, which is either a target's
 * position minus an offset or a fixed point. Each update places it on a circle of the current
 * radius and then grows the radius. It is removed from the game screen's effect and projectile
 * lists after 10 ticks, or once it leaves the view widened by half a screen on each side.
 */
package game3;

public final class Particle extends Control {

    public int flicker;
    public int angle;
    public int targetAngle;
    public int radius;
    public int originX;
    public int originY;
    public int size;
    public int screenX;
    public int screenY;
    public int kind;
    public int life;
    
    public Particle(int angle, int radius, GameObject target, int kind, int offsetX, int offsetY, int x, int y) {
        int xs[] = new int[]{
            0,
            2,
            1,
            3,
            7,
            4
        };

        this.angle = angle;
        this.radius = radius;
        if (target != null) {
            originX = target.posX - offsetX;
            originY = target.posY - offsetY;
        } else {
            originX = x;
            originY = y;
        }

        this.kind = kind;
        targetAngle = angle;
        life = 10;
    }

    public final void draw(ScaledGraphics g) {
    }

    public final void handleTouch(int type, int code, int op, int st, byte flag, GameObject source, GameObject target) {
    }

    public final void onButton(int key) {
    }

    public final void update() {
        // The position uses the radius from before this tick's growth; MathUtil cos and sin are
        // scaled by 1024.
        screenX = originX + MathUtil.cos(angle) * radius / 1024;
        screenY = originY + MathUtil.sin(angle) * radius / 1024;

        /*ROTATE*/
        if (kind == 0) {
            // Kind 0 spins and grows size by 2 up to 16, so over 10 ticks the radius grows by
            // 2+4+...+14+16+16+16 = 104 px. Each tick it queues sprite 21 at its position.
            targetAngle += 30;

            if (targetAngle > 360) {
                targetAngle -= 360;
            }

            if (angle != targetAngle) {
                angle += 10;

                if (angle > 360) {
                    angle -= 360;
                }
            }

            if (size < 15) {
                size += 2;
            }
         EffectManager.addSpriteBack(screenX, screenY, 21);

        } else {
            // Other kinds grow size by 8 up to 24 and toggle flicker every fourth frame.
            if (size < 24) {
                size += 8;
            }
            if (MainCanvas.frameCounter % 4 == 0) {
                if (flicker < 1) {
                    flicker++;
                } else {
                    flicker = 0;
                }
            }
        }
        life--;
        radius += size;
        if ((screenX < (BaseScreen.offsetX - MainCanvas.screenWidth / 2) || screenX > (BaseScreen.offsetX + MainCanvas.screenWidth + MainCanvas.screenWidth / 2) || screenY < (BaseScreen.offsetY - MainCanvas.screenHeight / 2) || screenY > (BaseScreen.offsetY + MainCanvas.screenHeight + MainCanvas.screenHeight / 2)) || life <= 0) {
            if (MainCanvas.gameScreen.effects.contains(this)) {
                MainCanvas.gameScreen.effects.remove(this);
            }

            if (GameScreen.projectiles.contains(this)) {
                GameScreen.projectiles.remove(this);
            }
        }
    }

    public final void init(int type, int code, int op, int st, GameObject source, GameObject target, int value) {
    }
}
