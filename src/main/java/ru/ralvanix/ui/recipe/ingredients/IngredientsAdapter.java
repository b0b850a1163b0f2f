/*
 * Shows a recipe's IngredientHelper rows as a list with two row types. Rows that hold a group
 * become headers with a buy-all control, and the rest become ingredient rows with bought and cart
 * buttons. getItemViewType picks the type, and getView inflates or reuses a row and redraws it
 * from the stored flags. Each bind attaches fresh click listeners that write through the shared
 * Realm.
 */
package ru.ralvanix.ui.recipe.ingredients;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import ru.ralvanix.R;
import ru.ralvanix.model.entity.realmclasses.Recipe;
import ru.ralvanix.model.entity.realmclasses.RecipeHelper;

public class IngredientsAdapter extends RealmBaseAdapter<IngredientHelper> implements ListAdapter {

	/**
	 * Handed to every listener built in getView, so clicks write through the same Realm instance
	 * the results were queried from.
	 */
	private Realm realm;
	private Recipe recipe;

	/**
	 * Kept in a header row's tag so reused rows skip the findViewById lookups.
	 */
	private static class GroupViewHolder {
		TextView titleView;
		LinearLayout buyAllLayout;
		TextView buyAllText;
		ImageView buyAllImage;
	}

	/**
	 * Kept in an ingredient row's tag for the same reason.
	 */
	private static class IngredientViewHolder {
		TextView nameView;
		TextView countView;
		ImageButton checkButton;
		ImageButton buyButton;
	}

	/**
	 * automaticUpdate is passed to RealmBaseAdapter, which refreshes the list when the results
	 * change; the listeners only write flags and rely on that refresh to redraw the rows.
	 */
	public IngredientsAdapter(Context context, RealmResults<IngredientHelper> resultList, Realm realm, Recipe recipe, boolean automaticUpdate) {
		super(context, resultList, automaticUpdate);
		this.realm = realm;
		this.recipe = recipe;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IngredientHelper item = realmResults.get(position);
		int type = getItemViewType(position);
		IngredientViewHolder iHolder;
		GroupViewHolder gHolder;
		switch (type) {
		case 0:
			// Group view
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_listview_ingredient_group, parent, false);
				gHolder = new GroupViewHolder();
				gHolder.titleView = (TextView) convertView.findViewById(R.id.row_textview_ingredient_group_name);
				gHolder.buyAllLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout_buy_all);
				gHolder.buyAllImage = (ImageView) convertView.findViewById(R.id.row_imageview_ingredients_buy_all);
				gHolder.buyAllText = (TextView) convertView.findViewById(R.id.row_textview_buy_all);
				convertView.setTag(gHolder);
			} else {
				// ListView only hands back a recycled view of the same type, so this tag is always
				// a GroupViewHolder here.
				gHolder = (GroupViewHolder) convertView.getTag();
			}

			gHolder.titleView.setText(item.getIngredientGroup().getTitle());
			// The buy-all look follows the stored flags on every bind, green once every ingredient
			// is in the shopping list, so a recycled row does not keep another group's look.
			boolean allInList = item.getIngredientGroup().getIngredients().where().equalTo("inShoppingList", false).count() == 0;
			gHolder.buyAllText.setTextColor(Color.parseColor(allInList ? "#6BBE2D" : "#6D6D6D"));
			gHolder.buyAllImage.setImageResource(allInList ? R.drawable.ic_cart_green : R.drawable.ic_cart);
			// A new listener on each bind ties the click to this row's current group; an old one
			// would act on the group a recycled row showed before.
			gHolder.buyAllLayout.setOnClickListener(new BuyAllGroupListener(realm, recipe, item.getIngredientGroup(), gHolder.buyAllText, gHolder.buyAllImage));
			break;
		case 1:
			// Ingredient view
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_listview_ingredient, parent, false);
				iHolder = new IngredientViewHolder();
				iHolder.nameView = (TextView) convertView.findViewById(R.id.row_textview_ingredient_name);
				iHolder.countView = (TextView) convertView.findViewById(R.id.row_textview_ingredient_count);
				iHolder.checkButton = (ImageButton) convertView.findViewById(R.id.row_imagebutton_ingredients_check);
				iHolder.buyButton = (ImageButton) convertView.findViewById(R.id.row_imagebutton_ingredients_buy);
				convertView.setTag(iHolder);
			} else {
				iHolder = (IngredientViewHolder) convertView.getTag();
			}

			iHolder.nameView.setText(item.getIngredient().getTitle());
			// The quantity keeps its fraction, so 1.5 shows as 1.5 and 600.0 as 600; zero or negative
			// quantities show no count.
			if (item.getIngredient().getQuantity() > 0) {
				iHolder.countView.setText(RecipeHelper.formatQuantity(item.getIngredient().getQuantity()) + " " + item.getIngredient().getUnit());
			} else {
				// Clear the count left over from a recycled row
				iHolder.countView.setText("");
			}
			// Setting check status
			if (item.getIngredient().isBought()) {
				iHolder.checkButton.setImageResource(R.drawable.ic_checked);
				// OR adds the strike-through without touching other paint flags, and the AND-NOT
				// below removes only it, so a recycled row loses a stale strike.
				iHolder.nameView.setPaintFlags(iHolder.nameView.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				iHolder.checkButton.setImageResource(R.drawable.ic_check);
				iHolder.nameView.setPaintFlags(iHolder.nameView.getPaintFlags()
						& ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Setting shopping cart status
			if (item.getIngredient().isInShoppingList()) {
				iHolder.buyButton.setImageResource(R.drawable.ic_cart_green);
			} else {
				iHolder.buyButton.setImageResource(R.drawable.ic_cart);
			}
			// Setting listeners
			iHolder.buyButton.setOnClickListener(new IngredientBuyListener(realm, recipe, item.getIngredient(), context));
			iHolder.checkButton.setOnClickListener(new IngredientBoughtListener(realm, recipe, item.getIngredient()));
			break;
		// getItemViewType returns only 0 or 1, so this branch is not reached.
		default:
			convertView = null;
			break;
		}
		return convertView;
	}

	@Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, because ListView keeps a separate
        // recycle pool for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A helper with a group is a header (type 0), and one without a group is an ingredient row
        // (type 1).
        return realmResults.get(position).getIngredientGroup() == null ? 1 : 0;
    }
}
