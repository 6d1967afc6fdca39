/*
 * Runs three on-screen text strips. A ticker along the bottom is fed from GameScreen.effectsList,
 * a header along the top from GameScreen.noticeList, and a footer message slides and then
 * disappears after a fixed number of updates. update advances the scroll positions and takes the
 * next queued string once the current one has scrolled past. draw tiles the background image and
 * paints each text at its scroll offset. Each list is consumed in order, and its head entry is
 * removed only after its text has scrolled fully. This class only ever clears footer; it never
 * sets it.
 */
package unnamed;

public final class NoticeBar {

    public String footer;
    public String header;
    public String ticker;

    public int age;
    public int footerOffset;
    public int headerSpeed, headerScroll, headerWidth;
    public int lineOffset;
    public int barWidth;
    public int barHeight;
    public int tickerSpeed;
    public int tickerScroll;
    public int tickerLimit;
    public int cycles;

    public NoticeBar() {
        headerSpeed = 4;
        barHeight = 22;
        // lineOffset uses the two-thirds width before pointer devices shrink barWidth to screen
        // width minus 182. For example, a 240-wide screen gives barWidth 160 and lineOffset 40.
        barWidth = MainCanvas.screenWidth * 2 / 3;
        headerWidth = 0;
        lineOffset = MainCanvas.screenWidth
                - (MainCanvas.screenWidth / 2
                - barWidth / 2)
                - barWidth;
        if (MainCanvas.hasPointerEvents) {
            barWidth = MainCanvas.screenWidth - 122 - 60;
        }
    }

    public void draw(ScaledGraphics scaledgraphics) {
        MainCanvas.resetViewport(scaledgraphics);
        if (ticker != null) {
            int yOffset = MainCanvas.screenHeight - 20;
            // Background tiles are laid every 140 pixels, with one extra tile, so a 320-wide
            // screen draws 3.
            for (int i = 0; i < MainCanvas.screenWidth / 140 + 1; ++i) {
                scaledgraphics.drawImage(GameScreen.backInfoImage, i * 140, yOffset + 1, 0);
            }
            // Text starts at the bar's right edge plus lineOffset and moves left by tickerScroll.
            Assets.tickerFont.draw(
                    scaledgraphics,
                    ticker,
                    MainCanvas.centerX + barWidth / 2 - tickerScroll + lineOffset,
                    yOffset + 4,
                    0,
                    true
            );
        }
        if (header != null) {
            // On pointer devices the header strip begins 117 pixels in; without pointer events it
            // spans the whole width.
            int xOffset = 117;

            if (!MainCanvas.hasPointerEvents) {
                xOffset = 0;
            }

            for (int i = 0; i < (MainCanvas.screenWidth - xOffset) / 140 + 1; ++i) {
                scaledgraphics.drawImage(GameScreen.backInfoImage, xOffset + i * 140, 0, 0);
            }

            // The clip holds the scrolling header in a 20-pixel-high strip, and the viewport is
            // reset afterwards.
            scaledgraphics.setClip(117, 0, MainCanvas.screenWidth - xOffset, 20);

            Assets.smallFont.draw(
                    scaledgraphics,
                    header,
                    MainCanvas.centerX + barWidth / 2 - headerScroll + lineOffset,
                    4,
                    0,
                    true
            );

            MainCanvas.resetViewport(scaledgraphics);
        }
        if (footer != null) {
            // Without pointer events, the footer sits in one tile at the top-right with its text
            // at 70 pixels from the right edge. With pointer events, it is centred in a 170-pixel
            // clip 40 pixels lower.
            if (!MainCanvas.hasPointerEvents) {
                MainCanvas.resetViewport(scaledgraphics);
                scaledgraphics.drawImage(
                        GameScreen.backInfoImage,
                        MainCanvas.screenWidth - 140,
                        0 + footerOffset,
                        0
                );
                Assets.bodyFont.draw(
                        scaledgraphics,
                        footer,
                        MainCanvas.screenWidth - 70,
                        4 + footerOffset,
                        2,
                        true
                );
            } else {
                int mid = MainCanvas.screenWidth / 2;
                MainCanvas.resetViewport(scaledgraphics);
                scaledgraphics.setClip(mid - 85, 0 + footerOffset + 40, 170, 20);
                scaledgraphics.drawImage(
                        GameScreen.backInfoImage,
                        mid - 85,
                        0 + footerOffset + 40,
                        0
                );
                scaledgraphics.drawImage(
                        GameScreen.backInfoImage,
                        mid - 85 + 140,
                        0 + footerOffset + 40,
                        0
                );
                Assets.bodyFont.draw(
                        scaledgraphics,
                        footer,
                        mid,
                        4 + footerOffset + 40,
                        2,
                        true
                );
            }
        }
        MainCanvas.resetViewport(scaledgraphics);
    }

    public void update() {
        // The speed is fixed when an entry is picked: 4 for one queued entry, 5 for two to four,
        // and 6 for five or more.
        if (GameScreen.effectsList.size() > 0) {
            if (ticker == null) {
                ticker = (String) GameScreen.effectsList.get(0);

                int count = GameScreen.effectsList.size();
                if (count < 2) {
                    tickerSpeed = 4;
                } else if (count < 5) {
                    tickerSpeed = 5;
                } else {
                    tickerSpeed = 6;
                }
                tickerScroll = 0;
                // The entry is finished once it has moved its own width plus the screen width.
                tickerLimit = Assets.bodyFont.width(ticker) + MainCanvas.screenWidth;
            } else {
                // When finished, the head entry is removed and ticker is cleared, so the next
                // update picks the following entry. The scroll still advances on this update.
                if (tickerScroll >= tickerLimit) {
                    cycles++;
                    cycles = 0;
                    ticker = null;
                    GameScreen.effectsList.removeAt(0);
                }
                tickerScroll += tickerSpeed;
            }
        }

        if (GameScreen.noticeList.size() > 0) {
            if (header == null) {
                header = (String) GameScreen.noticeList.get(0);

                int count = GameScreen.noticeList.size();
                if (count < 2) {
                    headerSpeed = 4;
                } else if (count < 5) {
                    headerSpeed = 5;
                } else {
                    headerSpeed = 6;
                }
                headerScroll = 0;
                // The header finishes 50 pixels sooner than a full text-plus-screen travel.
                headerWidth = Assets.smallFont.width(header) + MainCanvas.screenWidth - 50;
            } else {
                if (headerScroll >= headerWidth) {
                    header = null;
                    GameScreen.noticeList.removeAt(0);
                }
                headerScroll += headerSpeed;
            }
        }
        // footerOffset drops by 2 per update while positive. The footer is cleared on the 121st
        // update after age was last reset, and age restarts at 0.
        if (footer != null) {
            if (footerOffset > 0) {
                footerOffset -= 2;
            }
            if (++age > 120) {
                age = 0;
                footer = null;
            }
        }
    }

}
