/*
 * Flips one ingredient's shopping-list flag on each click and logs the add or remove to analytics,
 * both inside one transaction on the given Realm; the adapter draws the green or plain cart from
 * that flag.
 */
package ru.ralvanix.ui.recipe.ingredients;

import android.content.Context;
import android.view.View;

import io.realm.Realm;

import java.util.Locale;

import ru.ralvanix.model.analytics.Analytics;
import ru.ralvanix.model.entity.realmclasses.Ingredient;
import ru.ralvanix.model.entity.realmclasses.Recipe;

public class IngredientBuyListener implements View.OnClickListener {

	private Realm realm;
	private Recipe recipe;
	private Ingredient ingredient;
	private Context context;

	public IngredientBuyListener(Realm realm, Recipe recipe,
	                             Ingredient ingredient, Context context) {
		this.realm = realm;
		this.recipe = recipe;
		this.ingredient = ingredient;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		realm.beginTransaction();
		// The event label is the title, lowercased in the default locale and trimmed, plus
		// quantity and unit joined with no space, so 1.5 and kg give 1.5kg.
		if (ingredient.isInShoppingList()) {
			ingredient.setInShoppingList(false);
			// Log remove ingredient from shopping list
			Analytics.logIngredientRemoved(context, "Ingredients",
					ingredient.getTitle().toLowerCase(Locale.getDefault()).trim(),
					String.valueOf(ingredient.getQuantity() + ingredient.getUnit()));
		} else {
			ingredient.setInShoppingList(true);
			// Log add ingredient to shopping list
			Analytics.logIngredientAdded(context, "Ingredients",
					ingredient.getTitle().toLowerCase(Locale.getDefault()).trim(),
					String.valueOf(ingredient.getQuantity() + ingredient.getUnit()));
		}
		// Committing here stores the flip, and the adapter's list then redraws the cart from it.
		realm.commitTransaction();
	}
}
