/*
 * Draws and times a thick straight line between two points as a short-lived effect object. Each of
 * the three constructors picks a mode through the inherited lifetime field: CHARGE makes update()
 * narrow the beam by one each call until it dies, while 1 makes it pulse through shrink() for a
 * set number of updates. paint() draws the beam in a coloured band and then a white core over it,
 * thickening across whichever axis the beam is shorter in.
 */
package unnamed;

public final class BeamEffect extends HitPopup {
	/**
	 * Colour values selected by colorIndex, so colorIndex must stay in 0..3; paint() uses -1 for
	 * the white core.
	 */
	public int[] colors = new int[]{-35398, -8388747, -9066753, -65536};
	public int colorIndex=0;
	public int startX, startY;
	/**
	 * baseWidth is the width that shrink() restores, and lifetime7 is the number of updates left
	 * in pulse mode.
	 */
	public int endX, endY, dx, dy, distance, baseWidth, width, lifetime7;
	private GameObject target22;
	
	/**
	 * Creates a CHARGE-mode beam of width 4 from the user to a point, so it lasts 4 updates (4, 3,
	 * 2, 1, 0) before update() marks it dead.
	 */
	public BeamEffect(int x, int y, int x2, int y2, GameObject target,GameObject user){
		this.startX = x;
		this.startY = y;
		this.endX = x2;
		this.endY = y2;
		this.dx = this.endX-x;
		this.dy = this.endY-y;
		this.distance = MathUtil.hypot(dx, dy);
		this.width  = 4;
		this.target22 = target;
		source=user;

		SpriteSheet.spawnDust(this.endX, this.endY, 50);
		
		source.setTarget(target);
		lifetime=BeamEffect.CHARGE;
	}
	public static final byte CHARGE= 0;
	/**
	 * Creates a width-10 CHARGE beam that drops onto the target's position from a fixed start y;
	 * it lives 10 updates and uses the given colour.
	 */
	public BeamEffect(GameObject target,int colorIndex){
		startX = target.x;
		startY = UiScreen.activeIndex-5;
		endX = target.x;
		endY = target.y;
		dx = endX-startX;
		dy = endY-startY;
		this.distance= MathUtil.hypot(dx, dy);
		this.width=10;
		SpriteSheet.spawnDust( this.endX, this.endY, 50);
		target.setTarget(target22);
		lifetime=BeamEffect.CHARGE;
		this.colorIndex=colorIndex;
		SpriteSheet.spawnEffect(target.x, target.y, 55);
	}
	public void paint(ScaledGraphics g){
		// thicken sideways for near-vertical beams, vertically otherwise
		boolean vertical = Math.abs(dy) > Math.abs(dx);
		if(vertical){
			g.setColor(colors[colorIndex]);
			for(int i=0;i<width;++i){
				g.drawLine(startX+i, startY, startX+i+dx, startY+dy);
				g.drawLine(startX-i, startY, startX-i+dx, startY+dy);
			}
			g.setColor(-1);
			// The white core covers width/2 offsets on each side; for example, width 5 gives a
			// core 2 lines wide each way inside the 5-line coloured band.
			for(int i=0;i<width/2;++i){
				g.drawLine(startX+i, startY, startX+i+dx, startY+dy);
				g.drawLine(startX-i, startY, startX-i+dx, startY+dy);
			}
			
		}else{
			g.setColor(colors[colorIndex]);
			for(int i=0;i<width;++i){
				g.drawLine(startX, startY+i, startX+dx, startY+dy+i);
				g.drawLine(startX, startY-i, startX+dx, startY+dy-i);
			}
			g.setColor(-1);
			for(int i=0;i<width/2;++i){
				g.drawLine(startX, startY+i, startX+dx, startY+dy+i);
				g.drawLine(startX, startY-i, startX+dx, startY+dy-i);
			}
		}
	}
	/**
	 * The colorIndex argument is stored in lifetime and so chooses the update mode: 1 pulses for
	 * freezeLength updates, CHARGE narrows to death, and any other value leaves the beam static.
	 * The drawn colour is fixed at index 1.
	 */
	public BeamEffect(int x, int y, int x2, int y2, int freezeLength,int colorIndex,int width){
		this.startX = x;
		this.startY = y;
		this.endX = x2;
		this.endY = y2;
		this.dx = this.endX-x;
		this.dy = this.endY-y;
		this.distance= MathUtil.hypot(dx, dy);
		this.width = width;
		baseWidth = this.width;
		
		this.lifetime7 = freezeLength;
		this.lifetime=(short)colorIndex;
		this.colorIndex=1;
	}
	
	/**
	 * Counts down the remaining lifetime and makes the width cycle. For example, width 3 steps 2,
	 * 1, then 0, which is reset to 3.
	 */
	private void shrink(){
		if(lifetime7 >= 0){
			lifetime7--;
		}
		if(lifetime7 <=0){
			dead = true;
		}
		this.width--;
		if(this.width<=0){
			width = baseWidth;
		}
	}
	
	public void update(){
		if(lifetime==CHARGE){
			this.width--;
			if(width<=0){
				dead = true;
			}
		}
		if(lifetime==1){
			shrink();
		}
	}
}
