// Stand-in for Realm: in-memory replacement of the calls this app makes (Realm's engine is native
// Android code and cannot run on a plain JVM). Equality conditions, joined by AND, with or()
// between groups (AND binds tighter than OR). A dotted path such as "g_users.u_id" follows links;
// through a list it matches when any element matches.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private enum Kind { STRING, INTEGER, BOOLEAN }

    private static final class Condition {
        final Field[] path;
        final Object value; // null matches rows whose field is null

        Condition(Field[] path, Object value) {
            this.path = path;
            this.value = value;
        }
    }

    private final RealmStore store;
    private final Class<E> clazz;
    /** Disjunction of conjunctions: the row matches when every condition of some group holds. */
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, value, Kind.STRING);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, value, Kind.INTEGER);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, value, Kind.BOOLEAN);
    }

    public RealmQuery<E> or() {
        if (groups.get(groups.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        groups.add(new ArrayList<Condition>());
        return this;
    }

    /** The first matching stored row itself (changes to it inside a transaction are kept), or null. */
    public E findFirst() {
        // Neither finder checks the handle that made this query: real Realm throws
        // IllegalStateException when its instance is closed or used from another thread, while
        // this stub still searches the shared store.
        checkComplete();
        for (E row : store.rows(clazz)) {
            if (matches(row)) {
                return row;
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        checkComplete();
        List<E> found = new ArrayList<>();
        for (E row : store.rows(clazz)) {
            if (matches(row)) {
                found.add(row);
            }
        }
        // The result is a fixed list of the rows matched at this moment; real Realm's RealmResults
        // are live and pick up later inserts, edits and deletes, which these never do.
        return new RealmResults<>(store, found);
    }

    // ---------------------------------------------------------------- internals

    private RealmQuery<E> add(String fieldName, Object value, Kind kind) {
        groups.get(groups.size() - 1).add(new Condition(resolve(fieldName, kind), value));
        return this;
    }

    private void checkComplete() {
        if (groups.size() > 1 && groups.get(groups.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing right-hand side of OR");
        }
    }

    /** Resolves a (possibly dotted) field name to fields, checking names and the value type. */
    private Field[] resolve(String fieldName, Kind kind) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        String[] names = fieldName.split("\\.", -1);
        Field[] path = new Field[names.length];
        Class<?> owner = clazz;
        for (int i = 0; i < names.length; i++) {
            Field field = RealmStore.ModelInfo.of(owner).byName.get(names[i]);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i]
                        + "' not found in class '" + owner.getSimpleName() + "'.");
            }
            path[i] = field;
            if (i < names.length - 1) {
                owner = linkTarget(field);
                if (owner == null) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i]
                            + "' in class '" + field.getDeclaringClass().getSimpleName() + "' is not a link.");
                }
            } else if (!accepts(field.getType(), kind)) {
                throw new IllegalArgumentException("Field '" + fieldName + "' of type "
                        + field.getType().getSimpleName() + " cannot be compared with a " + kind + " value.");
            }
        }
        return path;
    }

    /** The model class a link field points to (directly or as a list element), or null. */
    private static Class<?> linkTarget(Field field) {
        Class<?> type = field.getType();
        if (RealmObject.class.isAssignableFrom(type)) {
            return type;
        }
        if (List.class.isAssignableFrom(type)) {
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class && RealmObject.class.isAssignableFrom((Class<?>) arg)) {
                    return (Class<?>) arg;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?> type, Kind kind) {
        switch (kind) {
            case STRING:
                return type == String.class;
            case INTEGER:
                return type == int.class || type == Integer.class || type == long.class || type == Long.class
                        || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
            default:
                return type == boolean.class || type == Boolean.class;
        }
    }

    private boolean matches(Object row) {
        for (List<Condition> group : groups) {
            boolean all = true;
            for (Condition condition : group) {
                if (!matches(row, condition, 0)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Object object, Condition condition, int depth) {
        Field field = condition.path[depth];
        Object fieldValue;
        try {
            fieldValue = field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (depth == condition.path.length - 1) {
            return same(fieldValue, condition.value);
        }
        if (fieldValue instanceof List) {
            for (Object element : (List<?>) fieldValue) {
                if (element != null && matches(element, condition, depth + 1)) {
                    return true;
                }
            }
            return false;
        }
        return fieldValue != null && matches(fieldValue, condition, depth + 1);
    }

    private static boolean same(Object fieldValue, Object value) {
        if (value == null || fieldValue == null) {
            return value == null && fieldValue == null;
        }
        if (value instanceof Integer) {
            return fieldValue instanceof Number && ((Number) fieldValue).longValue() == ((Integer) value).longValue();
        }
        return value.equals(fieldValue);
    }
}
