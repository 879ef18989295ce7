// Stand-in for the Realm database (io.realm.Realm): objects kept in memory, per configuration.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<RealmConfiguration, Realm> INSTANCES = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> mObjects = new HashMap<>();
    private boolean mInTransaction;

    public static void init(Context context) {
    }

    /**
     * Shared by all threads here; real Realm instances are confined to one thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = INSTANCES.get(configuration);
        if (realm == null) {
            realm = new Realm();
            INSTANCES.put(configuration, realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(objects(clazz));
    }

    public void beginTransaction() {
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mInTransaction = true;
    }

    public void commitTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        mInTransaction = false;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        if (!mInTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // Realm stores a managed copy and returns a proxy; here the caller's own object is kept
        // and returned.
        objects(object.getClass()).add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    private synchronized <E extends RealmObject> List<E> objects(Class<?> clazz) {
        List<RealmObject> list = mObjects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            mObjects.put(clazz, list);
        }
        return (List<E>) list;
    }
}
