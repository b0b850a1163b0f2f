// Stand-in for Realm's RealmObject: the base of every model; a managed one is bound to a row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Realm realm;
    protected Row row;

    /** True while this object is managed by an open Realm and its row still exists. */
    public boolean isValid() {
        return row != null && !realm.closed && row.isAttached();
    }
}
