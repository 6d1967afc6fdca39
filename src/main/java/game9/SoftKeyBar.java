/*
 * Holds the left, center and right soft keys of a screen and draws and dispatches them. Without
 * touch input, draw prints each key's text at the bottom edge with a shadow; with touch, drawKeys
 * draws button images at shared static positions. handleKeyPress checks center, then left, then
 * right, and activates at most one key per call. Its updateKey calls also move touch keys into
 * place. The layout fields and selectedKey are static, so every bar shares them.
 */
package game9;

public abstract class SoftKeyBar {
    public MenuEntry leftKey;
    public MenuEntry centerKey;
    public MenuEntry rightKey;
    public static int barHeight;
    public static int barWidth;
    public static int keyOffsetY;
    /**
     * Touch-mode button positions; cinitclone leaves them at 0, and in this class only clears
     * writes them.
     */
    public static int leftKeyX;
    public static int centerKeyX;
    public static int rightKeyX;
    public static int leftKeyY;
    public static int centerKeyY;
    public static int rightKeyY;
    public static int spacer;
    /**
     * Shared across bars; -1 means none, and 0 makes drawKeys take the lower half of the button
     * image.
     */
    public static int selectedKey;

    static {
        Static.regClass(38);
        cinitclone();
    }

    public static void cinitclone() {
        // Defaults for the bar; keyOffsetY sets the baseline of touch-mode labels in drawKeys.
        barHeight = 35;
        barWidth = 80;
        keyOffsetY = 30;
        selectedKey = -1;
    }

    public void draw(ScaledGraphics g) {
        MainCanvas.applyViewport(g);
        int align;
        if (!MainCanvas.touchEnabled) {
            Font2 font = Font2.normal;
            if (this.leftKey != null) {
                // The shadow pass comes first, one pixel right and down, then the normal font is
                // drawn over it so the shadow shows beneath.
                Font.shadow.drawString(g, this.leftKey.text, this.leftKey.x + 5 + 1, MainCanvas.screenHeight - 15 + 1, 0, false);
                font.drawString(g, this.leftKey.text, this.leftKey.x + 5, MainCanvas.screenHeight - 15, 0, false);
            }

            if (this.centerKey != null) {
                align = 2;
                Font.shadow.drawString(g, this.centerKey.text, MainCanvas.centerX + 1, MainCanvas.screenHeight - 15 + 1, align, false);
                font.drawString(g, this.centerKey.text, MainCanvas.centerX, MainCanvas.screenHeight - 15, align, false);
            }

            if (this.rightKey != null) {
                align = 1;
                Font.shadow.drawString(g, this.rightKey.text, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, align, false);
                font.drawString(g, this.rightKey.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, align, false);
            }

        } else {
            drawKeys(g, this.leftKey, this.centerKey, this.rightKey);
        }
    }

    public static void drawKeys(ScaledGraphics g, MenuEntry left, MenuEntry center, MenuEntry right) {
        Font2 font = Font2.normal;
        // Keys with null or empty text are not drawn. A key that already has positive x and y
        // draws itself; otherwise a button image and its label are drawn at the static slot.
        if (left != null && !left.text.equals("")) {
            if (left.x > 0 && left.y > 0) {
                left.draw(g);
            } else {
                // Source y picks one half of the image: with a 60-pixel-high image it is 30 when
                // selectedKey is 0 and 0 otherwise, and the region is 30 high.
                g.drawRegion(GameScreen.imagesM[0], 0, ScaledGraphics.getImageHeight(GameScreen.imagesM[0]) / 2 * (selectedKey == 0 ? 1 : 0), ScaledGraphics.getImageWidth(GameScreen.imagesM[0]), ScaledGraphics.getImageHeight(GameScreen.imagesM[0]) / 2, 0, leftKeyX, leftKeyY, 0);
                // Label x is fixed at 39; with the default keyOffsetY of 30, its y is screenHeight
                // minus 25.
                font.drawString(g, left.text, 39, MainCanvas.screenHeight - keyOffsetY + 5, 2, false);
            }
        }

        if (center != null && !center.text.equals("")) {
            if (center.x > 0 && center.y > 0) {
                center.draw(g);
            } else {
                g.drawRegion(GameScreen.imagesM[0], 0, ScaledGraphics.getImageHeight(GameScreen.imagesM[0]) / 2 * (selectedKey == 0 ? 1 : 0), ScaledGraphics.getImageWidth(GameScreen.imagesM[0]), ScaledGraphics.getImageHeight(GameScreen.imagesM[0]) / 2, 0, centerKeyX, centerKeyY, 0);
                font.drawString(g, center.text, MainCanvas.centerX, MainCanvas.screenHeight - keyOffsetY + 5, 2, false);
            }
        }

        if (right != null && !right.text.equals("")) {
            if (right.x > 0 && right.y > 0) {
                right.draw(g);
            } else {
                g.drawRegion(GameScreen.imagesM[0], 0, ScaledGraphics.getImageHeight(GameScreen.imagesM[0]) / 2 * (selectedKey == 0 ? 1 : 0), ScaledGraphics.getImageWidth(GameScreen.imagesM[0]), ScaledGraphics.getImageHeight(GameScreen.imagesM[0]) / 2, 0, rightKeyX, rightKeyY, 0);
                font.drawString(g, right.text, MainCanvas.screenWidth - 39, MainCanvas.screenHeight - keyOffsetY + 5, 2, false);
            }
        }
    }

    public final boolean updateKey(MenuEntry key) {
        // Returns false for null. In touch mode the key is first moved to its slot, so the hit
        // test runs at the drawn position. The center key shifts 38 right when a left key exists,
        // so centerKeyX 100 becomes 138.
        if (key == null) {
            return false;
        } else {
            if (MainCanvas.touchEnabled) {
                if (key == this.leftKey) {
                    key.x = leftKeyX;
                    key.y = leftKeyY;
                }

                if (key == this.rightKey) {
                    key.x = rightKeyX;
                    key.y = rightKeyY;
                }

                if (key == this.centerKey) {
                    key.x = centerKeyX + (this.leftKey != null && MainCanvas.touchEnabled ? 38 : 0);
                    key.y = centerKeyY;
                }
            }

            return key.isHit();
        }
    }

    public final void applyKeyLayout() {
        // Applies the same placement as updateKey to all three keys without a hit test, and does
        // nothing without touch input.
        if (MainCanvas.touchEnabled) {
            if (this.leftKey != null) {
                this.leftKey.x = leftKeyX;
                this.leftKey.y = leftKeyY;
            }

            if (this.rightKey != null) {
                this.rightKey.x = rightKeyX;
                this.rightKey.y = rightKeyY;
            }

            if (this.centerKey != null) {
                this.centerKey.x = centerKeyX + (this.leftKey != null && MainCanvas.touchEnabled ? 38 : 0);
                this.centerKey.y = centerKeyY;
            }

        }
    }

    // Key indices: 5 = center, 12 = left, 13 = right soft key.
    public void handleKeyPress() {
        // The center key wins over the others. Because of short-circuiting, updateKey(centerKey)
        // is skipped, and the key is not repositioned, when keyHit[5] is already set.
        if (MainCanvas.keyHit[5] || this.updateKey(this.centerKey)) {
            if (this.centerKey != null) {
                // Clearing the flag before activate consumes the press, so the next call does not
                // fire the key again from the same keyHit entry.
                MainCanvas.keyHit[5] = false;
                selectedKey = -1;
                MainCanvas.pointerUp[0] = false;
                if (this.centerKey != null) {
                    this.centerKey.activate();
                }
            }

        } else if (!MainCanvas.keyHit[12] && !this.updateKey(this.leftKey)) {
            // Reached only when the left key was neither pressed nor hit. In game, the right key
            // reads keyUpFlags[13] rather than keyHit[13].
            if (MainCanvas.inGame) {
                if (MainCanvas.keyUpFlags[13] || this.updateKey(this.rightKey)) {
                    if (this.rightKey != null) {
                        MainCanvas.keyUpFlags[13] = false;
                        selectedKey = -1;
                        MainCanvas.pointerUp[0] = false;
                        if (this.rightKey != null) {
                            this.rightKey.activate();
                        }
                    }
                }
            } else if (MainCanvas.keyHit[13] || this.updateKey(this.rightKey)) {
                if (this.rightKey != null) {
                    MainCanvas.keyHit[13] = false;
                    selectedKey = -1;
                    MainCanvas.pointerUp[0] = false;
                    if (this.rightKey != null) {
                        this.rightKey.activate();
                    }
                }
            }

        } else {
            // Left key branch: runs when keyHit[12] is set or the left key is hit.
            if (this.leftKey != null) {
                MainCanvas.keyHit[12] = false;
                selectedKey = -1;
                MainCanvas.pointerUp[0] = false;
                if (this.leftKey != null) {
                    this.leftKey.activate();
                }
            }

        }
    }

    /**
     * Zeroes every layout value; selectedKey becomes 0 here, not the -1 that cinitclone sets.
     */
    public static void clears() {
        barHeight = 0;
        barWidth = 0;
        keyOffsetY = 0;
        leftKeyX = 0;
        centerKeyX = 0;
        rightKeyX = 0;
        leftKeyY = 0;
        centerKeyY = 0;
        rightKeyY = 0;
        spacer = 0;
        selectedKey = 0;
    }
}
