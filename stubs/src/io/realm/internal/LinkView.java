// Stand-in for Realm's LinkView: the ordered row indices a link-list column holds for one row.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class LinkView {

    private final Table target;
    final List<Long> rows = new ArrayList<Long>();

    LinkView(Table target) {
        this.target = target;
    }

    public long size() {
        synchronized (target.store) {
            return rows.size();
        }
    }

    public long getTargetRowIndex(long position) {
        synchronized (target.store) {
            return rows.get((int) position);
        }
    }

    /** A copy of the linked row indices, in list order. */
    public List<Long> getTargetRowIndices() {
        synchronized (target.store) {
            return new ArrayList<Long>(rows);
        }
    }

    public void add(long targetRowIndex) {
        synchronized (target.store) {
            target.store.changed();
            rows.add(targetRowIndex);
        }
    }

    public void clear() {
        synchronized (target.store) {
            target.store.changed();
            rows.clear();
        }
    }
}
