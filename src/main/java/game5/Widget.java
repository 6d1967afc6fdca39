/*
 * Abstract base with a visible flag and abstract touch, key, drag, tick and paint hooks for
 * subclasses.
 */
package game5;

public abstract class Widget 
{
	public boolean visible;
	
	public abstract void onTouch(int p,int q,int r,int s,byte u, Actor2 v,Actor2 w);
	public abstract void onKey(int k);
	public abstract void onDrag(int i,int g,int k,int y,Actor2 a,Actor2 b,int what);
        public abstract void tick();
        public abstract void paint(ScaledGraphics g);
}
