/*
 * Draws up to three overlays: a bottom ticker fed from GameScreen.pathA, a top ticker fed from
 * GameScreen.dropItems, and a notice that slides up and disappears after a timeout. Each update
 * call takes the head of a queue, scrolls it left at a speed that grows with the queue length, and
 * removes it once it passes its limit. draw only reads this state. notice and noticeOffset are
 * public and this class only clears them.
 */
package game9;

public final class MessageBanner {

    // Description: Rolling message banner (top/bottom scrolling lines plus a timed one-shot notice) drawn across the screen.
    public int bannerWidth;
    public int bannerX;
    public int panelHeight;
    public String topText;
    public int topScroll;
    public int topSpeed;
    public String notice;
    public int noticeOffset;
    public int noticeTimer;
    public String bottomText;
    public int bottomScroll;
    public int bottomCycles;
    public int bottomLimit;
    public int bottomSpeed;
    public int topLimit;

    /**
     * Centres the banner: a 240-pixel screen gives width 160 and bannerX 240 - 40 - 160 = 40. On
     * touch screens the width becomes screenWidth - 182 while bannerX keeps the centred value.
     */
    public MessageBanner() {
        topSpeed = 4;
        panelHeight = 22;
        bannerWidth = MainCanvas.screenWidth * 2 / 3;
        topLimit = 0;
        bannerX = MainCanvas.screenWidth - (MainCanvas.screenWidth / 2 - bannerWidth / 2) - bannerWidth;
        if (MainCanvas.touchEnabled) bannerWidth = MainCanvas.screenWidth - 122 - 60;
    }

    public final void draw(ScaledGraphics g) {
        MainCanvas.applyViewport(g);
        if (bottomText != null) {
            int y = MainCanvas.screenHeight - 20;
            // Tiles GameScreen.imageX every 140 pixels across the bottom 20 pixels, with one extra
            // tile covering the remainder.
            for (int x = 0; x < MainCanvas.screenWidth / 140 + 1; x++) {
                g.drawImage(GameScreen.imageX, x * 140, y + 1, 0);
            }
            Fonts.bannerFont.drawString(g, bottomText, MainCanvas.centerX + bannerWidth / 2 - bottomScroll + bannerX, y + 4, 0, true);
        }
        if (topText != null) {
            int off = 117;
            if (MainCanvas.touchEnabled == false) off = 0;
            for (int x = 0; x < (MainCanvas.screenWidth - off) / 140 + 1; x++) {
                g.drawImage(GameScreen.imageX, off + x * 140, 0, 0);
            }
            g.setClip(117, 0, MainCanvas.screenWidth - off, 20);
            Fonts.tickerFont.drawString(g, topText, MainCanvas.centerX + bannerWidth / 2 - topScroll + bannerX, 4, 0, true);
            MainCanvas.applyViewport(g);
        }
        if (notice != null) {
            // Without touch the notice sits top right over one tile; with touch it is centred 40
            // pixels down inside a 170-wide clip filled by two tiles. noticeOffset pushes it down
            // until update shrinks it.
            if (!MainCanvas.touchEnabled) {
                MainCanvas.applyViewport(g);
                g.drawImage(GameScreen.imageX, MainCanvas.screenWidth - 140, 0 + noticeOffset, 0);
                Fonts.mainFont.drawString(g, notice, MainCanvas.screenWidth - 70, 4 + noticeOffset, 2, true);
            } else {
                int cx = MainCanvas.screenWidth / 2;
                MainCanvas.applyViewport(g);
                g.setClip(cx - 85, 0 + noticeOffset + 40, 170, 20);
                g.drawImage(GameScreen.imageX, cx - 85, 0 + noticeOffset + 40, 0);
                g.drawImage(GameScreen.imageX, (cx - 85) + 140, 0 + noticeOffset + 40, 0);
                Fonts.mainFont.drawString(g, notice, cx, 4 + noticeOffset + 40, 2, true);
            }
        }
        MainCanvas.applyViewport(g);
    }

    public final void update() {
        if (GameScreen.pathA.size() > 0) {
            if (bottomText == null) {
                bottomText = (String) GameScreen.pathA.get(0);
                int size = GameScreen.pathA.size();
                // Speed follows queue size: 1 item scrolls 4 pixels per update, 2 to 4 items 5,
                // and 5 or more 6.
                if (size < 2) bottomSpeed = 4;
                else if (size < 5) bottomSpeed = 5;
                else bottomSpeed = 6;
                bottomScroll = 0;
                // E.g. 100 pixels of text on a 240 screen gives a limit of 340; at speed 4 it is
                // reached after 85 further updates and the next update removes the message.
                bottomLimit = Fonts.mainFont.getWidth(bottomText) + MainCanvas.screenWidth;
            } else {
                if (bottomScroll >= bottomLimit) {
                    bottomCycles++;
                    bottomCycles = 0;
                    bottomText = null;
                    GameScreen.pathA.removeAt(0);
                }
                bottomScroll += bottomSpeed;
            }
        }
        if (GameScreen.dropItems.size() > 0) {
            if (topText == null) {
                topText = (String) GameScreen.dropItems.get(0);
                int size = GameScreen.dropItems.size();
                if (size < 2) topSpeed = 4;
                else if (size < 5) topSpeed = 5;
                else topSpeed = 6;
                topScroll = 0;
                // The top ticker measures with tickerFont and its limit is 50 pixels shorter.
                topLimit = Fonts.tickerFont.getWidth(topText) + MainCanvas.screenWidth - 50;
            } else {
                if (topScroll >= topLimit) {
                    topText = null;
                    GameScreen.dropItems.removeAt(0);
                }
                topScroll += topSpeed;
            }
        }
        if (notice != null) {
            // The notice lasts 121 updates, counted by noticeTimer from 0, and noticeOffset drops
            // 2 per update until it reaches 0 or below.
            if (noticeOffset > 0) noticeOffset -= 2;
            noticeTimer++;
            if (noticeTimer > 120) {
                noticeTimer = 0;
                notice = null;
            }
        }
    }

}
