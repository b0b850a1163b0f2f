/*
 * Maps Language to class_Language, with a long id as primary key and a String code. validateTable
 * has to succeed before the accessors are used, since it sets the two static column indices they
 * read. copyOrUpdate returns an object already held by a realm at the same path, rebinds to the
 * row with the same id when update is true and that row exists, and otherwise inserts through
 * copy; both branches record the pair in the cache.
 */
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.ralvanix.model.entity.realmclasses.Language;

/**
 * Row-backed proxy for Language: the accessors read and write the bound row
 * through the column indices that validateTable sets.
 */
public class LanguageRealmProxy extends Language implements RealmObjectProxy {

    /**
     * Column positions shared by all instances; each is 0 until validateTable assigns it.
     */
    private static long INDEX_ID;
    private static long INDEX_CODE;
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "id", "code"));

    /**
     * Each accessor calls realm.checkIfValid, then uses the bound row at the index set by
     * validateTable.
     */
    @Override
    public long getId() {
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getCode() {
        realm.checkIfValid();
        return row.getString(INDEX_CODE);
    }

    @Override
    public void setCode(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CODE, value);
    }

    /**
     * Creates both columns and the id primary key only when the table is absent; an existing table
     * is returned without checks.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Language")) {
            Table table = transaction.getTable("class_Language");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "code");
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Language");
    }

    /**
     * Throws RealmMigrationNeededException when the stored table lacks a field or its primary key;
     * sets the column indices on the way.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Language")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Language class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Language");
        // A stored table with an extra column fails here with "expected 2 but was 3", before the
        // names are checked.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Language");
            }
        }
        INDEX_ID = table.getColumnIndex("id");
        INDEX_CODE = table.getColumnIndex("code");
        // The primary key has to sit on the id column; the indices are already set when this check
        // throws.
        if (table.getPrimaryKey() != INDEX_ID) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
    }

    public static String getTableName() {
        return "class_Language";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Language copyOrUpdate(Realm realm, Language object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        if (update) {
            Table table = realm.getTable(Language.class);
            // findFirstLong returns -1 when no row has that id, and then control falls through to
            // copy.
            long rowIndex = table.findFirstLong(table.getPrimaryKey(), object.getId());
            if (rowIndex != -1) {
                Language realmObject = new LanguageRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
                return update(realm, realmObject, object, cache);
            }
        }
        return copy(realm, object, update, cache);
    }

    public static Language copy(Realm realm, Language newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with the source id as its key; a null code in the source is stored as
        // "".
        Language realmObject = realm.createObject(Language.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setCode(newObject.getCode() != null ? newObject.getCode() : "");
        return realmObject;
    }

    /**
     * Only code is written, because the row was matched on id.
     */
    static Language update(Realm realm, Language realmObject, Language newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCode(newObject.getCode() != null ? newObject.getCode() : "");
        return realmObject;
    }
}
