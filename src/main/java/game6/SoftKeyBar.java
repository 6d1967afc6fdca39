/*
 * Draws and dispatches a bar of up to three soft keys (left, center, right) shared by subclasses.
 * Without pointer events render writes each label as text; with them, renderKeys paints each
 * button or a frame of a shared command image. Key positions come from static coordinates that
 * applyKeyLayout copies into a button before testing it for touch. handleKeyPress checks center,
 * then left, then right, and activates at most one key per call.
 */
package game6;

public abstract class SoftKeyBar {
	public Button2 leftKey,centerKey,rightKey;
	static {
		Static.regClass(38);
		cinitclone();
	}
	public static void cinitclone() {
	// Runs from the static initializer and sets only these four values, leaving the per-key
	// coordinates and keyGap unset.
	keyMinWidth=35;barHeight=80;labelOffset=30;pressOffset=-1;
	}
	public void render(Graphics2 g){
		Game.applyViewport(g);
		if(!Game.hasPointerEvents)
		{
			// Each label is drawn twice: a plainFont copy shifted one pixel right and down, then
			// the main text over it.
			if(leftKey!=null){Fonts.plainFont.drawString(g,leftKey.text,leftKey.posX+5+1,Game.screenHeight-15+1,0,false);TextRenderer.renderer.drawText(g,leftKey.text,leftKey.posX+5,Game.screenHeight-15,0,false);}
			if(centerKey!=null){Fonts.plainFont.drawString(g,centerKey.text,Game.centerX+1,Game.screenHeight-15+1,2,false);TextRenderer.renderer.drawText(g,centerKey.text,Game.centerX,Game.screenHeight-15,2,false);}
			if(rightKey!=null){Fonts.plainFont.drawString(g,rightKey.text,Game.screenWidth-5+1,Game.screenHeight-15+1,1,false);TextRenderer.renderer.drawText(g,rightKey.text,Game.screenWidth-5,Game.screenHeight-15,1,false);}
		}else  renderKeys(g,leftKey,centerKey,rightKey);
	}
	public static void renderKeys(Graphics2 g,Button2 leftKey,Button2 centerKey,Button2 rightKey) {
		TextRenderer textRenderer=TextRenderer.renderer;
		// A key with empty text draws nothing; a key with positive posX and posY paints itself,
		// otherwise the fallback image is used.
		if(leftKey!=null&&!leftKey.text.equals(""))
		{
			if(leftKey.posX>0&&leftKey.posY>0)leftKey.paint(g);
			else
			{
				// The image is split in half by height: for a 40-pixel image, height is 20, and
				// pressOffset 0 reads from y 20, any other value from y 0.
				int imageWidth=Graphics2.imageWidth(Resources.commandImages[0]);
				int height=Graphics2.imageHeight(Resources.commandImages[0])/2;
				// the image holds two frames stacked vertically; the lower one is used while pressOffset is 0
				g.drawRegion(Resources.commandImages[0],0,height*((pressOffset==0)?1:0),imageWidth,height,0,leftKeyWidth,leftKeyHeight,0);
				// The label y sits labelOffset above the bottom plus 5; with labelOffset 30 on a
				// 320-pixel screen that is 295.
				textRenderer.drawText(g,leftKey.text,39,Game.screenHeight-labelOffset+5,2,false);
			}
		}
		if(centerKey!=null&&!centerKey.text.equals(""))
		{
			if(centerKey.posX>0&&centerKey.posY>0)centerKey.paint(g);
			else
			{
				int imageWidth=Graphics2.imageWidth(Resources.commandImages[0]);
				int height=Graphics2.imageHeight(Resources.commandImages[0])/2;
				g.drawRegion(Resources.commandImages[0],0,height*((pressOffset==0)?1:0),imageWidth,height,0,centerKeyWidth,centerKeyHeight,0);
				textRenderer.drawText(g,centerKey.text,Game.centerX,Game.screenHeight-labelOffset+5,2,false);
			}
		}
		if(rightKey!=null&&!rightKey.text.equals(""))
		{
			if(rightKey.posX>0&&rightKey.posY>0)rightKey.paint(g);
			else
			{
				int imageWidth=Graphics2.imageWidth(Resources.commandImages[0]);
				int height=Graphics2.imageHeight(Resources.commandImages[0])/2;
				g.drawRegion(Resources.commandImages[0],0,height*((pressOffset==0)?1:0),imageWidth,height,0,rightKeyWidth,rightKeyHeight,0);
				textRenderer.drawText(g,rightKey.text,Game.screenWidth-39,Game.screenHeight-labelOffset+5,2,false);
			}
		}
	}
	/**
	 * Keys are matched by identity, and the center key shifts 38 pixels right when a left key
	 * exists.
	 */
	public final boolean applyKeyLayout(Button2 b) {
		if(b==null)return false;
		if(Game.hasPointerEvents){
			if(b==leftKey){b.posX=leftKeyWidth;b.posY=leftKeyHeight;}
			if(b==rightKey){b.posX=rightKeyWidth;b.posY=rightKeyHeight;}
			if(b==centerKey){b.posX=centerKeyWidth+(((leftKey!=null&&Game.hasPointerEvents))?38:0);b.posY=centerKeyHeight;}
		}
		return b.checkTouch();
	}
	public final void applyKeyLayouts() {
		if(Game.hasPointerEvents)
		{
			if(leftKey!=null){leftKey.posX=leftKeyWidth;leftKey.posY=leftKeyHeight;}
			if(rightKey!=null){rightKey.posX=rightKeyWidth;rightKey.posY=rightKeyHeight;}
			if(centerKey!=null){centerKey.posX=centerKeyWidth+(((leftKey!=null&&Game.hasPointerEvents))?38:0);centerKey.posY=centerKeyHeight;}
		}
	}
	/**
	 * Because || short-circuits, applyKeyLayout runs only when the key flag is false. If a flag is
	 * set but its key is null, the method returns with the flag still set and checks no later key.
	 */
	public void handleKeyPress() {
		if((Game.keyState[5])||applyKeyLayout(centerKey))
		{
			if(centerKey==null)return;
			Game.keyState[5]=false;
			pressOffset=-1;
			Game.pointerUp[0]=false;
			if(centerKey!=null)centerKey.activate();
		}
		else if((Game.keyState[12])||applyKeyLayout(leftKey))
		{
			if(leftKey==null)return;
			Game.keyState[12]=false;
			pressOffset=-1;
			Game.pointerUp[0]=false;
			if(leftKey!=null)leftKey.activate();
		}
		else if(Game.fullKeyboard)
		{
			if((Game.keyReleasedState[13])||applyKeyLayout(rightKey))
			{
				if(rightKey!=null)
				{
					Game.keyReleasedState[13]=false;
					pressOffset=-1;
					Game.pointerUp[0]=false;
					if(rightKey!=null)rightKey.activate();
				}
			}
		}
		else if((Game.keyState[13])||applyKeyLayout(rightKey))
		{
			if(rightKey==null)return;
			Game.keyState[13]=false;
			pressOffset=-1;
			Game.pointerUp[0]=false;
			if(rightKey!=null)rightKey.activate();
		}
	}
	public static int keyMinWidth;
	public static int barHeight;
	public static int labelOffset;
	/**
	 * Used as x coordinates, both as the drawRegion target and as the button posX.
	 */
	public static int leftKeyWidth;
	public static int centerKeyWidth;
	public static int rightKeyWidth;
	/**
	 * Used as the matching y coordinates.
	 */
	public static int leftKeyHeight;
	public static int centerKeyHeight;
	public static int rightKeyHeight;
	public static int keyGap;
	/**
	 * Each activation resets this to -1, which selects the upper image frame.
	 */
	public static int pressOffset;
	/**
	 * Zeroes every static value, so pressOffset then selects the lower frame.
	 */
	public static void clears() {
		keyMinWidth=0;barHeight=0;labelOffset=0;leftKeyWidth=0;centerKeyWidth=0;rightKeyWidth=0;leftKeyHeight=0;centerKeyHeight=0;rightKeyHeight=0;keyGap=0;pressOffset=0;
	}
}
