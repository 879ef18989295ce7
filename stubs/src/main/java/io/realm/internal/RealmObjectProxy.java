// Stand-in for io.realm.internal.RealmObjectProxy, the interface of Realm's generated proxies (none here).
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
