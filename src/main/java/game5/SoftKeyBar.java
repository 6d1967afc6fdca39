package game5;

public abstract class SoftKeyBar
{
    public Button2 leftKey;
    public Button2 centerKey;
    public Button2 rightKey;
    
    
    // the height of a softkey (pixels)
    public static int slotHeight = 35;
    
    // the width of a softkey (pixels)
    public static int slotWidth = 80;
    
    // distance from edge of screen (pixels)
    public static int barMargin = 30;
    
    // X location of left key relative to left edge of screen
    public static int leftWidth;
    
    // X location of center key relative to left edge of screen
    public static int centerWidth;
    
    // X location of right key relative to left edge of screen
    public static int rightWidth;
    
    // Y location of left key relative to top edge of screen
    public static int leftHeight;
    
    // Y location of center key relative to top edge of screen
    public static int centerHeight;
    
    // Y location of right key relative to top edge of screen
    public static int rightHeight;
    
    public static int hiddenHeight;
    
    // -1: nothing pressed
    //  0: keys are drawn with the pressed image row
    public static int pressedIndex = -1;
    
    
    /**
     * Without touch, only the labels are drawn, each shadow first at +1,+1 so the text covers it.
     * In touch mode, drawKeys draws the button images instead.
     */
    public void draw( Graphics2 g )
{
    Game.reset( g );
        if( !Game.touchEnabled )
        {
            if(leftKey != null )
            {
                Font.shadowRenderer.drawString( g,
                                    leftKey.text,
                                    leftKey.x + 5 + 1,
                                    Game.screenHeight - 15 + 1,
                                    0, false );

                TextRenderer.defaultRenderer.drawString( g,
                                    leftKey.text,
                                    leftKey.x + 5,
                                    Game.screenHeight - 15,
                                    0, false );
            }
            
            if(centerKey != null )
            {
                Font.shadowRenderer.drawString( g,
                                    centerKey.text,
                                    Game.centerX + 1,
                                    Game.screenHeight - 15 + 1,
                                    2, false );

                TextRenderer.defaultRenderer.drawString( g,
                                    centerKey.text,
                                    Game.centerX,
                                    Game.screenHeight - 15,
                                    2, false );
            }
            
            if(rightKey != null )
            {
                Font.shadowRenderer.drawString( g,
                                    rightKey.text,
                                    Game.screenWidth - 5 + 1,
                                    Game.screenHeight - 15 + 1,
                                    1, false );

                TextRenderer.defaultRenderer.drawString( g,
                                    rightKey.text,
                                    Game.screenWidth - 5,
                                    Game.screenHeight - 15,
                                    1, false );
            }
        }
        else
        {
            drawKeys( g,
                               leftKey, centerKey, rightKey );
        }
    } //END: draw
    
    
    
/**
 * Static and given the keys as arguments, so any three keys can be drawn. A null key or empty text
 * draws nothing for that slot.
 */
public static void drawKeys( Graphics2 g,
                                           Button2 leftkey, Button2 centerKey, Button2 rightKey )
{
        TextRenderer tr = TextRenderer.defaultRenderer;

        if( leftkey != null && !leftkey.text.equals( "" ) )
        {
            // a key with a positive X and Y draws itself;
            // if X or Y is 0, then defaults are used
            if( leftkey.x > 0 && leftkey.y > 0 )
            {
                leftkey.paint( g );
            }

            else
            {
                int _commandImageW = Graphics2.getImageWidth( Resources.commandImages[ 0 ] );
                // commandImages[0] holds the up and pressed backgrounds stacked vertically, so
                // each row is half the image height. A 70-pixel-high image gives 35-pixel rows,
                // and the pressed row starts at source y 35.
                int _commandImageH = Graphics2.getImageHeight( Resources.commandImages[ 0 ] ) / 2;
                // draw the key's image at the specified X/Y location, with the correct pressed/up state for the background
                g.drawRegion( Resources.commandImages[ 0 ],
                                     0,
                                     // draw from either the top or bottom row, depending on whether pressedIndex is 0
                                     ( _commandImageH * ( ( pressedIndex == 0 ) ? 1 : 0 ) ),
                                     _commandImageW,
                                     _commandImageH,
                                     0,
                                     leftWidth,
                                     leftHeight,
                                     0 );

                // The label x is fixed at 39, not taken from leftWidth, so moving leftWidth leaves
                // the label where it was.
                tr.drawString( g,
                                    leftkey.text,
                                    39,
                                    Game.screenHeight - barMargin + 5,
                                    2, false );
            }
        }

        if( centerKey != null && !centerKey.text.equals( "" ) )
        {
            if( centerKey.x > 0 && centerKey.y > 0 )
            {
                centerKey.paint( g );
            }

            else
            {
                int _commandImageW = Graphics2.getImageWidth( Resources.commandImages[ 0 ] );
                // pressedIndex is one static value, so when it is 0 every default-drawn key shows
                // the pressed row together.
                int _commandImageH = Graphics2.getImageHeight( Resources.commandImages[ 0 ] ) / 2;
                // draw the key's image at the specified X/Y location, with the correct pressed/up state for the background
                g.drawRegion( Resources.commandImages[ 0 ],
                                     0,
                                     // draw from either the top or bottom row, depending on whether pressedIndex is 0
                                     ( _commandImageH * ( ( pressedIndex == 0 ) ? 1 : 0 ) ),
                                     _commandImageW,
                                     _commandImageH,
                                     0,
                                     centerWidth,
                                     centerHeight,
                                     0 );

                tr.drawString( g,
                                    centerKey.text,
                                    Game.centerX,
                                    Game.screenHeight - barMargin + 5,
                                    2, false );
            }
        }

        if( rightKey != null && !rightKey.text.equals( "" ) )
        {
            if( rightKey.x > 0 && rightKey.y > 0 )
            {
                rightKey.paint( g );
            }

            else
            {
                int _commandImageW = Graphics2.getImageWidth( Resources.commandImages[ 0 ] );
                int _commandImageH = Graphics2.getImageHeight( Resources.commandImages[ 0 ] ) / 2;
                // draw the key's image at the specified X/Y location, with the correct pressed/up state for the background
                g.drawRegion( Resources.commandImages[ 0 ],
                                     0,
                                     // draw from either the top or bottom row, depending on whether pressedIndex is 0
                                     ( _commandImageH * ( ( pressedIndex == 0 ) ? 1 : 0 ) ),
                                     _commandImageW,
                                     _commandImageH,
                                     0,
                                     rightWidth,
                                     rightHeight,
                                     0 );

                // Mirrors the left label: fixed 39 pixels in from the right edge, independent of
                // rightWidth.
                tr.drawString( g,
                                    rightKey.text,
                                    Game.screenWidth - 39,
                                    Game.screenHeight - barMargin + 5,
                                    2, false );
            }
        }
    } //END: drawKeys
    
    
    // in touch mode, positions the key; returns whether the key is touched
    public final boolean layoutKey( Button2 key )
    {
        if( key == null )
        {
            return false;
        }
        
        // Outside touch mode, positions are left as they are, but isTouched is still asked.
        if( Game.touchEnabled )
        {
            // Keys are matched by identity and the ifs are not exclusive. An object held in
            // several slots ends at the last match, so center wins.
            if( key == leftKey )
            {
                key.x = leftWidth;
                key.y = leftHeight;
            }

            if( key == rightKey )
            {
                key.x = rightWidth;
                key.y = rightHeight;
            }

            if( key == centerKey )
            {
                // With a left key present, the center key sits 38 pixels right of centerWidth.
                // applyLayout uses the same offset, and the two must stay equal.
                key.x = centerWidth + ( ( ( leftKey != null ) && Game.touchEnabled ) ? 38 : 0 );
                key.y = centerHeight;
            }
        }
        
        return key.isTouched();
    } //END: layoutKey
    
    
    
    /**
     * Places all three keys at the positions layoutKey would give them. It does nothing outside
     * touch mode.
     */
    public final void applyLayout()
    {
        if( !Game.touchEnabled )
        {
            return;
        }
        
        if( leftKey != null )
        {
            leftKey.x = leftWidth;
            leftKey.y = leftHeight;
        }
        
        if( rightKey != null )
        {
            rightKey.x = rightWidth;
            rightKey.y = rightHeight;
        }
        
        if( centerKey  != null)
        {
            centerKey.x = centerWidth + ( ( ( leftKey != null ) && Game.touchEnabled ) ? 38 : 0 );
            centerKey.y = centerHeight;
        }
    }
    
    
    
    /**
     * At most one key fires per call, in the order center, left, right. Because || short-circuits,
     * a key later in the order is neither laid out nor touch-tested once an earlier one fires.
     */
    public void handleInput()
    {
        // key codes 5, 12 and 13 trigger the center, left and right keys
       if( Game.keyPressed[ 5 ] || layoutKey( centerKey ) )
       {
            //reinit pressed states
            if( centerKey != null )
            {
                // The key flag, pressedIndex and the pointer press are cleared before activate, so
                // the same press does not fire again on the next call.
                Game.keyPressed[ 5 ] = false;
                pressedIndex = -1;
                Game.pointerPressed[ 0 ] = false;
                if(centerKey != null )
                {
                    centerKey.activate();
                }
            }

        } 
       else if( Game.keyPressed[ 12 ] || layoutKey( leftKey ) )
        {
            // If leftKey is null, keyPressed[12] stays set and the right key is not checked on any
            // call while it remains set. The same holds for code 5 when centerKey is null.
            if( leftKey != null )
            {
                //reinit pressed states
                Game.keyPressed[ 12 ] = false;
                pressedIndex = -1;
                Game.pointerPressed[ 0 ] = false;
                if(leftKey != null )
                {
                    leftKey.activate();
                }
            }

        }

        else if( Game.useReleasedKeys )
        {
            // With useReleasedKeys set, the right key reacts to the release of code 13 and clears
            // keyReleased instead of keyPressed.
            if( Game.keyReleased[ 13 ] || layoutKey( rightKey ) )
            {
                if( rightKey != null )
                {
                    //reinit pressed states
                    Game.keyReleased[ 13 ] = false;
                    pressedIndex = -1;
                    Game.pointerPressed[ 0 ] = false;
                    if(rightKey != null )
                    {
                        rightKey.activate();
                    }
                }
            }
        }
        else
        {
            if( Game.keyPressed[ 13 ] || layoutKey( rightKey ) )
            {
                if( rightKey != null )
                {
                    //reinit pressed states
                    Game.keyPressed[ 13 ] = false;
                    pressedIndex = -1;
                    Game.pointerPressed[ 0 ] = false;
                    if(rightKey != null )
                    {
                        rightKey.activate();
                    }
                }
            }
        }
    } //END: handleInput
    
    
    /**
     * Every layout value becomes 0, and pressedIndex becomes 0, not -1. drawKeys then shows the
     * pressed row until pressedIndex is set again.
     */
    public static void clears()
    {
        slotHeight = 0;
        slotWidth = 0;
        barMargin = 0;
        leftWidth = 0;
        centerWidth = 0;
        rightWidth = 0;
        leftHeight = 0;
        centerHeight = 0;
        rightHeight = 0;
        hiddenHeight = 0;
        pressedIndex = 0;
    }
    
    
        static {
                // Static blocks run in source order, so registration happens before cinitclone
                // sets the defaults.
                Static.regClass(38);
    }
        
        static {
                cinitclone(); 
        }
        
        /**
         * Restores the declared defaults for size, margin and pressedIndex. The key positions and
         * hiddenHeight are not touched here, so after clears they stay 0.
         */
        public static void cinitclone()
            {
slotHeight                   = 35;
slotWidth                    = 80;
barMargin                    = 30;
pressedIndex                 = -1
;}


} //END: SoftKeyBar
