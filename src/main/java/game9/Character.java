/*
 * Holds a character sprite's display data, such as its image id, class index, rank, phase, stack
 * count and attribute list, and moves it toward a target point. buildInfoLines turns that data
 * into colored ListItem rows and can mark each row against another character. The draw methods
 * pick a phase badge, then the cached image or an animated placeholder, then the stack count and
 * mark icon; two of them also run the shared painter animation. tick runs every frame: it flags
 * the object once expireTime passes and moves posX/posY toward targetX/targetY, which setPosition
 * sets. The static fields are set up by cinitclone and released by clears.
 */
package game9;

/**
 * 角色实体
 * 表示在场景中可见的人物精灵
 */
public final class Character extends Entity {
    /**
     * Added to Loader.random and cast to short, this is the key every draw method passes to
     * Catalog.findCachedImage; buildInfoLines also compares GameScreen.player.imageId against
     * rank.
     */
    public int imageId;      // 人物图像ID
    /**
     * Only values 0 to 4 produce a class line in buildInfoLines, where the value indexes
     * Labels.classLabels.
     */
    public int category;     // 军种索引
    public short rank;       // 等级
    public int level;
    /**
     * Any value above 1 is drawn as a number next to the sprite by draw and drawSmall.
     */
    public int stackCount = 1; // 叠加数量
    /**
     * Phase 1 to 5 picks badge row 0 to 4 in the draw methods, and any other value draws no badge.
     * It also picks the name font in draw(g), gives the color of the name line, and chooses
     * painter.draw or drawAlternate.
     */
    public byte phase;       // 状态标记
    public byte facing;
    public byte state;
    /**
     * Holds ItemDesc elements, which findAttribute and buildInfoLines cast without checking.
     */
    public ObjectList attributes = new ObjectList(); // 属性列表
    public static byte defaultX;
    public static byte defaultY;
    public byte marked = 0;  // 标记状态 1=显示标记图标
    public boolean hidden;
    public boolean dead;
    /**
     * Indexed by raceIndex for the last info line; it is null until assigned and again after
     * clears.
     */
    public static String[] classNames; // 名称表，按 raceIndex 取值
    /**
     * When true, buildInfoLines ends with the hpLabel line, and showTroopCount is then ignored.
     */
    public boolean showStatValue = false;
    public String name = "";
    public short[] extraValues;

    // 目标位置 (像素)
    public short targetX, targetY;
    /**
     * Must be a valid index into classNames whenever showStatValue or showTroopCount leads
     * buildInfoLines to its last line.
     */
    public byte raceIndex;   // classNames 索引
    
    // 动画相关
    public boolean moving3;
    /**
     * Base step per tick; setPosition resets it to 15, and tick adds up to 4 more for far targets.
     */
    public int speed;
    /**
     * Compared with GameUtil.nowMillis() in tick. While it stays 0, any non-negative clock value
     * flags the object on the first tick, so setExpireTime must come first.
     */
    private long expireTime;

    // === 精灵绘制 ===
    public static FrameData painter; // 人物精灵帧数据
    /**
     * Frame index handed to painter in draw and drawBig.
     */
    public byte frame38; // 动画帧索引

    static {
        Static.regClass(20);
        // Running cinitclone when the class loads ensures painter exists before any draw call.
        cinitclone();
    }

    /**
     * Also the way to restore the statics after clears. classNames is left untouched and must be
     * set separately.
     */
    public static void cinitclone() {
        defaultX = 14;
        defaultY = 15;
        painter = new FrameData();
    }

    // ==================== 构造 ====================
    public Character() { new ObjectList(); }

    // ==================== 核心逻辑 ====================

    /** 设置消失时间 */
    public final void setExpireTime(long t) {
        expireTime = t;
    }

    /** 设置目标位置 */
    public final void setPosition(short x, short y) {
        // Only the target changes; posX/posY stay where they are, so tick starts moving from the
        // current position on its next call.
        targetX = x;
        targetY = y;
        speed = 15;
        moving3 = true;
    }

    /** 设置状态标记 */
    public final void setPhase(byte s) {
        this.phase = s;
    }

    // ==================== UI渲染 ====================

    private ItemDesc findAttribute(int itemType) {
        // Linear scan that returns the first attribute of the given type, or null. It is called on
        // compareTarget to pair up attributes.
        for (int i = 0; i < attributes.size(); i++) {
            ItemDesc attr = (ItemDesc) attributes.get(i);
            if (attr.type == itemType) {
                return attr;
            }
        }
        return null;
    }

    /**
     * 构建格式化信息文本行列表
     * @param compareTarget 比较目标角色，为null时不显示比较箭头
     * @return ObjectList 每个元素为 ListItem
     */
    public final ObjectList buildInfoLines(Character compareTarget, boolean showTroopCount) {
        // Rows are added in this order: name, class, rank, attribute rows, one optional last line,
        // then any rows only the compare target has.
        ObjectList list = new ObjectList();

        // 名字
        list.add(new ListItem(new String[]{name}, phase));

        // 军种
        if (category < 5 && category > -1) {
            String armyName = Labels.classLabels[category];
            list.add(new ListItem(
                    new String[]{armyName},
                    category == GameScreen.player.classIndex ? 0 : 6));
        }

        // 等级
        if (rank > 0) {
            String rankText = Labels.levelLabel + ": " + rank;
            // For example, rank 12 with player imageId 10 gives "<levelLabel>: 12" in color 6,
            // because 10 >= 12 is false.
            list.add(new ListItem(
                    new String[]{rankText},
                    GameScreen.player.imageId >= rank ? 0 : 6));
        }

        // 属性
        ObjectList tempList = new ObjectList();
        for (int i = 0; i < attributes.size(); i++) {
            ItemDesc attr = (ItemDesc) attributes.get(i);
            ItemDesc compareAttr = null;
            if (compareTarget != null) {
                // Without a matching type in the target, compareAttr stays null and the row gets
                // no compare mark.
                compareAttr = compareTarget.findAttribute(attr.type);
            }

            String format = attr.getFormat();
            String valStr, line, diffText;

            // Attributes that are neither detailed, decimal, percent nor combined fill the format
            // twice through AngleUtil.replace, first with value and then with value2. Mixed
            // attributes show value as decimal text and value2 as percent text.
            if (!attr.isDetailed() && !attr.isDecimal() && !attr.isPercent() && !attr.isCombined()) {
                // 普通属性
                diffText = "" + attr.value2;
                if (attr.isMixed()) diffText = AngleUtil.toPercentText(attr.value2);
                if (attr.isDecimalPair()) {
                    // 双值属性
                    valStr = AngleUtil.replace(attr.getFormat(), "#", AngleUtil.toDecimalText(attr.value));
                    line = AngleUtil.replace(valStr, "#", AngleUtil.toDecimalText(attr.value2));
                } else {
                    valStr = AngleUtil.replace(format, "#", attr.isMixed() ? AngleUtil.toDecimalText(attr.value) : (attr.value + ""));
                    line = AngleUtil.replace(valStr, "#", diffText);
                }
                ListItem li = new ListItem(new String[]{line}, attr.getColor(false));
                li.attrType = attr.type;
                if (compareAttr != null) {
                    // Mark 0 when the target's value is higher and 1 when it is lower; equal
                    // values leave compareMark as it is. For example, own 5 against target 8 gives
                    // 0.
                    if (compareAttr.value > attr.value) {
                        li.compareMark = 0;
                    } else if (compareAttr.value < attr.value) {
                        li.compareMark = 1;
                    }
                }
                tempList.add(li);
            } else {
                // 数值类属性
                valStr = "" + attr.value;
                if (attr.isPercent()) {
                    valStr = AngleUtil.toPercentText(attr.value);
                } else if (attr.isDecimal() || attr.isMixed()) {
                    valStr = AngleUtil.toDecimalText(attr.value);
                }
                line = AngleUtil.replace(format, "#", valStr);

                // A positive value2 adds a second figure. Combined attributes fill it into the
                // same row and are compared by value2. Others get a second row built from the
                // format plus Labels.countSuffix, and that row gets no attrType or compare mark.
                if (attr.value2 > 0) {
                    diffText = "" + attr.value2;
                    if (attr.isDecimal()) diffText = AngleUtil.toDecimalText(attr.value2);
                    if (attr.isMixed() || attr.isSecondPercent() || attr.isPercent()) {
                        // The percent check runs after the decimal one, so percent text wins when
                        // both flags are set.
                        diffText = AngleUtil.toPercentText(attr.value2);
                    }
                    if (attr.isCombined()) {
                        ListItem li = new ListItem(new String[]{AngleUtil.replace(line, "#", diffText)}, attr.getColor(false));
                        li.attrType = attr.type;
                        if (compareAttr != null) {
                            if (compareAttr.value2 > attr.value2) {
                                li.compareMark = 0;
                            } else if (compareAttr.value2 < attr.value2) {
                                li.compareMark = 1;
                            }
                        }
                        tempList.add(li);
                    } else {
                        ListItem li1 = new ListItem(new String[]{line}, attr.getColor(false));
                        li1.attrType = attr.type;
                        if (compareAttr != null) {
                            if (compareAttr.value > attr.value) {
                                li1.compareMark = 0;
                            } else if (compareAttr.value < attr.value) {
                                li1.compareMark = 1;
                            }
                        }
                        tempList.add(li1);
                        String suffixFmt = format + " " + Labels.countSuffix;
                        String suffixText = AngleUtil.replace(suffixFmt, "#", diffText);
                        ListItem li2 = new ListItem(new String[]{suffixText}, attr.getColor(false));
                        tempList.add(li2);
                    }
                } else {
                    ListItem li = new ListItem(new String[]{line}, attr.getColor(false));
                    li.attrType = attr.type;
                    if (compareAttr != null) {
                        if (compareAttr.value > attr.value) {
                            li.compareMark = 0;
                        } else if (compareAttr.value < attr.value) {
                            li.compareMark = 1;
                        }
                    }
                    tempList.add(li);
                }
            }
        }

        // 处理后的属性行加入列表
        ObjectList finalList = ListUtil.copy(tempList);
        for (int i = 0; i < finalList.size(); i++) {
            list.add(finalList.get(i));
        }

        // 底部：兵力信息或攻击信息
        if (showStatValue) {
            list.add(new ListItem(
                    new String[]{Labels.hpLabel + Loader.formatNumber((long) this.level) + " " + classNames[this.raceIndex]},
                    0));
        } else if (showTroopCount) {
            list.add(new ListItem(
                    new String[]{Labels.attackLabel + this.level + " " + classNames[this.raceIndex]},
                    0));
        }

        // 追加比较目标独有的属性行
        if (compareTarget != null) {
            // The recursive call passes no target and false, so it goes only one level deep. It
            // returns the target's rows, which are then matched against this list by attrType.
            ObjectList compareLines = compareTarget.buildInfoLines(null, false);
            boolean firstDiff = false;
            for (int i = 0; i < compareLines.size(); i++) {
                ListItem compareLine = (ListItem) compareLines.get(i);
                boolean found = false;
                for (int j = 0; j < list.size(); j++) {
                    ListItem myLine = (ListItem) list.get(j);
                    // Header and last-line rows keep whatever attrType ListItem gives them by
                    // default, so they match each other here and are not appended again.
                    if (compareLine.attrType == myLine.attrType) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (!firstDiff) {
                        // A single empty ListItem is placed as a separator before the first row
                        // that only the target has.
                        list.add(new ListItem(null, 0));
                        firstDiff = true;
                    }
                    // Mark 3 tags rows that exist only on the target; for example, a target
                    // attribute type that is absent here is appended with mark 3.
                    compareLine.compareMark = 3;
                    list.add(compareLine);
                }
            }
        }
        return list;
    }

    // ==================== 绘制 ====================

    /**
     * 绘制角色精灵
     * @param g 图形上下文
     * @param px 像素X坐标
     * @param py 像素Y坐标
     * @param highlighted 是否高亮
     */
    public final void draw(ScaledGraphics g, int px, int py, boolean highlighted) {
        // 状态标记底层背景
        int bgType = -1;
        // Phase n from 1 to 5 selects the 25-pixel-high row n-1 of iconBag; for example, phase 3
        // draws from y 50. Any other phase leaves -1 and draws no badge.
        if (this.phase == 0) bgType = -1;
        else if (this.phase == 1) bgType = 0;
        else if (this.phase == 2) bgType = 1;
        else if (this.phase == 3) bgType = 2;
        else if (this.phase == 4) bgType = 3;
        else if (this.phase == 5) bgType = 4;
        if (bgType >= 0) {
            g.drawRegion(GameScreen.iconBag,
                    0, bgType * 25, 25, 25, 0, px - 1, py, 3);
        }

        // 角色精灵
        CachedImage sprite = Catalog.findCachedImage((short)(this.imageId + Loader.random));
        if (sprite != null && sprite.image != null) {
            g.drawImage(sprite.image, px, py, 3);
            // 数量显示
            if (this.stackCount > 1) {
                // The count is drawn 10 px right of px, with its top placed so the text ends 13 px
                // below py.
                Font2.smallFont.drawString(g, new StringBuffer(String.valueOf(this.stackCount)).toString(), px + 13 - 3, py + 13 - Font2.smallFont.getHeight(), 1, highlighted);
            }
        } else {
            g.drawRegion(GameScreen.imageG,
                    0, (MainCanvas.frameCounter % 12) * TileSize.height,
                    TileSize.width, TileSize.height, 0, px, py, 3);
        }
        // 标记
        if (this.marked == 1) {
            g.drawImage(GameScreen.iconHorse, px - 13, py + 6, 0);
        }
        // 精灵动画
        byte frame = this.frame38;
        // Phase 0 uses painter.draw with offset 24; every other phase uses drawAlternate with 22.
        if (this.phase == 0) {
            painter.draw(px, py + 1, frame, 24, g, 1);
        } else {
            painter.drawAlternate(px, py + 1, frame, 22, g, 1);
        }
    }

    // ==================== 小尺寸渲染 ====================

    /** 小尺寸绘制，带数量 */
    public final void drawSmall(ScaledGraphics g, int px, int py) {
        // The top-left-anchored variant offsets the sprite by (5, 3) and draws no phase badge and
        // no painter animation.
        CachedImage sprite = Catalog.findCachedImage((short)(this.imageId + Loader.random));
        if (sprite != null && sprite.image != null) {
            g.drawImage(sprite.image, px + 5, py + 3, 0);
            // 数量
            if (this.stackCount > 1) {
                Font2.smallFont.drawString(g, new StringBuffer(String.valueOf(this.stackCount)).toString(), px + 23, py + 20 - Font.metrics.height, 1, false);
            }
        } else {
            g.drawRegion(GameScreen.imageG,
                    0, (MainCanvas.frameCounter % 12) * TileSize.height,
                    TileSize.width, TileSize.height, 0, px + 5, py + 5, 0);
        }
        if (this.marked == 1) {
            g.drawImage(GameScreen.iconHorse, px - 13, py + 6, 0);
        }
    }

    /** 图标尺寸绘制 */
    public final void drawIcon(ScaledGraphics g, int px, int py) {
        // 状态标记边框
        int sid = -1;
        if (this.phase == 0) sid = -1;
        else if (this.phase == 1) sid = 0;
        else if (this.phase == 2) sid = 1;
        else if (this.phase == 3) sid = 2;
        else if (this.phase == 4) sid = 3;
        else if (this.phase == 5) sid = 4;
        // Badge rows here are 19 px high, so phase 2 draws from y 19 of badgeImage.
        if (sid >= 0) g.drawRegion(GameScreen.badgeImage, 0, sid * 19, 20, 19, 0, px + 3, py + 3, 0);

        CachedImage sprite = Catalog.findCachedImage((short)(this.imageId + Loader.random));
        if (sprite != null && sprite.image != null) {
            g.drawImage(sprite.image, px + 5, py + 4, 0);
        } else {
            g.drawRegion(GameScreen.imageG, 0, (MainCanvas.frameCounter % 12) * TileSize.height,
                    TileSize.width, TileSize.height, 0, px + 5, py + 5, 0);
        }
        // Unlike the other variants, the mark icon here sits inside the cell at (px+15, py+15).
        if (this.marked == 1) g.drawImage(GameScreen.iconHorse, px + 15, py + 15, 0);
    }

    /** 标签尺寸绘制 */
    public final void drawLabel(ScaledGraphics g, int px, int py) {
        int sid = -1;
        if (this.phase == 0) sid = -1;
        else if (this.phase == 1) sid = 0;
        else if (this.phase == 2) sid = 1;
        else if (this.phase == 3) sid = 2;
        else if (this.phase == 4) sid = 3;
        else if (this.phase == 5) sid = 4;
        // Same badge as drawIcon, but the sprite is drawn 1 px higher and the mark is drawn left
        // of the cell.
        if (sid >= 0) g.drawRegion(GameScreen.badgeImage, 0, sid * 19, 20, 19, 0, px + 3, py + 3, 0);

        CachedImage sprite = Catalog.findCachedImage((short)(this.imageId + Loader.random));
        if (sprite != null && sprite.image != null) {
            g.drawImage(sprite.image, px + 5, py + 3, 0);
        } else {
            g.drawRegion(GameScreen.imageG, 0, (MainCanvas.frameCounter % 12) * TileSize.height,
                    TileSize.width, TileSize.height, 0, px + 5, py + 5, 0);
        }
        if (this.marked == 1) g.drawImage(GameScreen.iconHorse, px - 13, py + 6, 0);
    }

    /** 居中绘制，含精灵动画 */
    public final void drawBig(ScaledGraphics g, int px, int py) {
        int sid = -1;
        if (this.phase == 0) sid = -1;
        else if (this.phase == 1) sid = 0;
        else if (this.phase == 2) sid = 1;
        else if (this.phase == 3) sid = 2;
        else if (this.phase == 4) sid = 3;
        else if (this.phase == 5) sid = 4;
        // Center-anchored like draw, with the badge raised by 1 px.
        if (sid >= 0) g.drawRegion(GameScreen.badgeImage, 0, sid * 19, 20, 19, 0, px, py - 1, 3);

        CachedImage sprite = Catalog.findCachedImage((short)(this.imageId + Loader.random));
        if (sprite != null && sprite.image != null) {
            g.drawImage(sprite.image, px, py, 3);
        } else {
            g.drawRegion(GameScreen.imageG, 0, (MainCanvas.frameCounter % 12) * TileSize.height,
                    TileSize.width, TileSize.height, 0, px, py, 3);
        }
        if (this.marked == 1) g.drawImage(GameScreen.iconHorse, px - 13 + 3, py + 6 - 3, 0);

        byte frame = this.frame38;
        // The painter offset depends on GameUtil.altFrameMode: 20 when it is set, otherwise 21.
        int yOffset = GameUtil.altFrameMode ? 20 : 21;
        painter.draw(px, py, frame, yOffset, g, 1);
    }


    // ==================== 角色叠加属性 ====================

    /** 完整渲染 — 含阴影名牌与头像 */
    public final void draw(ScaledGraphics g) {
        // 1. 阴影名牌（阴影 + 彩色前景）
        Font.shadow.drawString(g, this.name, this.posX + 1, this.posY - 30 + 1, 2, false);
        // The name is drawn first in the shadow font 1 px right and down, then over it in the
        // phase font, 30 px above posY.
        getFontById(this.phase).drawString(g, this.name, this.posX, this.posY - 30, 2, false);

        // 2. 角色图像（优先从Catalog加载，否则绘制占位图集）
        CachedImage _img = Catalog.findCachedImage((short)(this.imageId + Loader.random));
        if (_img != null && _img.image != null) {
            g.drawImage(_img.image, this.posX, this.posY, 3);
            // The return keeps the placeholder strip from being drawn over a loaded image.
            return;
        }
        g.drawRegion(GameScreen.imageG, 0, (MainCanvas.frameCounter % 12) * TileSize.height, TileSize.width, TileSize.height, 0, this.posX, this.posY, 3);
    }

    // ==================== 移动动画 ====================

    /** 每帧调用 */
    public final void tick() {
        // 到期检测
        if (this.expireTime - GameUtil.nowMillis() <= 0L) {
            // When the object expires, it is deselected if selected and flagged through moving,
            // but tick does not return, so movement continues this frame.
            if (MainCanvas.instance.selectedUnit != null && MainCanvas.instance.selectedUnit.equals(this))
                MainCanvas.instance.selectedUnit = null;
            this.moving = true;  // 标记待移除
        }

        // 移动插值
        if (!this.moving3) return;
        boolean xDone = false, yDone = false;
        // The step grows with the larger axis distance. For example, speed 15 with dx 80 and dy 20
        // falls in the 71 to 100 band and gives step 18, while anything over 100 gives 19.
        int dx = MainCanvas.abs(this.posX - this.targetX);
        int dy = MainCanvas.abs(this.posY - this.targetY);
        int step = this.speed;

        // 自适应步长
        if (dx <= 100 && dy <= 100) {
            if (dx <= 70 && dy <= 70) {
                if (dx <= 50 && dy <= 50) {
                    if (dx <= 30 && dy <= 30) step = this.speed;
                    else step = this.speed + 1;
                } else step = this.speed + 2;
            } else step = this.speed + 3;
        } else step = this.speed + 4;

        // An axis closer than one step snaps to the target. Once both axes have snapped, the
        // object is deselected and flagged through moving, and the adjustments below no longer
        // change anything.
        if (dx < step) { this.posX = this.targetX; xDone = true; }
        if (dy < step) { this.posY = this.targetY; yDone = true; }
        if (xDone && yDone) { if (MainCanvas.instance.selectedUnit != null && MainCanvas.instance.selectedUnit.equals(this)) MainCanvas.instance.selectedUnit = null; this.moving = true; }
        if (this.posX < this.targetX) this.posX += step;
        else if (this.posX > this.targetX) this.posX -= step;
        // Both axes move by the same step, so diagonal moves cover equal x and y distance per tick
        // until one axis snaps.
        if (this.posY > this.targetY) this.posY -= step;
        else if (this.posY < this.targetY) this.posY += step;
    }

    // ==================== Getter / Setter ====================

    public final void setName(String newName) { this.name = newName; }
    /** 是否冻结 */
    public final boolean isFrozen() { return this.layer == 4; }

    /** 获取等级 */
    public final int getRank() { return this.rank; }
    public final int getDepth() { return -1; }
    public final String getName() { return this.name; }


    // ==================== 静态工具方法 ====================

    /** 获取字体 ID 对应的字体实例 */
    public static Font getFontById(int id) {
        // Ids 0 to 7 map to fonts, and any other id falls back to Font.DEFAULT; draw(g) passes
        // phase here.
        Font k = Font.DEFAULT;
        if (id == 0) k = Font.DEFAULT;
        else if (id == 1) k = Font.SMALL;
        else if (id == 2) k = Font.LARGE;
        else if (id == 3) k = Font.BOLD;
        else if (id == 4) k = Font.TINY;
        else if (id == 5) k = Font.HEADER;
        else if (id == 6) k = Font.FOOTER;
        else if (id == 7) k = Font.MONO;
        return k;
    }

    /** 获取辅助字体 ID 对应的字体实例 */
    public static Font secondaryElementOf(int id) {
        // Same 0 to 7 mapping over a second font set, with Font.TITLE for any other id.
        Font k = Font.TITLE;
        if (id == 0) k = Font.TITLE;
        else if (id == 1) k = Font.BIG;
        else if (id == 2) k = Font.MID;
        else if (id == 3) k = Font.WIDE;
        else if (id == 4) k = Font.FIXED;
        else if (id == 5) k = Font.NARROW;
        else if (id == 6) k = Font.CAPTION;
        else if (id == 7) k = Font.MONO;
        return k;
    }



    /**
     * Releases the statics. cinitclone must run before draw or drawBig use painter again, and
     * classNames must be reassigned before buildInfoLines needs a last line.
     */
    public static void clears() {
        defaultX = 0;
        defaultY = 0;
        classNames = null;
        painter = null;
    }
}
