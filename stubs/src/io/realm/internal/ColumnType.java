// Stand-in for Realm's ColumnType: the kinds of column the models use.
package io.realm.internal;

public enum ColumnType {
    INTEGER, BOOLEAN, DOUBLE, STRING, LINK, LINK_LIST
}
