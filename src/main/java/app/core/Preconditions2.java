/*
 * Throws IllegalArgumentException with a formatted message when the condition is false.
 */
package app.core;

class Preconditions2 {
    // 如果条件为false，抛出异常
    static void checkArgument(boolean expression, String msg, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(msg, args));
        }
    }
}
