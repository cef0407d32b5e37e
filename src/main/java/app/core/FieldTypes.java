/*
 * Reflection helpers. getElementType reads the value type of a Map field, or the element type of a
 * List field, from its declared generic type. getAllFields collects a class's declared fields
 * together with those of every superclass. Both rely only on java.lang.reflect and keep no state
 * between calls.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers for working with field types.
 */
public abstract class FieldTypes {

    private static final String LOG_TAG = FieldTypes.class.getSimpleName();

    /**
     * Returns the class of the type argument at genericTypeIndex. It returns null when the field
     * is not parameterized, has too few arguments, or names a class that cannot be loaded.
     */
    private static Class getTypeArgument(Field field, int genericTypeIndex) {
        Class result = null;
        Type type = field.getGenericType();

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] types = parameterizedType.getActualTypeArguments();

            // does the type have enough type arguments
            if (types != null && types.length > genericTypeIndex) {
                try {
                    if (types[genericTypeIndex] instanceof Class<?>) {
                        result = (Class<?>) types[genericTypeIndex];
                    } else {
                        // A non-Class argument is turned into a class name by cutting the text at
                        // '<'. For example, "java.util.List<java.lang.String>" loads
                        // java.util.List. A name that cannot be loaded is logged, and the result
                        // stays null.
                        String className = types[genericTypeIndex].toString();
                        int startIndex = className.indexOf("class ");
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                        int endIndex = className.indexOf("<");
                        if (endIndex < 0) {
                            endIndex = className.length();
                        }
                        result = Class.forName(className.substring(startIndex, endIndex));
                    }
                } catch (ClassNotFoundException ex) {
                    Logger.log(LOG_TAG, "getType exception!" + ex.getMessage());
                }
            }
        }

        return result;
    }

    public static Class getElementType(Field field) {
        Class result = null;

        // if the field type is a map, get the second type argument
        if (Map.class.isAssignableFrom(field.getType())) {
            // For Map<String, Long> this yields Long.class. A raw Map or List, or a field of any
            // other type, gives null.
            result = getTypeArgument(field, 1);
        } // if the field type is a list, get the first type argument
        else if (List.class.isAssignableFrom(field.getType())) {
            result = getTypeArgument(field, 0);
        }

        return result;
    }

    /**
     * Recurses up to the root class first, so inherited fields come before the class's own fields;
     * for B extends A, A's fields are listed, then B's.
     */
    public static Field[] getAllFields(Class clazz) {
        Field[] parent = null;

        if (clazz.getSuperclass() != null) {
            parent = getAllFields(clazz.getSuperclass());
        }

        Field[] current = clazz.getDeclaredFields();
        Field[] fields = null;
        // When there are no parent fields, the declared array is used as is, with no copy.
        if (parent != null && parent.length > 0) {
            fields = new Field[current.length + parent.length];
            System.arraycopy(parent, 0, fields, 0, parent.length);
            System.arraycopy(current, 0, fields, parent.length, current.length);
        } else {
            fields = current;
        }
        List<Field> fieldList = new ArrayList<>();
        for (Field field : fields) {
            // skip fields whose names contain '$', such as compiler-generated ones
            if(field.getName().indexOf("$") < 0) {
                fieldList.add(field);
            }
        }
        // A new array is built only when filtering removed something; otherwise the merged or
        // declared array is returned directly.
        if(fieldList.size() != fields.length) {
            fields = new Field[fieldList.size()];            
            fieldList.toArray(fields);
        }
        return fields;
    }
}
