/*
 * A particle whose per-call work sits entirely in onPointerUp; the other overlay callbacks do
 * nothing. Each call places it at offX, offY plus speed along dir, using the trig table divided by
 * 1024. It then adds alpha to speed and uses up one of 10 life ticks. It removes itself from the
 * player's overlays and GameScreen3.effects once life reaches zero or it leaves a band around the
 * view.
 */
package game4;

public final class Particle extends Overlay {
    public int kind;
    public int drawX;
    public int drawY;
    public int dir;
    public int speed;
    public int offX;
    public int offY;
    public int alpha;
    public int aim;
    public int life;
    public int blink;

    public Particle(int startDir, int startSpeed, GameObject anchor, int particleKind, int anchorDx,
            int anchorDy, int startX, int startY) {
        int sequence[] = {
            0, 2, 1, 3, 7, 4
        };
        dir = startDir;
        speed = startSpeed;
        // With an anchor, the origin is the anchor's position minus the given offsets; otherwise
        // startX and startY are used directly.
        if(anchor != null) {
            offX = ((GameObject)anchor).posX - anchorDx;
            offY = ((GameObject)anchor).posY - anchorDy;
        } else {
            offX = startX;
            offY = startY;
        }

        kind = ((int) (particleKind));
        aim = startDir;
        life = 10;
    }

    public final void drawOverlay(ScaledGraphics g) {
    }

    public final void onPointerDown(int x1, int y1, int x2, int y2,
            byte mode, GameObject from, GameObject to) {
    }

    public final void onKey(int key) {
    }

    public final void onPointerDrag(int x1, int y1, int x2, int y2,
    		GameObject from, GameObject to, int value) {
    }

    public final void onPointerUp() {
        drawX = offX + Geometry.cos(dir) * speed / 1024;
        drawY = offY + Geometry.sin(dir) * speed / 1024;
        // Kind 0 spirals: aim moves 30 degrees per call and dir follows by 10 while they differ,
        // alpha rises by 2 until it reaches at least 15, and front effect 21 is spawned at each
        // position.
        if(kind == 0) {
            aim += 30;
            if(aim > 360) {
                aim = aim - 360;
            }

            if(dir != aim) {
                dir += 10;
                if(dir > 360) {
                    dir -= 360;
                }
            }

            if(alpha < 15) {
                alpha += 2;
            }

            ObjectLists.spawnFrontEffect(drawX, drawY, 21);
        } else {
            // Other kinds raise alpha faster, through 0, 8, 16 and 24, and toggle blink between 0
            // and 1 every fourth frame.
            if(alpha < 24) {
                alpha += 8;
            }

            if(Game.frameCount % 4 == 0) {
                if(blink < 1) {
                    blink++;
                } else {
                    blink = 0;
                }
            }
        }

        --life;
        // Speed grows by alpha after each move, so the particle accelerates; for kind 0, the
        // increments run 2, 4 and so on up to 16.
        speed += alpha;
        // Bounds reach half a screen before the centre on the left and top, and one and a half
        // screens past it on the right and bottom.
        if(drawX < GameScreen.centerX - Game.screenWidth / 2 || drawX > GameScreen.centerX + Game.screenWidth + Game.screenWidth / 2 || drawY < GameScreen.centerY - Game.screenHeight / 2 || drawY > GameScreen.centerY + Game.screenHeight + Game.screenHeight / 2 || life <= 0) {

            if(Game.player.overlays.contains(this)) {
                Game.player.overlays.remove(this);
            }

            if(GameScreen3.effects.contains(this)) {
                GameScreen3.effects.remove(this);
            }


        }
    }

}
