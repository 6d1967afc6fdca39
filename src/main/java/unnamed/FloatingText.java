/*
 * A floating label that rises with growing speed until it reaches floorY, waits there for eight
 * ticks and is then marked dead. draw() chooses by kind. Kinds 0 to 5 use fonts one to six, where
 * altStyle selects a name tag over plain shadow text. Kinds 6 and 7 switch on the global
 * GameUtil.altLayout instead of altStyle. Kinds 8 to 11 draw textFrames 0 to 3, and any other kind
 * draws nothing. The caller is expected to call update() each tick and drop the label once dead is
 * set.
 */
package unnamed;

/**
 * 漂浮文字类
 */
public final class FloatingText {

    public int x;

    public int y;

    public int floorY;

    public String text;

    public int kind;

    public boolean altStyle;

    public int speed;

    public int lives;

    public boolean dead;

    public FloatingText(String text, int x, int y, int kind, boolean altStyle, int floorOffset) {
        this.x = x;
        this.text = text;
        this.kind = kind;
        this.y = y;
        this.altStyle = altStyle;
        // The rest line sits floorOffset plus 30 units above the start; for example y 100 with
        // offset 10 gives floorY 70.
        this.floorY = (y - floorOffset) - 30;
        // lives counts ticks spent resting on floorY, not hits.
        this.lives = 8;
        this.speed = 2;
    }

    public final void draw(ScaledGraphics g) {
        switch (kind) {
            case 0:
                if (altStyle) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontOne);
                } else {
                    Assets.fontOneShadow.drawText(g, text, x, y, 2, false);
                }
                break;
            case 1:
                if (altStyle) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontTwo);
                } else {
                    Assets.fontTwoShadow.drawText(g, text, x, y, 2, false);
                }
                break;
            case 2:
                if (altStyle) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontThree);
                } else {
                    Assets.fontThreeShadow.drawText(g, text, x, y, 2, false);
                }
                break;
            case 3:
                if (altStyle) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontFour);
                } else {
                    Assets.fontFourShadow.drawText(g, text, x, y, 2, false);
                }
                break;
            case 4:
                if (altStyle) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontFive);
                } else {
                    Assets.fontFiveShadow.drawText(g, text, x, y, 2, false);
                }
                break;
            case 5:
                if (altStyle) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontSix);
                } else {
                    Assets.fontSixShadow.drawText(g, text, x, y, 2, false);
                }
                break;
            case 6:
                // Kinds 6 and 7 ignore altStyle, so the same label can change look with the global
                // layout flag.
                if (GameUtil.altLayout) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontSix);
                } else {
                    AltFontSet.altFontOne.drawText(g, text, x, y, 2, false);
                }
                break;
            case 7:
                if (GameUtil.altLayout) {
                    GameScreen.drawNameTag(g, text, x, y, 2, Assets.fontFour);
                } else {
                    AltFontSet.altFontTwo.drawText(g, text, x, y, 2, false);
                }
                break;
            case 8:
                // Image kinds are drawn with anchor 3 from the shared GameScreen.textFrames array,
                // so that array must hold at least four images.
                g.drawImage(GameScreen.textFrames[0], x, y, 3);
                break;
            case 9:
                g.drawImage(GameScreen.textFrames[1], x, y, 3);
                break;
            case 10:
                g.drawImage(GameScreen.textFrames[2], x, y, 3);
                break;
            case 11:
                g.drawImage(GameScreen.textFrames[3], x, y, 3);
                break;
        }
    }

    public final void update() {
        // Speed grows by 2 before each move, so the climb accelerates: from y 100 toward floorY 70
        // the label passes 96, 90 and 82.
        speed += 2;
        y -= speed;
        // The check looks one step ahead, so the label snaps to floorY as soon as the next move
        // would reach it. From 82 the next move lands at 72, and 72 minus 10 is below 70, so y
        // becomes 70 and a life is used. At floor level every later tick passes this check, so the
        // label dies on its eighth tick there.
        if (y - speed <= floorY) {
            y = floorY;
            lives--;
        }
        if (lives <= 0) {
            this.dead = true;
        }
    }
}
