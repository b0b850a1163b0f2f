/*
 * Maps IngredientCustom to class_IngredientCustom, a table of six columns: a long id as primary
 * key, String title and unit, a double quantity, and the booleans bought and inShoppingList.
 * initTable creates that table when it is absent. validateTable checks a stored table and fills
 * the static column indices that the accessors read, so it has to run first. Objects enter the
 * realm three ways: copyOrUpdate, which reuses the row with the source id or calls copy and
 * records the pair in the cache; a parsed JSONObject, which can update a row matched by id; and a
 * JsonReader stream, which creates a new row on each call.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ralvanix.ui.purchase.IngredientCustom;

/**
 * Row-backed proxy for IngredientCustom: the accessors read and write the bound row
 * through the column indices that validateTable sets.
 */
public class IngredientCustomRealmProxy extends IngredientCustom implements RealmObjectProxy {

    /**
     * Column positions shared by all instances; each is 0 until validateTable assigns it.
     */
    private static long INDEX_ID;
    private static long INDEX_TITLE;
    private static long INDEX_QUANTITY;
    private static long INDEX_UNIT;
    private static long INDEX_BOUGHT;
    private static long INDEX_INSHOPPINGLIST;
    /**
     * Expected field names; validateTable looks them up by name, so their position in a stored
     * table may differ from this order.
     */
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "id", "title", "quantity", "unit", "bought", "inShoppingList"));

    /**
     * Each accessor calls realm.checkIfValid, then reads or writes the bound row with the row call
     * that matches the field type: long, String, double or boolean.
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

    @Override
    public double getQuantity() {
        realm.checkIfValid();
        return row.getDouble(INDEX_QUANTITY);
    }

    @Override
    public void setQuantity(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_QUANTITY, value);
    }

    @Override
    public String getUnit() {
        realm.checkIfValid();
        return row.getString(INDEX_UNIT);
    }

    @Override
    public void setUnit(String value) {
        realm.checkIfValid();
        row.setString(INDEX_UNIT, value);
    }

    @Override
    public boolean isBought() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_BOUGHT);
    }

    @Override
    public void setBought(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_BOUGHT, value);
    }

    @Override
    public boolean isInShoppingList() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_INSHOPPINGLIST);
    }

    @Override
    public void setInShoppingList(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_INSHOPPINGLIST, value);
    }

    /**
     * The column types match the row calls the accessors make: DOUBLE for quantity, BOOLEAN for
     * the two flags, STRING for title and unit. The table is built only when absent; an existing
     * one is returned unchecked.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_IngredientCustom")) {
            Table table = transaction.getTable("class_IngredientCustom");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.DOUBLE, "quantity");
            table.addColumn(ColumnType.STRING, "unit");
            table.addColumn(ColumnType.BOOLEAN, "bought");
            table.addColumn(ColumnType.BOOLEAN, "inShoppingList");
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_IngredientCustom");
    }

    /**
     * Throws RealmMigrationNeededException when the stored table lacks a field or its primary key;
     * sets the column indices on the way.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_IngredientCustom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The IngredientCustom class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_IngredientCustom");
        // A stored table with only five columns fails here with "expected 6 but was 5", before any
        // name is checked.
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type IngredientCustom");
            }
        }
        // The indices are set before the primary-key check, so they are already replaced when that
        // check throws.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_QUANTITY = table.getColumnIndex("quantity");
        INDEX_UNIT = table.getColumnIndex("unit");
        INDEX_BOUGHT = table.getColumnIndex("bought");
        INDEX_INSHOPPINGLIST = table.getColumnIndex("inShoppingList");
        if (table.getPrimaryKey() != INDEX_ID) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
    }

    public static String getTableName() {
        return "class_IngredientCustom";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null id that matches a row, that row is rebound and edited;
     * otherwise a new object is created. Each field is written only if its key is present and not
     * null, so on an update any omitted field keeps its stored value.
     */
    public static IngredientCustom createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        IngredientCustom obj = null;
        if (update) {
            Table table = realm.getTable(IngredientCustom.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("id")) {
                // json.getLong throws JSONException when the id cannot be read as a long, before
                // any object is created.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    obj = new IngredientCustomRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(IngredientCustom.class);
        }
        // On a matched row the JSON id equals the stored key, since the row was found by it.
        if (!json.isNull("id")) {
            obj.setId(json.getLong("id"));
        }
        if (!json.isNull("title")) {
            obj.setTitle(json.getString("title"));
        }
        if (!json.isNull("quantity")) {
            obj.setQuantity(json.getDouble("quantity"));
        }
        if (!json.isNull("unit")) {
            obj.setUnit(json.getString("unit"));
        }
        // A value that cannot be read as a boolean throws JSONException here, and the fields set
        // above stay written on obj.
        if (!json.isNull("bought")) {
            obj.setBought(json.getBoolean("bought"));
        }
        if (!json.isNull("inShoppingList")) {
            obj.setInShoppingList(json.getBoolean("inShoppingList"));
        }
        return obj;
    }

    /**
     * Creates a new object before reading anything, so even an empty {} produces a row.
     */
    public static IngredientCustom createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        IngredientCustom obj = realm.createObject(IngredientCustom.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A known name with a null value falls through to skipValue, which consumes the null
            // and leaves that field untouched.
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId(reader.nextLong());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                obj.setTitle(reader.nextString());
            } else if (name.equals("quantity") && reader.peek() != JsonToken.NULL) {
                obj.setQuantity(reader.nextDouble());
            } else if (name.equals("unit") && reader.peek() != JsonToken.NULL) {
                obj.setUnit(reader.nextString());
            } else if (name.equals("bought") && reader.peek() != JsonToken.NULL) {
                obj.setBought(reader.nextBoolean());
            } else if (name.equals("inShoppingList") && reader.peek() != JsonToken.NULL) {
                obj.setInShoppingList(reader.nextBoolean());
            } else {
                // Skipping unknown names keeps the reader aligned on the next name; without it
                // nextName would meet a value token.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Objects held by a realm at the same path are returned as they are; otherwise, with update
     * true, the row whose primary key equals the source id is reused and overwritten by update,
     * and without a match copy inserts a new row.
     */
    public static IngredientCustom copyOrUpdate(Realm realm, IngredientCustom object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        if (update) {
            Table table = realm.getTable(IngredientCustom.class);
            long rowIndex = table.findFirstLong(table.getPrimaryKey(), object.getId());
            if (rowIndex != -1) {
                IngredientCustom realmObject = new IngredientCustomRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
                return update(realm, realmObject, object, cache);
            }
        }
        return copy(realm, object, update, cache);
    }

    public static IngredientCustom copy(Realm realm, IngredientCustom newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with the source id as its key; null title and unit become "", while
        // quantity and both flags are primitives and copy over directly.
        IngredientCustom realmObject = realm.createObject(IngredientCustom.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setQuantity(newObject.getQuantity());
        realmObject.setUnit(newObject.getUnit() != null ? newObject.getUnit() : "");
        realmObject.setBought(newObject.isBought());
        realmObject.setInShoppingList(newObject.isInShoppingList());
        return realmObject;
    }

    /**
     * Writes every field except id, because the row was found by that id; null Strings again
     * become "".
     */
    static IngredientCustom update(Realm realm, IngredientCustom realmObject, IngredientCustom newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setQuantity(newObject.getQuantity());
        realmObject.setUnit(newObject.getUnit() != null ? newObject.getUnit() : "");
        realmObject.setBought(newObject.isBought());
        realmObject.setInShoppingList(newObject.isInShoppingList());
        return realmObject;
    }
}
