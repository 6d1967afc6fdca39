/*
 * Draws a straight beam between two points as a band of parallel colored lines with a white core,
 * and thins it each tick until it is finished. One constructor builds an attack beam between two
 * points that plays effect 50 at the end and notifies the owner. Another drops a vertical beam
 * from just above the screen onto a target. The third takes a mode, stored in tier2, that picks
 * the tick behavior: 0 thins out and ends, 1 pulses for a fixed number of ticks.
 */
package game3;

public final class BeamEffect extends Sprite {

    /**
     * ARGB colors picked by colorIndex, so colorIndex must stay 0 to 3; Pet's behavior 5 asks for
     * index 3.
     */
    public int[] colors = new int[]{0xFFFF75BA, 0xFF7FFF75, 0xFF75A6FF, 0xFFFF0000};
    private Actor3 source;
    public int colorIndex = 0;

    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public int dx;
    public int dy;

    public int thickness;

    public int maxThickness;
    public int life;

    public int length;

    /**
     * Mode 0 with thickness 4 means a() marks the beam finished after four ticks; the owner's
     * onAttach receives the source actor.
     */
    public BeamEffect(int x1, int y1, int x2, int y2, Actor3 source, Actor3 owner) {

        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;

        dx = endX - startX;
        dy = endY - startY;

        length = MathUtil.magnitude(dx, dy);

        thickness = 4;


        this.source = source;
        this.owner = owner;

        EffectData2.playEffect(endX, endY, 50);

        this.owner.onAttach(source);

        tier2 = 0;
    }

    /**
     * Runs from five pixels above Screen.offsetY straight down to the target and is ten pixels
     * thick, so under mode 0 it lasts ten ticks.
     */
    public BeamEffect(Actor3 target, int colorIndex) {

        startX = (int) target.posX;
        startY = Screen.offsetY - 5;
        endX = (int) target.posX;
        endY = (int) target.posY;

        dx = endX - startX;
        dy = endY - startY;

        length = MathUtil.magnitude(dx, dy);

        thickness = 10;

        EffectData2.playEffect(endX, endY, 50);

        target.onAttach(source);

        tier2 = 0;

        this.colorIndex = colorIndex;

        EffectData2.spawnEffect((int) target.posX, (int) target.posY, 55);
    }

    /**
     * maxThickness keeps the starting width so mode 1 can restart the pulse, while life (fadeTime)
     * alone decides when that mode ends.
     */
    public BeamEffect(int x1, int y1, int x2, int y2, int fadeTime, int mode, int width1) {

        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;

        dx = endX - startX;
        dy = endY - startY;

        length = MathUtil.magnitude(dx, dy);

        thickness = width1;
        maxThickness = thickness;
        this.life = fadeTime;

        tier2 = (short) mode;
        colorIndex = 1;

    }

    /**
     * Each loop step draws two lines offset by i across the beam, so thickness t gives a colored
     * band 2t-1 pixels wide and a white core from the offsets below t/2; for t = 4 that is 7
     * colored and 3 white pixels.
     */
    public void a(Graphics2 g) {

        // mostly vertical beams are thickened horizontally, others vertically
        if (Math.abs(dy) > Math.abs(dx)) {

            g.setColor(colors[colorIndex]);

            for (int i = 0; i < thickness; i++) {
                g.drawLine(startX + i, startY, startX + i + dx, startY + dy);
                g.drawLine(startX - i, startY, startX - i + dx, startY + dy);
            }

            g.setColor(0xFFFFFFFF);
            for (int i = 0; i < thickness / 2; i++) {
                g.drawLine(startX + i, startY, startX + i + dx, startY + dy);
                g.drawLine(startX - i, startY, startX - i + dx, startY + dy);
            }

        } else {

            g.setColor(colors[colorIndex]);

            for (int i = 0; i < thickness; i++) {
                g.drawLine(startX, startY + i, startX + dx, startY + dy + i);
                g.drawLine(startX, startY - i, startX + dx, startY + dy - i);
            }

            g.setColor(0xFFFFFFFF);
            for (int i = 0; i < thickness / 2; i++) {
                g.drawLine(startX, startY + i, startX + dx, startY + dy + i);
                g.drawLine(startX, startY - i, startX + dx, startY + dy - i);
            }
        }
    }

    /**
     * Example with fadeTime 3 and width 2: thickness goes 1, 2 (reset), 1 while life goes 2, 1, 0,
     * and the beam finishes on the third tick.
     */
    private void shrink() {

        if (life >= 0) {
            life--;
        }

        if (life <= 0) {
            finished = true;
        }

        thickness--;
        if (thickness <= 0) {
            thickness = maxThickness;
        }
    }

    /**
     * Modes other than 0 and 1 leave the beam unchanged, so it never finishes on its own.
     */
    public void a() {

        if (tier2 == 0) {
            thickness--;
            if (thickness <= 0) {
                finished = true;
            }
        }

        if (tier2 == 1) {
            shrink();
        }

    }
}
