package ru.ralvanix.ui.recipe.ingredients;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;

import java.util.Locale;

import ru.ralvanix.R;
import ru.ralvanix.model.analytics.Analytics;
import ru.ralvanix.model.entity.realmclasses.IngredientGroup;
import ru.ralvanix.model.entity.realmclasses.Recipe;

/**
 * Toggles the whole group in the shopping list: if any ingredient is missing, all are added; if
 * every one is already in, all are removed.
 */
public class BuyAllGroupListener implements View.OnClickListener {

	private Realm realm;
	private Recipe recipe;
	private IngredientGroup group;

	private TextView buyAllText;
	private ImageView buyAllImage;

	public BuyAllGroupListener(Realm realm, Recipe recipe, IngredientGroup group,
			TextView buyAllText, ImageView buyAllImage) {
		this.realm = realm;
		this.recipe = recipe;
		this.group = group;
		this.buyAllText = buyAllText;
		this.buyAllImage = buyAllImage;
	}

	@Override
	public void onClick(View v) {

		// An empty group leaves this false, so a click on it takes the remove branch and touches
		// nothing.
		boolean addAll = false;
		// Check whether all ingredients in group in shopping list
		for (int i = 0; i < group.getIngredients().size(); i++) {
			if (!group.getIngredients().get(i).isInShoppingList()) {
				addAll = true;
				break;
			}
		}

		if (addAll) {
			// The header look is changed here at once; the adapter sets the same look from the
			// stored flags on each bind.
			buyAllText.setTextColor(Color.parseColor("#6BBE2D"));
			buyAllImage.setImageResource(R.drawable.ic_cart_green);
			// Add all group ingredients to shopping list
			realm.beginTransaction();
			for (int i = 0; i < group.getIngredients().size(); i++) {
				group.getIngredients().get(i).setInShoppingList(true);
				// Log add ingredient to shopping list each ingredient
				Analytics.logIngredientAdded(buyAllImage.getContext(), "Ingredients",
						group.getIngredients().get(i).getTitle().toLowerCase(Locale.getDefault()).trim(),
						String.valueOf(group.getIngredients().get(i).getQuantity() + group.getIngredients().get(i).getUnit()));
			}
			realm.commitTransaction();
		} else {
			buyAllText.setTextColor(Color.parseColor("#6D6D6D"));
			buyAllImage.setImageResource(R.drawable.ic_cart);
			// Remove all group ingredients from shopping list
			realm.beginTransaction();
			for (int i = 0; i < group.getIngredients().size(); i++) {
				group.getIngredients().get(i).setInShoppingList(false);
				// Log remove ingredient from shopping list each ingredient
				Analytics.logIngredientRemoved(buyAllImage.getContext(), "Ingredients",
						group.getIngredients().get(i).getTitle().toLowerCase(Locale.getDefault()).trim(),
						String.valueOf(group.getIngredients().get(i).getQuantity() + group.getIngredients().get(i).getUnit()));
			}
			realm.commitTransaction();
		}
	}

}
