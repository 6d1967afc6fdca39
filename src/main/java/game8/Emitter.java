package game8;

/**
 * Spawns a short burst of identical bullets from one point. Each bullet is kept in items so that
 * later amount updates can reach it.
 */
public final class Emitter extends DamageEffect {

    public byte ticks;
    public ObjectList items;

    public Emitter(short x, short y, GameObject source, GameObject target){
        items=new ObjectList();
        owner=source;
        effectX=x;
        effectY=y;
        this.target=target;
        Bullet bullet=new Bullet(x, y, source, (byte) 71, (byte) -2, (byte) 0, (byte) 30);

        bullet.target=target;
        items.add(bullet);
        EntityPool.addAbove(bullet);
    }

    public Emitter(short x, short y, GameObject source, GameObject target, int amountLeft){
        items=new ObjectList();
        owner=source;
        amount=amountLeft;
        effectX=x;
        effectY=y;
        this.target=target;
        Bullet bullet=new Bullet(x, y, source, (byte) 71, (byte) -2, (byte) 0, (byte) 30);

        // A zero or negative amount sets hitWithoutAmount at once, but the first bullet is still
        // created and registered.
        if(amount<=0)
            hitWithoutAmount=true;

        bullet.target=target;
        bullet.setAmount(amount);
        items.add(bullet);
        EntityPool.addAbove(bullet);
    }

    public final void update(){
        ticks=(byte) (ticks+1);
        // Ticks 3 and 6 each add a bullet at effectX, effectY, so together with the constructor's
        // bullet one burst yields up to three.
        if(ticks%3==0){
            DamageEffect bullet=new Bullet((short) effectX, (short) effectY, owner, (byte) 71, (byte) -2, (byte) 0, (byte) 30);
            if(amount<=0)
                hitWithoutAmount=true;

            bullet.target=target;
            bullet.setAmount(amount);
            items.add(bullet);
            EntityPool.addAbove(bullet);
        }
        // Six updates end the effect, well before the byte counter could wrap past 127.
        if(ticks>=6)
            finished=true;

    }

    public final void setAmount(int newAmount){
        for(int i=0;i<items.size();i++){
            DamageEffect bullet;
            // Each bullet takes a third of newAmount, so 30 gives 10.
            if((bullet=(Bullet) items.get(i))!=null)
                bullet.setAmount(newAmount/3);
        }
    }
}
