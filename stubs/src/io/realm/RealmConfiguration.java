// Stand-in for Realm: in-memory replacement of the calls this app makes (Realm's engine is native
// Android code and cannot run on a plain JVM). The settings are recorded but have no effect on an
// in-memory store (there is no schema to migrate and no thread policy to enforce).
package io.realm;

public final class RealmConfiguration {
    final boolean allowWritesOnUiThread;
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder b) {
        this.allowWritesOnUiThread = b.allowWritesOnUiThread;
        this.deleteRealmIfMigrationNeeded = b.deleteRealmIfMigrationNeeded;
    }

    public static final class Builder {
        private boolean allowWritesOnUiThread;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            this.allowWritesOnUiThread = allow;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
