/*
 * Turns vertical pointer drags inside a rectangle into a scroll position, with flick momentum and
 * a spring-back at either end. On each call, update reads the GameCanvas pointer state. A press
 * inside the rectangle starts tracking, dragging moves offset (clamped) and anchor (unclamped,
 * slowed past the ends), and release may start momentum. step then glides offset with decaying
 * momentum and eases anchor toward offset. Both methods check the shared touching flag, so glide
 * and spring run only while no touch is tracked.
 */
package game5;

public final class FlickScroller
{
    /**
     * Set to -1 as soon as a drag moves; release handling tests it to choose what the release
     * does.
     */
    public int lockDirection;
    public int springForce;
    public int speed;
    private int holdFrames;
    private boolean touching;
    private boolean hadMomentum;
    public int offset;
    public int anchor;
    /**
     * originX, originY, x and y are passed as the rectangle arguments of isPointerInRect, with x
     * and y where ItemListScreen passes width and height.
     */
    public int originX;
    public int originY;
    public int x;
    public int y;
    /**
     * The last three pointer Y samples, newest at index 0.
     */
    private int[] touchHistory;
    private int lastTouch;
    public int maxOffset;
    /**
     * Scaled by 100: step moves offset by momentum / 100 per call.
     */
    private int momentum;

    public FlickScroller(final int px, final int py, final int qx, final int qy, final int reserved, final int options, final int max)
    {
        this.touchHistory = new int[3];
        this.originX = px;
        this.originY = py;
        this.x = qx;
        this.y = qy;
        this.maxOffset = max;
    }

    public final void update()
    {
        if (GameCanvas.pointerDown[0])
        {
            if (!touching && GameCanvas.isPointerInRect(originX, originY, x, y, 0))
            {
                // Filling every slot with the press position makes the first drag delta and any
                // flick sum start from zero.
                for (int i = 0; i < touchHistory.length; i++)
                {
                    this.touchHistory[i] = GameCanvas.pointerY[0];
                }

                this.lastTouch = GameCanvas.pointerY[0];
                this.touching = true;
                // A touch that stops a glide is remembered, so its release does not start a new
                // flick.
                this.hadMomentum = (this.momentum != 0);
                this.momentum = 0;
            }
            else if (this.touching)
            {
                this.holdFrames++;

                if ((this.holdFrames > 5) && (this.lastTouch == GameCanvas.pointerY[0]) && (!this.hadMomentum))
                {
                    this.lastTouch = -1000;
                }

                int dy = 0;

                // dy is the movement since the previous sample.
                if ((dy = GameCanvas.pointerY[0] - this.touchHistory[0]) != 0)
                {
                    if (this.lockDirection != -1)
                    {
                        this.lockDirection = -1;
                    }
                }

                // Shift the history right, dropping the oldest sample, before storing the new Y at
                // index 0.
                for (int i = this.touchHistory.length - 1; i > 0; i--)
                {
                    this.touchHistory[i] = this.touchHistory[(i - 1)];
                }

                this.touchHistory[0] = GameCanvas.pointerY[0];
                // Dragging down (positive dy) lowers offset; offset stays in 0..maxOffset while
                // anchor may run past the ends.
                this.offset -= dy;

                if (this.offset < 0)
                {
                    this.offset = 0;
                }

                if (this.offset > this.maxOffset)
                {
                    this.offset = this.maxOffset;
                }

                // dragging past either end moves at half speed
                if ((this.anchor < 0) || (this.anchor > this.maxOffset))
                    dy /= 2;

                this.anchor -= dy;
            }
        }

        if ((GameCanvas.pointerReleased[0]) && (this.touching))
        {
            int ddy = GameCanvas.pointerY[0] - this.touchHistory[0];

            GameCanvas.pointerReleased[0] = false;

            if ((MathUtil.abs(ddy)  < 20) && (MathUtil.abs(GameCanvas.pointerY[0] - this.lastTouch)  < 20) && (!this.hadMomentum) && (GameCanvas.pointerReleased[0]))
            {
                this.momentum = 0;
                this.offset = this.anchor;
                this.lastTouch = -1000;
                this.holdFrames = 0;
            }
            else if ((this.lockDirection != -1) && (this.holdFrames > 5))
            {
                this.holdFrames = 0;
            }
            else if ((this.lockDirection == -1) && (!this.hadMomentum))
            {
                // Released past an end: offset goes to that end, so step springs anchor back.
                if (this.anchor < 0)
                {
                    this.offset = 0;
                }
                else if (this.anchor > this.maxOffset)
                {
                    this.offset = this.maxOffset;
                }
                else
                {
                    // The three deltas sum to pointer Y minus the oldest sample; a sum of 13
                    // clamps to 10 and gives momentum -1000, while any sum from -10 to 10 gives no
                    // flick.
                    int dyy = GameCanvas.pointerY[0] - this.touchHistory[0];

                    dyy += this.touchHistory[0] - this.touchHistory[1];
                    dyy += this.touchHistory[1] - this.touchHistory[2];

                    ddy = dyy > 10 ? 10 : dyy < -10 ? -10 : 0;

                    this.momentum = (-ddy * 100);
                }
            }
            this.touching = false;
            this.holdFrames = 0;
            GameCanvas.pointerReleased[0] = false;
        }
    }

    public final void step()
    {
        if ((this.momentum != 0) && (!this.touching))
        {
            this.offset += this.momentum / 100;

            if (this.offset < 0)
            {
                this.offset = 0;
            }
            else if (this.offset > this.maxOffset)
            {
                this.offset = this.maxOffset;
            }
            else
            {
                // Within range, anchor follows offset directly; at a clamped end it is left
                // behind, so the spring below pulls it in.
                this.anchor = this.offset;
            }
            // Example: momentum 1000 moves offset by 10, 9, 8, 7 and so on (900, 810, 729, 656...)
            // until it drops under 100 and is zeroed.
            this.momentum = (this.momentum * 9 / 10);

            if ((this.momentum < 100) && (this.momentum > -100))
                this.momentum = 0;
        }

        if ((this.anchor != this.offset) && (!this.touching))
        {
            // The subtraction binds before the shift, so the force is four times the gap; speed
            // keeps sixteenths. Offset 100 and anchor 60 give force 160, so anchor moves 10 to 70
            // and speed keeps 0; the next force is 120, so anchor moves 7 to 77 and speed keeps 8.
            this.springForce = (this.offset - this.anchor << 2);
            this.speed += this.springForce;
            this.anchor += this.speed >> 4;
            // The mask keeps the low four bits as a non-negative remainder, which matches the
            // rounding-down shift even for negative speed.
            this.speed &= 15;
        }
    }
}
