/*
 * Base for UI screens, holding static layout values, shared images and a color palette. A screen
 * becomes active by becoming MainCanvas.currentScreen through activate or switchTo. draw and
 * handleInput pass through to ControlBar only for the current screen, and draw also stops while an
 * overlay is set. clears nulls every static, so cinitclone must run again before loadImages or
 * drawPanel are used.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class UiScreen extends ControlBar
{

    public static short headerHeight;
    public static int lineHeight;
    public static int baseX;
    public static int baseY;
    public static int panelWidth;
    public static int panelHeight;
    public static int selectedIndex;
    public static int itemCount;
    public static int cameraX;
    public static int cameraY;
    public static int scrollX;
    public static int scrollY;
    public UiScreen parent;
    public static Image tabImages[];
    public static Image popupImage;
    public static int colorPalette[];

    static
    {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone()
    {
        headerHeight = 17;
        // Depends on AltFontSet.fonts[0] being ready when this class initializes.
        lineHeight = AltFontSet.fonts[0].getHeight() + 6;
        // 18 slots, of which loadImages fills only 9, 10, 15, 16 and 17.
        tabImages = new Image[18];
        colorPalette = new int[] {
            -5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756,
            -1845826, -5267575, -460632
        };
        int borderColors[] = {
            -8902126, -460632, -11467264, -477112, -477112
        };
        int fillColors[] = {
            -2701394, -6517641, -9411756, -7832985, -11844807
        };
    }

    public void onShow()
    {
    }

    public void activate()
    {
        MainCanvas.currentScreen = this;
    }

    public void switchTo(UiScreen previous)
    {
        // Records the previous screen as the parent of the newly current one.
        MainCanvas.currentScreen = this;
        MainCanvas.currentScreen.parent = null;
        MainCanvas.currentScreen.parent = previous;
    }

    public boolean handleKey(int i)
    {
        return false;
    }

    public void draw(Graphics2 g)
    {
		// The viewport is reset even when this screen does not draw.
		MainCanvas.resetViewport(g);
        if (MainCanvas.currentScreen != this || MainCanvas.overlay != null)
        {
            return;
        } else
        {
            super.draw(g);
            return;
        }
    }

    public void onExit()
    {
    }

    public void handleInput()
    {
        if (MainCanvas.currentScreen != this) return;
        else
        {
            super.handleInput();
            return;
        }
    }

    public boolean isModal()
    {
        return false;
    }

    public static void loadImages()
    {
        for (int i = 0; i < tabImages.length; i++)
        {
            // Only missing entries load, so repeated calls skip images already present; for
            // example, index 15 reads /interface/screentab15.png.
            if ((i == 9 || i == 10 || i == 15 || i == 16 || i == 17) && tabImages[i] == null)
            {
                tabImages[i] = MainCanvas.loadImage((new StringBuffer("/interface/screentab")).append(i).append(".png").toString());
            }
        }

        if (popupImage == null)
        {
            popupImage = MainCanvas.loadImage("/interface/popup.png");
        }
    }

    public static void drawPanel(Graphics2 g, int x, int y, int width, int height)
    {
        g.setColor(-13232632);
        g.fillRect(x, y, width, height);
        g.setColor(-4760043);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(-13232632);
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        // Tile counts: width 100 gives (100 - 6) / 32 = 2, and the loops run from 0 to 2, so there
        // are three columns.
        int cols = (width - 6) / 32;
        int rows = (height - 6) / 32;
        // Odd heights are rounded up after rows is computed, which only shifts the bottom row by 1
        // px.
        if (height % 2 != 0)
        {
            height++;
        }
        for (int col = 0; col <= cols; col++)
        {
            for (int row = 0; row <= rows; row++)
            {
                // The last column and row are aligned to the right and bottom inner edge,
                // overlapping the previous tile instead of running past the panel.
                if (col == cols)
                {
                    if (row == rows)
                    {
                        g.drawImage(tabImages[15], (x - 3 + width) - 32, (y - 3 + height) - 32, 0);
                    } else
                    {
                        g.drawImage(tabImages[15], (x - 3 + width) - 32, y + 3 + 32 * row, 0);
                    }
                } else
                if (row == rows)
                {
                    g.drawImage(tabImages[15], x + 3 + col * 32, (y - 3 + height) - 32, 0);
                } else
                {
                    g.drawImage(tabImages[15], x + 3 + col * 32, y + 3 + 32 * row, 0);
                }
            }

        }

		MainCanvas.resetViewport(g);
        // The tab row is clipped to an area whose top and height depend on MainCanvas.frameRate.
        g.setClip(x + 3, y + 10 + MainCanvas.frameRate + MainCanvas.frameRate / 2, width - 6, (height - 16 - MainCanvas.frameRate) - MainCanvas.frameRate / 2 + 3);
        int tabCols = (width - 6) / 32;
        // Tab image 16 is repeated from x + 33 in 32 px steps, once per column counted in tabCols.
        for (int tab = 1; tab < tabCols + 1; tab++)
        {
            g.drawImage(tabImages[16], x + 1 + tab * 32, (y + 13 + MainCanvas.frameRate), 0);
        }

        MainCanvas.resetViewport(g);
    }

    public void onFocus(boolean flag)
    {
    }

    public boolean isBusy()
    {
        return false;
    }

    public static void clears()
    {
        headerHeight = 0;
        lineHeight = 0;
        baseX = 0;
        baseY = 0;
        panelWidth = 0;
        panelHeight = 0;
        selectedIndex = 0;
        itemCount = 0;
        cameraX = 0;
        cameraY = 0;
        scrollX = 0;
        scrollY = 0;
        tabImages = null;
        popupImage = null;
        colorPalette = null;
    }
}
