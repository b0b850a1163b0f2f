/*
 * Feeds a ViewPager from a list of fragments. The list is supplied by the caller and can be
 * changed through add, insert and remove, each of which notifies the pager. Because
 * getItemPosition returns POSITION_NONE, every change makes the pager rebuild its pages from the
 * current list. Tab titles come from string resources chosen by the fragment's class.
 */
package ru.ralvanix.ui.recipes.category;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.ralvanix.R;

public class RecipeTabsAdapter extends FragmentStatePagerAdapter {

	/**
	 * The caller's list is stored by reference, so the caller and this adapter see the same
	 * changes.
	 */
	private List<Fragment> fragments;
	private Context context;

	public RecipeTabsAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	public void insertFragment(Fragment fragment, int position) {
		// List.add throws if position is negative or greater than the current size.
		fragments.add(position, fragment);
		notifyDataSetChanged();
	}

	public void removeFragment(int position) {
		// Positions at or past the end are ignored, and no notification is sent.
		if (fragments.size() > position) {
			fragments.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes it possible to reload the PagerAdapter
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// For example, a NotDownloadedRecipesFragment at position 0 gets the not-downloaded title;
		// any class other than the two recipe fragments falls back to the generic list title.
		if (fragments.get(position) instanceof NotDownloadedRecipesFragment) {
			return context.getString(R.string.activity_recipe_list_tab_not_downloaded);
		} else if (fragments.get(position) instanceof DownloadedRecipesFragment) {
			return context.getString(R.string.activity_recipe_list_tab_downloaded);
		} else {
			return context.getString(R.string.activity_recipe_list);
		}
	}
}
