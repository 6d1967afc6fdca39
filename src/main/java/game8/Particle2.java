/*
 * A floating label, drawn as text or as an image, that climbs to a ceiling and then rests there.
 * render chooses how to draw it from kind. step raises y by a speed that grows by 2 each call and
 * pins y at floor once the next move would reach it. Every pinned step counts bounces down until
 * dead is set.
 */
package game8;

public final class Particle2 {
    public int x;
    public int y;
    public String text;
    public int kind;
    public boolean dead;
    public int speed;
    /**
     * Pinned steps left before dead; starts at 8.
     */
    public int bounces;
    /**
     * Lies 30 pixels plus floorOffset above the start, since y decreases as the label rises.
     */
    public int floor;
    public boolean outlined;

    public Particle2(String text, int x, int y, int kind, boolean outlined, int floorOffset) {
        this.x = x;
        this.text = text;
        this.kind = kind;
        this.y = y;
        this.outlined = outlined;
        this.floor = (y - floorOffset) - 30;
        this.bounces = 8;
        this.speed = 2;
    }

    // ── Render ───────────────────────────────────────────────────────────
    public final void render(ScaledGraphics g) {
        // Kinds 0 to 5 pick a font pair by the outlined flag, while 6 and 7 pick by
        // GameUtil.fastRender instead. Kinds 8 to 11 draw floatingTextImages[0..3], and any other kind draws
        // nothing.
        switch (this.kind) {
            case 0:
                if (this.outlined) {
                    // Outlined labels go through GameScreen.drawLabel with a bold or normal font;
                    // plain ones draw directly with a matching plain font.
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.fontNormal);
                } else {
                    Fonts.textFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 1:
                if (this.outlined) {
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.fontBold);
                } else {
                    Fonts.plainGoldFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 2:
                if (this.outlined) {
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.boldGreenFont);
                } else {
                    Fonts.plainGreenFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 3:
                if (this.outlined) {
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.boldBlueFont);
                } else {
                    Fonts.plainBlueFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 4:
                if (this.outlined) {
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.boldCyanFont);
                } else {
                    Fonts.plainCyanFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 5:
                if (this.outlined) {
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.boldOrangeFont);
                } else {
                    Fonts.plainOrangeFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 6:
                if (GameUtil.fastRender) {
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.boldOrangeFont);
                } else {
                    Fonts2.shadowFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 7:
                if (GameUtil.fastRender) {
                    GameScreen.drawLabel(g, this.text, this.x, this.y, 2, Fonts.boldBlueFont);
                } else {
                    Fonts2.glowFont.drawString(g, this.text, this.x, this.y, 2, false);
                }
                break;
            case 8:
                g.drawImage(GameScreen.floatingTextImages[0], this.x, this.y, 3);
                break;
            case 9:
                g.drawImage(GameScreen.floatingTextImages[1], this.x, this.y, 3);
                break;
            case 10:
                g.drawImage(GameScreen.floatingTextImages[2], this.x, this.y, 3);
                break;
            case 11:
                g.drawImage(GameScreen.floatingTextImages[3], this.x, this.y, 3);
                break;
        }
    }

    // ── Update ───────────────────────────────────────────────────────────
    public final void step() {
        this.speed += 2;
        this.y -= this.speed;

        // The test looks one step ahead using the speed just applied. Example: y 100 with
        // floorOffset 0 gives floor 70; steps reach 96, 90 and 82, then the fourth lands on 72,
        // sees 62 at or below 70 and pins to 70 with 7 bounces left.
        if (this.y - this.speed <= this.floor) {
            this.y = this.floor;
            // Once pinned, every later step moves past floor and re-pins, so bounces drops by one
            // per call and the example label sets dead on its 11th step.
            this.bounces--;
        }

        if (this.bounces <= 0) {
            this.dead = true;
        }
    }
}
