/*
 * Flips one ingredient's stored bought flag on each click, inside a transaction on the given
 * Realm; the adapter draws the check icon and strike-through from that flag.
 */
package ru.ralvanix.ui.recipe.ingredients;

import android.view.View;

import io.realm.Realm;

import ru.ralvanix.model.entity.realmclasses.Ingredient;
import ru.ralvanix.model.entity.realmclasses.Recipe;

public class IngredientBoughtListener implements View.OnClickListener {

	private Realm realm;
	private Recipe recipe;
	private Ingredient ingredient;

	public IngredientBoughtListener(Realm realm, Recipe recipe,
			Ingredient ingredient) {
		this.realm = realm;
		this.recipe = recipe;
		this.ingredient = ingredient;
	}

	@Override
	public void onClick(View v) {
		// Realm only allows changes to managed objects inside a write transaction.
		realm.beginTransaction();
		if (ingredient.isBought()) {
			ingredient.setBought(false);
		} else {
			ingredient.setBought(true);
		}
		realm.commitTransaction();
	}
}
