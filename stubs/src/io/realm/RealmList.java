// Stand-in for Realm: in-memory replacement of the calls this app makes (Realm's engine is native
// Android code and cannot run on a plain JVM). A list field of a model; a plain ArrayList here.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /** Gson and Kotlin model defaults create lists through this constructor. */
    public RealmList() {
        super();
    }
}
