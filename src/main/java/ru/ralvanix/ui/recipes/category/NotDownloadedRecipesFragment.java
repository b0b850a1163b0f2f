/*
 * Lists a category's recipes that are not yet downloaded and shows live download progress for that
 * category. The list is built like the downloaded list: arguments give the category id, initViews
 * opens a Realm and finds the views, queryRecipes filters on downloaded false, and setupList
 * attaches the adapter and listener. A BroadcastReceiver, registered on the activity in onResume
 * and removed in onPause, takes progress and completion broadcasts. For this category it updates
 * the progress bar and text and drives the activity's mode, tab visibility and download callbacks.
 * On success it re-queries to see whether anything is still left to download.
 */
package ru.ralvanix.ui.recipes.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.ralvanix.R;
import ru.ralvanix.model.entity.realmclasses.Recipe;
import ru.ralvanix.ui.recipes.ActivityRecipesList;
import ru.ralvanix.ui.recipes.RecipeItemClickListener;
import ru.ralvanix.ui.recipes.RecipeListAdapter;

public class NotDownloadedRecipesFragment extends Fragment {

	private Realm realm;
	/**
	 * Fixed at false, so the query returns only recipes still waiting to be downloaded.
	 */
	private boolean downloaded = false;
	private long categoryId;

	public static NotDownloadedRecipesFragment newInstance(int sectionNumber, long categoryId) {
		NotDownloadedRecipesFragment fragment = new NotDownloadedRecipesFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		args.putLong("category_id", categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance survives activity recreation, but onCreateView runs again and
		// reopens the Realm through initViews.
		setRetainInstance(true);
		setHasOptionsMenu(false);
		// Assumes arguments from newInstance; the receiver compares broadcasts against this id.
		categoryId = getArguments().getLong("category_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_recipes_listview, container, false);
		// queryRecipes uses the realm opened in initViews, so the order of these two calls
		// matters.
		initViews();
		setupList(getActivity(), queryRecipes());

		return view;
	}

	private ListView listView;
	private RecipeListAdapter adapter;
	private RecipeItemClickListener selectionListener;
	private View view;
	/**
	 * Shared by the receiver and by onResume and onPause for registering and unregistering.
	 */
	private ActivityRecipesList activity;
	private ProgressBar progressBar;
	private TextView progressText;

	/**
	 * The activity cast here is later used by the broadcast receiver, so this must run before
	 * onResume registers it.
	 */
	private void initViews() {
		listView = (ListView) view.findViewById(R.id.listview_recipes);
		if (realm != null) {
			realm.close();
		}
		realm = Realm.getInstance(getActivity());
		activity = (ActivityRecipesList) getActivity();
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar_recipes);
		progressText = (TextView) view.findViewById(R.id.textview_recipes_progress);
	}

	private void setupList(Activity activity, RealmResults<Recipe> results) {

		adapter = new RecipeListAdapter(activity, results, true, listView);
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
		return realm.where(Recipe.class).equalTo("categoryId", categoryId).equalTo("downloaded", downloaded).notEqualTo("status", "deleted").findAllSorted("priority");
	}

	/**
	 * Closes the Realm opened in initViews for the last view (initViews closes the earlier ones);
	 * the null check covers a view that was never created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (realm != null) {
			realm.close();
		}
	}

	@Override
	public void onDestroyView() {
		// Pauses the listener created in setupList before the view is torn down.
		selectionListener.onPause();
		super.onDestroyView();
	}

	// Tracks download progress of this category's recipes
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Two actions are handled: progress updates while downloading, and a single completion
			// notice.
			if (intent.getAction().equals("RECIPE_BY_CATEGORY_DOWNLOADING")) {
				// Missing counts default to 0, which sends the update to the message-only branch
				// below.
				int progress = intent.getExtras().getInt("RECIPE_BY_CATEGORY_PROGRESS", 0);
				int overall = intent.getExtras().getInt("RECIPE_BY_CATEGORY_OVERALL_RECIPES", 0);
				String message = intent.getExtras().getString("RECIPE_BY_CATEGORY_MESSAGE");
				long categoryId = intent.getExtras().getLong("RECIPE_BY_CATEGORY_CATEGORY_ID", 0);

				// Broadcasts for other categories are ignored; the local categoryId shadows the
				// field, hence the qualified name.
				if (categoryId == NotDownloadedRecipesFragment.this.categoryId) {
					activity.downloading = true;
					activity.onDownloadProgress();

					// A progress value of exactly 1 switches the activity to MIXED mode and shows
					// the tabs; later values leave the mode unchanged.
					if (progress == 1) {
						activity.setMode(ActivityRecipesList.Mode.MIXED);
						activity.tabLayout.setVisibility(View.VISIBLE);
					}

					progressText.setVisibility(View.VISIBLE);

					// Example: progress 3 and overall 10 give a bar with max 10 at 3 and the text
					// "message\n3/10". Progress 0 hides the bar and shows only the message.
					if (progress > 0 && overall > 0) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setMax(overall);
						progressBar.setProgress(progress);
						progressText.setText(message + "\n" + String.valueOf(progress) + "/" + overall);
					} else {
						progressBar.setVisibility(View.GONE);
						progressText.setText(message);
					}
				}
			} else if (intent.getAction().equals("RECIPE_BY_CATEGORY_DOWNLOADED")) {

				long categoryId = intent.getExtras().getLong("RECIPE_BY_CATEGORY_CATEGORY_ID");
				// An absent flag counts as failure.
				boolean success = intent.getExtras().getBoolean("RECIPE_BY_CATEGORY_SUCCESS", false);

				if (categoryId == NotDownloadedRecipesFragment.this.categoryId) {
					// Progress views are hidden whether the download succeeded or not.
					progressBar.setVisibility(View.GONE);
					progressText.setVisibility(View.GONE);
					activity.downloading = false;

					if (!success) {
						activity.onDownloadFinished();
					} else {
						// A fresh query: if no undownloaded recipes remain, the category is
						// complete, so the activity switches to DOWNLOADED, hides the tabs and is
						// told all recipes are downloaded.
						RealmResults<Recipe> recipes = queryRecipes();
						if (recipes.size() == 0) {
							activity.setMode(ActivityRecipesList.Mode.DOWNLOADED);
							activity.tabLayout.setVisibility(View.GONE);
							activity.onAllRecipesDownloaded();
						} else {
							activity.onDownloadFinished();
						}
					}
					// The completion message is shown in both the success and failure cases.
					Toast.makeText(context, intent.getExtras().getString("RECIPE_BY_CATEGORY_MESSAGE"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Registering here and unregistering in onPause limits progress updates to while the fragment
	 * is active.
	 */
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RECIPE_BY_CATEGORY_DOWNLOADING");
		intentFilter.addAction("RECIPE_BY_CATEGORY_DOWNLOADED");
		activity.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws if the receiver is not registered; the exception is caught and
		// printed.
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
