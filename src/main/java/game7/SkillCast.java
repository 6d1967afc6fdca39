/*
 * Queues an Arrow from the start point, passing unit and value, at the front of EffectList, then
 * marks itself finished at once.
 */
package game7;

public final class SkillCast extends FloatingText
{
    public SkillCast(final short startX, final short startY, final GameObject sourceUnit, final GameObject unit, final int value) {
        this.startX = startX;
        this.startY = startY;
        this.sourceUnit = sourceUnit;
		EffectList.addFront(new Arrow(startX, startY, sourceUnit, (byte)71, (byte)(-1), (byte)0, (byte)24, value, unit));
        this.finished = true;
    }
}
