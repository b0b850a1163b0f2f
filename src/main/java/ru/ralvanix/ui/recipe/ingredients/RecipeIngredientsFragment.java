package ru.ralvanix.ui.recipe.ingredients;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import ru.ralvanix.R;
import ru.ralvanix.image.ImageOptions;
import ru.ralvanix.model.entity.realmclasses.Ingredient;
import ru.ralvanix.model.entity.realmclasses.IngredientGroup;
import ru.ralvanix.model.entity.realmclasses.Recipe;
import ru.ralvanix.ui.recipe.ActivityRecipe;

/**
 * Shows one recipe's ingredients as a list of group rows, each followed by its ingredient rows,
 * read from IngredientHelper objects that a background thread rebuilds on every view creation.
 */
public class RecipeIngredientsFragment extends Fragment {

	// Widgets
	private ListView ingredientsList;
	private ImageView ingredientsImage;
	private ImageView headerImage;
	private View headerView;

	// Other variables
	// Store instance variables
	private int pageIndex;
	private ImageLoader imageLoader;
	private ActivityRecipe activity;
	private Realm realm;
	private View rootView;

	// newInstance constructor for creating fragment with arguments
	public static RecipeIngredientsFragment newInstance(int page) {
		RecipeIngredientsFragment fragment = new RecipeIngredientsFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if the fragment was created without arguments, so it must be built through
		// newInstance.
		pageIndex = getArguments().getInt("page");

		// Initialize other variables
		activity = (ActivityRecipe) getActivity();
		imageLoader = ImageLoader.getInstance();
		// Configure only once, because the loader instance is shared and is set up just on first
		// use.
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
					.defaultDisplayImageOptions(ImageOptions.getDefaultOptions()).build();
			imageLoader.init(config);
		}
		// This instance belongs to the UI thread; the adapter and the click listeners write
		// through it. onDestroy closes it.
		realm = Realm.getInstance(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		realm.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_recipe_ingredients, container,
				false);
		ingredientsList = (ListView) rootView
				.findViewById(R.id.listview_ingredients);
		loadMainImage();
		setupHeaderView();
		loadIngredientList();
		return rootView;
	}

	private void loadMainImage() {
		ingredientsImage = (ImageView) rootView.findViewById(R.id.imageview_ingredients);
		imageLoader.displayImage(activity.recipe.getIngredients_image(), ingredientsImage, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Hide the image when it fails to load
				ingredientsImage.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	@SuppressLint("InflateParams")
	private void setupHeaderView() {
		// Setup header view on portrait
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Inflated with a null parent because ListView.addHeaderView attaches the view itself.
			headerView = activity.getLayoutInflater().inflate(R.layout.re_imageview_description, null);
			ingredientsList.addHeaderView(headerView);
			loadHeaderImage();
			// Hide this image on portrait
			ingredientsImage.setVisibility(View.GONE);
		}
	}

	private void loadIngredientList() {
		// Queries only this recipe's IngredientHelper rows, in id order, which is list order; the
		// background thread below replaces just those rows, so another recipe's screen keeps its own.
		RealmResults<IngredientHelper> list = realm.where(IngredientHelper.class).equalTo("recipeId", activity.recipeId).findAllSorted("id");
		// With automatic update on, the list redraws itself when the background thread commits its
		// new rows.
		IngredientsAdapter adapter = new IngredientsAdapter(activity, list, realm, activity.recipe, true);
		ingredientsList.setAdapter(adapter);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A separate instance is opened because Realm instances cannot be shared across
				// threads; it is closed at the end of run.
				Realm threadRealm = Realm.getInstance(activity);
				// Firstly we clean old data
				threadRealm.beginTransaction();
				// Clearing commits on its own, so the list is briefly empty until the second
				// transaction below lands.
				threadRealm.where(IngredientHelper.class).equalTo("recipeId", activity.recipeId).findAll().clear();
				threadRealm.commitTransaction();
				// Secondly fill it with new data

				Recipe recipe = threadRealm.where(Recipe.class).equalTo("id", activity.recipeId).findFirst();
				ArrayList<IngredientHelper> ingredientHelpers = new ArrayList<>();
				RealmResults<IngredientGroup> groups = recipe.getIngredient_groups().where()
						.findAllSorted("priority", true);
				// Ids: group i of recipe r gets r * 10000000 + 1000*i, and its ingredients the ids
				// after it, e.g. third ingredient of the second group of recipe 42 is 420001003, so
				// they sort in list order. Ids stay unique only while there are fewer than 10000
				// groups and fewer than 1000 ingredients per group.
				long startCount = activity.recipeId * 10000000;
				for(int i = 0; i < groups.size(); i++, startCount+=1000) {

					IngredientHelper helper = new IngredientHelper();
					helper.setId(startCount);
					helper.setRecipeId(activity.recipeId);
					helper.setIngredientGroup(groups.get(i));
					ingredientHelpers.add(helper);

					RealmResults<Ingredient> ingredients = groups.get(i).getIngredients().where()
							.findAllSorted("priority", true);
					for(int j = 0; j < ingredients.size(); j++) {
						IngredientHelper ingredientHelper = new IngredientHelper();
						ingredientHelper.setId(startCount + 1 + j);
						ingredientHelper.setRecipeId(activity.recipeId);
						ingredientHelper.setIngredient(ingredients.get(j));
						ingredientHelpers.add(ingredientHelper);
					}

				}
				threadRealm.beginTransaction();
				// Writing all rows in one transaction means the list updates once with the whole
				// new set.
				threadRealm.copyToRealmOrUpdate(ingredientHelpers);
				threadRealm.commitTransaction();
				threadRealm.close();
			}
		}).start();
	}

	private void loadHeaderImage() {
		headerImage = (ImageView) headerView.findViewById(R.id.imageview);
		imageLoader.displayImage(activity.recipe.getIngredients_image(), headerImage);
	}

}
