/*
 * Moves a point outward along a spiral around a fixed centre for at most 10 updates. Each update
 * places the point at the centre offset plus radius along the current angle, then grows the radius
 * by speed, so the position lags the speed change by one update. Kind 0 turns the angle and leaves
 * a trail through EffectLayer; other kinds fly straight and toggle an animation frame. The object
 * takes itself out of both effect lists once its life runs out or it leaves the area around the
 * screen focus; its own draw renders nothing.
 */
package game7;

 public final class FlyingEffect extends BaseLayer {

     public int kind;
     public int x;
     public int y;
     public int angle;
     public int radius;
     public int offsetX;
     public int offsetY;
     public int speed;
     public int targetAngle;
     public int life;
     public int frame;

     public FlyingEffect(int startAngle, int startRadius, GameObject obj, int mode, int x, int y, int offx, int offy)
     {
         int frames[] = {0, 2, 1, 3, 7, 4};
         angle = startAngle;
         radius = startRadius;
         // With a reference object the centre is its position minus the given x and y, otherwise
         // offx and offy are used directly; x and y here are parameters, so the fields stay 0
         // until the first update.
         if (obj != null) {
             offsetX = obj.posX - x;
             offsetY = obj.posY - y;
         } else {
             offsetX = offx;
             offsetY = offy;
         }
         kind = mode;
         targetAngle = startAngle;
         life = 10;
     }

     public final void update() {
         x = offsetX + MathUtil.cos(angle) * radius / 1024;
         y = offsetY + MathUtil.sin(angle) * radius / 1024;
         if (kind == 0) {
             // targetAngle runs ahead by 30 per update while angle follows by 10 only while the
             // two differ, which curls the path.
             targetAngle += 30;
             if (targetAngle > 360) {
                 targetAngle = targetAngle - 360;
             }
             if (angle != targetAngle) {
                 angle += 10;
                 if (angle > 360) {
                     angle = angle - 360;
                 }
             }

             // Speed climbs 0, 2, ... 14, 16 and stays at 16; the other kind climbs 0, 8, 16, 24.
             if (speed < 15) {
                 speed += 2;
             }
             EffectLayer.addTrail(x, y, 21);
         } else {
             if (speed < 24) {
                 speed += 8;
             }
             if (GameCanvas.frameCount % 4 == 0) {
                 if (frame < 1) {
                     frame++;
                 } else {
                     frame = 0;
                 }
             }
         }
         life--;
         radius += speed;
         // The bounds reach half a screen left of and above the focus, and one and a half screens
         // right of and below it.
         if (x < GameScreen.focusX - GameCanvas.screenWidth / 2 || x > GameScreen.focusX + GameCanvas.screenWidth + GameCanvas.screenWidth / 2 || y < GameScreen.focusY - GameCanvas.screenHeight / 2 || y > GameScreen.focusY + GameCanvas.screenHeight + GameCanvas.screenHeight / 2 || life <= 0) {
             if (GameCanvas.worldScreen.effects.contains(this)) {
                 GameCanvas.worldScreen.effects.remove(this);
             }
             if (GameScreen2.bullets.contains(this)) {
                 GameScreen2.bullets.remove(this);
             }
         }
     }

     public final void draw(ScaledGraphics g) {
     }

     public final void addEntity(int tileType, int frameIndex, int x, int y, byte movable, GameObject dgX, GameObject dgY) {
     }

     public final void addSprite(int tx, int ty, int ttype, int animId, GameObject from, GameObject to, int speedBullet) {
     }

     public final void setState(int state) {
     }
 }
