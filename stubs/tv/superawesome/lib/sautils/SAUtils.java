// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one.
package tv.superawesome.lib.sautils;

import java.util.Random;

public class SAUtils {
    private static final Random random = new Random();

    // Both ends are included
    public static int randomNumberBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
