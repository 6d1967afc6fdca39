/*
 * Holds a positioned, titled text with public kind and priority fields.
 */
package game5;

public final class MessageRecord
{
	public int posX ;
	public int posY ;
	public String title ;
	public String text ;
	public byte kind = 0 ;
	public short priority = 0 ;
	
}
