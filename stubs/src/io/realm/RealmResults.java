// Stand-in for Realm's RealmResults: the live answer to a query.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * A read after any change of the store (a commit of another thread, or a write of this one) runs
 * the query again.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private List<Long> rows;
    private long version = -1;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
    }

    List<Long> rowIndices() {
        realm.checkIfValid();
        synchronized (realm.store) {
            if (version != realm.store.getVersion()) {
                rows = query.rowIndices();
                version = realm.store.getVersion();
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        synchronized (realm.store) {
            return realm.get(clazz, rowIndices().get(location));
        }
    }

    @Override
    public int size() {
        return rowIndices().size();
    }

    public RealmQuery<E> where() {
        realm.checkIfValid();
        return new RealmQuery<E>(realm, clazz, this::rowIndices);
    }
}
