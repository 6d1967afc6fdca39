/*
 * Bare holder for one public SpriteInfo array, which starts null.
 */
package game8;

public final class FrameList {

    public SpriteInfo[] parts;
    
    public FrameList(){   
    }     
    
}
