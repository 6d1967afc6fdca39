/*
 * Drives a short burst of Arrow effects from one stored position toward a target object. Each
 * constructor launches one arrow, and update adds one more on every third call. Every arrow is
 * kept in children and also pushed onto the front of EffectList, so both hold the same arrows. The
 * value constructor gives each arrow the full value, while setValue later hands each arrow spawned
 * so far a third of a new value.
 */
package game7;

public final class Spawner extends FloatingText
{
    /**
     * Counts update calls; as a byte it wraps from 127 to -128.
     */
    public byte frameCount;
    public ObjectList children;

    public Spawner(short posX, short posY, GameObject sourceObj, GameObject targetObj) {
        this.children = new ObjectList();
        this.sourceUnit = sourceObj;
        this.posX5 = (short)posX;
        this.posY4 = (short)posY;
        this.targetUnit = targetObj;
        // update builds later arrows with these same byte arguments and the stored start point.
        final Arrow arrow = new Arrow(posX, posY, sourceObj, (byte)71, (byte)(-2), (byte)0, (byte)30);
        arrow.targetUnit = targetObj;
        this.children.add(arrow);
        EffectList.addFront(arrow);
    }
    
    public Spawner(short posX, short posY, GameObject sourceObj, GameObject targetObj, int value) {
        this.children = new ObjectList();
        this.sourceUnit = sourceObj;
        this.value=value;
        this.posX5 = (short)posX;
        this.posY4 = (short)posY;
        this.targetUnit = targetObj;
        final FloatingText arrow = new Arrow(posX, posY, sourceObj, (byte)71, (byte)(-2), (byte)0, (byte)30);
        
        // A value of zero or below marks the spawner ended, but the arrow is still created, given
        // the value and queued.
        if(value<=0){
        	this.ended=true;
        }
        arrow.targetUnit = targetObj;
        arrow.setValue(value);
        this.children.add(arrow);
        EffectList.addFront(arrow);
    }
    
    

    // Spawns another arrow every third frame and finishes after six frames.
    public final void update() {
        ++this.frameCount;
        if (this.frameCount % 3 == 0) {
            final FloatingText arrow = new Arrow((short)this.posX5, (short)this.posY4, this.sourceUnit, (byte)71, (byte)(-2), (byte)0, (byte)30);
            if(value<=0){
            	this.ended=true;
            }
            
            arrow.targetUnit = this.targetUnit;
            // Reads this.value, which setValue never changes, so an arrow spawned after a setValue
            // call gets the stored value, not the third.
            arrow.setValue(value);

            this.children.add(arrow);
            EffectList.addFront(arrow);
        }
        // From frameCount 0, the first six calls add arrows at calls 3 and 6, three arrows in all
        // counting the constructor's.
        if (this.frameCount >= 6) {
            this.finished = true;
        }
    }
    
    /**
     * Only arrows already in children are updated; this.value itself is left unchanged.
     */
    public final void setValue(int value){
    	for (int i = 0; i < this.children.size(); ++i) {
   		 Arrow arrow;
            // All children must be Arrow for the cast.
            if ((arrow = (Arrow)this.children.get(i)) == null) {
                continue;
            }
            
           // Integer division truncates toward zero, so a value of 10 gives 3 and -10 gives -3.
           arrow.setValue(value/3);
    	}
    }
}
