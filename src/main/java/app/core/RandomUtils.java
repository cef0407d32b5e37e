/*
 * Generates random strings from a character pool, random ints in a half-open range, and in-place
 * shuffles of arrays. The string helpers all end in randomString(char[], int), and each shuffle
 * picks a random count with randomInt before calling the matching partialShuffle, which swaps from
 * the array's tail toward the front.
 */
package app.core;

import android.text.TextUtils;

import java.util.Random;

public class RandomUtils {
    public static final String LOWER_CASE = "abcdefghijklmnopqrstuvwxyz";
    public static final String UPPER_CASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String DIGITS = "0123456789";
    public static final String LETTERS = LOWER_CASE + UPPER_CASE;
    public static final String ALPHANUMERIC = DIGITS + LOWER_CASE + UPPER_CASE;

    public static String randomAlphanumeric(int length) {
        return randomString(ALPHANUMERIC, length);
    }

    public static String randomNumeric(int length) {
        return randomString(DIGITS, length);
    }

    public static String randomLetters(int length) {
        return randomString(LETTERS, length);
    }

    public static String randomUpperCase(int length) {
        return randomString(UPPER_CASE, length);
    }

    public static String randomLowerCase(int length) {
        return randomString(LOWER_CASE, length);
    }

    public static String randomString(String letters, int length) {
        // A null or empty pool returns null rather than an empty string.
        if (TextUtils.isEmpty(letters)) {
            return null;
        }
        return randomString(letters.toCharArray(), length);
    }

    public static String randomString(char[] list, int length) {
        // Length 0 gives an empty string and a negative length gives null.
        if (list == null || list.length == 0 || length < 0) {
            return null;
        }
        StringBuilder dest = new StringBuilder(length);
        Random random = new Random();
        for (int index = 0; index < length; index++) {
            dest.append(list[random.nextInt(list.length)]);
        }

        return dest.toString();
    }

    public static int randomInt(int n) {
        return randomInt(0, n);
    }

    public static int randomInt(int min, int max) {
        // The result lies in [min, max): randomInt(3, 7) yields 3 to 6. Equal bounds return min
        // and reversed bounds return 0, so randomInt(n) with n <= 0 gives 0.
        if (min > max) {
            return 0;
        } else if (min == max) {
            return min;
        }

        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    public static boolean shuffle(Object[] list) {
        if (list == null) {
            return false;
        }
        // The count randomInt(length) lies between 0 and length - 1, so a call may swap nothing.
        return partialShuffle(list, randomInt(list.length));
    }

    public static boolean partialShuffle(Object[] list, int number) {
        if (list == null || number < 0 || list.length < number) {
            return false;
        }

        final int length = list.length;
        int swapPosition;
        for (int index = 1; index <= number; index++) {
            // Slot length - index takes an element from [0, length - index), strictly before it;
            // when index equals length, randomInt(0) returns 0 and the swap is a self-swap.
            swapPosition = randomInt(length - index);

            Object temp = list[length - index];
            list[length - index] = list[swapPosition];
            list[swapPosition] = temp;
        }

        return true;
    }

    public static int[] shuffle(int[] list) {
        if (list == null) {
            return null;
        }
        return partialShuffle(list, randomInt(list.length));
    }

    public static int[] partialShuffle(int[] list, int number) {
        if (list == null || number < 0 || list.length < number) {
            return null;
        }

        final int length = list.length;
        int swapPosition;
        int randomNumber;

        // Returns the picked values, not the array: randomList[k] is the value moved into slot
        // length - 1 - k. For [1, 2, 3] and number 1 with swapPosition 1, the result is [2] and
        // the array becomes [1, 3, 2].
        int[] randomList = new int[number];
        for (int index = 1; index <= number; index++) {
            swapPosition = randomInt(length - index);
            randomNumber = list[swapPosition];
            randomList[index - 1] = randomNumber;

            int temp = list[length - index];
            list[length - index] = list[swapPosition];
            list[swapPosition] = temp;
        }

        return randomList;
    }
}
