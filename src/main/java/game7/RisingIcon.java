/*
 * Drops an icon from above a source object onto the source's y after a random delay, then fires
 * landing effects and a damage number and marks itself finished. The three-argument constructor
 * uses image 120, starts 170 px above the source and colours the number by which side of originX
 * the source is on. The two-argument constructor uses image 47 and starts at focusY - 5.
 */
package game7;

import javax.microedition.lcdui.Image;

/*
 * 下落效果
 */
public final class RisingIcon extends FloatingText {
	public int targetY;        // 目标 Y 位置
	public int speed24;          // 垂直速度（下落用）
	public int frame;
	public int originX;        // 原始 X 位置
	public int imageId;        // 图像 ID
	public int delay;

	public RisingIcon(GameObject source, int value, int originX) {
		posX5 = source.posX;
		posY4 = source.posY - 170;
		targetY = source.posY;
		this.value = value;
		this.speed24 = 5;
		this.sourceUnit = source;
		this.originX = originX;
		this.imageId = 120;
		this.delay = MathUtil2.randomInt(5);  // 随机延迟
	}

	public RisingIcon(GameObject source, int value) {
		posX5 = source.posX;
		posY4 = GameScreen.focusY - 5;
		targetY = source.posY;
		this.value = value;
		this.speed24 = 5;
		this.sourceUnit = source;
		this.originX = source.posX;
		this.imageId = 47;
		this.delay = MathUtil2.randomInt(5);
	}

	public final void draw(ScaledGraphics context) {
		Image image;
		// Nothing is drawn during the delay; frame selects a row of the vertical frame strip.
		if ((image = ImageCache.getImage(imageId)) == null || delay > 0) {
			return;
		}
		context.drawRegion(image, 0, frame * ImageCache.getFrameHeight(imageId), ImageCache.getFrameWidth(imageId), ImageCache.getFrameHeight(imageId), 0, posX5, posY4, 3);
	}
	
	/**
	 * Fall speed starts at 5 and grows by 4 each frame, and the icon snaps to targetY when the
	 * next step would reach it. From 170 above, it passes 5, 14, 27, 44, 65, 90, 119 and 152 px
	 * and lands on the eighth moving frame.
	 */
	public final void update() {
		if (delay > 0) {
			delay--;
			return;
		}
		posY4 += speed24;
		speed24 += 4;
		if (posY4 + speed24 >= targetY) {
			posY4 = targetY;
		}
		if (posY4 >= targetY) {
			if (imageId == 120) {
				GameScreen2.queueTimedEvent(3, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY + 10);
				EffectList.addBackEffect(posX5, targetY, 14);
				EffectList.addEffect(posX5, targetY, 54);
				EffectList.addBackEffect(posX5, targetY - 10, 120);
				GameScreen2.lostMp = MathUtil2.randomBetween(1, 5);
				FloatingText.showDamageColored(value, 0, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY, ((GameObject) sourceUnit).posX > originX ? -1 : 1);
			}
			if (imageId == 47) {
				GameScreen2.queueTimedEvent(2, ((GameObject) sourceUnit).posX, ((GameObject) sourceUnit).posY + 10);
				EffectList.addBackEffect(posX5, targetY, 55);
				EffectList.addEffect(posX5, targetY, 50);
				GameScreen2.lostMp = MathUtil2.randomBetween(1, 5);
				GameCanvas.worldScreen.addTextWithStyle("- " + value, 2, posX5, posY4, 1, -2, 1);
			}
			finished = true;
		}
	}
}
