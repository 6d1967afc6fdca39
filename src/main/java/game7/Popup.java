/*
 * A floating label that rises with growing speed until it reaches a floor line, rests there for
 * eight updates and then reports done. kind picks what is drawn at render, y. Kinds 0 to 5 use a
 * font pair chosen by flip, and kinds 6 and 7 a pair chosen by Utils.altFont. Kinds 8 to 11 draw
 * one of four fire images, and any other kind draws nothing.
 */
package game7;

public final class Popup {
  public int speed;
  public int life;
  public int kind;
  public int render;
  public int y;
  public int floor;
  public String text;
  public boolean done;
  public boolean flip;

  public Popup(String text, int render, int y, int kind, boolean flip, int offset) {
    this.render = render;
    this.text = text;
    this.kind = kind;
    this.y = y;
    this.flip = flip;
    // floor is 30 above the start y, plus offset.
    floor = y - offset - 30;
    life = 8;
    speed = 2;
  }

  public final void draw(ScaledGraphics g) {
    switch(this.kind)
    {
        case 0: 
            if (flip) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font0);
            else Fonts.text0.drawText(g, text, render, y, 2, false);
            break;
        case 1: 
            if (flip) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font1);
            else Fonts.text1.drawText(g, text, render, y, 2, false);
            break;
        case 2:
            if (flip) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font2);
            else Fonts.text2.drawText(g, text, render, y, 2, false);
            break;
        case 3:
            if (flip) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font3);
            else Fonts.text3.drawText(g, text, render, y, 2, false);
            break;
        case 4:
            if (flip) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font4);
            else Fonts.text4.drawText(g, text, render, y, 2, false);
            break;
        case 5:
            if (flip) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font5);
            else Fonts.text5.drawText(g, text, render, y, 2, false);
            break;
        case 6:
            if (Utils.altFont) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font5);
            else TextRenderer.text6.drawText(g, text, render, y, 2, false );
            break;
        case 7:
            if (Utils.altFont) GameScreen2.drawLabel(g, text, render, y, 2, Fonts.font3);
            else TextRenderer.text7.drawText(g, text, render, y, 2, false );
            break;
        case 8:
            g.drawImage(GameScreen2.fireFrames[0], this.render, this.y, 3);
            break;
        case 9:
            g.drawImage(GameScreen2.fireFrames[1], this.render, this.y, 3);
            break;
        case 10:
            g.drawImage(GameScreen2.fireFrames[2], this.render, this.y, 3);
            break;
        case 11:
            g.drawImage(GameScreen2.fireFrames[3], this.render, this.y, 3);
            break;
    }
  }

  public final void update()
  {
    this.speed += 2;
    this.y -= this.speed;
    // Example with y 100 and offset 0, so floor 70: y goes 96, 90, 82, then 72 with speed 10, and
    // since 72 - 10 reaches the floor it clamps to 70; every later update clamps again and uses
    // one life.
    if (this.y - this.speed <= this.floor)
    {
      this.y = this.floor;
      this.life--;
    }
    // Eight clamped updates use up life.
    if (life <= 0) done = true;
  }
}
