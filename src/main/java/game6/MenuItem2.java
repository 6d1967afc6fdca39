/*
 * Draws a line of text or an image and moves it upward with growing speed until it pins at floorY,
 * then marks it dismissed after eight steps at that line. draw picks a font or image by kind;
 * useBigFont, or GameUtil.smallScreen for kinds 6 and 7, chooses between a font drawn through
 * GameScreen3.drawLabel and a plain font. step is the only method that changes position or sets
 * dismissed.
 */
package game6;

public final class MenuItem2 {

    public int posX;
    public int floorY;
    public int speed;
    public int bounces;
    public String text;
    public int posY;
    public int kind;
    public boolean useBigFont;
    public boolean dismissed;

    public MenuItem2(String text, int x, int y, int kindx, boolean bigFont, int offset) {
        this.posX = x;
        this.text = text;
        this.kind = kindx;
        this.posY = y;
        this.useBigFont = bigFont;
        // floorY lies offset plus 30 above the start, because posY decreases as the item rises.
        this.floorY = y - offset - 30;
        this.bounces = 8;
        this.speed = 2;
    }

    public final void draw(ScaledGraphics g) {
        // Kinds 0 to 5 pair a big font, used through drawLabel, with a different plain font. Kinds
        // 8 to 11 draw the matching GameScreen3.textImages entry, and any other kind draws
        // nothing.
        switch (this.kind) {
            case 0: {
                if (this.useBigFont) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.titleFont);
                    break;
                }
                Fonts.smallFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 1: {
                if (this.useBigFont) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.goldFont);
                    break;
                }
                Fonts.redFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 2: {
                if (this.useBigFont) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.boldFont);
                    break;
                }
                Fonts.whiteFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 3: {
                if (this.useBigFont) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.blueFont);
                    break;
                }
                Fonts.greyFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 4: {
                if (this.useBigFont) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.blackFont);
                    break;
                }
                Fonts.cyanFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 5: {
                if (this.useBigFont) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.dimFont);
                    break;
                }
                Fonts.orangeFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 6: {
                // useBigFont has no effect for kinds 6 and 7.
                if (GameUtil.smallScreen) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.dimFont);
                    break;
                }
                Fonts2.textFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 7: {
                if (GameUtil.smallScreen) {
                    GameScreen3.drawLabel(g, this.text, this.posX, this.posY, 2, Fonts.blueFont);
                    break;
                }
                Fonts2.smallTextFont.drawText(g, this.text, this.posX, this.posY, 2, false);
                break;
            }
            case 8: {
                g.drawImage(GameScreen3.textImages[0], this.posX, this.posY, 3);
                break;
            }
            case 9: {
                g.drawImage(GameScreen3.textImages[1], this.posX, this.posY, 3);
                break;
            }
            case 10: {
                g.drawImage(GameScreen3.textImages[2], this.posX, this.posY, 3);
                break;
            }
            case 11: {
                g.drawImage(GameScreen3.textImages[3], this.posX, this.posY, 3);
            }
        }
    }

    public final void step() {
        this.speed += 2;
        this.posY -= this.speed;
        // The snap test looks one step ahead. With y 100 and offset 0, floorY is 70 and posY goes
        // 96, 90, 82, 72, then is pinned at 70 on the next step. Every later step overshoots and
        // is pinned again, so dismissal comes on the eleventh step.
        if (this.posY - this.speed <= this.floorY) {
            this.posY = this.floorY;
            --this.bounces;
        }
        if (this.bounces <= 0) {
            this.dismissed = true;
        }
    }
}
