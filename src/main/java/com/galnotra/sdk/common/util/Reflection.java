/*
 * Field access by name through reflection, searching the class and its superclasses.
 */
package com.galnotra.sdk.common.util;

import java.lang.reflect.Field;

public class Reflection {

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignore) {
                // try the superclass
            }
        }
        return null;
    }

    /**
     * The field's value, or null when the field is missing or cannot be read.
     */
    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            Field field = findField(target.getClass(), name);
            return field == null ? null : field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return true when the value was set
     */
    public static boolean setFieldValue(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        try {
            Field field = findField(target.getClass(), name);
            if (field == null) {
                return false;
            }
            field.set(target, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
