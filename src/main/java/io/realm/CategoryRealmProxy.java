/*
 * Maps the Category model onto a table named class_Category and reads and writes one bound row per
 * object for its six fields id, title, count, image, priority and status. initTable creates the
 * table with id as primary key. validateTable checks a stored table and fills the static column
 * indices that the accessors read, so it has to succeed before any accessor is called.
 * copyOrUpdate either returns an object already held by a realm at the same path, or rebinds to
 * the row with the same id and overwrites it through update, or inserts a new row through copy,
 * recording the source-to-proxy pair in the caller's cache.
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

import ru.ralvanix.ui.categories.Category;

/**
 * Row-backed proxy for Category: the accessors read and write the bound row
 * through the column indices that validateTable sets.
 */
public class CategoryRealmProxy extends Category implements RealmObjectProxy {

    /**
     * Column positions shared by all instances; each holds 0 until validateTable reads it from the
     * stored table.
     */
    private static long INDEX_ID;
    private static long INDEX_TITLE;
    private static long INDEX_COUNT;
    private static long INDEX_IMAGE;
    private static long INDEX_PRIORITY;
    private static long INDEX_STATUS;
    /**
     * Expected field names in the order initTable adds them; validateTable looks each up by name,
     * so a stored table may hold them in another column order.
     */
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "id", "title", "count", "image", "priority", "status"));

    /**
     * Every accessor here calls realm.checkIfValid first, then reads or writes the bound row at
     * the column index set by validateTable.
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
    public String getTitle() {
        realm.checkIfValid();
        return row.getString(INDEX_TITLE);
    }

    @Override
    public void setTitle(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TITLE, value);
    }

    /**
     * The column holds a long and the cast keeps only its low 32 bits, so a stored 5000000000
     * reads back as 705032704.
     */
    @Override
    public int getCount() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_COUNT);
    }

    @Override
    public void setCount(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_COUNT, value);
    }

    @Override
    public String getImage() {
        realm.checkIfValid();
        return row.getString(INDEX_IMAGE);
    }

    @Override
    public void setImage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IMAGE, value);
    }

    @Override
    public int getPriority() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PRIORITY);
    }

    @Override
    public void setPriority(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PRIORITY, value);
    }

    @Override
    public String getStatus() {
        realm.checkIfValid();
        return row.getString(INDEX_STATUS);
    }

    @Override
    public void setStatus(String value) {
        realm.checkIfValid();
        row.setString(INDEX_STATUS, value);
    }

    /**
     * Adds the six columns and the id primary key only when the table is absent; an existing table
     * is returned as it is, without checking its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Category")) {
            Table table = transaction.getTable("class_Category");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.INTEGER, "count");
            table.addColumn(ColumnType.STRING, "image");
            table.addColumn(ColumnType.INTEGER, "priority");
            table.addColumn(ColumnType.STRING, "status");
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Category");
    }

    /**
     * Throws RealmMigrationNeededException when the stored table lacks a field or its primary key;
     * sets the column indices on the way.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Category")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Category class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Category");
        // The count is checked before the names, so a table with one extra column fails here with
        // "expected 6 but was 7" even if all six names exist.
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Category");
            }
        }
        // The indices are assigned before the primary-key check, so a failure at that check leaves
        // them already updated.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_COUNT = table.getColumnIndex("count");
        INDEX_IMAGE = table.getColumnIndex("image");
        INDEX_PRIORITY = table.getColumnIndex("priority");
        INDEX_STATUS = table.getColumnIndex("status");
        if (table.getPrimaryKey() != INDEX_ID) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
    }

    public static String getTableName() {
        return "class_Category";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, rows are matched on id; with update false, or when no row has that id,
     * copy inserts a new row.
     */
    public static Category copyOrUpdate(Realm realm, Category object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Comparing paths treats two Realm instances on the same file as one target, so such an
        // object is returned without copying.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        if (update) {
            Table table = realm.getTable(Category.class);
            long rowIndex = table.findFirstLong(table.getPrimaryKey(), object.getId());
            if (rowIndex != -1) {
                Category realmObject = new CategoryRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The map records which managed proxy stands for this source object, so callers
                // sharing the map can reuse it for the same source.
                cache.put(object, (RealmObjectProxy) realmObject);
                return update(realm, realmObject, object, cache);
            }
        }
        return copy(realm, object, update, cache);
    }

    public static Category copy(Realm realm, Category newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with the source id as its key; each String field below replaces null
        // with "", so a null title is stored as an empty string.
        Category realmObject = realm.createObject(Category.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setCount(newObject.getCount());
        realmObject.setImage(newObject.getImage() != null ? newObject.getImage() : "");
        realmObject.setPriority(newObject.getPriority());
        realmObject.setStatus(newObject.getStatus() != null ? newObject.getStatus() : "");
        return realmObject;
    }

    /**
     * Writes every field except id, because the row was found by that id; null Strings again
     * become "".
     */
    static Category update(Realm realm, Category realmObject, Category newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setCount(newObject.getCount());
        realmObject.setImage(newObject.getImage() != null ? newObject.getImage() : "");
        realmObject.setPriority(newObject.getPriority());
        realmObject.setStatus(newObject.getStatus() != null ? newObject.getStatus() : "");
        return realmObject;
    }
}
