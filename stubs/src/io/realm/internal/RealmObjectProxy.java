// Stand-in for Realm's RealmObjectProxy: marks the row-backed subclass of a model.
package io.realm.internal;

public interface RealmObjectProxy {
}
