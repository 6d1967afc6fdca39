package game8;

import java.util.Random;

/**
 * Integer maths and small text helpers. Angles are whole degrees, 0 to 359, measured the screen
 * way: 0 points right (+x) and 90 points down (+y). sin and cos are fixed point, scaled by 1024,
 * so callers multiply and then shift right by 10 (or divide by 1024).
 */
public final class MathUtil {

    /** sin of 0..359 degrees times 1024; cos reads it 90 degrees further on. */
    private static int[] sinTable;

    private static Random rng;

    static {
        Static.regClass(53);
        cinitclone();
    }

    public static void cinitclone() {
        sinTable = new int[360];
        for (int a = 0; a < 360; a++) {
            double v = Math.sin(Math.toRadians(a)) * 1024.0;
            // A cast to int cuts toward zero, so negative values step down by 0.5 first and round
            // away from zero, as positive ones do: sin 45 is 724.08 and becomes 724, sin 225 is
            // -724.08 and becomes -724.
            sinTable[a] = (int) (v < 0 ? v - 0.5 : v + 0.5);
        }
        rng = new Random();
    }

    /**
     * After this, sin, cos, angle and random throw NullPointerException until cinitclone runs
     * again.
     */
    public static void clears() {
        sinTable = null;
        rng = null;
    }

    public static int abs(int v) {
        // Integer.MIN_VALUE has no positive int and comes back unchanged.
        return v < 0 ? -v : v;
    }

    /**
     * Brings any angle into 0..359, so 370 gives 10 and -15 gives 345.
     */
    public static int normalizeAngle(int angle) {
        // The Java % keeps the sign of the dividend, so -15 % 360 is -15 and needs the 360 added.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    public static int sin(int angle) {
        return sinTable[normalizeAngle(angle)];
    }

    public static int cos(int angle) {
        // cos(a) is sin(a + 90): cos 0 reads sinTable[90], which is 1024.
        return sinTable[normalizeAngle(angle + 90)];
    }

    /**
     * Direction of the vector (dx, dy) in degrees, 0..359, so that cos(angle) has the sign of dx
     * and sin(angle) the sign of dy. A zero vector gives 0. The first-quadrant angle is found by a
     * binary search over the sin table: the largest a with dy * cos(a) >= dx * sin(a).
     */
    public static int angle(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        // Widened before negating, so Integer.MIN_VALUE stays positive, and the products with
        // table entries of at most 1024 cannot overflow.
        long ax = dx < 0 ? -(long) dx : dx;
        long ay = dy < 0 ? -(long) dy : dy;
        int lo = 0;
        int hi = 90;
        while (lo < hi) {
            // The midpoint rounds up so that lo = mid always moves; with hi = lo + 1 a midpoint
            // rounded down would loop forever.
            int mid = (lo + hi + 1) >> 1;
            // sinTable[90 - mid] is cos(mid), so this tests tan(mid) <= ay / ax without dividing.
            // With ax 0 it holds for every mid and lo ends at 90.
            if (ay * sinTable[90 - mid] >= ax * sinTable[mid]) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        // Rounds to the nearer of lo and lo + 1.
        if (lo < 90) {
            // errLo is never negative, by the search; errHi is how far lo + 1 overshoots, on the
            // same cross-product scale.
            long errLo = ay * sinTable[90 - lo] - ax * sinTable[lo];
            long errHi = ax * sinTable[lo + 1] - ay * sinTable[90 - lo - 1];
            if (errHi < errLo) {
                lo++;
            }
        }
        // Folds the first-quadrant angle out by the signs: (-10, 0) gives 180, (0, -5) gives 270,
        // and (5, 0) gives 0, whose 360 - 0 on the last line becomes 0 again.
        if (dx >= 0 && dy >= 0) {
            return lo;
        }
        if (dx < 0 && dy >= 0) {
            return 180 - lo;
        }
        if (dx < 0) {
            return 180 + lo;
        }
        return normalizeAngle(360 - lo);
    }

    /**
     * Facing code from a towards b, by the longer axis: 0 down, 1 up, 2 left, 3 right (the codes
     * Monster2 uses for state). A tie goes to the horizontal codes.
     */
    public static byte directionTo(GameObject a, GameObject b) {
        int dx = b.posX - a.posX;
        int dy = b.posY - a.posY;
        // Ties go horizontal, so (3, 3) gives 3.
        if (abs(dx) >= abs(dy)) {
            return (byte) (dx < 0 ? 2 : 3);
        }
        return (byte) (dy < 0 ? 1 : 0);
    }

    /**
     * Length of (dx, dy), rounded down.
     */
    public static int hypot(int dx, int dy) {
        // Squares are taken in long, so no int squared overflows.
        long sq = (long) dx * dx + (long) dy * dy;
        return isqrt(sq);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        return hypot(x2 - x1, y2 - y1);
    }

    /** Integer square root of a non-negative value, rounded down. */
    static int isqrt(long v) {
        if (v <= 0) {
            return 0;
        }
        // A double square root can be off by one for large values; the two loops correct it to the
        // floor.
        long r = (long) Math.sqrt((double) v);
        while (r * r > v) {
            r--;
        }
        while ((r + 1) * (r + 1) <= v) {
            r++;
        }
        return (int) r;
    }

    /** Random index 0..n-1. */
    public static int random(int n) {
        // Random.nextInt throws IllegalArgumentException unless n is positive.
        return rng.nextInt(n);
    }

    /**
     * Replaces the first marker in text with value, so two calls fill two markers in order. Text
     * without the marker comes back unchanged.
     */
    public static String join(String text, String marker, String value) {
        int at = text.indexOf(marker);
        if (at < 0) {
            return text;
        }
        return new StringBuffer(text.substring(0, at)).append(value).append(text.substring(at + marker.length())).toString();
    }

    /**
     * Splits text at every separator. Empty pieces are kept, so "a>>b" gives "a", "", "b".
     */
    public static String[] split(String text, String separator) {
        ObjectList parts = new ObjectList();
        int start = 0;
        int at;
        // Text ending in the separator gives a trailing empty piece, and empty text gives one
        // empty piece.
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, at));
            start = at + separator.length();
        }
        parts.add(text.substring(start));
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) parts.get(i);
        }
        return result;
    }

    /**
     * A value kept in tenths: 125 gives "12.5", -5 gives "-0.5".
     */
    public static String formatDecimal(int value) {
        String sign = value < 0 ? "-" : "";
        int v = abs(value);
        // The sign is added on its own because -5 / 10 is 0 and would lose it.
        return new StringBuffer(sign).append(v / 10).append('.').append(v % 10).toString();
    }

    /**
     * A percentage kept in tenths, as BattleScreen.formatPercent shows it: 125 gives "12.5%".
     */
    public static String formatPercent(int value) {
        return new StringBuffer(formatDecimal(value)).append('%').toString();
    }

    /**
     * Short form that truncates to one decimal and drops a zero decimal: 999 stays "999", 1000
     * gives "1k", 1999 "1.9k", 2500000 "2.5m", 2100000000 "2.1B".
     */
    public static String formatNumber(int value) {
        String sign = value < 0 ? "-" : "";
        // Widened before abs (the long overload), so Integer.MIN_VALUE gives 2147483648 and prints
        // "-2.1B".
        long v = abs((long) value);
        long unit;
        String suffix;
        if (v >= 1000000000L) {
            unit = 1000000000L;
            suffix = "B";
        } else if (v >= 1000000L) {
            unit = 1000000L;
            suffix = "m";
        } else if (v >= 1000L) {
            unit = 1000L;
            suffix = "k";
        } else {
            return sign + v;
        }
        long whole = v / unit;
        // The digit after the point is cut, not rounded: 1999 / 100 is 19, and 19 % 10 gives 9, so
        // "1.9k".
        long tenth = v / (unit / 10) % 10;
        StringBuffer sb = new StringBuffer(sign).append(whole);
        if (tenth != 0) {
            sb.append('.').append(tenth);
        }
        return sb.append(suffix).toString();
    }

    /**
     * Every digit, grouped in threes with dots: 1234567 gives "1.234.567".
     */
    public static String formatFull(int value) {
        return RandomUtil.formatNumber((long) value);
    }

    private static long abs(long v) {
        return v < 0 ? -v : v;
    }

    /**
     * Orders the list by posY, lowest first, so later entries draw over earlier ones. The sort is
     * stable; null entries and entries that are not GameObjects go to the front.
     */
    public static void sortByDepth(ObjectList list) {
        int n = list.size();
        for (int i = 1; i < n; i++) {
            Object item = list.get(i);
            int key = depthOf(item);
            int j = i - 1;
            // Only a strictly greater depth moves, so equal posY keep their order; this is what
            // makes the sort stable.
            while (j >= 0 && depthOf(list.get(j)) > key) {
                list.set(list.get(j), j + 1);
                j--;
            }
            list.set(item, j + 1);
        }
    }

    private static int depthOf(Object o) {
        if (o instanceof GameObject) {
            return ((GameObject) o).posY;
        }
        // Sorts below every real posY, so these entries end up in front.
        return Integer.MIN_VALUE;
    }
}
