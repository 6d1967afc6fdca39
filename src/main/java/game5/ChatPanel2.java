/*
 * Runs a tabbed chat screen over a static list of conversation entries, with a strip of tabs
 * centred on the selected one and that entry's message lines below it. The constructor sizes the
 * panel from the screen and loads the selection. onPause updates buttons, unread arrows and
 * scrolling, then handles keys and taps. Any change of selection goes through loadCurrent, which
 * rebinds the soft keys, scrolls to the newest lines and recomputes the visible tab window. draw
 * paints the previous screen, the tab strip, the clipped and scrolled lines and the buttons.
 * Button ids route to onEvent, and the static state is shared by every instance until clears runs.
 */
package game5;

public final class ChatPanel2 extends BaseScreen implements ActionHandler
{
	/**
	 * firstVisible and lastVisible bound a half-open window of entry indices shown as tabs,
	 * itemWidth is the size of that window, and labelWidth is the space kept for the selected
	 * tab's name.
	 */
	public int labelWidth, itemWidth, firstVisible, lastVisible, textOffset ;
	/**
	 * The selected name is cut to (maxChars-1)*2 characters when too wide: 8 characters for 5, 6
	 * for 4.
	 */
	public byte maxChars = 5 ;	
	public static int selectedIndex ;	
	public int listEndX ;
	
	/**
	 * shortNames runs parallel to entries and must be rebuilt after entries change, because draw
	 * indexes it by entry index.
	 */
	public static ObjectList entries ;	
	public static String [] shortNames ;
	public static ChatPanel currentEntry ;
	

	public static Button2 chatButton, closeButton, leftButton, altLeftButton, altRightButton, sendButton ;
	/**
	 * Recomputed on every onPause call, these flags are true when a dirty entry lies left or right
	 * of the visible window, and they make the arrows blink.
	 */
	public boolean hasLeftUnread, hasRightUnread ;	
	public ScrollBar messageScroll = new ScrollBar() ;	
	/**
	 * On touch devices inputField does the scrolling and onPause copies its anchor into
	 * scroller.y, so draw always reads scroller.y.
	 */
	public FlickScroller inputField ;
	public Mover scroller = new Mover() ;	
	public int rowHeight = GameCanvas.defaultRowHeight ;
	public int padding = GameCanvas.defaultPadding ;	
	/**
	 * firstRow to lastRow, inclusive, is the range of message lines draw walks on each frame.
	 */
	public int firstRow ;
	public int lastRow ;
	public int visibleRows ;
	
	public boolean closing ;

	public final void setPrevious ( final BaseScreen previous )
	{
		this.previous = previous ;
		super.setPrevious ( previous ) ;
	}

	public ChatPanel2 ( )  
	{	
		// Width is three quarters of the screen, clamped to 160..240: a 480-pixel screen gives
		// 360, which becomes 240.
		width = ( GameCanvas.screenWidth / 4 ) * 3 ;
		
		if ( width < 160 )
		{
			width = 160 ;
		}	
		else if ( width > 240 )
		{
			width = 240 ;
		}
		
		height = GameCanvas.screenHeight - ( Button2.defaultWidth * 2 ) -16  ;
		
		if (height > 240)
		{
			height= 240;
		}
		
		// The five extra rows, together with draw starting two lines early, keep partially visible
		// lines drawn at both edges.
		visibleRows= (height - (rowHeight*3))/GameCanvas.lineHeight+5;
		originX= GameCanvas.screenWidth/2 -width/2;
		originY= GameCanvas.screenHeight/2 -height/2;
		originY+= 8;		
		scroller.setBounds(0, 0, 0, 0);		
		labelWidth= rowHeight *3 ;
		
		if (labelWidth > 70)
		{
			labelWidth= 70;
		}
		
		if (rowHeight < 20)
		{
			maxChars=4 ;
		}
		
		// Number of tab slots that fit: width 240, rowHeight 20 and labelWidth 60 give
		// (240-60-20)/19+1 = 9.
		itemWidth= (width - labelWidth -20)/(rowHeight-1)+1 ;
		firstVisible= selectedIndex - itemWidth/2;
		if ( firstVisible < 0)
		{
			firstVisible=0;
		}
		
		lastVisible= firstVisible + itemWidth ;		
		if (lastVisible > entries.size())
		{
			lastVisible= entries.size();
		}		
		// Centres the strip: with the numbers above, (240-8*19-60)/2-18 = -4.
		textOffset= (width - (itemWidth -1)*(rowHeight -1)- labelWidth)/2 -18;		
		chatButton = new Button2 ( "chat", this, 0 ) ;
		inputField= new FlickScroller (originX, originY+rowHeight, width, height - 3*rowHeight, 0, 0,0);		
		messageScroll.setGeometry ( originX +width -6, originY+rowHeight+10, height-rowHeight-Animator.frameHeight()-25, BaseScreen.palette[9] ) ;		
		leftButton = new Button2 ( Strings.labelClose, this, 1 ) ;
		closeButton= new Button2 ( Strings.labelClose, this, 1 ) ;
		closeButton.setPosition ( originX + width/2+15, originY+height-8);
		titleWidth= Fonts.mainFont.measure(Strings.title) ;
		sendButton= new Button2 ( Strings.labelSend, this, 4);
		sendButton.setPosition ( originX + width/2 -Button2.defaultHeight -15 , originY+height -8);
		
		// Shrinking height after the buttons are placed keeps the scroll and clip areas above the
		// buttons.
		height -= 16 ;		
		onTick ( ) ;
	}

	/**
	 * Does nothing on an empty list; otherwise it picks the entry at selectedIndex, resetting an
	 * out-of-range index to 0, loads it and binds the left soft key.
	 */
	public final void onTick ( )
	{	
		if ( entries.size() == 0 )
		{
			return ;
		}
		
		if (currentEntry == null && entries.size() > 0)
		{
			if ( selectedIndex < 0 || selectedIndex >= entries.size() )
			{
				selectedIndex = 0 ;
			}	
			
			currentEntry = (ChatPanel) entries.get ( selectedIndex ) ;
			loadCurrent ( ) ;
		}
		
		if (currentEntry != null)
		{			
			loadCurrent ( ) ;
		}
		
		leftKey= leftButton;
	}
	
	public final void draw ( ScaledGraphics g )
	{		
		// The previous screen is painted first so this panel overlays it.
		if ( previous != null )
		{
			previous.draw ( g ) ;
		}
		
		GameCanvas.drawFrame ( g ) ;
		
		if ( GameUtils.soundOff )
		{
			g.fillTiled (0,0, GameCanvas.screenWidth, GameCanvas.screenHeight ) ;
		}	
		
		BaseScreen.drawPanel ( g, originX-10, originY - GameCanvas.topInset-6,  width+20, height + GameCanvas.topInset +12) ;		
		int x = originX + textOffset, y = originY + padding ;
		
		if ( entries.size ( ) > 0 && currentEntry != null )
		{	
			if ( firstVisible > 0 )
			{
				// The source offset flips between 16 and 0 for three ticks out of every six while
				// hasLeftUnread is set, so the left arrow blinks.
				g.drawRegion ( BaseScreen.tabImages[13], 0, hasLeftUnread && (GameCanvas.tickCount % 6)<3? 16 : 0, 13, 8, 6, x - 6, y+padding*2, 3 ) ;
			}		
			
			g.setColor(BaseScreen.palette[7]);					
			// Tabs before the selection are drawn left to right, each advancing x by rowHeight+5.
			for ( int i = firstVisible ; i <selectedIndex  ; i++ )
			{
				ChatPanel entry = ( ChatPanel ) entries.get (i);				
				drawSelectedIcon (g, x, y, entry.dirty );
				Fonts.mainFont.drawText ( g, shortNames [ i ], x +rowHeight/2 +2, y +rowHeight/2-7, 2, true ) ;
				x += rowHeight +5 ;					
			}
			
			// listEndX is where the selected label begins; handleTouch measures taps from it.
			listEndX= x;
			x = x + (labelWidth -1) ;		
			// Tabs after the selection are placed by their distance from it at rowHeight+4
			// spacing, drawn from the far end backward.
			for ( int i =lastVisible-1 ; i >= selectedIndex+1 ; i-- )
			{
				ChatPanel entry = ( ChatPanel ) entries.get (i);
				drawStatusIcon (g, x+(i-selectedIndex-1)*(rowHeight +4), y, entry.dirty );
				
				Fonts.mainFont.drawText ( g, shortNames [ i ], x+(i-selectedIndex-1)*(rowHeight +4) +rowHeight/2, y+rowHeight/2-7, 2, true ) ;			
			}
			
			if ( lastVisible < entries.size() )
			{
				g.drawRegion ( BaseScreen.tabImages[13], 0, hasRightUnread && (GameCanvas.tickCount % 6)<3? 24 : 8, 13, 8, 6, x + 7, y+padding*2, 3 ) ;
			}		
			
			
			// The topInset terms cancel, so the bar is drawn 13 pixels above originY.
			drawBar ( g, listEndX, originY-GameCanvas.topInset-6+13+GameCanvas.topInset-20, labelWidth);			
			Fonts.mainFont.drawText ( g, Fonts.mainFont.measure(currentEntry.name) < labelWidth-4? currentEntry.name : new String(currentEntry.name.substring(0, Math.min(currentEntry.name.length(), (maxChars-1)*2)))+"..", listEndX + labelWidth/2, y+rowHeight/2-7, 2, true ) ;			
			
			int offset= 0, textY ;
			y = y + rowHeight ;
			// In mode 0 the bottom 17 pixels are kept for the input box; touch devices keep only
			// 3.
			offset = (currentEntry.mode == 0)? 17 : 0 ;
			if (GameCanvas.touchScreen)
			{
				offset= 3;
			}
			g.setClipRect ( originX, y, width, (height - rowHeight - 7 - offset) ) ;
			textY = y;
			g.translate ( 0, -scroller.y ) ;
			
			// Starts two lines above the scroll position: scroller.y 100 with lineHeight 14 gives
			// 7-2 = 5, floored at 0.
			firstRow= scroller.y / GameCanvas.lineHeight-2;			
			if (firstRow < 0)
			{
				firstRow= 0;
			}			
			lastRow= firstRow + visibleRows;					
			for ( int i =firstRow ; i <= lastRow ; i++ )
			{
				if (i >= currentEntry.messages.size() || i < 0)
				{
					continue;
				}				
				
				TextWrapper entry = ( TextWrapper ) currentEntry.messages.get (i);				
				// Lines with align 1 are right-aligned in bold at the right edge; others are
				// left-aligned in the small font.
				if ( entry.align == 1 )
				{
					Fonts.boldFont.drawText ( g, entry.text, originX + width - padding, textY+i*GameCanvas.lineHeight+2, 1, true ) ;
				}				
				else
				{
					Fonts.smallFont.drawText ( g, entry.text, originX + padding, textY+i*GameCanvas.lineHeight+2, 0, true ) ;
				}				
			}
			
			GameCanvas.drawFrame ( g ) ;			
			if ( scroller.maxY > 0 )
			{
				messageScroll.render ( g ) ;
			}		
			
			// The input box shows in mode 0 on keypad devices, or on touch devices when compose is
			// open with the compact UI, or whenever soundOff is set.
			if ( currentEntry.mode == 0 &&
					( !GameCanvas.touchScreen || 
							( composeOpen && GameUtils.compactUi ) || 
							GameUtils.soundOff ) )
			{
				currentEntry.input.draw ( g ) ;
			}
		}		
		
		RandomUtil.drawTitle (g, originX +width/2, originY - GameCanvas.topInset+9, Fonts.mainFont, Strings.title) ;
		
		if (closeButton != null &&  GameCanvas.touchScreen )
		{
			closeButton.draw ( g ) ;
		}
		sendButton.draw ( g ) ;
		
		if ( !GameCanvas.touchScreen )
		{
			super.draw ( g ) ;
		}
	}

	/**
	 * Keys 4 and 6 move the selection and keys 2 and 8 move the scroll target by one line within
	 * 0..maxY. The entry is reloaded only when the index changed. Key 4 stops at 0, while key 6
	 * past the last entry wraps to 0 through clampIndex.
	 */
	private final void handleInput5 ( )
	{
		int prevSelected = selectedIndex ;
		if ( entries.size() > 0 && currentEntry != null )
		{		
			if ( GameCanvas.keyHeld [4] )
			{
				if (selectedIndex != 0)
				{
					selectedIndex -- ;
				}
				GameCanvas.consumeKey ( 4 ) ;
			}		
			else if ( GameCanvas.keyHeld [6] )
			{
				selectedIndex ++ ;
				GameCanvas.consumeKey ( 6 ) ;
			}		
			
			selectedIndex = clampIndex ( selectedIndex, (entries.size() -1), true ) ;		
			if ( GameCanvas.keyHeld [2] )
			{
				scroller.targetY -= GameCanvas.lineHeight ;
				if ( scroller.targetY < 0 )
				{
					scroller.targetY = 0 ;
				}
				
				GameCanvas.consumeKey ( 2 ) ;
			}		
			else if ( GameCanvas.keyHeld [8] )
			{
				scroller.targetY += GameCanvas.lineHeight ;
				if ( scroller.targetY > scroller.maxY )
				{
					scroller.targetY = scroller.maxY  ;
				}
				
				GameCanvas.consumeKey ( 8 ) ;
			}		
			if ( prevSelected != selectedIndex )
			{			
				loadCurrent ( ) ;
			}
		}		
		
		// Key 5 fires chatButton, whose event 0 sends the current entry's message.
		if (GameCanvas.keyPressed ( 5 ) &&
				currentEntry != null && 
				currentEntry.input.editor != null )
		{
			chatButton.activate ( ) ;
		}		
	}

	public final void onPause ( )
	{
		if ( previous != null )
		{
			// The underlying screen keeps being updated while this panel is on top.
			previous.onPause ( ) ;
		}		
		
		if ( GameCanvas.touchScreen )
		{
			inputField.update ( ) ;
			scroller.y = inputField.anchor ;
		}
		
		if ( GameUtils.soundOff && 
				currentEntry != null && 
				currentEntry.input != null )
		{
			currentEntry.input.onPause ( ) ;
		}		
		
		
		if ( closeButton != null && GameCanvas.touchScreen )
		{	
			if ( isTouched ( closeButton ) )
			{
				// The pointer flag is cleared before activation so the button's handler sees the
				// press as unconsumed.
				GameCanvas.pointerConsumed [0] = false ;
				closeButton.activate ( ) ;
			}
		}		
		
		if ( sendButton != null && GameCanvas.touchScreen )
		{	
			if ( isTouched ( sendButton ) )
			{
				GameCanvas.pointerConsumed [0] = false ;
				sendButton.activate ( ) ;
			}
		}		
		
		if ( !GameCanvas.touchScreen && GameCanvas.keyPressed ( 13 ) )
		{
			if ( closeButton != null )
			{
				closeButton.activate ( ) ;
			}
		}		
		
		hasLeftUnread = hasRightUnread = false ;	
		if ( entries.size ( ) > 0 )
		{		
			if ( currentEntry != null )
			{
				// Only entries outside firstVisible..lastVisible count toward the arrow flags,
				// since visible tabs show their own unread icon.
				for ( int i = 0 ; i < entries.size ( ); i ++ )
				{
					if (i >= firstVisible && i < lastVisible)
					{
						continue;
					}
					
					ChatPanel entry = ( ChatPanel ) entries.get ( i ) ;
					if ( entry.dirty )
					{
						 if ( i < firstVisible )
						 {
							 hasLeftUnread = true ;
						 }
						 else
						 {
							 hasRightUnread = true ;
						 }	
					}
				}
				
				if(entries.size()==0)
				{
					selectedIndex=0;
				}
				if ( scroller.maxY > 0 )
				{
					messageScroll.setRange ( scroller.y, scroller.maxY ) ;
				}
				
				if ( GameCanvas.touchScreen )
				{
					inputField.step ( ) ;
				}
				else
				{
					// On keypad devices the scroller advances two steps per call.
					scroller.update ( ) ;
					scroller.update ( ) ;
				}				
				if ( currentEntry.mode == 0 )
				{
					if ( !GameCanvas.touchScreen )
					{
						currentEntry.input.onPause ( ) ;
					}
					
					if ( GameCanvas.touchScreen && composeOpen )
					{
						currentEntry.input.onPause ( ) ;
					}
				}
			}
			else if ( currentEntry == null && entries.size ( ) > 0 )
			{
				selectedIndex = 0;
				currentEntry = ( ChatPanel ) entries.get ( selectedIndex ) ;			
				loadCurrent ( ) ;
			}
		}		
		
		// Input runs after the state updates and before the base screen's own onPause.
		handleInput5 ( ) ;
		handleTouch ( ) ;		
		super.onPause ( ) ;
	}

	/**
	 * In mode 0 the entry's input sees the key first, and a true result from it ends handling.
	 */
	public final boolean onKey ( int k )
	{
		 super.onKey ( k ) ;
		 
		 if ( entries.size ( ) > 0 && currentEntry != null )
		 {
			 if ( currentEntry.mode == 0 )
			 {
				 boolean ret = currentEntry.input.onKey ( k ) ;
				 if ( ret )
				 {
					 return true ;
				 }
			 }
		 }		
		 return super.onKey ( k ) ;
	}

	private static void rebuildNames ( )
	{
		shortNames = new String [entries.size ( ) ] ;		
		for ( int i = 0 ; i < shortNames.length ; i ++ )
		{
			ChatPanel entry = ( ChatPanel ) entries.get ( i ) ;
			if ( entry.name.length ( ) > 4 )
			{
				// Names longer than four characters keep only the first four, so "player" becomes
				// "play".
				shortNames [i] = new String ( entry.name.substring ( 0, 4 ) ) ;
			}
			else
			{
				shortNames [i] = entry.name ;
			}
		}	
	}

	// Keeps the view at the bottom when new lines arrive while it is already near the end
	public final void followNewLines ( int lines )
	{
		// Both branches read currentEntry.contentHeight, so a current entry must exist. The view
		// is "near the end" when it is within a quarter of the panel height of the bottom. Two new
		// lines with lineHeight 14 move it by 28.
		if ( GameCanvas.touchScreen )
		{
			inputField.maxOffset = currentEntry.contentHeight ;
			if ( inputField.anchor + height/4 > inputField.maxOffset && inputField.maxOffset > 0 )
			{
				inputField.offset += GameCanvas.lineHeight * lines ;
				return ;
			}
		}
		else
		{
			scroller.maxY = currentEntry.contentHeight ;
			if ( scroller.y + height/4 > scroller.maxY )
			{
				scroller.targetY += GameCanvas.lineHeight * lines ;
			}
		}
	}

	    /**
	     * Set by event 4 and cleared after a send; draw and onPause use it to decide whether the
	     * input box is shown and updated.
	     */
	    public boolean composeOpen;	 
	    public int titleWidth;
	    /**
	     * Top-left corner of the content area, used as the base for every drawn and touched
	     * position.
	     */
	    public int originX;
	    public int originY;
	    public int width;
	    public int height;
	    
	/**
	 * Acts only on a press inside the tab row. Taps on side tabs step by their slot distance; taps
	 * beyond either strip end jump a whole window of itemWidth.
	 */
	private final void handleTouch ( )
	{
		if ( entries.size() > 0 &&
				currentEntry != null )
		{
			if ( GameCanvas.pointerPressed [0] )
			{
				int minTouchX, maxTouchX, newSelected = selectedIndex ;
				minTouchX = originX + textOffset ;
				maxTouchX = minTouchX + (itemWidth -1)*(rowHeight -1)+ labelWidth ;				
				if ( GameCanvas.isPointerIn (originX, originY, width, rowHeight, 0 ) )
				{
					// Taps left of the label select an earlier tab. Java division truncates toward
					// zero, so with rowHeight 20 a tap 10 pixels left gives 0-1 = -1, and a tap 38
					// pixels left gives -1-1 = -2.
					if (GameCanvas.pointerX [0] < listEndX && GameCanvas.pointerX [0] > minTouchX )
					{
						newSelected = selectedIndex +(GameCanvas.pointerX [0] - listEndX) /(rowHeight +5) -1 ;
					}					
					else if (GameCanvas.pointerX [0] > listEndX+ labelWidth && GameCanvas.pointerX [0] < maxTouchX )
					{
						// With rowHeight 20, a tap 30 pixels right of the label gives 30/24+1 = 2,
						// two tabs on.
						newSelected = selectedIndex +(GameCanvas.pointerX [0] - listEndX - labelWidth) /(rowHeight +4) +1 ;
					}				
					else if (GameCanvas.pointerX [0] < minTouchX )
					{
						newSelected = selectedIndex - itemWidth ;
					}				
					else if (GameCanvas.pointerX [0] > maxTouchX )
					{
						newSelected = selectedIndex + itemWidth ;				}				
				}		
				
				// No wrapping here, so a page jump stops at the first or last entry.
				newSelected = clampIndex ( newSelected, ( entries.size() - 1), false ) ;
				
				if ( newSelected != selectedIndex )
				{
					selectedIndex = newSelected ;
					loadCurrent ( ) ;
					// The press is consumed only when the selection changes, leaving other taps
					// for later handlers.
					GameCanvas.pointerPressed [0] = false ;
				}
			}
		}
	}

	/**
	 * Centres the window on the selection, then shifts it back if it runs past the end: 12
	 * entries, itemWidth 9 and selection 10 give 6..15, which becomes 3..12.
	 */
	private final void recomputeWindow ( )
	{
		ChatPanel2.rebuildNames ( ) ;			
		firstVisible = selectedIndex - itemWidth/2 ;
		if ( firstVisible < 0 )
		{
			firstVisible = 0 ;
		}
		
		lastVisible = firstVisible + itemWidth ;
		
		if ( lastVisible > entries.size() )
		{
			lastVisible = entries.size() ;
			firstVisible = lastVisible - itemWidth ;
			if ( firstVisible < 0 )
			{
				firstVisible = 0 ;
			}
		}		
	}

	/**
	 * With wrap, below 0 gives max and above max gives 0; without it, the value saturates. For max
	 * 4, the value 5 becomes 0 or 4. When max is -1 for an empty list, a non-wrapping call returns
	 * -1.
	 */
	private static int clampIndex ( int value, int max, boolean wrap )
	{
		if ( value < 0 )
		{
			if ( !wrap )
			{
				value = 0 ;
			}
			else
			{
				value = max ;
			}
		}		
		else if ( value > max )
		{
			if ( wrap )
			{
				value = 0 ;
			}
			else
			{
				value = max ;
			}
		}	
		
		return value;
	}

	/**
	 * An existing entry is matched by exact name. It gets the message and is optionally selected,
	 * with no window recompute. A new entry opens, in align 0, with a name line and is appended.
	 * Selection of a new entry is set after recomputeWindow, so the window is centred on the old
	 * index. leftKey must be non-null once there are two entries.
	 */
	public final void addEntry ( String name, String time, String message, byte align, boolean select )
	{		
		for ( int i = 0 ; i < entries.size() ; i++ )
		{			
			ChatPanel entry = ( ChatPanel ) entries.get (i);
			
			if ( entry.name.compareTo ( name ) != 0 )
			{
				continue ;
			}
			
			if ( select )
			{
				selectedIndex = i;
			}			
			
			if ( message.length() > 0 )
			{
				entry.appendMessage ( new String ( time + message ), name ) ;
			}			
			
			return ;
		}		
		
		ChatPanel entry = new ChatPanel ( name, align ) ;		
		if ( align == 0 )
		{
			entry.appendMessage ( new String ( Strings.namePrefix + name ), name ) ;
		}		
		
		if ( message.length() > 0 )
		{
			entry.appendMessage ( new String ( time + message ), name ) ;
		}		
		
		entries.add ( entry ) ;		
		
		recomputeWindow ( ) ;	
		if ( entries.size ( ) > 1 )
		{
			leftKey.text = Strings.labelList ;
		}
		
		if ( select )
		{
			selectedIndex = entries.size() - 1 ;
		}	
	}

	/**
	 * The unread overlay is drawn only when tickCount is a multiple of ten, so it flashes one
	 * frame in ten.
	 */
	private static void drawStatusIcon ( ScaledGraphics g, int x, int y, boolean unread )
	{
		g.drawImage ( BaseScreen.tabImages [ 17 ], x, y-15, 0 ) ;
		if (unread) 
		{
			if ( (GameCanvas.tickCount % 10 ) == 0)
			{
				g.drawImage ( BaseScreen.tabImages [ 10 ], x, y-15, 0 ) ;
			}
		}		
	}

	private static void drawSelectedIcon ( ScaledGraphics g, int x, int y, boolean unread )
	{
		g.drawRegion ( BaseScreen.tabImages [ 17 ], 0, 0, 32, 32, 2, x, y-15, 0 ) ;
		if (unread) 
		{
			if ( (GameCanvas.tickCount % 10 ) == 0)
			{
				g.drawRegion ( BaseScreen.tabImages [ 10 ], 0, 0, 32, 32, 2, x, y-15, 0 ) ;
			}
		}		
	}

	/**
	 * Draws len/32+1 pieces: a cap at x, middles every 32 pixels and a second cap ending at x+len.
	 * For len 70 these sit at x, x+32 and x+38. Below 32 only the first cap is drawn.
	 */
	private static void drawBar ( ScaledGraphics g, int x, int y, int len )
	{
		for ( int i = 0 ; i <= len/32 ; i++ )
		{
			if ( i == 0 )
			{
				g.drawImage ( BaseScreen.tabImages [9], x, y, 0 ) ;
			}			
			else if ( i == len/32 )
			{
				g.drawRegion (BaseScreen.tabImages [9], 0, 0, 32, 32, 2, x+len - 32, y, 0 ) ;
			}			
			else
			{
				g.drawImage (BaseScreen.tabImages [16], x+i*32, y, 0 ) ;
			}			
		}		
	}

	/**
	 * Leaves selectedIndex unchanged when no name matches, and does not reload currentEntry.
	 */
	public static void selectByName ( String name )
	{		
		for ( int i = 0 ; i < entries.size ( ) ; i ++ )
		{
			if ( ( ( ChatPanel ) entries.get ( i ) ).name.compareTo ( name ) == 0 )
			{
				selectedIndex = i ;
				return ;
			}
		}	
	}

	// Limits every conversation to 80 lines
	public static void trimHistory ( )
	{
		for ( int i = 0 ; i < entries.size ( ) ; i ++ )
		{
			ChatPanel entry = ( ChatPanel ) entries.get ( i ) ;
			int count = entry.messages.size ( ) ;
			if ( count > 80 )
			{
				// Drops the oldest lines from the front: 95 lines lose 15, and relayout runs only
				// when something was removed.
				for ( int j = 0 ; j < count - 80 ; j ++ )
				{
					entry.messages.removeAt ( 0 ) ;
				}
				entry.relayout ( ) ;
			}
		}
	}

	private final void loadCurrent ()
	{
		// selectedIndex must be a valid index into a non-empty list.
		currentEntry = ( ChatPanel ) entries.get ( selectedIndex ) ;
		
		if ( leftKey == null )
		{
			leftKey = leftButton ;
		}
		
		// The mode picks the soft keys: in mode 0 the input is cleared and, on keypad devices,
		// focused, with chat and input buttons bound; in mode 2 the alt buttons are bound; any
		// other mode gets none.
		if ( currentEntry.mode == 0 )
		{
			currentEntry.input.setText ( "" ) ;
			if ( !GameCanvas.touchScreen )
			{
				currentEntry.input.focused = true ;
				centerKey = chatButton;
				rightKey = currentEntry.input.inputButton ;
			}
		}		
		else if (currentEntry.mode == 2)
		{
			centerKey = altLeftButton;
			rightKey = altRightButton;
		}
		else
		{
			centerKey= null;
			rightKey=null;
		}
		
		// Opening an entry with a positive state marks it read by resetting state to -1 and
		// clearing dirty.
		if (currentEntry.state > 0 )
		{	
			currentEntry.state  = -1 ;
			currentEntry.dirty = false ;
		}	
		if ( currentEntry.contentHeight > 0 )
		{
			// The scroll target stays a quarter panel above the end, floored at 0: contentHeight
			// 300 with height 200 gives 250.
			int targetPosition =  currentEntry.contentHeight-height/4 < 0 ? 0 : 
									currentEntry.contentHeight-height/4 ;		
			if ( GameCanvas.touchScreen )
			{
				inputField.maxOffset = currentEntry.contentHeight ;
				inputField.offset = currentEntry.contentHeight ;
			}
			else
			{
				scroller.setBounds (0, currentEntry.contentHeight, 0, targetPosition ) ;
				scroller.targetY = currentEntry.contentHeight ;
			}
		}
		else
		{
			if ( !GameCanvas.touchScreen )
			{
				scroller.setBounds (0, 0, 0, 0 ) ;
			}
			else
			{
				inputField.maxOffset= 0;
				inputField.offset= 0;
			}
		}		
		
		firstVisible = selectedIndex - itemWidth/2 ;
		if ( firstVisible < 0 )
		{
			firstVisible = 0 ;
		}
		
		lastVisible = firstVisible + itemWidth ;
		
		if ( lastVisible > entries.size() )
		{
			lastVisible = entries.size() ;
			firstVisible = lastVisible - itemWidth ;
			if ( firstVisible < 0 )
			{
				firstVisible = 0 ;
			}	
		}	
		rebuildNames ( ) ;	
	}

	/**
	 * After this, entries is null and any method calling entries.size() throws until cinitclone
	 * runs again.
	 */
	public static void clears ( )
	{
		selectedIndex = 0 ;
		entries = null ;
		shortNames = null ;
		currentEntry = null ;
		
		chatButton = closeButton = leftButton = altLeftButton = altRightButton = sendButton = null ;	
	}

	public final void paint ( ScaledGraphics g, int x, int y, int contentHeight, Object context )
	{
	}

	public final void onEvent ( int id, Object data )
	{
		switch ( id )
		{
			case 0:
				
				// Event 0 comes from chatButton.
				currentEntry.sendMessage ( ) ;
				composeOpen = false ;			
				break ;
			case 1:
				
				// Event 1 comes from the close buttons: with several entries it queues a
				// delete/cancel popup, otherwise it returns to the previous screen and drops the
				// reference.
				if ( entries.size ( ) > 1 )
				{
					ObjectList menuItems = new ObjectList ( ) ;
					Button2 replayButton= new Button2 ( Strings.labelDelete, this, 2 ) ;
					Button2 cancelButton= new Button2 ( Strings.labelCancel, this, 3 ) ;
					
					menuItems.add ( replayButton ) ;
					menuItems.add ( cancelButton ) ;					
					GameCanvas.popupQueue.add (menuItems) ;
				}				
				else
				{					
					closing = false ;
					previous.activate ( ) ;
					previous= null;					
				}	
			
				break ;	
		
			case 2:
				
				if (selectedIndex >= 0 && selectedIndex <entries.size())
				{
					ChatPanel entry =(ChatPanel) entries.get ( selectedIndex );
					if (entry!= null )
					{
						// After removal the selection steps back one, staying at 0 for the first
						// entry, so it still points inside the shorter list.
						entries.removeAt(selectedIndex);
						if ( selectedIndex > 0)
						{
							selectedIndex--;
						}	
						if(entries.size()==0)
						{
							currentEntry= null;							
							// With nothing left, only the right key remains, bound to the close
							// button.
							leftKey= null;
							centerKey= null;
							rightKey= closeButton;
						
						}
						else
						{
							loadCurrent ( ) ;
						}
						
					}					
					if ( entries.size ( ) == 1 )
					{
						// Back to one entry, the left key label returns to close, reversing what
						// addEntry sets for two or more.
						leftKey.text = Strings.labelClose ;
					}
				}
				break;
				
				
				
				case 3:
					
					closing = false ;
					previous.activate ( ) ;
					previous= null;
					break ;
				case 4:	
	            	// When soundOff is set, the send button sends at once instead of opening the
	            	// editor.
	            	if ( !GameUtils.soundOff )
	            	{
	            		currentEntry.input.activate ( ) ;
	            		composeOpen = true ;
	            	}
	            	else
	            	{
	            		currentEntry.sendMessage ( ) ;	            		
	            		composeOpen = false ;
	            	}		
	            	break ;
		}
	}
	static {
		// Registers the class with id 56 and creates an empty list with selection 0; clears
		// followed by cinitclone restores a usable state.
		Static.regClass(56);cinitclone();}public static void cinitclone(){selectedIndex = 0;entries = new ObjectList();}
}
