/*
 * Lists the recipes of one category that are marked downloaded and whose status is not "deleted",
 * ordered by priority. newInstance stores the category id in the arguments, and onCreate reads it
 * back. On each onCreateView, initViews opens a fresh Realm, queryRecipes runs against it, and
 * setupList wires the adapter and click listener to the ListView. The listener is paused in
 * onDestroyView, and the last Realm is closed in onDestroy.
 */
package ru.ralvanix.ui.recipes.category;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.ralvanix.R;
import ru.ralvanix.model.entity.realmclasses.Recipe;
import ru.ralvanix.ui.recipes.ActivityRecipesList;
import ru.ralvanix.ui.recipes.RecipeItemClickListener;
import ru.ralvanix.ui.recipes.RecipeListAdapter;

public class DownloadedRecipesFragment extends Fragment {

	private Realm realm;
	/**
	 * Fixed at true and matched against the "downloaded" field in queryRecipes, so only downloaded
	 * recipes appear.
	 */
	private boolean downloaded = true;
	private long categoryId;

	/**
	 * The arguments Bundle is kept by the framework across recreation, which is why the id travels
	 * there rather than in a constructor.
	 */
	public static DownloadedRecipesFragment newInstance(int sectionNumber, long categoryId) {
		DownloadedRecipesFragment fragment = new DownloadedRecipesFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		args.putLong("category_id", categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps its fields, including realm, when the activity is recreated,
		// but onCreateView runs again; that is why initViews closes the previous Realm.
		setRetainInstance(true);
		setHasOptionsMenu(false);
		// Relies on newInstance having set arguments; without them getArguments() returns null and
		// this throws.
		categoryId = getArguments().getLong("category_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_recipes_listview, container, false);
		// initViews must come first, because queryRecipes needs realm and setupList needs
		// listView.
		initViews();
		setupList(getActivity(), queryRecipes());

		return view;
	}

	@Override
	public void onDestroyView() {
		// selectionListener is only set in setupList, so this assumes onCreateView completed.
		selectionListener.onPause();
		super.onDestroyView();
	}

	/**
	 * The Realm opened for the last view is closed here (initViews closes the earlier ones); the
	 * null check covers a view that was never created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (realm != null) {
			realm.close();
		}
	}

	private ListView listView;
	private RecipeListAdapter adapter;
	private RecipeItemClickListener selectionListener;
	private View view;

	private void initViews() {
		listView = (ListView) view.findViewById(R.id.listview_recipes);
		if (realm != null) {
			realm.close();
		}
		realm = Realm.getInstance(getActivity());
	}

	private void setupList(Activity activity, RealmResults<Recipe> results) {

		adapter = new RecipeListAdapter(activity, results, true, listView);
		// The spinner is looked up once in the activity layout and cached in a field on the
		// activity, so both category fragments share it.
		if(((ActivityRecipesList) getActivity()).progressSpinner == null) {
			((ActivityRecipesList) getActivity()).progressSpinner = (ProgressBar) getActivity().findViewById(R.id.progress_spinner);
		}
		selectionListener = new RecipeItemClickListener(adapter, getActivity(), ((ActivityRecipesList) getActivity()).progressSpinner, (AppCompatActivity) getActivity(), this, true, null, RecipeItemClickListener.ListMode.Category);
		selectionListener.initialize();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(selectionListener);
		listView.setOnItemLongClickListener(selectionListener);
	}

	private RealmResults<Recipe> queryRecipes() {
		// For example, with categoryId 7 this returns recipes with categoryId 7, downloaded true
		// and status other than "deleted", ascending by priority.
		return realm.where(Recipe.class).equalTo("categoryId", categoryId).equalTo("downloaded", downloaded).notEqualTo("status", "deleted").findAllSorted("priority");
	}
}
