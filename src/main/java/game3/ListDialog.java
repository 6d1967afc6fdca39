/*
 * Shows a modal overlay in one of two modes, chosen by listMode. showMessage sets up a single
 * message line with an OK button. showList sets up a captioned column of buttons, which is
 * scrolled through a ScrollList once there are more than three. Each mode lays out its box once
 * when it is shown; draw, onEvent and hide then branch on listMode every frame, and hide does the
 * per-frame input and selection work rather than closing anything. In list mode the selection is
 * kept in step across selectedIndex, the scroller's selectedRow and each Button's selected flag.
 * onMessage code 1 sends every item's text to the server, and codes 0 and 1 both close the
 * overlay.
 */
package game3;

public final class ListDialog extends GameScene
{
    /**
     * Text drawn above each item by draw. The Buttons themselves get a blank label unless
     * compactHud or lowMemory is set.
     */
    public String[] labels;
    public Button[] items;
    public String caption;
    public ScrollList scroller = new ScrollList();
    /**
     * kind and type come from showList's subtype and categoryKind. onMessage passes them to
     * sendShortsAndStrings with type first, then kind.
     */
    public short kind;
    public short type;
    private int boxWidth;
    private int boxHeight;
    private int boxX;
    private int boxY;
    private int buttonGap;
    private int topPadding;
    /**
     * True after showList and false after showMessage; draw, onEvent and hide all branch on it.
     */
    public boolean listMode;
    public boolean scrollable;
    public MenuItem leftSide;
    public MenuItem rightSide;
    private int captionWidth;
    /**
     * Row height given to the scroller, and the step used for scrollTo: 50 with a pointer, 40
     * without.
     */
    private int itemSpacing;
    /**
     * Index into items of the highlighted row. The key handling in hide wraps it so it stays
     * within 0..items.length-1.
     */
    private byte selectedIndex;
    public String text;
    public boolean cancelable = false;
    public MenuItem okListener;
    /**
     * Used only in message mode; showList sets it to null.
     */
    public Button okButton;

    public ListDialog()
    {
        // The OK button starts selected and 76 above the screen bottom, the same values layoutText
        // sets again each time.
        this.okButton = new Button();
        this.okButton.height = 25;
        this.okButton.y = MainCanvas.screenHeight - 76;
        this.okButton.selected = true;
    }

    /**
     * Sizes the message box from the text width. Example on a 240-wide screen: a text 100 wide
     * gives 200, which fits, and a non-cancelable box is widened to 210. The OK button is then 170
     * wide and starts at centerX-85.
     */
    private void layoutText()
    {
        this.boxWidth = FontSet.messageFont.stringWidth( this.text ) + 100;

        if ( this.boxWidth > MainCanvas.screenWidth )
        {
            // Shorten the text until it fits the screen
            String s = "";

            // Grows a prefix one character at a time and stops at the first prefix at least
            // screenWidth-50 wide. That prefix is kept with "..." appended and a smaller margin of
            // 30. If no prefix reaches that width, the text and the +100 width stay as they were.
            for ( int i = 0; i < this.text.length() - 1; i++ )
            {
                StringBuffer sb = new StringBuffer();
                s = sb.append( s ).append( this.text.substring( i, i + 1 ) ).toString();
                if (
                     FontSet.messageFont.stringWidth( s ) >=
                     MainCanvas.screenWidth - 50
                )
                {
                    StringBuffer sb1 = new StringBuffer();
                    this.text = ( sb1.append( s ).append( "..." ) ).toString();
                    this.boxWidth = FontSet.messageFont.stringWidth( this.text ) + 30;
                    break;
                }
            }
        }
        else if ( !this.cancelable )
        {
            this.boxWidth = MainCanvas.screenWidth - 30;
        }

        if ( this.okButton != null )
        {
            this.okButton.y = MainCanvas.screenHeight - 76;
            this.okButton.selected = true;

            // The floor of 110 keeps the button, which is 40 narrower than the box, at least 70
            // wide.
            if ( this.boxWidth < 110 )
            {
                this.boxWidth = 110;
            }

            this.okButton.width = this.boxWidth - 40;

            this.okButton.x = MainCanvas.centerX - this.okButton.width / 2;
        }
        updateLayout();
    }

    /**
     * Switches to message mode. okAction becomes the right soft button and is relabelled "OK", and
     * targetKind is stored in the OK button's value. Without a pointer, a close item with code 0
     * is added as the left button.
     */
    public final void showMessage( String msg, MenuItem okAction, int targetKind, boolean withCancel )
    {
        this.cancelable = withCancel;

        this.leftButton = null;

        this.okButton.setLabel( "" );
        this.okButton.value = targetKind;
        this.text = msg;
        this.okListener = okAction;
        this.okListener.label = "OK";

        if ( !MainCanvas.hasPointer )
        {
            this.leftButton = new MenuItem( "Đóng", this, 0 );
        }

        this.rightButton = this.okListener;
        this.centerButton = this.okButton.command;
        this.listMode = false;

        layoutText();
    }

    /**
     * Switches to list mode and creates one Button per entry. targets must hold at least
     * entries.length values, one per item. titleKey becomes the caption and leftKey the label of
     * leftSide.
     */
    public final void showList( String[] entries, String leftKey, byte[] targets,
                                boolean withCancel, int subtype, int categoryKind, String titleKey, String extraKey )
    {
        this.okButton = null;
        this.items = null;
        this.caption = titleKey;
        this.kind = (short) subtype;
        this.type = (short) categoryKind;
        this.cancelable = withCancel;
        this.topPadding = 15;

        // buttonGap reserves room under the list for the pointer side items. Without a pointer it
        // keeps its previous value, which is 0 for a fresh dialog.
        if ( MainCanvas.hasPointer )
        {
          this.buttonGap = MenuItem.itemWidth + 5;
        }

        this.boxWidth = MainCanvas.screenWidth - 30;

        if ( this.boxWidth > 140 )
        {
            this.boxWidth = 140;
        }

        // On the unscrolled path the box width ends at 170 whatever the screen width.
        this.boxWidth = 170;

        this.labels = entries;
        this.items = new Button[entries.length];

        // More than three entries switch to the scrolled layout.
        if ( this.items.length > 3 )
        {
            this.scrollable = true;
        }

        this.listMode = true;

        if ( this.scrollable )
        {
            // The scrolled box height is four fifths of the screen height, clamped to 210..280.
            // For example, a 320-high screen gives 256, which is kept.
            this.boxWidth = MainCanvas.screenWidth / 4 * 3;
            this.boxHeight = MainCanvas.screenHeight / 5 * 4;

            this.boxWidth = MainCanvas.screenWidth - 30;

            if ( this.boxWidth > 140 )
            {
                this.boxWidth = 140;
            }
            if ( this.boxHeight < 210 ) {
                this.boxHeight = 210;
            } else if ( this.boxHeight > 280 ) {
                this.boxHeight = 280;
            }
            if ( this.boxHeight < 210 ) {
                this.boxHeight = 210;
            } else if ( this.boxHeight > 280 ) {
                this.boxHeight = 280;
            }

            this.boxWidth = 170;

            // The box is centred on screen, but no closer than 20 to the top, and it is pinned to
            // the top on tiny screens.
            this.boxX = MainCanvas.screenWidth / 2 - this.boxWidth / 2;
            this.boxY = MainCanvas.screenHeight / 2 - this.boxHeight / 2;

            if ( this.boxY < 20 )
            {
                this.boxY = 20;
            }

            if ( MainCanvas.tinyScreen )
            {
                this.boxY = 0;
            }
        }
        else
        {
            // Without scrolling, the height grows with the entry count. Each row takes the line
            // height plus 18 with a pointer or 25 without, and targetFps and buttonGap are added
            // once. Example: line height 12, a pointer and three entries give 90 plus those two
            // terms.
            this.boxHeight = ( Button.getLineHeight() + ( MainCanvas.hasPointer ? 18 : 25 ) ) * entries.length + MainCanvas.targetFps;

            this.boxHeight += this.buttonGap;

            this.boxX = MainCanvas.centerX - this.boxWidth / 2;
            // Centred vertically, then raised by half of MenuItem.itemWidth.
            this.boxY = MainCanvas.screenHeight / 2 - this.boxHeight / 2 - MenuItem.itemWidth / 2;
        }

        for ( int i = 0; i < this.items.length; i++ )
        {
            // Row i starts (lineHeight+18)*i below the top, plus the 8, topPadding and targetFps
            // offsets. With line height 12, row 2 sits at boxY+8+60+15+targetFps.
            this.items[i] = new Button(
              this.boxX + 10,
              this.boxY + 8 + ( Button.getLineHeight() + 18 ) * i + this.topPadding + MainCanvas.targetFps,
              this.boxWidth - 20,
              BaseScreen.tabOffset + ( MainCanvas.hasPointer ? 8 :
                2 ) );

            // The label is cleared because draw paints labels[i] above each button separately.
            // Only compactHud or lowMemory put the text back on the button.
            this.items[i].setLabel( "" );

            if (
                 Helper.compactHud || Helper.lowMemory
            )
                this.items[i].label = entries[i];

            // The button's value carries the caller's target byte for that entry.
            this.items[i].value = targets[i];
        }

        // leftSide uses leftKey and code 1. With a pointer it sits under the box's left edge;
        // otherwise it becomes the right soft button.
        this.leftSide = new MenuItem( leftKey, this, 1 );

        if ( MainCanvas.hasPointer )
            this.leftSide.setOffset(
              this.boxX,
              this.boxY + this.boxHeight + 2 );
        else
        {
            this.rightButton = this.leftSide;
        }

        // rightSide is the close item. With a pointer it goes under the right edge; otherwise it
        // moves to the bottom-left and is installed as the left soft button further down.
        this.rightSide = new MenuItem( "", this, 0 );

        if ( MainCanvas.hasPointer )
        {
            this.rightSide.label = Strings.closeText;

            this.rightSide.setOffset( this.boxX + this.boxWidth -
              MenuItem.itemHeight, this.boxY + this.boxHeight + 2 );
        }
        else
        {
            this.rightSide.setPosition( 0,
              MainCanvas.screenHeight - 20 );
        }

        this.selectedIndex = 0;

        this.captionWidth = Fonts.body.stringWidth( this.caption );
        this.itemSpacing = 50;

        // Key-only devices start with the first item highlighted and its command on the centre
        // soft key. On this path items[0] must exist, so entries cannot be empty.
        if ( !MainCanvas.hasPointer )
        {
            this.itemSpacing = 40;

            this.leftButton = this.rightSide;
            this.leftButton.label = Strings.closeText;
            this.items[this.selectedIndex].selected = true;
            this.centerButton = this.items[this.selectedIndex].command;
        }
    }

    /**
     * The message panel is drawn 110 above the bottom and 69 high, the same rectangle that hide
     * uses to detect taps outside it, less 30 in width.
     */
    public final void draw( ScaledGraphics g )
    {
        if ( !this.listMode )
        {
            MainCanvas.resetViewport( g );

            MathUtil3.drawPanel( g,
              MainCanvas.centerX - this.boxWidth / 2,
              MainCanvas.screenHeight - 110,
              this.boxWidth, 69, 60, 60, GameScreen.panelSprites[2], true );

            FontSet.messageFont.drawString( g, this.text, MainCanvas.centerX,
              MainCanvas.screenHeight - 100, 2, false );

            this.okButton.paint( g );
            super.draw( g );
        }
        else
        {
            // compactHud covers the whole screen with a pattern before the box is drawn.
            if ( Helper.compactHud )
            {
                g.fillPattern( 0, 0, MainCanvas.screenWidth,
                  MainCanvas.screenHeight );
            }

            MathUtil3.drawPanel( g, this.boxX, this.boxY,
              this.boxWidth, this.boxHeight, 60, 60,
              GameScreen.panelSprites[0], false );

            MathUtil3.drawCaption( g,
              this.boxX + this.boxWidth / 2, this.boxY + 15,
              Fonts.body, this.caption );

            if ( !this.scrollable )
            {
                for ( int i = 0; i < this.items.length; i++ )
                {
                    this.items[i].paint( g );
                }
            }
            else
            {
                // The scroller gets the inner region, 30 below the box top and 60 shorter than the
                // box, with one row per item of height itemSpacing.
                MainCanvas.resetViewport( g );

                this.scroller.layout( this.items.length,
                  this.itemSpacing, this.boxX,
                  this.boxY + 30, this.boxWidth,
                  this.boxHeight - 60, true, 1 );

                this.scroller.draw( g, this.boxX,
                  this.boxY + 30, this.boxWidth,
                  this.boxHeight - 60 );

                MainCanvas.resetViewport( g );
            }
            // Pointer devices draw the two side items here; key devices leave the soft buttons to
            // the base class.
            if ( MainCanvas.hasPointer )
            {
                this.leftSide.paint( g );
                this.rightSide.paint( g );
            }
            else
            {
                super.draw( g );
            }

            // Each label is centred on its button and placed 12 above the button's top. The button
            // is then painted with the extra true flag.
            for ( int i = 0; i < this.items.length; i++ )
            {
                GameScreen.drawLabel( g, this.labels[i],
                  this.items[i].x + this.items[i].width / 2,
                  this.items[i].y - 12, 2, Fonts.body, true );

                this.items[i].paint( g, true );
            }
        }
    }

    /**
     * Passes the key to the OK button or to the highlighted item. When the key is handled,
     * keyDown[5] is cleared so the same press is not acted on again.
     */
    public final void onEvent( int keycode )
    {
        if ( !this.listMode )
        {
            if ( this.okButton.handleKey( keycode ) )
            {
                MainCanvas.keyDown[5] = false;
            }
        }
        else
        {
            if ( this.items[this.selectedIndex].handleKey( keycode ) )
            {
                MainCanvas.keyDown[5] = false;
            }
        }
    }

    /**
     * Runs every frame as the input step. In message mode it updates the OK button. In list mode
     * it handles pointer taps on the side items, the scroller's selection and key navigation, and
     * keeps each Button's selected flag in step.
     */
    public final void hide()
    {
        if ( !this.listMode )
        {
            this.okButton.update();
        }
        else
        {
            if ( MainCanvas.hasPointer )
            {
                if (
                     isTapped( this.rightSide )
                )
                {
                    // pointerReleased[0] is cleared before activating, so the same tap is not
                    // handled twice.
                    MainCanvas.pointerReleased[0] = false;

                    if ( this.rightSide != null )
                    {
                        this.rightSide.activate();
                    }
                }

                if (
                     isTapped( this.leftSide )
                )
                {
                    MainCanvas.pointerReleased[0] = false;

                    if ( this.leftSide != null )
                    {
                        this.leftSide.activate();
                    }
                }
            }

            this.scroller.update();

            // In the scrolled layout the scroller's row drives selectedIndex. Holding the pointer
            // inside the list region activates that row's item once, because pointerHeld is then
            // cleared.
            if (
                 this.scroller.selectedRow != -1 && this.scrollable
            )
            {
                this.selectedIndex = (byte) this.scroller.selectedRow;

                if (
                     MainCanvas.pointerHeld[0] &&
                     MainCanvas.isPointerInRect( this.boxX,
                       this.boxY + 30, this.boxWidth,
                       this.boxHeight - 60,
                       0 ) )
                {
                    this.items[this.scroller.selectedRow].activate();
                    MainCanvas.pointerHeld[0] = false;
                }
            }

            // Key 2 moves up one row and wraps to the last; key 8 moves down and wraps to 0. Both
            // scroll to index*itemSpacing (row 3 at spacing 40 scrolls to 120) and put the row's
            // command on the centre key.
            if (
                 MainCanvas.consumeKey( 2 )
            )
            {
                this.selectedIndex--;

                if (
                     this.selectedIndex < 0
                )
                {
                    this.selectedIndex = (byte) ( this.items.length - 1 );
                }

                this.scroller.scrollTo(
                  this.selectedIndex * this.itemSpacing );

                this.centerButton = this.items[this.selectedIndex].command;
            }

            if (
                 MainCanvas.consumeKey( 8 )
            )
            {
                this.selectedIndex++;

                if (
                     this.selectedIndex > this.items.length - 1
                )
                {
                    this.selectedIndex = 0;
                }

                this.scroller.scrollTo(
                  this.selectedIndex * this.itemSpacing );

                this.centerButton = this.items[this.selectedIndex].command;
            }

            // When selection is driven by index, only the highlighted button is updated and marked
            // selected.
            if (
                 this.scrollable || !MainCanvas.hasPointer
            )
            {
                for ( int i = 0; i < this.items.length; i++ )
                {
                    if ( i == this.selectedIndex )
                    {
                        this.items[i].selected = true;
                        this.items[i].update();
                    }
                    else
                    {
                        this.items[i].selected = false;
                    }
                }
            }

            // In unscrolled pointer lists every button updates itself, and selectedIndex follows
            // the last one that reports selected.
            if (
                 !this.scrollable && MainCanvas.hasPointer
            )
            {
                for ( int i = 0; i < this.items.length; i++ )
                {
                    this.items[i].update();

                    if ( this.items[i].selected )
                    {
                        this.selectedIndex = (byte) i;
                    }
                }
            }

            this.scroller.commit();

            if ( !MainCanvas.hasPointer )
            {
                super.hide();
            }
        }

        if ( !this.listMode )
        {
            super.hide();

            // A pointer hold outside the message panel closes the overlay and consumes the hold.
            if (
                 MainCanvas.hasPointer
                 && MainCanvas.pointerHeld[0]
                 && !MainCanvas.isPointerInRect( MainCanvas.centerX -
                  this.boxWidth / 2, MainCanvas.screenHeight - 110,
                  this.boxWidth - 30, 69,
                  0 )
            )
            {
                MainCanvas.clearOverlay();
                MainCanvas.pointerHeld[0] = false;
            }
        }
    }

    public final void handleKeys()
    {
    }

    /**
     * Code 1 collects each item's text into an array in item order, using "" when an item has no
     * text. It sends the array with type and kind, then closes the overlay.
     */
    public final void onMessage( int listType, Object sender )
    {
        switch ( listType )
        {
            case 0:
                MainCanvas.clearOverlay();
                break;

            case 1:
                String[] texts = new String[this.items.length];

                for ( int i = 0; i < texts.length; i++ )
                {
                    texts[i] = "";

                    if ( this.items[i].text.length() > 0 )
                    {
                        texts[i] = this.items[i].text;
                    }
                }

                PacketSender.getInstance().sendShortsAndStrings(
                  this.type, this.kind, texts );

                MainCanvas.clearOverlay();
                break;
        }
    }

    public final void onDrawEvent( ScaledGraphics g, int x, int y,
                                   int w, Object context )
    {
    }
}
