package app.core;

import org.aspectj.runtime.internal.Conversions;

/**
 * Boxing and unboxing of the values that woven code packs into closure state arrays and join points;
 * hands on to aspectjrt's {@link Conversions}.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    public static Object box(int value) {
        return Conversions.intObject(value);
    }

    public static Object box(boolean value) {
        return Conversions.booleanObject(value);
    }

    public static Object boxInt(int value) {
        return Conversions.intObject(value);
    }

    public static Object intObject(int value) {
        return Conversions.intObject(value);
    }

    public static Object toInteger(int value) {
        return Conversions.intObject(value);
    }

    public static Object toObject(int value) {
        return Conversions.intObject(value);
    }

    public static Object toValue(boolean value) {
        return Conversions.booleanObject(value);
    }

    public static int toInt(Object value) {
        return Conversions.intValue(value);
    }

    public static Object convert(boolean value) {
        return Conversions.booleanObject(value);
    }

    public static int convert(Object value) {
        return Conversions.intValue(value);
    }

    public static int unbox(Object value) {
        return Conversions.intValue(value);
    }

    public static int unwrap(Object value) {
        return Conversions.intValue(value);
    }
}
