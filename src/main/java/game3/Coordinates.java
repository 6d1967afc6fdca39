/*
 * Holds a position and depth narrowed to shorts, with mode and state bytes; state starts at zero.
 */
package game3;

public final class Coordinates {
	public short xPos;
    public short yPos;
    public short depth;
	public byte mode;
	public byte state;
	public Coordinates(int xPosition, int yPosition, int depthLevel)
	{
		xPos = (short)xPosition;
        yPos = (short)yPosition;
        depth = (short)depthLevel;
		state = 0;
	}
}
