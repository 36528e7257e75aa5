// Stand-in for Realm: in-memory replacement of the calls this app makes (Realm's engine is native
// Android code and cannot run on a plain JVM). The rows a query found: a read-only list of the
// stored objects themselves (a snapshot taken when findAll() ran).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmStore store;
    private final List<E> rows;

    RealmResults(RealmStore store, List<E> rows) {
        this.store = store;
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * Deletes every row in these results from the store (inside a write transaction). The results
     * are empty afterwards. Returns true if any row was deleted.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = store.deleteRows(rows);
        rows.clear();
        return deleted;
    }
}
