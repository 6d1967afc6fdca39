/*
 * Holds one piece of floating feedback, either a string in one of several fonts or one of four
 * icons, that rises from its start point with increasing speed until it reaches a floor above the
 * start, then stays there for a number of frames before dead is set. update moves it and paint
 * draws it at the current x and y.
 */
package game3;

public final class FloatingText
{

    public FloatingText(String message, int startX, int startY, int textKind, boolean useLabel, int rise)
    {
        x = startX;
        text = message;
        kind = textKind;
        y = startY;
        large = useLabel;
        // floor lies rise plus 30 above the start, since smaller y is higher; with y 100 and rise
        // 0 it is 70.
        floor = (y - rise) - 30;
        bounces = 8;
        speed = 2;
    }

    public final void paint(ScaledGraphics g)
    {
        // Kinds 0 to 5 choose a font, with large switching to the matching label style; kinds 6
        // and 7 decide by Helper.wideLayout instead and ignore large; kinds 8 to 11 draw
        // spriteSetN entries 0 to 3; any other kind draws nothing.
        switch(kind) {
        case 6:
            if(Helper.wideLayout)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.sixthLabelStyle);
            else
                FontSet.sixthFont.drawString(g, text, x, y, 2, false);
            break;

        case 7:
            if(Helper.wideLayout)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.fourthLabelStyle);
            else
                FontSet.fourthFont.drawString(g, text, x, y, 2, false);
            break;

        case 0:
            if(large)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.firstLabelStyle);
            else
                Fonts.firstFont.drawString(g, text, x, y, 2, false);
            break;

        case 1:
            if(large)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.secondLabelStyle);
            else
                Fonts.secondFont.drawString(g, text, x, y, 2, false);
            break;

        case 2:
            if(large)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.thirdLabelStyle);
            else
                Fonts.thirdFont.drawString(g, text, x, y, 2, false);
            break;

        case 3:
            if(large)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.fourthLabelStyle);
            else
                Fonts.fourthFont.drawString(g, text, x, y, 2, false);
            break;

        case 4:
            if(large)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.fifthLabelStyle);
            else
                Fonts.fifthFont.drawString(g, text, x, y, 2, false);
            break;

        case 5:
            if(large)
                GameScreen.drawLabel(g, text, x, y, 2, Fonts.sixthLabelStyle);
            else
                Fonts.sixthFont.drawString(g, text, x, y, 2, false);
            break;

        case 9:
            g.drawImage(GameScreen.spriteSetN[1], x, y, 3);
            break;

        case 10:
            g.drawImage(GameScreen.spriteSetN[2], x, y, 3);
            break;

        case 11:
            g.drawImage(GameScreen.spriteSetN[3], x, y, 3);
            break;

        case 8:
            g.drawImage(GameScreen.spriteSetN[0], x, y, 3);
            break;
        }
    }

    public final void update()
    {
        // Speed grows by 2 before each move, so from 2 the steps are 4, 6, 8 and so on. The floor
        // test looks one step ahead: starting at y 100 with floor 70, y goes 96, 90, 82, then 72,
        // where 72 minus 10 is at or below 70, so y snaps to 70 in that same update. From then on
        // the test holds on every update, so bounces counts frames spent at the floor and dead is
        // set on the eighth.
        speed += 2;
        y -= speed;
        if(y - speed <= floor) {
            y = floor;
            bounces--;
        }
        if(bounces <= 0)
            dead = true;
    }

    public int x;
    public String text;
    public int y;
    public int floor;
    public int bounces;
    public int speed;
    public int kind;
    public boolean dead;
    public boolean large;
}
