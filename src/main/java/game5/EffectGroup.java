/*
 * Keeps scene effects in two lists by layer: addEffect sends layer 0 to frontEffects and every
 * other layer to backEffects. drawFront and drawBack then draw their list in insertion order.
 */
package game5;

public final class EffectGroup
{
    public EffectGroup()
    {
        frontEffects = new ObjectList();
        backEffects = new ObjectList();
    }

    public final void addEffect(SceneObject effect, int layer)
    {
        if(layer == 0)
        {
            frontEffects.add(effect);
            return;
        }
        backEffects.add(effect);
    }

    public final void drawFront(ScaledGraphics g)
    {
        // Drawn in list order, so an effect added later paints over earlier ones.
        for (int i = 0; i < frontEffects.size(); i++)
        {
            SceneObject effect;
            (effect = (SceneObject) frontEffects.get(i)).draw(g);
        }
    }

    public final void drawBack(ScaledGraphics g)
    {
    	for (int i = 0; i < backEffects.size(); i++)
        {
            SceneObject effect;
            (effect = (SceneObject) backEffects.get(i)).draw(g);
        }
    }

    public ObjectList frontEffects;
    public short row;
    public ObjectList backEffects;
    public short col;
}
