/*
 * Binds the Event model to class_Event, a two-column table of a long id, which is the primary key,
 * and a String title. validateTable has to run before the accessors because it fills the static
 * column indices they read. copyOrUpdate reuses the row with the same id or inserts a new one and
 * records the pair in the cache. Two JSON paths also build managed objects: a parsed JSONObject
 * that can update a row matched by id, and a streaming JsonReader that creates a new row on each
 * call.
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

import ru.ralvanix.model.entity.realmclasses.Event;

/**
 * Row-backed proxy for Event: the accessors read and write the bound row
 * through the column indices that validateTable sets.
 */
public class EventRealmProxy extends Event implements RealmObjectProxy {

    /**
     * Column positions shared by all instances; they stay 0 until validateTable sets them.
     */
    private static long INDEX_ID;
    private static long INDEX_TITLE;
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "id", "title"));

    /**
     * Each accessor calls realm.checkIfValid, then uses the bound row at the index from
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
     * Creates the table with id as primary key only when it is absent; otherwise the stored table
     * is returned without checks.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Event")) {
            Table table = transaction.getTable("class_Event");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "title");
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Event");
    }

    /**
     * Throws RealmMigrationNeededException when the stored table lacks a field or its primary key;
     * sets the column indices on the way.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Event")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Event class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Event");
        // Two columns are expected, so a stored table with a third column fails here with
        // "expected 2 but was 3".
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Event");
            }
        }
        INDEX_ID = table.getColumnIndex("id");
        INDEX_TITLE = table.getColumnIndex("title");
        // The primary key has to be the id column itself; a key on title, or no key, fails here
        // after the indices are already set.
        if (table.getPrimaryKey() != INDEX_ID) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
    }

    public static String getTableName() {
        return "class_Event";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null id that matches a row, that row is edited in place; in every
     * other case a new object is created. Keys that are absent or null are skipped, so on an
     * update they keep their stored values.
     */
    public static Event createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        Event obj = null;
        if (update) {
            Table table = realm.getTable(Event.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is true both for a missing key and for a JSON null, so input
            // without an id never reaches the row lookup.
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    obj = new EventRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(Event.class);
        }
        if (!json.isNull("id")) {
            obj.setId(json.getLong("id"));
        }
        if (!json.isNull("title")) {
            obj.setTitle(json.getString("title"));
        }
        return obj;
    }

    /**
     * Never looks up an existing row. Any key other than id or title, and a null under either, is
     * consumed by skipValue so the reader moves to the next name; for example
     * {"id":3,"note":"x","title":null} sets only id to 3.
     */
    public static Event createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        Event obj = realm.createObject(Event.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId(reader.nextLong());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                obj.setTitle(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Objects held by a realm at the same path come back unchanged; otherwise, with update true,
     * the row whose primary key equals the source id is reused, and anything else goes to copy.
     */
    public static Event copyOrUpdate(Realm realm, Event object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        if (update) {
            Table table = realm.getTable(Event.class);
            long rowIndex = table.findFirstLong(table.getPrimaryKey(), object.getId());
            if (rowIndex != -1) {
                Event realmObject = new EventRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
                return update(realm, realmObject, object, cache);
            }
        }
        return copy(realm, object, update, cache);
    }

    public static Event copy(Realm realm, Event newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with the source id as its key; a null title in the source is stored
        // as "".
        Event realmObject = realm.createObject(Event.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        return realmObject;
    }

    /**
     * Only title is written, because the row was matched on id.
     */
    static Event update(Realm realm, Event realmObject, Event newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        return realmObject;
    }
}
