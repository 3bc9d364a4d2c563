/*
 * Builds random strings, such as digit codes from NUMBERS, from one shared Random.
 */
package vstc.AVANCA.utils;

import java.util.Random;

public class RandomUtils {
    public static final String NUMBERS = "0123456789";
    private static final Random random = new Random();

    /** length characters, each drawn from chars. */
    public static String getRandom(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
