package game8;

import javax.microedition.lcdui.Image;

public final class Splash extends DamageEffect {
    
    public int imageId;
    public int sequenceIndex = 0;
    
    private Splash(int x, int y, int image) {
        this.effectX = x;
        this.effectY = y;
        this.imageId = image;
    }

    public final void render(ScaledGraphics g) {
        Image image;
        if((image = ImageBank.getImage(this.imageId)) != null) {
            g.drawRegion(image, 0, ImageBank.sequences[this.imageId][this.sequenceIndex] * ImageBank.getHeight(this.imageId), ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), 0, this.effectX, this.effectY, 3);
        }
    }

    /**
     * The only way to create a splash, since the constructor is private. It goes into the bullet
     * pool.
     */
    public static void spawn(int x, int y, int image)
    {
        EntityPool.addAbove(new Splash(x, y, image));
    }
    
    public final void update() 
    {
        ++this.sequenceIndex;
        this.effectY -= 5;
        // Rises 5 per tick and finishes one entry before the end of its frame table. With 6
        // entries it finishes when sequenceIndex reaches 5, so render never indexes past the table.
        if(this.sequenceIndex >= ImageBank.sequences[this.imageId].length - 1) {
            this.finished = true;
        }

    }
}
