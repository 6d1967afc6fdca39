/*
 * Draws a framed paper panel from nine images that are loaded once, at class initialization.
 * drawBorder fills the inner area with white, tiles the top and bottom strips outward from the
 * centre, lays the side strips and outer edge columns, and then places four corner ornaments,
 * mirroring images for the right-hand side. clears drops the images, so cinitclone must run again
 * before the next drawBorder.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class BorderPainter {

    public BorderPainter() {
        int[] colors = {15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
    }

    public static Image[] images;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public static void cinitclone() {
        // Slots 0 to 8 hold /interface/paper0.png to paper8.png, and drawBorder indexes them by
        // these positions.
        images = new Image[9];
        for (int i = 0; i < images.length; i++) {
            images[i] = GameCanvas.loadImage(new StringBuffer("/interface/paper").append(i).append(".png").toString());
        }
    }

    public static void clears() {
        images = null;
    }

    public static void drawBorder(ScaledGraphics g, int _x, int _y, int _w, int _h) {
        // An even height is raised to odd; for example, 40 becomes 41.
        if (_h % 2 == 0) {
            _h++;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(_x, _y + 5, _w, _h - 10);

        int _off = 15;
        int _bottom = _w / 2 - 15;
        if (_bottom < 0) {
            _bottom = 0;
        }
        int _top = 0;
        // Tiles 30 px wide are placed outward from the centre in both directions. Example: width
        // 100 gives _bottom 35; steps 0 and 30 draw at centre-15, centre+15 and centre-45, leaving
        // _off at 45.
        while (_top <= _bottom) {
            g.drawImage(images[5], _x + _w / 2 + _top - 15, _y + 5, 0);
            g.drawImage(images[6], _x + _w / 2 + _top - 15, _y + _h - 5 - 8, 0);
            if (_top != 0) {
                g.drawImage(images[5], _x + _w / 2 - _top - 15, _y + 5, 0);
                g.drawImage(images[6], _x + _w / 2 - _top - 15, _y + _h - 5 - 8, 0);
            }
            _off = _top + 15;
            _top += 30;
        }
        // The leftover width, here 35 % 30 = 5, is drawn as a partial tile just past _off on each
        // side.
        if ((_w / 2 - 15) % 30 != 0 && (_w / 2 - 15) % 30 > 0) {
            g.drawRegion(images[5], 0, 0, (_w / 2 - 15) % 30, 8, 0, _x + _w / 2 + _off, _y + 5, 0);
            g.drawRegion(images[6], 0, 0, (_w / 2 - 15) % 30, 8, 0, _x + _w / 2 + _off, _y + _h - 5 - 8, 0);

            g.drawRegion(images[5], 0, 0, (_w / 2 - 15) % 30, 8, 0, _x + _w / 2 - _off - (_w / 2 - 15) % 30, _y + 5, 0);
            g.drawRegion(images[6], 0, 0, (_w / 2 - 15) % 30, 8, 0, _x + _w / 2 - _off - (_w / 2 - 15) % 30, _y + _h - 5 - 8, 0);
        }
        // Inner side strips and their caps need a width of at least 20; on the right, transform 2
        // (mirror) with anchor 24 (right, top) aligns the mirrored image to x + w.
        if (_w >= 20) {
            int _i = 0;
            while (_i < _h - 38) {
                g.drawRegion(images[7], 0, 0, 8, 10, 2, _x + _w, _y + 19 + _i, 24);
                _i += 10;
            }
            g.drawRegion(images[3], 0, 0, 8, 16, 2, _x + _w, _y + 5, 24);
            g.drawRegion(images[4], 0, 0, 8, 17, 2, _x + _w, _y + _h - 6 - 16, 24);
        }
        if (_w >= 20) {
            int _i = 0;
            while (_i < _h - 37) {
                g.drawImage(images[7], _x, _y + 19 + _i, 0);
                _i += 10;
            }
            g.drawImage(images[3], _x, _y + 5, 0);
            g.drawImage(images[4], _x, _y + _h - 6 - 16, 0);
        }
        // Outer columns are 14 px wide and sit outside the rectangle, from x - 14 on the left to x
        // + w + 14 on the right.
        int _i = 0;
        while (_i < _h - 37) {
            g.drawRegion(images[1], 0, 0, 14, 10, 2, _x + _w + 14, _y + 19 + _i, 24);
            _i += 10;
        }
        g.drawRegion(images[0], 0, 0, 14, 19, 2, _x + _w + 14, _y, 24);
        g.drawRegion(images[2], 0, 0, 14, 19, 2, _x + _w + 14, _y + _h - 19, 24);

        _i = 0;
        while (_i < _h - 38) {
            g.drawImage(images[1], _x - 14, _y + 19 + _i, 0);
            _i += 10;
        }
        g.drawImage(images[0], _x - 14, _y, 0);
        g.drawImage(images[2], _x - 14, _y + _h - 19, 0);
        // The corner ornaments apply transforms 2, 7 and 1 to one 16 px image so that it faces
        // each corner.
        g.drawRegion(images[8], 0, 0, 16, 16, 2, _x + _w, _y + 9, 24);
        g.drawImage(images[8], _x, _y + 9, 0);
        g.drawRegion(images[8], 0, 0, 16, 16, 7, _x + _w, _y + _h - 25, 24);
        g.drawRegion(images[8], 0, 0, 16, 16, 1, _x, _y + _h - 25, 20);
    }
}
