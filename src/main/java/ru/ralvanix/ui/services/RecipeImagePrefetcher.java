/*
 * Warms the image cache by loading a recipe's image URLs synchronously through the shared
 * Universal Image Loader. On first use it takes the singleton and initializes it with the default
 * display options, unless it is already initialized. prefetchRecipeImages loads the icon,
 * epilogue, main and ingredients images and every slide media URL. prefetchRecipeImage loads only
 * the main image. URLs that are null or the literal text "null" are skipped, and each load blocks
 * the calling thread.
 */
package ru.ralvanix.ui.services;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

import ru.ralvanix.image.ImageOptions;
import ru.ralvanix.model.entity.realmclasses.Recipe;

public class RecipeImagePrefetcher {

	/**
	 * Cached after the first call, so the initialization check runs only once per process.
	 */
	private static ImageLoader imageLoader;

	public static void prefetchRecipeImages(Recipe recipe, Context context) {

		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			// If the application already configured the loader, that configuration is kept.
			if (!imageLoader.isInited()) {
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
						.defaultDisplayImageOptions(ImageOptions.getDefaultOptions())
						.build();
				imageLoader.init(config);
			}
		}

		// The comparison is case-insensitive, so "NULL" or "Null" is also skipped.
		if ((recipe.getIcon() != null) && (!recipe.getIcon().toLowerCase(Locale.getDefault()).equals("null"))) {
			imageLoader.loadImageSync(recipe.getIcon());
		}

		if ((recipe.getEpilogue_image() != null) && (!recipe.getEpilogue_image().toLowerCase(Locale.ENGLISH).equals("null"))) {
			imageLoader.loadImageSync(recipe.getEpilogue_image());
		}

		if ((recipe.getImage() != null) && (!recipe.getImage().toLowerCase(Locale.ENGLISH).equals("null"))) {
			imageLoader.loadImageSync(recipe.getImage());
		}

		if ((recipe.getIngredients_image() != null) && (!recipe.getIngredients_image().toLowerCase(Locale.ENGLISH).equals("null"))) {
			imageLoader.loadImageSync(recipe.getIngredients_image());
		}

		// Nested loops reach each media entry of each slide.
		for (int i = 0; i < recipe.getSlides().size(); i++) {
			for (int j = 0; j < recipe.getSlides().get(i).getMedia().size(); j++) {
				if ((recipe.getSlides().get(i).getMedia().get(j).getUrl() != null) && (!recipe.getSlides().get(i).getMedia().get(j).getUrl().equals("null"))) {
					imageLoader.loadImageSync(recipe.getSlides().get(i).getMedia().get(j).getUrl());
				}
			}
		}
	}

	/**
	 * Uses the same lazy initialization as prefetchRecipeImages, so either method can be called
	 * first.
	 */
	public static void prefetchRecipeImage(Recipe recipe, Context context) {

		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			if (!imageLoader.isInited()) {
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
						.defaultDisplayImageOptions(ImageOptions.getDefaultOptions())
						.build();
				imageLoader.init(config);
			}
		}
		if ((recipe.getImage() != null) && (!recipe.getImage().toLowerCase(Locale.ENGLISH).equals("null"))) {
			imageLoader.loadImageSync(recipe.getImage());
		}
	}
}
