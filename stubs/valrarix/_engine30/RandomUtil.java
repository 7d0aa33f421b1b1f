// Stands in for the maker's engine (valrarix._engine30), which can't be had: random numbers.
package valrarix._engine30;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    // A whole number from min up to, not including, max.
    public static int range(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
