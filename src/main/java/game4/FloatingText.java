/*
 * Text shown at a point that rises quickly and then settles on a resting line, drawn in a style
 * chosen by kind. render maps kinds 0 to 5 to a font pair, using the styled variant when isSmall
 * is set. Kinds 6 and 7 are switched by a global font flag, and kinds 8 to 11 draw fixed images.
 * update moves the text and sets done once the settle count runs out.
 */
package game4;

public final class FloatingText {
    public int x;
    public int y;
    public int kind;
    public boolean isSmall;
    public boolean done;
    public String text;
    public int velocityY;
    public int groundY;
    public int bounces;

    /**
     * groundY is the resting line, height plus 30 above the start; for example, y = 200 with
     * height = 20 gives 150. bounces is the number of ticks spent resting there.
     */
    public FloatingText(final String text, final int x, final int y, final int kind, final boolean isSmall, final int height) {
        this.x = x;
        this.text = text;
        this.kind = kind;
        this.y = y;
        this.isSmall = isSmall;
        this.groundY = y - height - 30;
        this.bounces = 8;
        this.velocityY = 2;
    }

    /**
     * Kinds outside 0..11 draw nothing.
     */
    public final void render(ScaledGraphics g) {
        switch (this.kind) {
            case 0: {

                if (this.isSmall) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.mainStyle);
                    break;
                }
                EffectFonts.mainFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            case 1: {
                if (this.isSmall) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.critStyle);
                    break;
                }
                EffectFonts.critFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            case 2: {

                if (this.isSmall) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.healStyle);
                    break;
                }
                EffectFonts.healFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            case 3: {

                if (this.isSmall) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.manaStyle);
                    break;
                }
                EffectFonts.manaFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            case 4: {

                if (this.isSmall) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.expStyle);
                    break;
                }
                EffectFonts.expFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            case 5: {

                if (this.isSmall) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.goldStyle);
                    break;
                }
                EffectFonts.goldFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            // Kinds 6 and 7 ignore isSmall and choose their style from the global altFont flag
            // instead.
            case 6: {

                if (GameUtil.altFont) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.goldStyle);
                    break;
                }
                Fonts.highlightFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            case 7: {

                if (GameUtil.altFont) {
                    GameData.drawStyledString(g, this.text, this.x, this.y, 2, EffectFonts.manaStyle);
                    break;
                }
                Fonts.noticeFont.drawString(g, this.text, this.x, this.y, 2, false);
                break;
            }
            // Image kinds ignore isSmall and are centered on the point (anchor 3 is horizontal
            // plus vertical center).
            case 8: {

                g.drawImage(GameData.textImages[0], this.x, this.y, 3);
                break;
            }
            case 9: {

                g.drawImage(GameData.textImages[1], this.x, this.y, 3);
                break;
            }
            case 10: {

                g.drawImage(GameData.textImages[2], this.x, this.y, 3);
                break;
            }
            case 11: {

                g.drawImage(GameData.textImages[3], this.x, this.y, 3);
                break;
            }
        }
    }

    /**
     * Speed grows by 2 each tick and is subtracted from y, so from y = 200 the text moves to 196,
     * 190, 182 and so on. Once the next step would reach groundY, y is clamped there on every tick
     * and bounces drops by one each time. The text therefore rests on groundY for eight ticks
     * before done is set.
     */
    public final void update() {
        this.velocityY += 2;
        this.y -= this.velocityY;
        if (this.y - this.velocityY <= this.groundY) {
            this.y = this.groundY;
            --this.bounces;
        }
        if (this.bounces <= 0) {
            this.done = true;
        }
    }
}
