// Stand-in for io.realm.RealmConfiguration: the schema version; equal configurations share one Realm.
package io.realm;

public class RealmConfiguration {

    private final long mSchemaVersion;

    private RealmConfiguration(long schemaVersion) {
        mSchemaVersion = schemaVersion;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RealmConfiguration && ((RealmConfiguration) o).mSchemaVersion == mSchemaVersion;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mSchemaVersion);
    }

    public static class Builder {
        private long mSchemaVersion;

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        /**
         * Ignored here; Realm deletes the file when the schema needs migration.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mSchemaVersion);
        }
    }
}
