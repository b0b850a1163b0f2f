package ru.ralvanix.model.entity.realmclasses;

import io.realm.Realm;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class RecipeHelper {

    /**
     * Child ids come from the recipe id and the item's position, for example recipe 42 gives
     * "42_ingredient_groups_0" and "42_slides_1_media_2", so the same recipe always gives the same
     * ids; reordering items reassigns those ids.
     */
    public static void assignChildIds(Recipe recipe) {
        for (int i = 0; i < recipe.getIngredient_groups().size(); i++) {
            String ingredientGroupId = recipe.getId() + "_ingredient_groups_" + i;
            recipe.getIngredient_groups().get(i).setId(ingredientGroupId);
        }
        for (int i = 0; i < recipe.getSlides().size(); i++) {
            String slideId = recipe.getId() + "_slides_" + i;
            recipe.getSlides().get(i).setId(slideId);
            for (int j = 0; j < recipe.getSlides().get(i).getMedia().size(); j++) {
                String mediaId = recipe.getId() + "_slides_" + i + "_media_" + j;
                recipe.getSlides().get(i).getMedia().get(j).setId(mediaId);
            }
        }
    }

    /**
     * An ingredient quantity as it is shown and shared: 1.5 stays 1.5 and 600.0 is 600.
     */
    public static String formatQuantity(double quantity) {
        return new DecimalFormat("0.###").format(quantity);
    }

    public static void copyDownloadedState(Recipe firstRecipe, Recipe secondRecipe) {
        firstRecipe.setDownloaded(secondRecipe.isDownloaded());
    }

    /**
     * Merges something the server returned with currently downloaded recipes
     *
     * @param realm   Realm instance to be used for finding downloaded local recipes
     * @param recipes Recipes list to be merged with currently stored on device
     */
    public static void mergeWithLocalRecipes(final long categoryId, Realm realm, List<Recipe> recipes) {
        Iterator<Recipe> iter = recipes.iterator();
        while (iter.hasNext()) {
            Recipe recipe = iter.next();
            recipe.setCategoryId(categoryId);
            Recipe downloadedRecipe = realm.where(Recipe.class).equalTo("id", recipe.getId()).findFirst();
            if (downloadedRecipe != null) {
                if (downloadedRecipe.isDownloaded()) {
                    iter.remove();
                } else {
                    recipe.setDownloaded(downloadedRecipe.isDownloaded()); // keeping previously stored state
                }
            }
        }


    }
}
