// Stand-in for Realm: in-memory replacement of the calls this app makes (Realm's engine is native
// Android code and cannot run on a plain JVM). One process-wide in-memory store; every
// getDefaultInstance() returns a lightweight handle onto it, and the write transaction belongs to
// the store, so a nested handle can read inside another handle's transaction and close() without
// ending it. setDefaultConfiguration() starts a new, empty store (rows of the old one turn invalid).
// As in Realm, the handles opened and not yet closed are counted (getGlobalInstanceCount).
package io.realm;

import android.content.Context;

import java.util.Collection;
import java.util.List;

public final class Realm implements java.io.Closeable {

    /** The body of executeTransaction; Kotlin callers pass a lambda. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Object LOCK = new Object();
    private static RealmStore defaultStore = new RealmStore();
    private static RealmConfiguration defaultConfiguration;
    private static int openInstances;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
    }

    /** Sets the configuration and starts an empty store. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (LOCK) {
            defaultStore.close();
            defaultStore = new RealmStore();
            defaultConfiguration = configuration;
            openInstances = 0;
        }
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            openInstances++;
            return new Realm(defaultStore);
        }
    }

    /** How many handles onto the configuration's store are open, on every thread. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        synchronized (LOCK) {
            return configuration == defaultConfiguration ? openInstances : 0;
        }
    }

    /**
     * Releases this handle. The data and any open transaction belong to the shared store, so
     * nothing else changes: other handles keep working, as a thread's Realm stays open in real Realm
     * while other instances on the thread are open.
     */
    @Override
    public void close() {
        synchronized (LOCK) {
            if (!closed && store == defaultStore) openInstances--;
            closed = true;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Non-null class required.");
        }
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        store.beginTransaction();
    }

    public void commitTransaction() {
        store.commitTransaction();
    }

    /**
     * Runs the body in a write transaction and commits it. If the body throws, the transaction is
     * ended and the exception rethrown; changes already made are not rolled back.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        store.beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable t) {
            store.endTransactionAfterFailure();
            throw Realm.<RuntimeException>rethrow(t);
        }
        store.commitTransaction();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /** Stores a copy of the object (and, by primary key, of everything it links to). */
    public void insertOrUpdate(RealmObject object) {
        store.insertOrUpdate(object);
    }

    /** As insertOrUpdate(RealmObject) for each element; null elements are skipped. */
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        store.insertOrUpdate(objects);
    }

    /** A detached deep copy of a stored row. */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return store.copyFromRealm(realmObject);
    }

    /** Detached deep copies of stored rows, in order. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return store.copyFromRealm(realmObjects);
    }

    /** Deletes all rows of one class (links from other classes' rows are cleared, nothing cascades). */
    public void delete(Class<? extends RealmObject> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Non-null class required.");
        }
        store.deleteAll(clazz);
    }
}
