/*
 * Moves a point outward along a polar path around a center and removes itself after 10 updates, or
 * once it leaves the view by more than half a screen. Mode 0 spins its angle and emits effect 21
 * into SpriteLayer each tick; other modes accelerate faster and flip frame between 0 and 1. draw
 * renders nothing itself.
 */
package unnamed;

public final class Particle extends Widget{

    public Particle(int angle, int radius, GameObject anchor, int mode, int offsetX, int offsetY, int centerX, int centerY){
        int frameOrder[] = new int[6];
        frameOrder[1] = 2;
        frameOrder[2] = 1;
        frameOrder[3] = 3;
        frameOrder[4] = 7;
        frameOrder[5] = 4;
        this.angle = angle;
        this.radius = radius;
        // With an anchor, the center is the anchor's position minus the offsets, and the centerX
        // and centerY arguments are ignored.
        if(anchor != null){
            this.centerX = anchor.x - offsetX;
            this.centerY = anchor.y - offsetY;
        } else{
            this.centerX = centerX;
            this.centerY = centerY;
        }
        this.mode = mode;
        spinAngle = angle;
        life = 10;
    }

    public final void draw(ScaledGraphics g)
    {
    }

    public final void onTouchDown(int i, int j, int k, int l, byte b, GameObject first, GameObject second){}

    public final void onKey(int i){}

    public final void onTouchUp(int i, int j, int k, int l, GameObject first, GameObject second, int m){}

    public final void update(){
        // cos and sin are scaled by 1024, so radius 20 with a cos of 1024 places the point 20 px
        // right of center.
        drawX = centerX + (MathUtil.cos(angle) * radius) / 1024;
        drawY = centerY + (MathUtil.sin(angle) * radius) / 1024;
        if(mode == 0){
            // angle chases spinAngle by 10 degrees per tick while spinAngle moves 30, and both
            // wrap above 360.
            spinAngle += 30;
            if(spinAngle > 360)
                spinAngle -= 360;
            if(angle != spinAngle){
                angle += 10;
                if(angle > 360)
                    angle -= 360;
            }
            // Speed climbs 0, 2, ... 14, 16 and then stops; in the other mode it goes 0, 8, 16,
            // 24.
            if(speed < 15)
                speed += 2;
            SpriteLayer.addHighEffect(drawX, drawY, 21);
        } else{
            if(speed < 24)
                speed += 8;
            if(MainCanvas.frameCounter % 4 == 0){
                if(frame < 1)
                    frame++;
                else
                    frame = 0;
            }
        }
        life--;
        radius += speed;
        // Leaving the view by more than half a screen on any side, or running out of life, removes
        // the particle from both lists.
        if(drawX < UiScreen.cameraX - MainCanvas.screenWidth / 2 || drawX > UiScreen.cameraX + MainCanvas.screenWidth + MainCanvas.screenWidth / 2 || drawY < UiScreen.cameraY - MainCanvas.screenHeight / 2 || drawY > UiScreen.cameraY + MainCanvas.screenHeight + MainCanvas.screenHeight / 2 || life <= 0){
            if(MainCanvas.gameScreen.bullets.contains(this))
                MainCanvas.gameScreen.bullets.remove(this);
            if(GameScreen.activeList.contains(this))
                GameScreen.activeList.remove(this);
        }
    }

    public int mode;
    public int drawX;
    public int drawY;
    public int angle;
    public int radius;
    public int centerX;
    public int centerY;
    public int speed;
    public int spinAngle;
    public int life;
    public int frame;

}
