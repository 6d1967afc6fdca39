/*
 * Spawns a short burst of sprite particles at a point. The constructor picks a frame sequence from
 * the type and creates a handful of particles, each with a random offset, a random start frame, an
 * upward speed and a sideways speed. update moves every particle, adds one to its vertical speed
 * each tick as gravity, and marks the effect removed once frame reaches duration. draw renders
 * each particle from the shared sprite. Only types 0 to 3 are handled; any other type leaves
 * sprite null and particles empty.
 */
package game5;

public final class EnemyWave extends BaseActor {

	public EffectFrames sprite;
	public ObjectList particles = new ObjectList();

	public int type;
	public int frame;
	public int duration;

	public EnemyWave(int type, int x, int y)
	{
		this.type = type;
		this.x3 = x;
		this.y3 = y;

		int seq = 0;
		Actor5 spark;

		switch (type) {
			case 0:
			case 2:
			case 3: {
				if (type == 0)
					seq = 39;
				else if (type == 2)
					seq = 114;
				else if (type == 3)
					seq = 112;

				sprite = new EffectFrames(seq);

				int numFragments = RandomUtil.nextInRange(7, 12);
				// The effect lives for twelve update calls: frame reaches 12 on the twelfth call
				// and update then sets removed.
				duration = 12;

				for (int i = 0; i < numFragments; i++) {
					spark = new Actor5();
					spark.x = x + RandomUtil.nextBounded(4);
					spark.y = y + RandomUtil.nextBounded(5);
					spark.stage = RandomUtil.randomBelow(sprite.frameCount);

					spark.dy = - RandomUtil.nextInRange(5, 9);
					spark.dx = RandomUtil.nextInRange(0, 3);
					// Even-indexed particles get their sideways speed negated, so the burst
					// spreads to both sides instead of drifting one way.
					if (i % 2 == 0){
						spark.dx =  - spark.dx;
					}
					particles.add(spark);
				}
				break;
			}
			case 1: {
				sprite = new EffectFrames(113);

				int numSparks = RandomUtil.nextInRange(4, 6);
				duration = 12;

				for (int i = 0; i < numSparks; i++) {
					spark = new Actor5();
					spark.x = x + RandomUtil.nextBounded(4);
					spark.y = y + RandomUtil.nextBounded(5);
					spark.stage = RandomUtil.randomBelow(sprite.frameCount);

					spark.dy = - RandomUtil.nextInRange(6, 9);
					spark.dx = RandomUtil.nextInRange(1, 4);
					if (i % 2 == 0){
						spark.dx = - spark.dx;
					}

					particles.add(spark);
				}
				return;
			}
		}
	}

	public final void draw(ScaledGraphics g)
	{
		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3:

				Actor5 p;
				EffectFrames spr;
				int i;
				int state;

				for (i = 0; i < particles.size(); i++) {
					p = (Actor5)particles.get(i);
					// With duration 12 the threshold is 12 / 3 * 2 = 8, so frames 0 to 7 show each
					// particle's own stage and later frames do the same except that stage 0 is
					// drawn as frame 3.
					if (frame < duration / 3 * 2) {
						if (sprite == null) continue;
						spr = sprite;
						state = p.stage;
					}
					else {
						if (sprite == null) continue;
						spr = sprite;
						state = p.stage;
						if (p.stage == 0) state = 3;
					}

					spr.drawFrame(state, p.x, p.y, 0, 3, g);
				}
				break;
		}
	}

	public final void update()
	{
		frame ++;
		int i;
		Actor5 p;

		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3:
				for (i = 0; i < particles.size(); i++) {
					p = (Actor5)particles.get(i);
					p.update();
					// The vertical speed starts negative and gains one per tick, so particles
					// rise, slow down and then fall.
					p.dy ++;
				}

				if (frame >= duration) removed = true;
				break;
		}
	}

}
