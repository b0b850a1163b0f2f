// Stand-in for Realm's RealmList: a list of models, plain or managed over a LinkView.
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain (made by Gson, before copying in) or managed, over the LinkView of a row's link-list column.
 */
public class RealmList<E extends RealmObject> extends AbstractList<E> {

    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;

    public RealmList() {
        this.unmanaged = new ArrayList<E>();
        this.clazz = null;
        this.view = null;
        this.realm = null;
    }

    public RealmList(Class<E> clazz, LinkView view, Realm realm) {
        this.unmanaged = null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    /** A managed list stores a link to the object, which must be managed by the same Realm. */
    @Override
    public boolean add(E object) {
        if (view == null) {
            return unmanaged.add(object);
        }
        realm.checkIfValid();
        view.add(object.row.getIndex());
        return true;
    }

    @Override
    public E get(int location) {
        if (view == null) {
            return unmanaged.get(location);
        }
        realm.checkIfValid();
        synchronized (realm.store) {
            return realm.get(clazz, view.getTargetRowIndex(location));
        }
    }

    @Override
    public int size() {
        return view == null ? unmanaged.size() : (int) view.size();
    }

    @Override
    public void clear() {
        if (view == null) {
            unmanaged.clear();
        } else {
            realm.checkIfValid();
            view.clear();
        }
    }

    /** The first object, or null when the list is empty. */
    public E first() {
        return isEmpty() ? null : get(0);
    }

    /** A query over the linked objects of a managed list. */
    public RealmQuery<E> where() {
        realm.checkIfValid();
        return new RealmQuery<E>(realm, clazz, view::getTargetRowIndices);
    }
}
