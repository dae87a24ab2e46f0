// Stand-in for Firebase Realtime Database, which is not served here (see README): turns a model
// object into stored values through its getters, and back through its setters. A property's name
// is its getter's name without "get", first letter in lower case.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

class Model {
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> properties = new TreeMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            // Only public getters named get... become properties in this stub, unlike Firebase,
            // which also reads is... getters of booleans, public fields and names given by
            // @PropertyName.
            if (!name.startsWith("get") || name.length() == 3 || name.equals("getClass")
                    || getter.getParameterCount() != 0 || Modifier.isStatic(getter.getModifiers())
                    || getter.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            Object property = toStored(invoke(getter, value));
            if (property != null) {
                properties.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), property);
            }
        }
        return properties;
    }

    static Object fromStored(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class || type == int.class) return number.intValue();
            if (type == Long.class || type == long.class) return number.longValue();
            if (type == Float.class || type == float.class) return number.floatValue();
            if (type == Double.class || type == double.class) return number.doubleValue();
        }
        if (!(value instanceof Map) || type.isInstance(value)) return value;
        try {
            Object model = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> property : ((Map<String, Object>) value).entrySet()) {
                String setterName = "set" + Character.toUpperCase(property.getKey().charAt(0))
                        + property.getKey().substring(1);
                // Only setters are filled in this stub; Firebase also writes matching public
                // fields.
                for (Method setter : type.getMethods()) {
                    if (setter.getName().equals(setterName) && setter.getParameterCount() == 1) {
                        invoke(setter, model,
                                fromStored(property.getValue(), setter.getParameterTypes()[0]));
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName(), e);
        }
    }

    private static Object invoke(Method method, Object target, Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + method.getName(), e);
        }
    }
}
