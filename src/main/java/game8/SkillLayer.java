package game8;

/**
 * One table of per-level numbers of a skill, kept in LevelData.layers. values[row][level] holds
 * the value of row for that skill level; every row has one entry per level.
 */
public final class SkillLayer {

    public short id;

    public int[][] values;

    /**
     * The values of every row at the given level, in row order, as Integers. A level past the end
     * of a row adds nothing for that row.
     */
    public final ObjectList getItems(int level) {
        ObjectList items = new ObjectList();
        if (this.values == null) {
            return items;
        }
        for (int row = 0; row < this.values.length; row++) {
            // Each row is checked on its own, so a null or short row is left out. Later rows then
            // move up, so list index equals row only when every row covers the level.
            if (this.values[row] != null && level >= 0 && level < this.values[row].length) {
                items.add(new Integer(this.values[row][level]));
            }
        }
        return items;
    }
}
