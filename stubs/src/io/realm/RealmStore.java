// Stand-in for Realm: in-memory replacement of the calls this app makes (Realm's engine is native
// Android code and cannot run on a plain JVM). This package-private class is the storage engine:
// one table of rows per model class, a write-transaction flag, cascading upserts, deletes that
// clear links, and deep copies out of the store.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RealmStore {

    /** Rows of one model class, in insertion order. Keyed by primary key, or by a fresh token. */
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;
    private boolean open = true;

    synchronized boolean isOpen() {
        return open;
    }

    /** The store is replaced by a new configuration: its rows stop being valid. */
    synchronized void close() {
        open = false;
        inTransaction = false;
    }

    // ---------------------------------------------------------------- transactions

    synchronized void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    synchronized void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed: the Realm is not in a write transaction.");
        }
        // Commit only clears the flag: each write was applied to the tables when its call ran, so
        // other readers see it before the commit and no change listeners are notified, whereas
        // Realm makes a transaction's writes visible to other instances at commit and then
        // notifies their listeners.
        inTransaction = false;
    }

    /** Ends the open transaction after a failure. Changes already made are NOT rolled back. */
    synchronized void endTransactionAfterFailure() {
        inTransaction = false;
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkWritable() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---------------------------------------------------------------- reads

    /** A snapshot of the stored rows of one class, in insertion order. */
    synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        // Realm's query results are live and show later writes, but here the rows are copied into
        // a new list, so a later insert or delete does not show in a list already returned, and a
        // deleted row stays in it with its deleted mark set.
        List<E> out = new ArrayList<>();
        if (table != null) {
            for (RealmObject row : table.values()) {
                out.add(clazz.cast(row));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- upsert

    synchronized void insertOrUpdate(RealmObject object) {
        checkWritable();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        upsert(object, new IdentityHashMap<RealmObject, RealmObject>());
    }

    synchronized void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkWritable();
        if (objects == null) {
            throw new IllegalArgumentException("Null collections cannot be inserted into Realm.");
        }
        IdentityHashMap<RealmObject, RealmObject> visited = new IdentityHashMap<>();
        for (RealmObject object : objects) {
            if (object != null) {
                upsert(object, visited);
            }
        }
    }

    /**
     * Writes src into its table and returns the stored row. A class with a primary key updates the
     * row with the same key (every field overwritten, nulls included) or adds one; a class without
     * one always adds a row. Linked objects and list elements are upserted the same way and the
     * stored row links to the stored children. src itself stays detached unless it already is a row.
     */
    private RealmObject upsert(RealmObject src, IdentityHashMap<RealmObject, RealmObject> visited) {
        RealmObject done = visited.get(src);
        if (done != null) {
            return done;
        }
        ModelInfo info = ModelInfo.of(src.getClass());
        LinkedHashMap<Object, RealmObject> table = table(src.getClass());
        RealmObject target;
        if (src.isManagedBy(this)) {
            target = src;
        } else {
            Object key = info.primaryKey != null ? info.get(info.primaryKey, src) : new Object();
            target = info.primaryKey != null ? table.get(key) : null;
            if (target == null) {
                target = info.newInstance();
                target.realmStore = this;
                table.put(key, target);
            }
        }
        visited.put(src, target);
        for (Field field : info.fields) {
            info.set(field, target, storedValue(info.get(field, src), visited));
        }
        return target;
    }

    private Object storedValue(Object value, IdentityHashMap<RealmObject, RealmObject> visited) {
        if (value instanceof RealmObject) {
            return upsert((RealmObject) value, visited);
        }
        if (value instanceof List) {
            List<?> source = (List<?>) value;
            List<Object> list = value instanceof RealmList ? new RealmList<Object>() : new ArrayList<Object>();
            for (Object element : source) {
                list.add(element instanceof RealmObject ? upsert((RealmObject) element, visited)
                        : copyScalar(element));
            }
            return list;
        }
        return copyScalar(value);
    }

    private static Object copyScalar(Object value) {
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    private LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    // ---------------------------------------------------------------- deletes

    /** Removes every row of one class. Rows of other classes are kept; their links to it cleared. */
    synchronized void deleteAll(Class<? extends RealmObject> clazz) {
        checkWritable();
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table == null || table.isEmpty()) {
            return;
        }
        Set<RealmObject> gone = identitySet();
        gone.addAll(table.values());
        table.clear();
        markDeletedAndUnlink(gone);
    }

    synchronized void deleteRow(RealmObject row) {
        checkWritable();
        if (!row.isManagedBy(this)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        removeFromTable(row);
        Set<RealmObject> gone = identitySet();
        gone.add(row);
        markDeletedAndUnlink(gone);
    }

    /** Deletes the given rows; rows already deleted are skipped. Returns whether any was deleted. */
    synchronized boolean deleteRows(Collection<? extends RealmObject> rows) {
        checkWritable();
        Set<RealmObject> gone = identitySet();
        for (RealmObject row : rows) {
            if (row != null && row.isManagedBy(this) && gone.add(row)) {
                removeFromTable(row);
            }
        }
        markDeletedAndUnlink(gone);
        return !gone.isEmpty();
    }

    private void removeFromTable(RealmObject row) {
        LinkedHashMap<Object, RealmObject> table = tables.get(row.getClass());
        if (table == null) {
            return;
        }
        Iterator<RealmObject> it = table.values().iterator();
        while (it.hasNext()) {
            if (it.next() == row) {
                it.remove();
                return;
            }
        }
    }

    /** Deleted rows turn invalid; links to them become null and list entries are removed. */
    private void markDeletedAndUnlink(Set<RealmObject> gone) {
        if (gone.isEmpty()) {
            return;
        }
        for (RealmObject row : gone) {
            row.realmDeleted = true;
        }
        for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
            for (RealmObject row : table.values()) {
                ModelInfo info = ModelInfo.of(row.getClass());
                for (Field field : info.fields) {
                    Object value = info.get(field, row);
                    if (value instanceof RealmObject && gone.contains(value)) {
                        info.set(field, row, null);
                    } else if (value instanceof List) {
                        Iterator<?> it = ((List<?>) value).iterator();
                        while (it.hasNext()) {
                            Object element = it.next();
                            if (element instanceof RealmObject && gone.contains(element)) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    private static Set<RealmObject> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
    }

    // ---------------------------------------------------------------- copies

    synchronized <E extends RealmObject> E copyFromRealm(E row) {
        checkOpen();
        checkCopyable(row);
        return copyOut(row, new IdentityHashMap<Object, Object>());
    }

    synchronized <E extends RealmObject> List<E> copyFromRealm(Iterable<E> rows) {
        checkOpen();
        if (rows == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        List<E> out = new ArrayList<>();
        for (E row : rows) {
            checkCopyable(row);
            out.add(copyOut(row, seen));
        }
        return out;
    }

    private void checkCopyable(RealmObject row) {
        if (row == null || !row.isManagedBy(this)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    /** A detached deep copy: linked objects and lists are copied too, shared objects copied once. */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyOut(E row, IdentityHashMap<Object, Object> seen) {
        Object done = seen.get(row);
        if (done != null) {
            return (E) done;
        }
        ModelInfo info = ModelInfo.of(row.getClass());
        RealmObject copy = info.newInstance();
        seen.put(row, copy);
        for (Field field : info.fields) {
            info.set(field, copy, copiedValue(info.get(field, row), seen));
        }
        return (E) copy;
    }

    private Object copiedValue(Object value, IdentityHashMap<Object, Object> seen) {
        if (value instanceof RealmObject) {
            return copyOut((RealmObject) value, seen);
        }
        if (value instanceof List) {
            List<Object> list = value instanceof RealmList ? new RealmList<Object>() : new ArrayList<Object>();
            for (Object element : (List<?>) value) {
                list.add(copiedValue(element, seen));
            }
            return list;
        }
        return copyScalar(value);
    }

    // ---------------------------------------------------------------- model reflection

    /** Persisted fields of a model class (its own and inherited, up to RealmObject). */
    static final class ModelInfo {
        private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

        final Class<?> type;
        final List<Field> fields;
        final Map<String, Field> byName;
        final Field primaryKey;
        private final Constructor<?> constructor;

        static ModelInfo of(Class<?> type) {
            ModelInfo info = CACHE.get(type);
            if (info == null) {
                info = new ModelInfo(type);
                CACHE.put(type, info);
            }
            return info;
        }

        private ModelInfo(Class<?> type) {
            this.type = type;
            List<Field> list = new ArrayList<>();
            Map<String, Field> names = new LinkedHashMap<>();
            Field pk = null;
            // The walk takes fields from every superclass up to RealmObject and uses the first
            // @PrimaryKey it meets, looking at subclass fields first, whereas Realm's annotation
            // processor rejects a model class with more than one primary key and a model class
            // that extends another model class.
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    if (names.containsKey(f.getName())) {
                        continue; // a subclass field hides the inherited one
                    }
                    f.setAccessible(true);
                    list.add(f);
                    names.put(f.getName(), f);
                    if (pk == null && f.isAnnotationPresent(PrimaryKey.class)) {
                        pk = f;
                    }
                }
            }
            this.fields = Collections.unmodifiableList(list);
            this.byName = Collections.unmodifiableMap(names);
            this.primaryKey = pk;
            Constructor<?> ctor = null;
            try {
                ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // reported when an instance is needed
            }
            this.constructor = ctor;
        }

        RealmObject newInstance() {
            if (constructor == null) {
                throw new IllegalStateException(type.getName() + " needs a no-argument constructor to be stored in Realm.");
            }
            try {
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create an instance of " + type.getName(), e);
            }
        }

        Object get(Field field, Object target) {
            try {
                return field.get(target);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Field field, Object target, Object value) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
