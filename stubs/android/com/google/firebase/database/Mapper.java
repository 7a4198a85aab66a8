// Stand-in for Firebase Realtime Database (not served here): converts app objects (maps, lists,
// beans via public getters/fields) to stored nodes and back (setters/public fields, numbers converted).
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    // ---- app value -> node ----

    static Object toNode(Object v) {
        return toNode(v, 0);
    }

    private static Object toNode(Object v, int depth) {
        if (depth > 100) throw new DatabaseException("Exceeded maximum depth of 100 (circular reference?)");
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Character || v instanceof Enum) return v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
            return d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        TreeMap<String, Object> m = new TreeMap<>(Repo.KEYS);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // Non-String map keys are turned into their String form here, whereas the real
                // database mapper throws a DatabaseException for maps whose keys are not Strings.
                putChild(m, Repo.checkKey(String.valueOf(e.getKey())), e.getValue(), depth);
            }
        } else if (v instanceof Collection) {
            int i = 0;
            // Any Collection, such as a Set, is stored in iteration order under keys 0, 1, 2 and
            // so on. The real mapper accepts only Lists and throws for other collections.
            for (Object item : (Collection<?>) v) putChild(m, String.valueOf(i++), item, depth);
        } else if (v.getClass().isArray()) {
            // Arrays are stored like lists here, whereas the real mapper refuses to serialize
            // arrays and asks for Lists instead.
            for (int i = 0; i < Array.getLength(v); i++) putChild(m, String.valueOf(i), Array.get(v, i), depth);
        } else {
            for (Map.Entry<String, Object> e : beanProperties(v).entrySet()) putChild(m, e.getKey(), e.getValue(), depth);
        }
        return m.isEmpty() ? null : Collections.unmodifiableSortedMap(m);
    }

    private static void putChild(TreeMap<String, Object> m, String key, Object value, int depth) {
        Object n = toNode(value, depth + 1);
        if (n != null) m.put(key, n);
    }

    static String propertyName(String s) {
        int i = 0;
        while (i < s.length() && Character.isUpperCase(s.charAt(i))) i++;
        return s.substring(0, i).toLowerCase(Locale.ROOT) + s.substring(i);
    }

    private static Map<String, Object> beanProperties(Object o) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Method m : o.getClass().getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.isBridge()
                    || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) continue;
            String n = m.getName();
            String prop = null;
            if (n.startsWith("get") && n.length() > 3) prop = n.substring(3);
            else if (n.startsWith("is") && n.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) prop = n.substring(2);
            if (prop == null) continue;
            try {
                m.setAccessible(true);
                out.put(propertyName(prop), m.invoke(o));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Failed to read property " + prop + " of " + o.getClass().getName(), e);
            }
        }
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || out.containsKey(f.getName())) continue;
            try {
                out.put(f.getName(), f.get(o));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Failed to read field " + f.getName(), e);
            }
        }
        return out;
    }

    // ---- node -> app value ----

    private static boolean arrayLike(Map<?, ?> m) {
        int max = -1;
        for (Object k : m.keySet()) {
            Integer i = Repo.asInt((String) k);
            if (i == null || i < 0) return false;
            max = Math.max(max, i);
        }
        return max < 2 * m.size();
    }

    private static List<Object> listOf(Map<?, ?> m) {
        List<Object> out = new ArrayList<>();
        if (arrayLike(m)) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                int i = Repo.asInt((String) e.getKey());
                while (out.size() <= i) out.add(null);
                out.set(i, e.getValue());
            }
        } else {
            out.addAll(m.values());
        }
        return out;
    }

    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> m = (Map<?, ?>) node;
        if (arrayLike(m)) {
            List<Object> out = listOf(m);
            out.replaceAll(Mapper::toPlain);
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return rawClass(((ParameterizedType) t).getRawType());
        if (t instanceof WildcardType) return rawClass(((WildcardType) t).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArg(Type t, int i) {
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[i] : Object.class;
    }

    private static DatabaseException cannotConvert(Object node, Type to) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + to.getTypeName());
    }

    static Object fromNode(Object node, Type type) {
        if (node == null) return null;
        Class<?> c = rawClass(type);
        if (c == Object.class) return toPlain(node);
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if ((c == String.class && node instanceof String) || (c != String.class && node instanceof Boolean)) return node;
            throw cannotConvert(node, type);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(node instanceof Number)) throw cannotConvert(node, type);
            return number((Number) node, c);
        }
        if (c.isEnum()) {
            if (!(node instanceof String)) throw cannotConvert(node, type);
            for (Object constant : c.getEnumConstants()) if (((Enum<?>) constant).name().equals(node)) return constant;
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + node + "\"");
        }
        if (!(node instanceof Map)) throw cannotConvert(node, type);
        Map<?, ?> m = (Map<?, ?>) node;
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), fromNode(e.getValue(), typeArg(type, 1)));
            return out;
        }
        if (Collection.class.isAssignableFrom(c)) {
            // Reading into a Set type fills a HashSet in this stub, whereas the real mapper
            // supports only List and Map collection types when deserializing.
            Collection<Object> out = Set.class.isAssignableFrom(c) ? new HashSet<>() : new ArrayList<>();
            for (Object v : listOf(m)) out.add(fromNode(v, typeArg(type, 0)));
            return out;
        }
        return toBean(m, c);
    }

    private static Object number(Number n, Class<?> c) {
        boolean whole = n instanceof Long || n.doubleValue() == Math.rint(n.doubleValue());
        if (c == double.class || c == Double.class) return n.doubleValue();
        if (c == float.class || c == Float.class) return n.floatValue();
        if (c == Number.class) return n;
        long l = n.longValue();
        if (!whole) throw cannotConvert(n, c);
        if (c == long.class || c == Long.class) return l;
        if ((c == int.class || c == Integer.class) && l == (int) l) return (int) l;
        if ((c == short.class || c == Short.class) && l == (short) l) return (short) l;
        if ((c == byte.class || c == Byte.class) && l == (byte) l) return (byte) l;
        throw cannotConvert(n, c);
    }

    private static <T> T find(Map<String, T> members, String key) {
        T exact = members.get(key);
        if (exact != null) return exact;
        for (Map.Entry<String, T> e : members.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        return null;
    }

    private static Object toBean(Map<?, ?> m, Class<?> c) {
        Object bean;
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            bean = k.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + c.getName(), e);
        }
        Map<String, Method> setters = new LinkedHashMap<>();
        for (Method s : c.getMethods()) {
            if (!Modifier.isStatic(s.getModifiers()) && s.getParameterCount() == 1 && s.getName().startsWith("set")
                    && s.getName().length() > 3 && !s.isBridge()) setters.put(propertyName(s.getName().substring(3)), s);
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Field f : c.getFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !Modifier.isTransient(mod)) fields.put(f.getName(), f);
        }
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String key = (String) e.getKey();
            try {
                Method s = find(setters, key);
                Field f = s == null ? find(fields, key) : null;
                if (s != null) {
                    s.setAccessible(true);
                    s.invoke(bean, fromNode(e.getValue(), s.getGenericParameterTypes()[0]));
                } else if (f != null) {
                    f.set(bean, fromNode(e.getValue(), f.getGenericType()));
                } else {
                    Log.w("ClassMapper", "No setter/field for " + key + " found on class " + c.getName());
                }
            } catch (IllegalAccessException | InvocationTargetException ex) {
                throw new DatabaseException("Failed to set property " + key + " of " + c.getName(), ex);
            }
        }
        return bean;
    }

    // ---- ordering: null < booleans < numbers < strings < objects ----

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 1) return Boolean.compare((Boolean) a, (Boolean) b);
        if (ra == 2) {
            if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (ra == 3) return ((String) a).compareTo((String) b);
        return 0;
    }
}
