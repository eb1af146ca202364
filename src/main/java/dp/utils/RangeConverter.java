package dp.utils;

public class RangeConverter {

    /**
     * Position of value in [min, max] as 0..100, e.g. 55 in [10, 100] gives 50.
     */
    public static int toPercent(int value, int min, int max) {
        return Math.round((value - min) * 100f / (max - min));
    }

    /**
     * Position of value in [min, max] as 1..100, e.g. min gives 1 and max gives 100.
     */
    public static int toPercent1(int value, int min, int max) {
        return 1 + Math.round((value - min) * 99f / (max - min));
    }
}
