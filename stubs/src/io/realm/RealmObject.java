// Stand-in for Realm: in-memory replacement of the calls this app makes (Realm's engine is native
// Android code and cannot run on a plain JVM). Base class of the app's model classes.
package io.realm;

public abstract class RealmObject {
    // Bookkeeping is transient so Gson (which also walks superclass fields) ignores it.
    /** The store holding this object as a row; null for an unmanaged (detached) object. */
    transient RealmStore realmStore;
    /** Set once the row has been deleted from its store. */
    transient boolean realmDeleted;

    public RealmObject() {
    }

    /**
     * Removes this row from its store. Links from other rows to it are cleared. Must run inside a
     * write transaction and only on a stored, still valid row.
     */
    public final void deleteFromRealm() {
        RealmStore store = realmStore;
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.deleteRow(this);
    }

    /**
     * True for an unmanaged object and for a stored row that still exists; false once the row was
     * deleted or its store was replaced (closed).
     */
    public final boolean isValid() {
        RealmStore store = realmStore;
        if (store == null) {
            return true;
        }
        return !realmDeleted && store.isOpen();
    }

    final boolean isManagedBy(RealmStore store) {
        return realmStore == store && !realmDeleted;
    }
}
