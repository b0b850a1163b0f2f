/*
 * Maps IngredientHelper to class_IngredientHelper: a long id as primary key, a long recipeId, and
 * two link columns that point at rows of the IngredientGroup and Ingredient tables. Link getters
 * turn a stored row index into a managed object through realm.get and return null for an empty
 * link. Link setters store only the row index of an object already bound to a row. copy and update
 * walk both links, reusing a managed object the cache already maps for that source, or else
 * copying it through the linked type's copyOrUpdate.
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

import ru.ralvanix.model.entity.realmclasses.Ingredient;
import ru.ralvanix.model.entity.realmclasses.IngredientGroup;
import ru.ralvanix.ui.recipe.ingredients.IngredientHelper;

/**
 * Row-backed proxy for IngredientHelper: the accessors read and write the bound row
 * through the column indices that validateTable sets.
 */
public class IngredientHelperRealmProxy extends IngredientHelper implements RealmObjectProxy {

    /**
     * Column positions shared by all instances; they stay 0 until validateTable sets them.
     */
    private static long INDEX_ID;
    private static long INDEX_RECIPEID;
    private static long INDEX_INGREDIENTGROUP;
    private static long INDEX_INGREDIENT;
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "id", "recipeId", "ingredientGroup", "ingredient"));

    /**
     * The id and recipeId accessors call realm.checkIfValid, then use the bound row at the index
     * from validateTable.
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
    public long getRecipeId() {
        realm.checkIfValid();
        return row.getLong(INDEX_RECIPEID);
    }

    @Override
    public void setRecipeId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_RECIPEID, value);
    }

    /**
     * Returns null when the link column is empty; otherwise realm.get wraps the linked row index
     * as an IngredientGroup.
     */
    @Override
    public IngredientGroup getIngredientGroup() {
        if (row.isNullLink(INDEX_INGREDIENTGROUP)) {
            return null;
        }
        return realm.get(IngredientGroup.class, row.getLink(INDEX_INGREDIENTGROUP));
    }

    /**
     * Null clears the link. Any other value has to be bound to a row of the IngredientGroup table
     * already, because only that row's index is stored.
     */
    @Override
    public void setIngredientGroup(IngredientGroup value) {
        if (value == null) {
            row.nullifyLink(INDEX_INGREDIENTGROUP);
            return;
        }
        row.setLink(INDEX_INGREDIENTGROUP, value.row.getIndex());
    }

    /**
     * Returns null for an empty link; otherwise realm.get wraps the linked row index as an
     * Ingredient.
     */
    @Override
    public Ingredient getIngredient() {
        if (row.isNullLink(INDEX_INGREDIENT)) {
            return null;
        }
        return realm.get(Ingredient.class, row.getLink(INDEX_INGREDIENT));
    }

    /**
     * Null clears the link; any other value has to be bound to an Ingredient row, since only its
     * index is stored.
     */
    @Override
    public void setIngredient(Ingredient value) {
        if (value == null) {
            row.nullifyLink(INDEX_INGREDIENT);
            return;
        }
        row.setLink(INDEX_INGREDIENT, value.row.getIndex());
    }

    /**
     * addColumnLink needs the target Table, so each target table is created through its own
     * initTable first when it is missing; the two links are added only when this table itself is
     * new.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_IngredientHelper")) {
            Table table = transaction.getTable("class_IngredientHelper");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.INTEGER, "recipeId");
            if (!transaction.hasTable("class_IngredientGroup")) {
                IngredientGroupRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "ingredientGroup", transaction.getTable("class_IngredientGroup"));
            if (!transaction.hasTable("class_Ingredient")) {
                IngredientRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "ingredient", transaction.getTable("class_Ingredient"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_IngredientHelper");
    }

    /**
     * Throws RealmMigrationNeededException when the stored table lacks a field or its primary key;
     * sets the column indices on the way.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_IngredientHelper")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The IngredientHelper class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_IngredientHelper");
        // Two scalar and two link columns are expected, so a stored table with three columns fails
        // here with "expected 4 but was 3".
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type IngredientHelper");
            }
        }
        // The indices are assigned before the primary-key check, so they are already replaced if
        // that check throws.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_RECIPEID = table.getColumnIndex("recipeId");
        INDEX_INGREDIENTGROUP = table.getColumnIndex("ingredientGroup");
        INDEX_INGREDIENT = table.getColumnIndex("ingredient");
        if (table.getPrimaryKey() != INDEX_ID) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
    }

    public static String getTableName() {
        return "class_IngredientHelper";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Objects held by a realm at the same path are returned unchanged; otherwise, with update
     * true, the row matching the source id is reused through update, and anything else goes to
     * copy.
     */
    public static IngredientHelper copyOrUpdate(Realm realm, IngredientHelper object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        if (update) {
            Table table = realm.getTable(IngredientHelper.class);
            long rowIndex = table.findFirstLong(table.getPrimaryKey(), object.getId());
            if (rowIndex != -1) {
                IngredientHelper realmObject = new IngredientHelperRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
                return update(realm, realmObject, object, cache);
            }
        }
        return copy(realm, object, update, cache);
    }

    public static IngredientHelper copy(Realm realm, IngredientHelper newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        IngredientHelper realmObject = realm.createObject(IngredientHelper.class, newObject.getId());
        // Caching before the links are copied means this proxy is already in the map while the
        // linked objects are being copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setRecipeId(newObject.getRecipeId());
        // A null source link is skipped, so the new row's link is not set; otherwise a proxy
        // already mapped for the same source is reused, and only on a miss is the group copied
        // with the caller's update flag.
        IngredientGroup ingredientGroupObj = newObject.getIngredientGroup();
        if (ingredientGroupObj != null) {
            IngredientGroup cachedIngredientGroup = (IngredientGroup) cache.get(ingredientGroupObj);
            realmObject.setIngredientGroup(cachedIngredientGroup != null ? cachedIngredientGroup : IngredientGroupRealmProxy.copyOrUpdate(realm, ingredientGroupObj, update, cache));
        }
        Ingredient ingredientObj = newObject.getIngredient();
        if (ingredientObj != null) {
            Ingredient cachedIngredient = (Ingredient) cache.get(ingredientObj);
            realmObject.setIngredient(cachedIngredient != null ? cachedIngredient : IngredientRealmProxy.copyOrUpdate(realm, ingredientObj, update, cache));
        }
        return realmObject;
    }

    /**
     * Unlike copy, this passes true to the nested copyOrUpdate calls, so linked objects whose ids
     * match existing rows are overwritten. A null link in the source clears the stored link
     * instead of leaving it. id is not written, because the row was found by it.
     */
    static IngredientHelper update(Realm realm, IngredientHelper realmObject, IngredientHelper newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setRecipeId(newObject.getRecipeId());
        IngredientGroup ingredientGroupObj = newObject.getIngredientGroup();
        if (ingredientGroupObj != null) {
            IngredientGroup cachedIngredientGroup = (IngredientGroup) cache.get(ingredientGroupObj);
            realmObject.setIngredientGroup(cachedIngredientGroup != null ? cachedIngredientGroup : IngredientGroupRealmProxy.copyOrUpdate(realm, ingredientGroupObj, true, cache));
        } else {
            realmObject.setIngredientGroup(null);
        }
        Ingredient ingredientObj = newObject.getIngredient();
        if (ingredientObj != null) {
            Ingredient cachedIngredient = (Ingredient) cache.get(ingredientObj);
            realmObject.setIngredient(cachedIngredient != null ? cachedIngredient : IngredientRealmProxy.copyOrUpdate(realm, ingredientObj, true, cache));
        } else {
            realmObject.setIngredient(null);
        }
        return realmObject;
    }
}
