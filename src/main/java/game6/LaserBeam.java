/*
 * Draws a beam as a band of parallel lines from (x1, y1) along (dx, dy), with a white core half as
 * wide. The first constructor links two actors and spawns effect 50 at the far end. The second
 * makes a vertical beam ending at one unit. The third sets width, lifetime and mode directly. The
 * inherited angle field picks the update rule: 0 shrinks count each call until the beam finishes,
 * and 1 runs fade.
 */
package game6;

public final class LaserBeam extends Sprite2 {
    public int count;
    public int maxWidth;

    public int x1, y1, x2, y2;
    public int dx;
    public int dy;

    public int length;
    public int colorIndex;
    public int lifetime;
    public int[] colors;
    private Actor target16;

    
    public LaserBeam(int x1b, int y1b, int x2, int y2, Actor source, Actor victim) {
        this.colorIndex = 0;

        // Four ARGB colours picked by colorIndex. Pet's behaviour 5 passes 3, which selects the
        // last one.
        this.colors = new int[]{0xFFFF75BA, 0xFF7FFF75, 0xFF75A6FF, 0xFFFF0000};
        this.x1 = x1b;
        this.y1 = y1b;
        this.x2 = x2;
        this.y2 = y2;
        this.dx = this.x2 - x1b;
        this.dy = this.y2- y1b;
	this.length = MathUtil.length(this.dx, this.dy);

        // In mode 0, count is both the half-width in lines and the number of updates left, so this
        // beam finishes after 4 updates.
        this.count = 4;
        this.target16 = source;
        this.target = victim;
        SpriteSheet.spawnEffectAt(this.x2, this.y2, 50);
        this.target.bindTo(this.target16);

        angle= 0;
        
	
    }
    
    public LaserBeam(Actor unit, int colorIndex) {
        this.colorIndex = 0;

        this.colors = new int[]{0xFFFF75BA, 0xFF7FFF75, 0xFF75A6FF, 0xFFFF0000};
        this.x1 = unit.posX;
        // x1 equals x2, so the beam is vertical, running from this fixed y down to the unit.
        this.y1 = BaseScreen.hoverIndex - 5;
        this.x2 = unit.posX;
        this.y2 = unit.posY;
        this.dx = this.x2 - x1;
        this.dy = this.y2- y1;
	this.length = MathUtil.length(this.dx, this.dy);

        this.count = 10;
        SpriteSheet.spawnEffectAt(this.x2, this.y2, 50);
        unit.bindTo(this.target16);

        angle= 0;
        
        this.colorIndex = colorIndex;
        SpriteSheet.spawnEffect(unit.posX, unit.posY, 55);
    }

    public LaserBeam(int x1b, int y1b, int x2, int y2, int lifetime, int mode, int width) {
        this.colorIndex = 0;

        this.colors = new int[]{0xFFFF75BA, 0xFF7FFF75, 0xFF75A6FF, 0xFFFF0000};
        this.x1 = x1b;
        this.y1 = y1b;
        this.x2 = x2;
        this.y2 = y2;
        this.dx = this.x2 - x1b;
        this.dy = this.y2- y1b;
	this.length = MathUtil.length(this.dx, this.dy);
        this.count = width;
        this.maxWidth = this.count;
        this.lifetime = lifetime;
        // The mode goes into angle, which update checks: 1 selects fade and any other value other
        // than 0 gets no update rule.
        this.angle =((short)mode);
        this.colorIndex = 1;
    }

    public final void paint(Graphics2 g) {
    	// Beams of length 61–119 or 241–299 are thickened sideways (x ± i), and all others
    	// vertically (y ± i). Example: count 4 and length 100 give 8 coloured draws, then 4 white
    	// ones from count / 2 = 2.
    	if((length > 60 && length < 120) || (length > 240 && length < 300)) {
           g.setColor(this.colors[this.colorIndex]);
           for(int i = 0; i < this.count; ++i) {
                g.drawLine(this.x1 + i, this.y1, this.x1 + i + this.dx, this.y1 + this.dy);
                g.drawLine(this.x1 - i, this.y1, this.x1 - i + this.dx, this.y1 + this.dy);
            }

            g.setColor(0xffffffff);
            for(int i = 0; i < this.count / 2; ++i) {
                g.drawLine(this.x1 + i, this.y1, this.x1 + i + this.dx, this.y1 + this.dy);
                g.drawLine(this.x1 - i, this.y1, this.x1 - i + this.dx, this.y1 + this.dy);
            }

    	}
        else {
           g.setColor(this.colors[this.colorIndex]);
            for(int i = 0; i < this.count; ++i) {
                g.drawLine(this.x1, this.y1 + i, this.x1 + this.dx, this.y1 + this.dy + i);
                g.drawLine(this.x1, this.y1 - i, this.x1 + this.dx, this.y1 + this.dy - i);
            }

            g.setColor(0xffffffff);
            for(int i = 0; i < this.count / 2; ++i) {
                g.drawLine(this.x1, this.y1 + i, this.x1 + this.dx, this.y1 + this.dy + i);
                g.drawLine(this.x1, this.y1 - i, this.x1 + this.dx, this.y1 + this.dy - i);
            }
    	}
    }

    /**
     * lifetime drops by one per call, and the beam finishes once it reaches 0. count pulses
     * instead of ending. With maxWidth 3 the widths run 2, 1, 3, 2, 1.
     */
    private void fade() {
        if(this.lifetime >= 0) {
            --this.lifetime;
        }

        if(this.lifetime <= 0) {
            finished = true;
        }

        --this.count;
        if(this.count <= 0) {
            this.count = this.maxWidth;
        }

    }

    public final void update() {
        // count 0 or below here means the width has shrunk away, and the beam is marked finished.
        if (angle == 0) {
            --this.count;
            if (this.count <= 0) {
                finished = true;
            }
        }
        if (angle == 1) {
        fade();
        }
    }
}
