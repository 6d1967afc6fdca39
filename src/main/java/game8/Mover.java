/*
 * Eases a point toward a target inside a box from 0 to maxX and 0 to maxY: setBounds clamps the
 * start and sets the target equal to it, setTarget changes the goal, and each step call moves each
 * axis about an eighth of the remaining gap.
 */
package game8;

public final class Mover {

    public int curX;
    public int curY;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;
    public int velX;
    public int accX;
    public int velY;
    public int accY;

    public final void setBounds(int width, int height, int currentX, int currentY){
        maxX=width;
        maxY=height;
        if(maxY<0)
            maxY=0;
        if(maxX<0)
            maxX=0;
        if(currentX>width)
            currentX=width;
        if(currentX<0)
            currentX=0;
        if(currentY>height)
            currentY=height;
        if(currentY<0)
            currentY=0;
        curX=currentX;
        curY=currentY;
        targetX=currentX;
        targetY=currentY;
    }

    public final void setTarget(int x, int y){
        targetX=x;
        targetY=y;
    }

    /**
     * acc keeps 4 fraction bits: from 0 toward 10, acc 20 moves 1 and keeps 4, then 4+18=22 moves
     * 1 and keeps 6.
     */
    public final void step(){
        if(curX!=targetX){
            velX=(targetX-curX)<<1;
            accX+=velX;
            curX+=(accX>>4);
            accX&=0xf;
            if(curX<0)
                curX=0;
            if(curX>maxX)
                curX=maxX;
        }
        if(curY!=targetY){
            velY=(targetY-curY)<<1;
            accY+=velY;
            curY+=(accY>>4);
            accY&=0xf;
            if(curY<0)
                curY=0;
            if(curY>maxY)
                curY=maxY;
        }
    }
}
