package game9;

public final class ScorePopup {

    public int posX;
    public int posY;
    public int kind;
    public boolean finished;
    public String text;
    public int speed;
    public int bounces;
    public int floorY;
    public boolean alternate;

    public ScorePopup(String str, int x, int y, int kind, boolean alternate, int offset) {
        posX = x;
        text = str;
        this.kind = kind;
        posY = y;
        this.alternate = alternate;
        // For example, y=100 and offset 10 put floorY at 60.
        floorY = (y - offset) - 30;
        bounces = 8;
        speed = 2;
    }

    public final void draw(ScaledGraphics g) {
        switch (kind) {
            case 0:
                if (alternate) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontWhite);
                    return;
                } else {
                    Font.plainWhite.drawText(g, text, posX, posY, 2, false);
                    return;
                }

            case 1:
                if (alternate) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontBlue);
                    return;
                } else {
                    Font.plainBlue.drawText(g, text, posX, posY, 2, false);
                    return;
                }

            case 2:
                if (alternate) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontRed);
                    return;
                } else {
                    Font.plainRed.drawText(g, text, posX, posY, 2, false);
                    return;
                }

            case 3:
                if (alternate) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontGreen);
                    return;
                } else {
                    Font.plainGreen.drawText(g, text, posX, posY, 2, false);
                    return;
                }

            case 4:
                if (alternate) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontYellow);
                    return;
                } else {
                    Font.plainYellow.drawText(g, text, posX, posY, 2, false);
                    return;
                }

            case 5:
                if (alternate) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontGray);
                    return;
                } else {
                    Font.plainGray.drawText(g, text, posX, posY, 2, false);
                    return;
                }

            case 6:
                // Kinds 6 and 7 ignore alternate and use the global fancyText setting instead.
                if (GameUtil.fancyText) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontGray);
                } else {
                    Font2.textGray.drawText(g, text, posX, posY, 2, false);
                }
                return;

            case 7:
                if (GameUtil.fancyText) {
                    GameScreen.drawNameTag(g, text, posX, posY, 2, Font.fontGreen);
                } else {
                    Font2.textGreen.drawText(g, text, posX, posY, 2, false);
                }
                return;

            case 8:
                g.drawImage(GameScreen.imagesI[0], posX, posY, 3);
                return;

            case 9:
                g.drawImage(GameScreen.imagesI[1], posX, posY, 3);
                return;

            case 10:
                g.drawImage(GameScreen.imagesI[2], posX, posY, 3);
                return;

            case 11:
                g.drawImage(GameScreen.imagesI[3], posX, posY, 3);
                return;
        }
    }

    public final void update() {
        speed += 2;
        posY -= speed;
        // The check uses the next step, so the popup lands a tick early. From y=100 with floor 60,
        // posY runs 96, 90, 82, 72, then snaps to 60 on tick 5. Speed keeps growing, so every
        // later tick snaps back and uses a bounce. Starting from 8 bounces, finished is set on
        // tick 12.
        if (posY - speed <= floorY) {
            posY = floorY;
            bounces--;
        }
        if (bounces <= 0) {
            finished = true;
        }
    }
}
