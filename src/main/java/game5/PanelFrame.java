/*
 * Draws a paper-style panel frame from nine images, /interface/paper0.png to paper8.png, loaded
 * when the class initializes. drawFrame fills a white body and tiles the top and bottom edges
 * outward from the centre. It then tiles the side strips and places corners and four 16x16
 * ornaments, drawing right-hand pieces through drawRegion transforms. drawFrame reads frameImages,
 * so it depends on cinitclone having run and clears not having run since.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class PanelFrame
{

    public static void cinitclone()
    {
        frameImages = new Image[9];
        for(int i = 0; i < frameImages.length; i++)
            frameImages[i] = GameCanvas.loadImage((new StringBuffer("/interface/paper")).append(i).append(".png").toString());

    }

    public PanelFrame()
    {
        int[] colors = {15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
    }

    public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height)
    {
        // Even heights are raised by one, e.g. 40 becomes 41.
        if(height % 2 == 0)
            height++;
        g.setColor(0xffffff);
        // The body leaves 5 pixels above and below, where the 8-pixel edge strips go.
        g.fillRect(x, y + 5, width, height - 10);
        int lastOffset = 15;
        int maxOffset;
        // maxOffset is how far either way from the centre the 30-pixel edge tiles may start;
        // panels narrower than 30 clamp it to 0, so only the centre tile is drawn.
        if((maxOffset = (width / 2 - 15)) < 0)
            maxOffset = 0;
        int offset = 0;
        // Each tile is drawn 15 left of its offset, so offset 0 is centred; nonzero offsets are
        // drawn on both sides. Width 100 gives maxOffset 35, draws offsets 0 and 30, and ends with
        // lastOffset 45.
        do
        {
            if(offset > maxOffset)
                break;
            g.drawImage(frameImages[5], x + width / 2 + offset - 15, y + 5, 0);
            g.drawImage(frameImages[6], x + width / 2 + offset - 15, (y + height) - 5 - 8, 0);
            if(offset != 0)
            {
                g.drawImage(frameImages[5], (x + width / 2) - offset - 15, y + 5, 0);
                g.drawImage(frameImages[6], (x + width / 2) - offset - 15, (y + height) - 5 - 8, 0);
            }
            lastOffset = offset + 15;
            offset += 30;
        } while(true);
        int remainder;
        // For width 100, remainder is (50 - 15) % 30 = 5, so a 5-pixel slice of each edge image
        // fills the gap just past lastOffset on each side.
        if((remainder = (width / 2 - 15) % 30) != 0 && remainder > 0)
        {
            g.drawRegion(frameImages[5], 0, 0, remainder, 8, 0, x + width / 2 + lastOffset, y + 5, 0);
            g.drawRegion(frameImages[6], 0, 0, remainder, 8, 0, x + width / 2 + lastOffset, (y + height) - 5 - 8, 0);
            g.drawRegion(frameImages[5], 0, 0, remainder, 8, 0, ((x + width / 2) - lastOffset) - remainder, y + 5, 0);
            g.drawRegion(frameImages[6], 0, 0, remainder, 8, 0, ((x + width / 2) - lastOffset) - remainder, (y + height) - 5 - 8, 0);
        }
        // Inner side strips and their caps are drawn only for panels at least 20 wide; the right
        // ones use transform 2 (mirror) and anchor 24 (top-right) at x + width.
        if(width >= 20)
        {
            for(int i = 0; i < height - 38; i += 10)
                g.drawRegion(frameImages[7], 0, 0, 8, 10, 2, x + width, y + 19 + i, 24);

            g.drawRegion(frameImages[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
            g.drawRegion(frameImages[4], 0, 0, 8, 17, 2, x + width, ((y + height) - 6) - 16, 24);
        }
        if(width >= 20)
        {
            // Side strips are 10 pixels high and start 19 below the top, stacked down to near the
            // bottom cap.
            for(int i = 0; i < height - 37; i += 10)
                g.drawImage(frameImages[7], x, y + 19 + i, 0);

            g.drawImage(frameImages[3], x, y + 5, 0);
            g.drawImage(frameImages[4], x, ((y + height) - 6) - 16, 0);
        }
        // The outer 14-pixel-wide strips sit outside the panel: the left one at x - 14, and the
        // right one ending at x + width + 14.
        for(int i = 0; i < height - 37; i += 10)
            g.drawRegion(frameImages[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + i, 24);

        g.drawRegion(frameImages[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
        g.drawRegion(frameImages[2], 0, 0, 14, 19, 2, x + width + 14, (y + height) - 19, 24);
        for(int i = 0; i < height - 38; i += 10)
            g.drawImage(frameImages[1], x - 14, y + 19 + i, 0);

        g.drawImage(frameImages[0], x - 14, y, 0);
        g.drawImage(frameImages[2], x - 14, (y + height) - 19, 0);
        // Ornaments go in all four corners; the different transforms flip the same image for each
        // corner.
        g.drawRegion(frameImages[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
        g.drawImage(frameImages[8], x, y + 9, 0);
        g.drawRegion(frameImages[8], 0, 0, 16, 16, 7, x + width, (y + height) - 25, 24);
        g.drawRegion(frameImages[8], 0, 0, 16, 16, 1, x, (y + height) - 25, 20);
    }

    public static void clears()
    {
        frameImages = null;
    }

    static
    {
        // Registers the class under id 16 and loads the images when the class is first used.
        Static.regClass(16);
        cinitclone();
    }

    public static Image frameImages[];
    
}
