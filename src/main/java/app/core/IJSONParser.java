package app.core;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns JSON text into objects and back; JSONHammer hands each call on to the parser injected
 * into it.
 */
public interface IJSONParser {
    <T> T fromJsonString(String jsonString, Class<T> clazz);

    <T> T fromJsonString(String json, Type typeOfT);

    String toJsonString(Object any);

    <T extends Serializable> List<T> jsonToList(String jsonStr);

    <T extends Serializable> String listToJson(List<? extends T> list);
}
